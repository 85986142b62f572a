// Stand-in for BitmapDescriptor of Google Maps (play-services-maps), which is not available here: the icon a
// marker is given (a drawable resource, or a default marker of a hue).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
