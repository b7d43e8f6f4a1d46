// Stand-in for aws-android-sdk-core's Regions enum (only the region the app uses).
package com.amazonaws.regions;

public enum Regions {
    AP_SOUTHEAST_1
}
