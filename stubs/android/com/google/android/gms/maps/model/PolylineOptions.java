/*
 * Stand-in for Google Maps' PolylineOptions: what GoogleMap.addPolyline draws.
 */
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    private float width = 10;
    private int color = 0xff000000;
    private boolean geodesic;

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
