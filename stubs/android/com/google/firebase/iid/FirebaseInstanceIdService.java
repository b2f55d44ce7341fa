/*
 * Stand-in for Firebase's FirebaseInstanceIdService: a Service whose onTokenRefresh Firebase calls
 * when the push token changes. Here nothing renews the token, so whoever plays Firebase (a test)
 * calls onTokenRefresh.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
