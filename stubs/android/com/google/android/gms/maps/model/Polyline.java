/*
 * Stand-in for Google Maps' Polyline: a line on a GoogleMap (nothing is drawn or kept).
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    /** Made by GoogleMap.addPolyline. */
    public Polyline() {
    }

    /** Nothing reads the points back, so they are not kept. */
    public void setPoints(List<LatLng> points) {
    }

    /** Nothing reads the visibility back, so it is not kept. */
    public void setVisible(boolean visible) {
    }
}
