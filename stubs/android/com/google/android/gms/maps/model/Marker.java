// Stand-in for Marker of Google Maps (play-services-maps), which is not available here: a marker kept in its
// map's list until removed. Only the members the app calls.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private final String title;
    private final LatLng position;
    private BitmapDescriptor icon;

    /** Called by the map stand-in, which keeps its markers in {@code map}. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        title = options.title;
        position = options.position;
        map.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** The stand-in shows no info windows, so there is none to hide. */
    public void hideInfoWindow() {
    }

    public void remove() {
        map.remove(this);
    }
}
