/*
 * Callback with no arguments that a model fires after one of its fields changes, so a provider can
 * push the new value to its map.
 */
package com.solmerio.cabdriver.utils.mep.listeners;

public interface ChangedListener {
    void onChanged();
}
