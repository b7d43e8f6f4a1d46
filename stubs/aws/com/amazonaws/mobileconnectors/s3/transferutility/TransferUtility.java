// Stand-in for aws-android-sdk-s3's TransferUtility: uploads on a background thread through AmazonS3.putObject and reports on the main Looper.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final AmazonS3 s3;
    private final Context context;

    public TransferUtility(AmazonS3 s3, Context context) {
        this.s3 = s3;
        this.context = context;
    }

    /**
     * The ACL is ignored and the whole file goes up in one PUT on a new thread, unlike the SDK,
     * which applies the canned ACL to the object.
     */
    public TransferObserver upload(final String bucket, final String key, final File file, CannedAccessControlList acl) {
        final TransferObserver observer = new TransferObserver(NEXT_ID.getAndIncrement());
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    s3.putObject(new PutObjectRequest(bucket, key, file));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            TransferListener listener = observer.getTransferListener();
                            if (listener != null) {
                                // Progress comes once, at the end, and not at all for an empty
                                // file, where the SDK reports it as the bytes go.
                                if (file.length() > 0) {
                                    listener.onProgressChanged(observer.getId(), file.length(), file.length());
                                }
                                listener.onStateChanged(observer.getId(), TransferState.COMPLETED);
                            }
                        }
                    });
                } catch (final RuntimeException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            TransferListener listener = observer.getTransferListener();
                            if (listener != null) {
                                listener.onError(observer.getId(), e);
                                listener.onStateChanged(observer.getId(), TransferState.FAILED);
                            }
                        }
                    });
                }
            }
        }, "TransferUtility-upload-" + observer.getId()).start();
        return observer;
    }
}
