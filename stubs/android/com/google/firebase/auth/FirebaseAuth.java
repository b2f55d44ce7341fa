/*
 * Stand-in for Firebase Authentication's FirebaseAuth: anonymous sign-in always succeeds in
 * process, and the user stays signed in for the life of the process.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Null until signed in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        currentUser = new FirebaseUser();
        return new Task<>(new AuthResult(), null);
    }
}
