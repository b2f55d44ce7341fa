/*
 * Schedules a chain of reminders before a scheduled race and shows the matching notifications.
 * setAlarm wraps the race's id and scheduled time in an Alarm and passes it to processAlarm.
 * processAlarm fetches the race through Api and, only when its state is "programado", picks a
 * reminder from the minutes left, shows it, and registers the next wake-up through setNextAlarm.
 * Each race has one pending AlarmManager broadcast, keyed by the race id. lockOn and lockOff share
 * one static wake lock.
 */
package com.solmerio.cabdriver.functions;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.Log;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.activities.ActivityPreProcess;
import com.solmerio.cabdriver.activities.ActivityRaces;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.listeners.LL;
import com.solmerio.cabdriver.models.Alarm;
import com.solmerio.cabdriver.models.Race;

import java.util.Calendar;
import java.util.Locale;

public class FAlarm {
    public static final String TAG = "ACS.FAlarm";
    /**
     * Created lazily by lockOn and kept for the life of the process, so lockOff releases the same
     * lock instance that lockOn acquired.
     */
    private static PowerManager.WakeLock wl = null;

    /**
     * dow takes Calendar's DAY_OF_WEEK constants, where SUNDAY is 1 and SATURDAY is 7. The result
     * is the next moment in the current or following week that matches dow, hour and minutes.
     * Milliseconds are kept from the current time.
     */
    public static java.util.Calendar getCalendarFromTimes(int dow, int hour,int minutes){
        java.util.Calendar calNow = java.util.Calendar.getInstance();
        java.util.Calendar calSet = (java.util.Calendar) calNow.clone();
        calSet.set(java.util.Calendar.DAY_OF_WEEK,dow);
        calSet.set(java.util.Calendar.HOUR_OF_DAY,hour);
        calSet.set(java.util.Calendar.MINUTE,minutes);
        calSet.set(java.util.Calendar.SECOND,0);


        // Example: on a Wednesday at 10:00, dow MONDAY with 09:00 gives this week's Monday, which
        // is already past, so seven days are added to reach next Monday. A time earlier the same
        // day is also pushed a full week ahead.
        if (calSet.before(calNow)) {
            calSet.add(java.util.Calendar.DAY_OF_WEEK, 7);
        }

        return calSet;
    }

    public static String getTimeUntilNextAlarmMessage(java.util.Calendar calAlarm){
        String message = "Te notificaremos en ";
        // A time already in the past gives a negative difference. Days, hours and minutes then
        // come out zero or negative, so the seconds branch prints a negative count.
        long timeMillis = calAlarm.getTimeInMillis() - System.currentTimeMillis();
        final long millisDay = 86400000;
        final long millisHour = 3600000;
        final long millisMinute = 60000;
        final long millisSecond = 1000;
        long days, hours, minutes, seconds;
        days = timeMillis/millisDay;
        // Each unit subtracts the larger units already counted. Example: 26.5 hours left gives
        // days=1, hours=26-24=2 and minutes=1590-1440-120=30.
        hours = (timeMillis/millisHour) - 24*days;
        minutes = (timeMillis/millisMinute) - 24*days*60 - 60*hours;
        seconds = (timeMillis/millisSecond) - 24*days*60*60 - 60*hours*60 - 60*minutes;

        // Only the largest nonzero unit is shown, plus hours when days are shown. Example: 1 day 2
        // hours 30 minutes prints "1 día(s) y 2 hora(s)".
        if(days > 0){
            message += String.format(Locale.getDefault(),"%d día(s) y %d hora(s)", days, hours);
        }else{
            if(hours > 0){
                message += String.format(Locale.getDefault(),"%d hora(s)" ,hours);
            }else{
                if(minutes > 0){
                    message += String.format(Locale.getDefault(),"%d minuto(s)" ,minutes);
                }else{
                    message += String.format(Locale.getDefault(),"%d segundo(s)" ,seconds);
                }
            }
        }

        message += " :: "+ DateFormat.format("dd/MM/yyyy h:mm a", calAlarm).toString();
        return message;
    }

    public static void setAlarm(Context context, Race race){
        Alarm alarm = new Alarm(race.getId(),race.getFecha_programado());
        // processAlarm works asynchronously through the Api callback.
        FAlarm.processAlarm(context,alarm);
        // The confirmation notification is shown right away and does not wait for processAlarm's
        // result.
        showNtfAlarmCreated(context);
    }

    private static void setNextAlarm(Context context,int id_race,long date, long new_date){
        java.util.Calendar calAlarm = java.util.Calendar.getInstance();
        calAlarm.setTimeInMillis(new_date);

        Alarm alarm = new Alarm();
        alarm.setId(id_race);
        // The extra holds the race time (date), not the fire time (new_date). The remaining
        // minutes can then be recomputed from the race time when the broadcast arrives.
        alarm.setTime(date);
        Intent myIntent = new Intent("com.solmerio.cabdriver.ALARM");
        myIntent.putExtra("alarm",alarm.toJSON());
        // The race id is the request code, and FLAG_UPDATE_CURRENT is set. A later call for the
        // same race therefore updates the existing broadcast instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarm.getId(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calAlarm.getTimeInMillis(), pendingIntent);


        Log.i(TAG, "setNextAlarm: "+getTimeUntilNextAlarmMessage(calAlarm));

    }


