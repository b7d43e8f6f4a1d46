// Stand-in for Firebase Cloud Storage: objects are files under the app's files dir, in folder "firebase-storage".
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    final Context context;
    final File root;
    final String bucket;

    private FirebaseStorage(Context context) {
        this.context = context;
        this.root = new File(context.getFilesDir(), "firebase-storage");
        this.bucket = context.getString(context.getResources().getIdentifier("google_storage_bucket", "string", context.getPackageName()));
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            try {
                // The context comes from the current application here, not from an initialized
                // default FirebaseApp as Firebase requires.
                instance = new FirebaseStorage((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
