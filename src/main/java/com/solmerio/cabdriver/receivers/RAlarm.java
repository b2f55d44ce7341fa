/*
 * Turns the alarm broadcast back into an Alarm. Gson rebuilds the object from the JSON in the
 * "alarm" extra, and FAlarm.processAlarm gets it with the receiver's context. Any action other
 * than com.solmerio.cabdriver.ALARM falls through the switch and does nothing.
 */
package com.solmerio.cabdriver.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.solmerio.cabdriver.functions.FAlarm;
import com.solmerio.cabdriver.models.Alarm;

public class RAlarm extends BroadcastReceiver {

    private static String TAG = "ACS.RAlarm";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG,"RAlarm::onReceive() | action = " + action );
        switch (action){
            case "com.solmerio.cabdriver.ALARM":
                String json_alarm = intent.getStringExtra("alarm");
                Log.i(TAG,"json_alarm: " + json_alarm);
                Gson gson = new Gson();
                Alarm alarm = gson.fromJson(json_alarm,Alarm.class);
                // Gson returns null when the extra is missing, so that case stops here and never
                // reaches processAlarm.
                if(alarm == null){
                    Log.e(TAG,"ALARMA NULLLLLLL");
                    return;
                }

                FAlarm.processAlarm(ctx,alarm);
                break;
        }
    }
}
