/*
 * Stand-in for Google Play services' ConnectionResult: the outcome of connecting to Play services.
 * Only the success code is used.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
