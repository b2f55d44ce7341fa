package com.solmerio.cabdriver;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solmerio.cabdriver.activities.ActivityRequests;
import com.solmerio.cabdriver.models.First;
import com.solmerio.cabdriver.models.Race;
import com.solmerio.cabdriver.services.STracker;
import com.solmerio.cabdriver.utils.Pref;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the ride tests (requests, process, rating, scheduled rides): Carlos signed in as the
 * splash's check leaves him, the ride state the app keeps in statics cleared, the app's sounds
 * playable, and plain calls to the backend that play the passenger, the operator or another step.
 */
abstract class RideBase extends AppTest {

    protected Application app;

    @Before
    public void sounds() {
        app = RuntimeEnvironment.getApplication();
        for (int raw : new int[]{R.raw.claxon, R.raw.notification})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.solmerio.cabdriver/" + raw),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** No ride in progress and no queued request, before and after each test. */
    @Before
    @After
    public void noRide() throws Exception {
        STracker.race = null;
        Field queue = ActivityRequests.class.getDeclaredField("mRaces");
        queue.setAccessible(true);
        ((List<?>) queue.get(null)).clear();
    }

    /** Stores Carlos and the settings as the splash does with check's reply; returns his ride in progress. */
    protected Race session() {
        First first = new Gson().fromJson(call("app/driver/?api=check&v=73&token=tok-carlos"), First.class);
        Pref.ins(app).setSettings(first.getSettings());
        Pref.ins(app).setUser(first.getDriver());
        return first.getRace();
    }

    /** Carlos's driver API, outside the app (e.g. "api=accept_race&id=501"). */
    protected String driver(String query) {
        return call("app/driver/?token=tok-carlos&" + query);
    }

    /** The operator posts a ride request (e.g. "cliente=Ana&minutos=120"); returns its id. */
    protected int request(String query) {
        return Integer.parseInt(call("admin/?api=new_request&" + query).replaceAll("(?s)^\\{\"id\":(\\d+).*", "$1"));
    }

    protected String call(String path) {
        try (InputStream in = new URL(backend.url() + path).openStream()) {
            return new String(in.readAllBytes(), UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The text a view shows; of an AcsButton or a lock, their first text. */
    protected static String text(View v) {
        while (!(v instanceof TextView)) {
            ViewGroup g = (ViewGroup) v;
            v = g.getChildAt(g.getChildAt(0) instanceof ImageView ? 1 : 0);
        }
        return ((TextView) v).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** Accepts the alert on screen and returns its message. */
    protected static String accept() {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = text(alert.findViewById(android.R.id.message));
        alert.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return message;
    }
}
