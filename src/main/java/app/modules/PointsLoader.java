/*
 * Runs on a worker thread for the points chart. It reads the student's raw submissions starting at
 * pointsFrom and sums them per date bucket for the chosen range index. It then hands both results
 * to the main thread as a PointsUpdater.
 */
package app.modules;

import com.github.mikephil.charting.components.YAxis;

import java.util.HashMap;
import java.util.LinkedHashMap;

class PointsLoader implements Runnable {
    final SummaryGraphFragment fragment;
    final int rangeIndex;
    final YAxis axis;

    PointsLoader(SummaryGraphFragment fragment, int rangeIndex, YAxis axis) {
        this.fragment = fragment;
        this.rangeIndex = rangeIndex;
        this.axis = axis;
    }

    @Override
    public void run() {
        HashMap pointValuesMap =  fragment.repo.getFormSubmissions2(fragment.userKey,
                String.valueOf(fragment.studentId), fragment.pointsFrom, "");
        LinkedHashMap<String, Float> mMap = fragment.repo.sumPointsByDate(String.valueOf(fragment.studentId),pointValuesMap, rangeIndex, "");
        // Chart and view changes must happen on the main looper, so the results go through
        // uiHandler rather than being applied here.
        fragment.uiHandler.post(new PointsUpdater(this, pointValuesMap, mMap));
    }
}
