/*
 * Callback that delivers a Week result or an error with no details.
 */
package com.solmerio.cabdriver.listeners;

import com.solmerio.cabdriver.models.Week;

public interface LWeek {
    void onError();
    void onSuccess(Week week);
}
