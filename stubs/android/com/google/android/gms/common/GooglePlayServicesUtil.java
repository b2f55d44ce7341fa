/*
 * Stand-in for Google Play services' GooglePlayServicesUtil: the stand-ins are always present, so
 * Play services is always available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
