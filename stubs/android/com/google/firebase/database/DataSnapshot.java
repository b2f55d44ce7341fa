/*
 * Stand-in for Firebase Realtime Database's DataSnapshot: the value at a location at one moment
 * (null when nothing is stored; a Map for a node with children; numbers as Long or Double).
 */
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
