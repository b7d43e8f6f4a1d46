// Stand-in for aws-android-sdk-s3's AmazonS3 interface (the members the app calls).
package com.amazonaws.services.s3;

import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.PutObjectRequest;

public interface AmazonS3 {

    void setRegion(Region region);

    void setS3ClientOptions(S3ClientOptions options);

    void putObject(PutObjectRequest request);
}
