/*
 * Callback that receives one Message each time it is invoked.
 */
package com.solmerio.cabdriver.listeners;

import com.solmerio.cabdriver.models.Message;

public interface LMessage {
    void onMessage(Message message);
}
