/*
 * Controls the tracking service through static fields on STracker. initRace stores the race before
 * sending the INIT_RACE action, so the service can read it, and then opens the process screen.
 * endRace clears the race and reports the driver available again by sending ACTIVE. The query
 * methods read STracker's fields directly.
 */
package com.solmerio.cabdriver.functions;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solmerio.cabdriver.models.Race;
import com.solmerio.cabdriver.services.STracker;
import com.solmerio.cabdriver.utils.Nav;

public class FTracker {

    public static void initRace(Context context, Race race){
        STracker.race = race;
        Intent serviceIntent = new Intent(context, STracker.class);
        serviceIntent.setAction("com.solmerio.cabdriver.action.INIT_RACE");
        context.startService(serviceIntent);
        Nav.openProcess(context);
    }

    /**
     * Replaces the race only while one is already active, so this call cannot start a race.
     */
    public static void updateRace(Race race){
        if(inRace()) STracker.race = race;
    }

    public static void endRace(Context context){
        STracker.race = null;
        availabilityChanged(context, true);
    }

    public static void availabilityChanged(Context context, boolean available){
        Intent serviceIntent = new Intent(context, STracker.class);
        serviceIntent.setAction(available?"com.solmerio.cabdriver.action.ACTIVE":"com.solmerio.cabdriver.action.INACTIVE");
        context.startService(serviceIntent);
    }

    public static boolean isAvailable(){
        return STracker.available;
    }

    public static boolean inRace(){
        try {
            return STracker.race != null;
        }catch (Exception e){
            Log.e("ACS.FTracker", "inRace() ",e);
        }
        return false;
    }

    public static Race getRace(){
        return STracker.race;
    }



}
