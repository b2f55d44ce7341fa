/*
 * Callback that delivers a Balance result or an error with no details.
 */
package com.solmerio.cabdriver.listeners;

import com.solmerio.cabdriver.models.Balance;

public interface LBalance {
    void onError();
    void onSuccess(Balance balance);
}
