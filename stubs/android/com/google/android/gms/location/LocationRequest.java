/*
 * Stand-in for Google Play services' LocationRequest: how often and after how much movement the
 * fused provider reports fixes.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000;
    private float smallestDisplacement = 0;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /** The fixes come from the GPS provider at the interval set, so this is not kept. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** The fixes always come from the GPS provider, so this is not kept. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
