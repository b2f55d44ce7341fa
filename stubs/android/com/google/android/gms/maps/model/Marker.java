/*
 * Stand-in for Google Maps' Marker: a marker on a GoogleMap (nothing is drawn or kept).
 */
package com.google.android.gms.maps.model;

public final class Marker {
    /** Made by GoogleMap.addMarker. */
    public Marker() {
    }

    /** Nothing reads the position back, so it is not kept. */
    public void setPosition(LatLng position) {
    }

    /** The map keeps no markers, so there is nothing to take off it. */
    public void remove() {
    }
}
