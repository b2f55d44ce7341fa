/*
 * Stand-in for Google Maps' BitmapDescriptor: the image a marker is drawn with (a drawable
 * resource in the real API; not kept here, as nothing draws it).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
