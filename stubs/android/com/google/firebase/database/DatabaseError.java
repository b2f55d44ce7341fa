/*
 * Stand-in for Firebase Realtime Database's DatabaseError: why a listener was cancelled. The
 * in-process tree never cancels a listener, so none is ever made.
 */
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
