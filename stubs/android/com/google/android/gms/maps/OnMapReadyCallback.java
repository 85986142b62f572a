// Stand-in for OnMapReadyCallback of Google Maps (play-services-maps), which is not available here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
