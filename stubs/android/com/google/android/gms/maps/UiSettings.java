/*
 * Stand-in for Google Maps' UiSettings: the map's on-screen controls (none are drawn here).
 */
package com.google.android.gms.maps;

public final class UiSettings {
    /** No button is drawn, so the setting is not kept. */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
