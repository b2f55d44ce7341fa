/*
 * Stand-in for Google Play services' Api: names a service a GoogleApiClient is built with
 * (LocationServices.API).
 */
package com.google.android.gms.common.api;

public final class Api {
}
