/*
 * Stand-in for Google Maps' MarkerOptions: what GoogleMap.addMarker draws.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    /** Nothing reads the position, so it is not kept. */
    public MarkerOptions position(LatLng position) {
        return this;
    }

    /** Nothing reads the icon, so it is not kept. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
