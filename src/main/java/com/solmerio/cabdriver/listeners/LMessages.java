/*
 * Callback that delivers a list of Message or an error with no details.
 */
package com.solmerio.cabdriver.listeners;

import com.solmerio.cabdriver.models.Message;

import java.util.List;

public interface LMessages {
    void onError();
    void onSuccess(List<Message> messages);
}
