package garmevo.infogeonlib.Activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;

/**
 * After the image upload, pushes the chat message with the uploaded file's storage reference
 * string as its file path.
 */
class UploadSuccessListener implements OnSuccessListener {
    final OfflineFileUploadTask task;

    UploadSuccessListener(OfflineFileUploadTask task) {
        this.task = task;
    }

    public void handleSuccess(UploadTask.TaskSnapshot snapshot) {
        System.out.println("offline file referenc  path>>>>" + snapshot.getMetadata().getReference().toString());
        String reference = snapshot.getMetadata().getReference().toString();
        this.task.owner.pushChatMessage(this.task.message, reference);
    }

    @Override
    public void onSuccess(Object result) {
        // The raw listener cast assumes the putFile result is an UploadTask.TaskSnapshot.
        this.handleSuccess((UploadTask.TaskSnapshot)result);
    }
}
