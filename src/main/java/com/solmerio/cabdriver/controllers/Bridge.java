/*
 * Sends the signed-in driver's position to Firebase Realtime Database and wraps query listeners
 * for callers. The user is read from Pref when an instance is built, and `ins` hands out one
 * shared instance, so the user id used in writes is fixed until `newIns` rebuilds it.
 * `setDriverPoint` writes lat, lng, course and speed under that id. `Revent` pairs a query with a
 * listener, either for continuous updates (`start`/`stop`) or for a single delivery.
 */
package com.solmerio.cabdriver.controllers;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.models.User;
import com.solmerio.cabdriver.utils.Pref;

import java.util.HashMap;
import java.util.Map;

public class Bridge {
    private static Bridge ins;
    private static final String TAG = "ACS.Bridge";
    /**
     * Snapshot of the stored user taken in the constructor; later changes in Pref are not seen
     * until `newIns` is called.
     */
    private User me;

    public Bridge(Context ctx) {
        this.me = Pref.ins(ctx).getUser();
    }

    /**
     * Builds the shared instance on the first call only; the context passed on later calls is
     * ignored.
     */
    public static Bridge ins(Context ctx){
        if(ins == null)
            ins = new Bridge(ctx);
        return ins;
    }

    /**
     * Replaces the shared instance, so the user is read from Pref again, for example after a
     * different user has been stored.
     */
    public static void newIns(Context ctx){
        ins = new Bridge(ctx);
    }

    public void setDriverPoint(Point point){
        Map<String, Object> value = new HashMap<>();
        value.put("lat",point.getLat());
        value.put("lng",point.getLng());
        value.put("course",point.getCourse());
        value.put("speed",point.getSpeed());
        // `setValue` replaces the whole node under the driver's id, so any other keys stored there
        // are dropped on each update.
        ref("mb_lemonappchi_location_drivers").child(getUID()).setValue(value);
    }

    private DatabaseReference ref(String table){
        return FirebaseDatabase.getInstance().getReference(table);
    }

    private DatabaseReference ref(String table, String child){
        return ref(table).child(child);
    }

    private DatabaseReference refUser(String table){
        return ref(table).child(getUID());
    }

    private DatabaseReference refUser(String table, String child){
        return refUser(table).child(child);
    }

    private String getUID(){
        // The numeric id becomes the child key as text, e.g. id 42 gives the node "42".
        return String.valueOf(me.getId());
    }

    public static class Revent {
        private ValueEventListener listener;
        private Query reference;

        public Revent(Query reference, ValueEventListener listener){
               this.reference = reference;
               this.listener = listener;
        }

        /**
         * `start` and `stop` must be given the same listener object, because Firebase matches
         * removal by instance.
         */
        public void start(){
            reference.addValueEventListener(listener);
        }

        public void stop(){
            reference.removeEventListener(listener);
        }

        /**
         * Wraps the listener in a new one that detaches itself after its first callback, whether
         * data or cancellation. `stop` cannot remove this wrapper, because it is a different
         * object.
         */
        public void single(){
            reference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    listener.onDataChange(dataSnapshot);
                    reference.removeEventListener(this);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    listener.onCancelled(databaseError);
                    reference.removeEventListener(this);
                }
            });
        }
    }
}
