/*
 * Callback that delivers an IModel result or an error with no details.
 */
package com.solmerio.cabdriver.listeners;

import com.solmerio.cabdriver.models.IModel;

public interface LIModel {
    void onError();
    void onSuccess(IModel iModel);
}
