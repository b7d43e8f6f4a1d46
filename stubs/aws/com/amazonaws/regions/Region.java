// Stand-in for aws-android-sdk-core's Region.
package com.amazonaws.regions;

/**
 * Keeps only the enum, none of the SDK's endpoint data.
 */
public final class Region {

    private final Regions name;

    private Region(Regions name) {
        this.name = name;
    }

    public static Region getRegion(Regions region) {
        return new Region(region);
    }
}
