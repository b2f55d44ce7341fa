/*
 * Callback that delivers a list of Review or an error with no details.
 */
package com.solmerio.cabdriver.listeners;

import com.solmerio.cabdriver.models.Review;

import java.util.List;

public interface LReviews {
    void onError();
    void onSuccess(List<Review> reviews);
}
