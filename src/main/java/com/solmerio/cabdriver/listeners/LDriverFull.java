/*
 * Callback that delivers a DriverFull result or an error with no details.
 */
package com.solmerio.cabdriver.listeners;

import com.solmerio.cabdriver.models.DriverFull;

public interface LDriverFull {
    void onError();
    void onSuccess(DriverFull driver);
}
