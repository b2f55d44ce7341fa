/*
 * Stand-in for Google Play services' FusedLocationProviderApi: instead of fusing sources, it asks
 * Android's LocationManager (GPS provider) for fixes with the request's interval and smallest
 * displacement, and forwards each one to the Play services listener on the main thread.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    /** The Android listener registered for each Play services listener. */
    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    /** Needs the location permission, as the real provider does. */
    @SuppressLint("MissingPermission")
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                    final LocationListener listener) {
        LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener old = registered.remove(listener);
        if (old != null) {
            lm.removeUpdates(old);
        }
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(),
                request.getSmallestDisplacement(), forward, Looper.getMainLooper());
        registered.put(listener, forward);
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = registered.remove(listener);
        if (forward != null) {
            LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            lm.removeUpdates(forward);
        }
    }
}
