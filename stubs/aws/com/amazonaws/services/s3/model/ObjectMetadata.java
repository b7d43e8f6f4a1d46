// Stand-in for aws-android-sdk-s3's ObjectMetadata: only the content type.
package com.amazonaws.services.s3.model;

public class ObjectMetadata {

    private String contentType;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
