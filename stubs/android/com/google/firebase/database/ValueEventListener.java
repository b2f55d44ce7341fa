/*
 * Stand-in for Firebase Realtime Database's ValueEventListener: hears the value at a location now
 * and after each change.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
