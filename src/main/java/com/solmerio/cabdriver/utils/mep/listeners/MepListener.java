/*
 * Receives map events: the new map center after the view moves, and a call once the map can be
 * used.
 */
package com.solmerio.cabdriver.utils.mep.listeners;

public interface MepListener {
    void onCenterChanged(double latitude, double longitude);

    void onReady();
}
