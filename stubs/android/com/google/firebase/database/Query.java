/*
 * Stand-in for Firebase Realtime Database's Query: a location of the in-process tree that
 * listeners can follow. A listener hears the current value on the main thread right after it is
 * added, then again after each write that changes the value, until it is removed.
 */
package com.google.firebase.database;

public class Query {
    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }
}
