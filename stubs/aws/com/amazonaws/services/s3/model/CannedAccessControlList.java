// Stand-in for aws-android-sdk-s3's CannedAccessControlList (the ACL the app uses).
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    PublicRead
}
