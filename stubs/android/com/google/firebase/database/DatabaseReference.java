/*
 * Stand-in for Firebase Realtime Database's DatabaseReference: a location of the in-process tree
 * that can be written.
 */
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    /** Replaces what is stored here (a Map becomes child nodes; null removes it). */
    public void setValue(Object value) {
        database.write(path, value);
    }
}
