/*
 * Robolectric tests of the STracker service. Each test starts the service with an action intent
 * through tracker(), runs the main looper, and then checks the results: the foreground
 * notification, the ActivityRequests screens it starts, the Firebase location node, the point
 * stored in Pref and the broadcast intents. JUnit builds a new instance for each test, so
 * published starts as null each time. After that it holds only the latest value the listener added
 * in session() saw.
 */
package com.solmerio.cabdriver;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.solmerio.cabdriver.activities.ActivityProcess;
import com.solmerio.cabdriver.activities.ActivityRequests;
import com.solmerio.cabdriver.controllers.Bridge;
import com.solmerio.cabdriver.models.Race;
import com.solmerio.cabdriver.models.Settings;
import com.solmerio.cabdriver.services.STracker;
import com.solmerio.cabdriver.utils.Pref;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tracking service: fixes, reports, pending requests and its notifications. */
public class TrackerTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseReference position = FirebaseDatabase.getInstance().getReference("mb_lemonappchi_location_drivers/1");
    private Object published;

    @Before
    public void session() {
        // The node is cleared before the listener is attached, so a fix left by an earlier test
        // cannot show up in published. goingInactiveDropsNotificationAndPublishesNoMore depends on
        // that.
        position.setValue(null);
        // The permission is granted on Robolectric's shadow application, so location permission
        // checks in the service see it as given.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        login(1, "tok-carlos");
        // tiempo_rastreo is 10, the same 10 seconds that reportsRepeatEveryTrackingPeriod moves
        // the clock forward.
        Pref.ins(app).setSettings(new Gson().fromJson("{\"osm\":true,\"tiempo_rastreo\":10}", Settings.class));
        Bridge.newIns(app);
        position.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                published = s.getValue();
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
    }

    @Test
    public void onlineTrackerPublishesFixesAndOpensPendingRequest() {
        ask(CARLOS + "set_status&activo=1&lat=-12.12&lng=-77.03");
        STracker tracker = tracker(STracker.ACTION_ACTIVE);
        assertEquals("Disponible", shadowOf(tracker).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // requestsOpened() drains the queue of started intents, so each call counts only the
        // screens opened since the last call.
        await(() -> requestsOpened() > 0);

        moveTo(-12.1211, -77.0297);
        await(() -> published != null);
        // A delta of 0 means the value must come through unrounded.
        assertEquals(-12.1211, (Double) ((Map<?, ?>) published).get("lat"), 0);
        assertEquals(-77.0297, Pref.ins(app).getPoint().getLng(), 0);
        // get(0) expects the location broadcast to be the first one the app sent in this test.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.solmerio.cabdriver.LOCATION", broadcast.getAction());
        assertEquals(-12.1211, broadcast.getDoubleExtra("lat", 0), 0);
    }

    @Test
    public void reportsRepeatEveryTrackingPeriod() {
        ask(CARLOS + "set_status&activo=1&lat=-12.12&lng=-77.03");
        tracker(STracker.ACTION_ACTIVE);
        await(() -> requestsOpened() > 0);
        // The first await already drained the first screen opening. This second await only passes
        // if a report after the 10 second period opens the screen again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> requestsOpened() > 0);
    }

    @Test
    public void goingInactiveDropsNotificationAndPublishesNoMore() {
        STracker tracker = tracker(STracker.ACTION_ACTIVE);
        // The start id is 2 because tracker() used 1 for the first start command.
        tracker.onStartCommand(new Intent(app, STracker.class).setAction(STracker.ACTION_INACTIVE), 0, 2);
        assertTrue(shadowOf(tracker).isForegroundStopped());
        moveTo(-12.1211, -77.0297);
        // The looper runs here so that any location callback has finished before the checks. The
        // point still reaches Pref, but published must stay null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-12.1211, Pref.ins(app).getPoint().getLat(), 0);
        assertNull(published);
    }

    @Test
    public void raceShowsInServiceNotification() {
        // race is a static field, so it must be set before the start command. It also stays set on
        // STracker after this test.
        STracker.race = new Gson().fromJson("{\"id\":401,\"estado\":\"iniciado\"}", Race.class);
        STracker tracker = tracker(STracker.ACTION_INIT_RACE);
        Notification n = shadowOf(tracker).getLastForegroundNotification();
        assertEquals("En servicio", n.extras.getString(Notification.EXTRA_TITLE));
        // contentIntent is a PendingIntent. Its shadow gives back the intent it wraps, which here
        // targets ActivityProcess.
        assertEquals(ActivityProcess.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** How many requests screens were opened since the last call. */
    private int requestsOpened() {
        int n = 0;
        // nextStarted() gives null once no started intent is left, and that ends the loop.
        for (Intent i = nextStarted(); i != null; i = nextStarted())
            if (ActivityRequests.class.getName().equals(i.getComponent().getClassName())) n++;
        return n;
    }

    /** A started tracker, as Android starts it for an intent with this action. */
    private STracker tracker(String action) {
        Intent intent = new Intent(app, STracker.class).setAction(action);
        // The service is created and then sent one start command with flags 0 and start id 1, the
        // same way Android delivers a startService intent.
        STracker tracker = Robolectric.buildService(STracker.class, intent).create().startCommand(0, 1).get();
        // Tasks that onCreate or onStartCommand posted to the main looper run here, before the
        // caller makes its checks.
        shadowOf(Looper.getMainLooper()).idle();
        return tracker;
    }

    /** The device's GPS gets a fix here. */
    private void moveTo(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // The fix goes to the listeners registered on the shadow LocationManager. That is how the
        // tracker gets it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }
}
