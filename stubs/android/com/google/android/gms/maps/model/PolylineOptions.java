/*
 * Stand-in for Google Maps' PolylineOptions: what GoogleMap.addPolyline draws.
 */
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    /** Nothing reads the width, so it is not kept. */
    public PolylineOptions width(float width) {
        return this;
    }

    /** Nothing reads the colour, so it is not kept. */
    public PolylineOptions color(int color) {
        return this;
    }

    /** Nothing is drawn, so whether segments follow the earth's curvature is not kept. */
    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }
}
