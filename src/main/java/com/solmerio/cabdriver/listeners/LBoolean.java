/*
 * Callback that delivers a single boolean result to the caller.
 */
package com.solmerio.cabdriver.listeners;

public interface LBoolean {
    void onBoolean(boolean b);
}
