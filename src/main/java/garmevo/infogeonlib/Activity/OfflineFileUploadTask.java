/*
 * Starts the Firebase Storage upload of one offline chat image; uploadChatImage posts it to the
 * main looper. It keeps the owning service, the target reference, the local file URI and the
 * message, so that the success listener can later push the message with the stored file's
 * reference.
 */
package garmevo.infogeonlib.Activity;

import android.net.Uri;

import com.google.firebase.storage.StorageReference;

import model.ChatMessage;

class OfflineFileUploadTask implements Runnable {
    final StorageReference reference;
    final Uri uri;
    final ChatMessage message;
    final ConnectionPushDataToSever owner;

    OfflineFileUploadTask(ConnectionPushDataToSever owner, StorageReference reference, Uri uri, ChatMessage message) {
        this.owner = owner;
        this.reference = reference;
        this.uri = uri;
        this.message = message;
    }

    @Override
    public void run() {
        // Listeners added without an executor run on the main thread, which is why pushChatMessage
        // can run after the job has ended.
        this.reference.putFile(this.uri).addOnSuccessListener(new UploadSuccessListener(this)).addOnFailureListener(new UploadFailureListener(this));
    }
}
