/*
 * Callback that delivers a list of Dot or an error with no details.
 */
package com.solmerio.cabdriver.listeners;

import com.solmerio.cabdriver.models.Dot;

import java.util.List;

public interface LDots {
    void onError();
    void onSuccess(List<Dot> dots);
}
