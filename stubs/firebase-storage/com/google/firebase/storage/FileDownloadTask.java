// Stand-in for Firebase Cloud Storage's download-to-file task.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
