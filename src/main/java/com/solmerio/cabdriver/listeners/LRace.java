/*
 * Callback that delivers a Race result or an error with no details.
 */
package com.solmerio.cabdriver.listeners;

import com.solmerio.cabdriver.models.Race;

public interface LRace {
    void onError();
    void onSuccess(Race race);
}
