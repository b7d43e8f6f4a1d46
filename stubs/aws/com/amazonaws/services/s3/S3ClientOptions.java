// Stand-in for aws-android-sdk-s3's S3ClientOptions and its builder.
package com.amazonaws.services.s3;

/**
 * Carries only the accelerate-mode flag; the SDK's options also cover path-style access.
 */
public class S3ClientOptions {

    private final boolean accelerateModeEnabled;

    private S3ClientOptions(boolean accelerateModeEnabled) {
        this.accelerateModeEnabled = accelerateModeEnabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private boolean accelerateModeEnabled;

        public Builder setAccelerateModeEnabled(boolean accelerateModeEnabled) {
            this.accelerateModeEnabled = accelerateModeEnabled;
            return this;
        }

        public S3ClientOptions build() {
            return new S3ClientOptions(accelerateModeEnabled);
        }
    }
}
