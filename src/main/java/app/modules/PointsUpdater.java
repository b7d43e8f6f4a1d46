/*
 * Runs on the main thread with one PointsLoader result. It draws the per-date sums into the points
 * chart, then picks one of three outcomes. An empty result while auto-select is on moves the
 * period spinner one step wider, and the spinner's listener starts a new load. Otherwise
 * auto-select is switched off and the empty view and axis grid are shown or hidden. Last, it
 * derives the average from the total text that populatePointsChart has just written.
 */
package app.modules;

import android.graphics.Color;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

class PointsUpdater implements Runnable {
    final PointsLoader loader;
    final HashMap rawPoints;
    final LinkedHashMap pointsMap;

    PointsUpdater(PointsLoader loader, HashMap rawPoints, LinkedHashMap pointsMap) {
        this.loader = loader;
        this.rawPoints = rawPoints;
        this.pointsMap = pointsMap;
    }

    @Override
    public void run() {
        System.out.println("submiited points graph1>>"+rawPoints.size());
        loader.fragment.populatePointsChart(pointsMap, loader.fragment.pointsChart);
        // Example: an empty Day result (index 0) selects position 1, then 2, then 3; at 3 the
        // index check fails and the empty branch below runs.
        if (pointsMap.size() == 0 && loader.rangeIndex != 3 && loader.fragment.pointsAutoSelect) {
            loader.fragment.pointsPeriodSpinner.setSelection(loader.rangeIndex+1);
        }else if(pointsMap.size()==0){
            loader.fragment.pointsAutoSelect=false;
            loader.fragment.pointsEmptyView.setVisibility(View.VISIBLE);
            // An alpha of 0 makes the grid fully transparent, so no grid lines show over an empty
            // chart.
            loader.axis.setGridColor(Color.parseColor("#00000000"));
        }else {
            loader.fragment.pointsAutoSelect=false;
            loader.fragment.pointsEmptyView.setVisibility(View.GONE);
            loader.axis.setGridColor(Color.parseColor("#D9D7D7"));
        }
        try {
            // This must run after populatePointsChart, which set pointsTotalView. Example: a total
            // of "12" over 4 raw submissions shows "3.00"; a formValue of "0" shows "0".
            if (!loader.fragment.formValue.equals("0") && rawPoints.size() > 0) {
                System.out.println("points to text>" + loader.fragment.pointsTotalView.getText().toString());
                double avg = (double) Float.parseFloat(loader.fragment.pointsTotalView.getText().toString()) / rawPoints.size();
                loader.fragment.pointsAvgTotalView.setText(String.format("%.2f", avg));
            } else {
                loader.fragment.pointsAvgTotalView.setText("0");
            }
        }
        catch (Exception e){
            // the average is left as it was when the total can't be parsed
        }
        loader.fragment.pointsChart.invalidate();
        loader.fragment.pointsProgress.setVisibility(View.GONE);
    }
}
