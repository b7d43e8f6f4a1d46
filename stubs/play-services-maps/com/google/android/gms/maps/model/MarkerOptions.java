// Stand-in for Google Maps' marker options.
package com.google.android.gms.maps.model;

/**
 * Holds only a position and title, which the Marker stub copies; no other options exist here.
 */
public class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
