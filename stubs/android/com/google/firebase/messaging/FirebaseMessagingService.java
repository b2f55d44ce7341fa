/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a Service whose
 * onMessageReceived FCM calls for each push. No FCM server exists here, so whoever plays the push
 * server (a test) calls onMessageReceived on the created service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
