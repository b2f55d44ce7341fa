/*
 * Stand-in for Google Maps' BitmapDescriptorFactory: makes marker images.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
