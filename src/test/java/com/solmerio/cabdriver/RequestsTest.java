/*
 * Tests the request screen, which queues incoming ride requests and lets the driver accept or
 * reject each one before its countdown runs out. Requests are posted as the operator and fetched
 * through Api.getRequest like the app's callers. They are then queued with ActivityRequests.init,
 * whose started intent opens the screen. The tests cover accepting an immediate ride, rejecting a
 * scheduled one, filtering during a ride along with its alarm, and per-request time limits.
 */
package com.solmerio.cabdriver;

import android.app.AlarmManager;
import android.content.Context;

import com.solmerio.cabdriver.activities.ActivityProcess;
import com.solmerio.cabdriver.activities.ActivityRequests;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.listeners.LRace;
import com.solmerio.cabdriver.models.Race;
import com.solmerio.cabdriver.services.STracker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import at.grabner.circleprogress.CircleProgressView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RequestsTest extends RideBase {

    /** Fetches a request as SFirebase and STracker do. */
    private Race fetch(int id) {
        // A one-element array lets the anonymous callback hand the race out; errors are ignored,
        // so only a success ends the wait.
        Race[] race = new Race[1];
        Api.ins(app).getRequest(id, new LRace() {
            @Override public void onSuccess(Race r) { race[0] = r; }
            @Override public void onError() { }
        });
        await(() -> race[0] != null);
        return race[0];
    }

    /** Queues the requests and opens the screen as their callers do, through init. */
    private ActivityRequests open(Race... races) {
        ActivityRequests.init(app, Arrays.asList(races));
        // init starts the screen itself; the test takes that started intent so the screen gets the
        // same extras.
        return start(ActivityRequests.class, nextStarted());
    }

    @Test
    public void acceptOpensTheRideThenRejectCloses() {
        session();
        int now = request("cliente=Ana"), later = request("cliente=Luis&minutos=120");
        ActivityRequests screen = open(fetch(now), fetch(later));
        assertEquals("Ana", text(screen, R.id.name));
        assertEquals("Servicio inmediato", text(screen, R.id.type_service));

        // Tapping the circle accepts the shown request: the next one in the queue appears while
        // the accepted ride starts.
        screen.findViewById(R.id.circle).performClick();
        assertEquals("Servicio programado", text(screen, R.id.type_service));
        await(() -> STracker.race != null);
        assertEquals(ActivityProcess.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("iniciado", backend.ride(now, "estado"));

        screen.findViewById(R.id.reject).performClick();
        assertTrue(screen.isFinishing());
        // The rejection is stored as the rejecting driver's id, 1, in the ride's rechazos list.
        await(() -> backend.ride(later, "rechazos").toString().equals("[1]"));
    }

    @Test
    public void duringARideOnlyProgrammedRequestsQueueAndGetAnAlarm() {
        driver("accept_race&id=501");
        STracker.race = session();
        int now = request("cliente=Ana"), later = request("cliente=Luis&minutos=120");
        // With a ride in progress the immediate request is left out, so the scheduled one is shown
        // first.
        ActivityRequests screen = open(fetch(now), fetch(later));
        assertEquals("Luis", text(screen, R.id.name));

        screen.findViewById(R.id.circle).performClick();
        assertTrue(screen.isFinishing());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Accepting a scheduled ride closes the screen, sets an alarm, shows a toast and adds the
        // ride to the driver's list.
        await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Servicio programado aceptado"));
        assertTrue(driver("get_races").contains("\"id\":" + later));
    }

    @Test
    public void eachSecondCountsDownAndExpiredRequestsLeave() {
        session();
        call("admin/?api=set_setting&name=tiempo_solicitud&value=2");
        Race first = fetch(request("cliente=Ana"));
        // Each request keeps the time limit in force when it was created: 2 s for the first, 30 s
        // for the second.
        call("admin/?api=set_setting&name=tiempo_solicitud&value=30");
        ActivityRequests screen = open(first, fetch(request("cliente=Luis")));
        CircleProgressView circle = screen.findViewById(R.id.circle);
        float shown = circle.getValue();
        assertTrue(shown <= 2);

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of main-looper time lowers the countdown by exactly one.
        assertEquals(shown - 1, circle.getValue(), 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds((long) shown + 1));
        assertEquals("Luis", text(screen, R.id.name));
        // After shown + 1 more seconds the first request has expired. With shown at most 2, at
        // most 4 s have passed since the second was queued, keeping its value between 25 and 30.
        assertTrue(circle.getValue() < 30 && circle.getValue() > 25);

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Thirty more seconds exhaust the last request and the screen closes.
        assertTrue(screen.isFinishing());
    }
}
