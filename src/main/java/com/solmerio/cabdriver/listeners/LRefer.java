/*
 * Callback that delivers a Refer result or an error with no details.
 */
package com.solmerio.cabdriver.listeners;

import com.solmerio.cabdriver.models.Refer;

public interface LRefer {
    void onError();
    void onSuccess(Refer refer);
}
