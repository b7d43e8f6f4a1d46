/*
 * Main-thread half of SubmissionLoader. It draws the counts into the submission chart and applies
 * the same empty-result rules as the points chart. While auto-select is on, an empty result steps
 * the spinner wider; at position 3 the empty view shows and the grid turns transparent instead.
 */
package app.modules;

import android.graphics.Color;
import android.view.View;

import java.util.LinkedHashMap;

class SubmissionUpdater implements Runnable {
    final SubmissionLoader loader;
    final LinkedHashMap submissionMap;

    SubmissionUpdater(SubmissionLoader loader, LinkedHashMap map) {
        this.loader = loader;
        this.submissionMap = map;
    }

    @Override
    public void run() {
        loader.fragment.populateSubmissionChart(submissionMap, loader.fragment.submissionChart);
        if (submissionMap.size() == 0 && loader.rangeIndex != 3
                && loader.fragment.submissionAutoSelect) {
            loader.fragment.submissionPeriodSpinner.setSelection(loader.rangeIndex+1);
        }else if(submissionMap.size()==0){
            loader.fragment.submissionAutoSelect=false;
            loader.fragment.submissionEmptyView.setVisibility(View.VISIBLE);
            loader.axis.setGridColor(Color.parseColor("#00000000"));
        }else {
            loader.fragment.submissionAutoSelect=false;
            loader.fragment.submissionEmptyView.setVisibility(View.GONE);
            loader.axis.setGridColor(Color.parseColor("#D9D7D7"));
        }
        // The redraw and the hiding of the progress bar shown by loadSubmissionGraph come only
        // after the data and grid colour are final.
        loader.fragment.submissionChart.invalidate();
        loader.fragment.submissionProgress.setVisibility(View.GONE);
    }
}
