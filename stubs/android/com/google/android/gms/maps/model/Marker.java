/*
 * Stand-in for Google Maps' Marker: a marker on a GoogleMap, kept in the map's list of markers
 * until removed.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> mapMarkers;
    private LatLng position;

    /** Made by GoogleMap.addMarker, which passes its own list of markers. */
    public Marker(List<Marker> mapMarkers, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
