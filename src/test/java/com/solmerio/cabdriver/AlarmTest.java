/*
 * Drives the app's ride-reminder chain by broadcasting the ALARM intent with an Alarm as JSON.
 * remind() then waits until the app has either scheduled its next alarm or posted notification
 * 105. Each test reads the next wake time from Robolectric's shadow AlarmManager, and the
 * notification's title and tap intent. All times are relative to the clock read before each test,
 * with the seeded driver Carlos logged in.
 */
package com.solmerio.cabdriver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.solmerio.cabdriver.activities.ActivityPreProcess;
import com.solmerio.cabdriver.models.Alarm;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Reminders of a programmed ride and FAlarm's reminder bands. */
public class AlarmTest extends AppTest {

    /**
     * One minute in milliseconds, the unit of every band below.
     */
    private static final long MIN = 60000;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read before each test, so ride times built from it sit a fixed number of minutes ahead.
     */
    private long now;

    @Before
    public void session() {
        now = System.currentTimeMillis();
        login(1, "tok-carlos");
    }

    @Test
    public void alarmOfARideInAnHourReminds() {
        // The admin API creates a programmed request 65 minutes out and replies with its id and
        // programmed time, both reused below.
        JsonObject ride = ask("admin/?api=new_request&minutos=65");
        int id = ride.get("id").getAsInt();
        // Carlos accepts it, so the reminder concerns one of his rides.
        ask(CARLOS + "accept_race&id=" + id);
        long time = ride.get("fecha_programado").getAsLong();
        remind(id, time);

        Notification n = notification(105);
        assertEquals("Falta 1 hora para ir por tu pasajero", n.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivityPreProcess.class.getName(), tap.getComponent().getClassName());
        assertEquals(id, tap.getIntExtra("id", 0));
        ScheduledAlarm wake = alarms().getNextScheduledAlarm();
        // With this ride the next checkpoint is 30 minutes before it.
        assertEquals(time - 30 * MIN, wake.getTriggerAtMs());
        // The scheduled PendingIntent carries the same ride id and time, so each alarm hands the
        // next one the same Alarm.
        assertEquals(new Alarm(id, time).toJSON(), shadowOf(wake.operation).getSavedIntent().getStringExtra("alarm"));
    }

    @Test
    public void remindersFollowTheBands() {
        // Each alarm goes off a little after its checkpoint, never before it.
        int[] left = {75, 60, 30, 20, 10, 5, 0};
        String[] says = {null, "Falta 1 hora para ir por tu pasajero", "Falta 30 min. para ir por tu pasajero",
                "Falta 20 min. para ir por tu pasajero", "Falta 10 min. para ir por tu pasajero",
                "Falta 5 min. para ir por tu pasajero", "Es hora de ir por tu pasajero"};
        int[] next = {60, 30, 20, 10, 5, 0, -1};
        for (int i = 0; i < left.length; i++) {
            // Two seconds short of each checkpoint puts the ride just inside that band. For
            // example, left 60 gives now+59:58: the title is "Falta 1 hora", and the next wake is
            // ride-30min.
            long ride = now + left[i] * MIN - 2000;
            remind(401, ride);
            // getNextScheduledAlarm removes the alarm it returns, so the next round's await is not
            // satisfied by this round's alarm.
            ScheduledAlarm wake = alarms().getNextScheduledAlarm();
            // next -1 (ride already due) means no further alarm may be scheduled, so null is
            // compared with null.
            assertEquals(next[i] < 0 ? null : ride - next[i] * MIN, wake == null ? null : wake.getTriggerAtMs());
            Notification n = notification(105);
            assertEquals(says[i], n == null ? null : n.extras.getString(Notification.EXTRA_TITLE));
            // Clears notification 105 so the next round sees only its own title, or none.
            notifications().cancelAll();
        }
    }

    @Test
    public void rideNoLongerProgrammedEndsTheChain() {
        // Replies come in order: the paid ride's is handled before the programmed one's.
        app.sendBroadcast(new Intent("com.solmerio.cabdriver.ALARM").putExtra("alarm", new Alarm(101, now + 35 * MIN).toJSON()));
        // Ride 101's broadcast went first, so by the time 401's reply is awaited, 101's has been
        // handled.
        remind(401, now + 35 * MIN);
        // Ride 401's next checkpoint is 20 minutes before it: 35 - 20 = 15 minutes from now.
        assertEquals(now + 15 * MIN, alarms().getNextScheduledAlarm().getTriggerAtMs());
        // Nothing else is queued, so ride 101 scheduled no alarm.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    /** The alarm for a ride at this time goes off; waits until the app has answered it. */
    private void remind(int race, long time) {
        // Sent as a broadcast so it reaches the app's receiver for this action.
        app.sendBroadcast(new Intent("com.solmerio.cabdriver.ALARM").putExtra("alarm", new Alarm(race, time).toJSON()));
        // await idles the main looper and fails after ten seconds if neither outcome appears.
        await(() -> alarms().peekNextScheduledAlarm() != null || notification(105) != null);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }
}
