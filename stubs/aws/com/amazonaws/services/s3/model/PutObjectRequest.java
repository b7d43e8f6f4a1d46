// Stand-in for aws-android-sdk-s3's PutObjectRequest: bucket, key, file and metadata.
package com.amazonaws.services.s3.model;

import java.io.File;

/**
 * Only the file constructor; the SDK also accepts a stream and a canned ACL.
 */
public class PutObjectRequest {

    private final String bucketName;
    private final String key;
    private final File file;
    private ObjectMetadata metadata;

    public PutObjectRequest(String bucketName, String key, File file) {
        this.bucketName = bucketName;
        this.key = key;
        this.file = file;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }

    public void setMetadata(ObjectMetadata metadata) {
        this.metadata = metadata;
    }

    public ObjectMetadata getMetadata() {
        return metadata;
    }
}
