/*
 * Callback that delivers a Rating result or an error with no details.
 */
package com.solmerio.cabdriver.listeners;

import com.solmerio.cabdriver.models.Rating;

public interface LRating {
    void onError();
    void onSuccess(Rating rating);
}
