/*
 * Runs on a worker thread and fetches per-bucket submission counts for the student between
 * submissionFrom and submissionTo for the range index. It then passes them to the main thread as a
 * SubmissionUpdater.
 */
package app.modules;

import com.github.mikephil.charting.components.YAxis;

import java.util.LinkedHashMap;

class SubmissionLoader implements Runnable {
    final SummaryGraphFragment fragment;
    final int rangeIndex;
    final YAxis axis;

    SubmissionLoader(SummaryGraphFragment fragment, int rangeIndex, YAxis axis) {
        this.fragment = fragment;
        this.rangeIndex = rangeIndex;
        this.axis = axis;
    }

    @Override
    public void run() {
        LinkedHashMap<String, Integer> mMap = fragment.repo.getFormSubmissionCounts(fragment.userKey,
                String.valueOf(fragment.studentId), fragment.submissionFrom, fragment.submissionTo, rangeIndex);
        fragment.uiHandler.post(new SubmissionUpdater(this, mMap));
    }
}