    public static void processAlarm(final Context context, final Alarm alarm){
        Log.i(TAG, "processAlarm(: "+alarm.getId());
        Api.ins(context).getRace(alarm.getId(), new LL<Race>() {
            @Override
            public void onSuccess(Race race) {
                // An id of 0 or less is treated as no race. The onError calls below go to this
                // listener's own empty override, so the chain simply stops and nothing is
                // scheduled.
                if(race.getId() > 0){
                    if("programado".equals(race.getEstado())){
                        long _new = alarm.getTime();
                        // Minutes left until the race time, rounded to the nearest minute.
                        final long diff = Math.round((_new - System.currentTimeMillis())/1000.0/60);
                        Log.i(TAG, "processAlarm: diff: "+diff);



                        // Each branch shows the notice for the current stage and schedules the
                        // next stage. Example, assuming each broadcast leads to processAlarm
                        // again: for a race at 18:00, a call at 16:00 (diff 120) only schedules
                        // 17:00. Then 17:00 notifies and schedules 17:30, and so on through 17:40,
                        // 17:50, 17:55 and 18:00. At 18:00 diff is 0, so the last notice is shown
                        // and nothing further is scheduled.
                        if(diff >= 70){
                            _new = alarm.getTime() - 60*60*1000;
                            setNextAlarm(context,alarm.getId(),alarm.getTime(),_new);
                        }else{
                            // A diff between 60 and 69 jumps straight to the 30-minute stage and
                            // shows the one-hour notice.
                            if(diff >= 60){
                                _new = alarm.getTime() - 30*60*1000;
                                setNextAlarm(context,alarm.getId(),alarm.getTime(),_new);
                                makeNotification(context,alarm,"Falta 1 hora para ir por tu pasajero");
                            }else if(diff >= 30){
                                _new = alarm.getTime() - 20*60*1000;
                                setNextAlarm(context,alarm.getId(),alarm.getTime(),_new);
                                makeNotification(context,alarm,"Falta 30 min. para ir por tu pasajero");
                            }else if(diff >= 20){
                                _new = alarm.getTime() - 10*60*1000;
                                setNextAlarm(context,alarm.getId(),alarm.getTime(),_new);
                                makeNotification(context,alarm,"Falta 20 min. para ir por tu pasajero");
                            }else if(diff >= 10){
                                _new = alarm.getTime() - 5*60*1000;
                                setNextAlarm(context,alarm.getId(),alarm.getTime(),_new);
                                makeNotification(context,alarm,"Falta 10 min. para ir por tu pasajero");
                            }else if(diff >= 5){
                                // the next alarm fires at the scheduled time itself
                                setNextAlarm(context,alarm.getId(),alarm.getTime(),_new);
                                makeNotification(context,alarm,"Falta 5 min. para ir por tu pasajero");
                            }else{
                                makeNotification(context,alarm,"Es hora de ir por tu pasajero");
                            }
                        }






                    }else{
                        Log.i(TAG, "el estado de la carrera es: "+race.getEstado());
                        this.onError("");
                    }

                }else{
                    this.onError("");
                }
            }

            @Override
            public void onError(String error) { }

        });
    }



    private static void showNtfAlarmCreated(Context context){

        Intent intent = new Intent(context, ActivityRaces.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,"ID03")
                .setSmallIcon(R.drawable.ic_ntf_race)
                .setContentTitle("Tienes un servicio programado")
                .setContentText("Te avisaremos poco antes de iniciar")
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
        // From Android O onward, a notification is only shown if its channel exists. Creating a
        // channel that already exists does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("ID03", "TT01", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 106 means a new confirmation replaces the previous one instead of stacking.
        notificationManager.notify(106, notificationBuilder.build());

    }

    private static void makeNotification(Context context, Alarm alarm, String cuanto){
        Intent intent = new Intent(context, ActivityPreProcess.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // All reminders share request code 0 with FLAG_UPDATE_CURRENT. The latest id extra
        // therefore overwrites the extra in any earlier reminder's PendingIntent.
        intent.putExtra("id",alarm.getId());

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,"ID02")
                .setSmallIcon(R.drawable.ic_ntf_race)
                .setContentTitle(cuanto)
                .setContentText("Toca para más detalles")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("ID02", "TT01", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 105 makes each stage's reminder replace the previous stage's notification.
        notificationManager.notify(105, notificationBuilder.build());

    }




    public static void lockOn(Context context){
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (wl == null){
            wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MATH_ALARM");
        }
        // Wake locks are reference-counted by default, so each lockOn call needs its own matching
        // lockOff. No timeout is given, so the lock stays held until it is released.
        wl.acquire();
    }

    public static void lockOff(){
        try {
            // Releasing a lock that is not held throws a runtime exception, which is logged here
            // instead of being propagated.
            if (wl != null) wl.release();
        }catch (Exception e){
            Log.e(TAG, "FAlarm.lockOff :: ",e);
        }
    }


}
