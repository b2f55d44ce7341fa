/*
 * Feeds push messages of several types into the app through the inherited push helper, with driver
 * 1 logged in before each test. It checks what each message produces: started activities and
 * services, notifications looked up by id, broadcasts filtered by action, and tracker state. One
 * test calls the token-refresh service directly and then polls the backend for the stored token.
 */
package com.solmerio.cabdriver;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.solmerio.cabdriver.activities.ActivityNotifications;
import com.solmerio.cabdriver.activities.ActivityProcess;
import com.solmerio.cabdriver.activities.ActivityRequests;
import com.solmerio.cabdriver.functions.FTracker;
import com.solmerio.cabdriver.models.Race;
import com.solmerio.cabdriver.services.SFirebaseID;
import com.solmerio.cabdriver.services.STracker;
import com.solmerio.cabdriver.utils.Pref;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and token refresh. */
public class PushTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void session() {
        // Runs before each test, so every push arrives with a session; the last test logs out
        // itself to cover the other case.
        login(1, "tok-carlos");
    }

    @Test
    public void requestPushOpensTheRequest() {
        push("request", "501", "");
        // The request screen opens asynchronously, so the test waits for any started activity
        // before reading it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ActivityRequests.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void refreshedTokenReachesTheServer() {
        // The service is built and onTokenRefresh is called directly; the new token must be saved
        // locally under frb_token and then reported to the server.
        Robolectric.buildService(SFirebaseID.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, Pref.ins(app).getString("frb_token"));
        // Calling equals on the JsonPrimitive keeps the poll returning false, rather than failing,
        // while the firebase field is still missing.
        await(() -> new JsonPrimitive(token).equals(ask(CARLOS + "get_full_info").get("firebase")));
    }

    @Test
    public void initRaceSchedulesProgrammedAndTracksStarted() {
        push("init_race", "401", "");
        await(() -> notification(106) != null);
        // For ride 401, notification 106 announces a scheduled ride instead of starting tracking.
        assertEquals("Tienes un servicio programado", title(106));

        // Ride 501 is accepted first, so its init_race starts the ride: the tracker enters the
        // ride, STracker gets ACTION_INIT_RACE and ActivityProcess opens.
        ask(CARLOS + "accept_race&id=501");
        push("init_race", "501", "");
        await(() -> FTracker.inRace());
        assertEquals(STracker.ACTION_INIT_RACE, shadowOf(app).getNextStartedService().getAction());
        assertEquals(ActivityProcess.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void raceMessagesActOnTheCurrentRaceOnly() {
        // Only the id is set, and that is all these pushes compare against; the messages for id
        // 999 test the mismatch.
        STracker.race = new Gson().fromJson("{\"id\":501}", Race.class);
        push("message_client", "Ya bajo", "Estoy en la puerta");
        assertEquals("Ya bajo", title(102));
        assertEquals("Estoy en la puerta", sent("com.solmerio.cabdriver.MESSAGE_CLIENT").get(0).getStringExtra("content"));

        push("race_edited", "999", "");
        push("race_canceled", "999", "acs_admin");
        // An edit for another ride still posts notification 107, but a cancellation for it posts
        // nothing under 106.
        assertEquals(app.getString(R.string.race_edited_tit), title(107));
        assertNull(notification(106));

        push("race_edited", "501", "");
        push("race_canceled", "501", "acs_admin");
        // The cancel reason is broadcast as sent and mapped to readable text in the notification;
        // the race is cleared and STracker returns to ACTION_ACTIVE.
        assertEquals("acs_admin", sent("com.solmerio.cabdriver.RACE_CANCELED").get(0).getStringExtra("message"));
        assertEquals("El administrador ha cancelado el servicio.", notification(106).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ActivityProcess.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(FTracker.inRace());
        assertEquals(STracker.ACTION_ACTIVE, shadowOf(app).getNextStartedService().getAction());
        // There is exactly one edit broadcast, for ride 501: the edit for 999 broadcast nothing.
        assertEquals(1, sent("com.solmerio.cabdriver.RACE_EDITED").size());
    }

    @Test
    public void otherPushNotifiesOnlyALoggedInDriver() {
        push("other", "Nueva tarifa", "Desde hoy");
        Notification n = notification(101);
        assertEquals(ActivityNotifications.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Clearing notifications first lets the null check after logout see only the second push.
        notifications().cancelAll();
        Pref.ins(app).logOut();
        push("other", "Nueva tarifa", "Desde hoy");
        assertNull(notification(101));
    }

    /** The app broadcasts sent so far with this action. */
    private List<Intent> sent(String action) {
        List<Intent> list = new ArrayList<>();
        // Keeps the shadow's send order, so get(0) is the earliest broadcast with the action.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) list.add(i);
        return list;
    }

    private String title(int id) {
        // Throws if the notification is absent; call it only once notification(id) is known to
        // exist.
        return notification(id).extras.getString(Notification.EXTRA_TITLE);
    }
}
