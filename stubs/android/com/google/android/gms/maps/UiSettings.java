// Stand-in for UiSettings of Google Maps (play-services-maps), which is not available here. Only the members the
// app calls.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
