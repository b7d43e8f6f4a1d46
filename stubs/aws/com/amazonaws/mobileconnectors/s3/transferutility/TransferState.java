// Stand-in for aws-android-sdk-s3's TransferState (the states the app checks).
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    COMPLETED, FAILED
}
