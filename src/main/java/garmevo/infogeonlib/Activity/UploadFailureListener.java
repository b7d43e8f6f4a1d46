/*
 * Handles a failed chat image upload by printing the error only. The chat row in the local store
 * is left unchanged.
 */
package garmevo.infogeonlib.Activity;

import com.google.android.gms.tasks.OnFailureListener;

class UploadFailureListener implements OnFailureListener {
    final OfflineFileUploadTask task;

    UploadFailureListener(OfflineFileUploadTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Exception e) {
        System.out.println("offline error image upload>>>>");
        e.printStackTrace();
    }
}
