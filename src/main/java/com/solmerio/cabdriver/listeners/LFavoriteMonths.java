/*
 * Callback that delivers FavoriteMonth entries or an error with no details.
 */
package com.solmerio.cabdriver.listeners;

import com.solmerio.cabdriver.models.FavoriteMonth;

import java.util.List;

public interface LFavoriteMonths {
    void onError();
    void onSuccess(List<FavoriteMonth> months);
}
