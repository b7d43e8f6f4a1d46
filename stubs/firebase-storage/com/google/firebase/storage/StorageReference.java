// Stand-in for Firebase Cloud Storage's reference: an object path; uploads and downloads copy files at once.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String childPath = path;
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) childPath = childPath.isEmpty() ? segment : childPath + "/" + segment;
        }
        return new StorageReference(storage, childPath);
    }

    public UploadTask putFile(Uri uri) {
        File object = new File(storage.root, path);
        object.getParentFile().mkdirs();
        try (InputStream in = storage.context.getContentResolver().openInputStream(uri)) {
            copy(in, object);
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
        // The metadata here holds only the reference; Firebase's metadata carries size, type and
        // other fields from the server.
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(new StorageMetadata(this))));
    }

    /**
     * The copy runs on the calling thread before this returns; Firebase downloads in the
     * background.
     */
    public FileDownloadTask getFile(File destinationFile) {
        try (InputStream in = new FileInputStream(new File(storage.root, path))) {
            copy(in, destinationFile);
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.<FileDownloadTask.TaskSnapshot>forException(e));
        }
        return new FileDownloadTask(Tasks.forResult(new FileDownloadTask.TaskSnapshot()));
    }

    private static void copy(InputStream in, File destination) throws IOException {
        try (OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
    }

    @Override
    public String toString() {
        return "gs://" + storage.bucket + "/" + path;
    }
}
