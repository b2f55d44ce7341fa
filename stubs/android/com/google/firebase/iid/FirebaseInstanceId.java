/*
 * Stand-in for Firebase's FirebaseInstanceId: the push token is made once (a random UUID) and kept
 * for the life of the process, which stands for the install here.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(new InstanceIdResult(token), null);
    }

    public String getToken() {
        return token;
    }
}
