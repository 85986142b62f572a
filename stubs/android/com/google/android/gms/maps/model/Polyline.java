// Stand-in for Polyline of Google Maps (play-services-maps), which is not available here: a line kept in its map's
// list until removed. Only the members the app calls.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> map;
    private final PolylineOptions options;

    /** Called by the map stand-in, which keeps its lines in {@code map}. */
    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.map = map;
        this.options = options;
        map.add(this);
    }

    public void remove() {
        map.remove(this);
    }
}
