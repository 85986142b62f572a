// Stand-in for LatLng of Google Maps (play-services-maps), which is not available here. Only the members the app calls.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
