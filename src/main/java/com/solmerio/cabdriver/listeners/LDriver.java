/*
 * Callback that delivers a User result or an error with no details.
 */
package com.solmerio.cabdriver.listeners;

import com.solmerio.cabdriver.models.User;

public interface LDriver {
    void onError();
    void onSuccess(User user);
}
