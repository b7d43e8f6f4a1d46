// Stand-in for Google Maps' UI settings: keeps its flags.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}
