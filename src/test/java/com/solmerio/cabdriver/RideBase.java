package com.solmerio.cabdriver;

import android.app.Application;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.solmerio.cabdriver.models.First;
import com.solmerio.cabdriver.models.Race;
import com.solmerio.cabdriver.utils.Pref;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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

    /** Stores Carlos and the settings as the splash does with check's reply; returns his ride in progress. */
    protected Race session() {
        First first = new Gson().fromJson(ask(CARLOS + "check&v=73"), First.class);
        Pref.ins(app).setSettings(first.getSettings());
        Pref.ins(app).setUser(first.getDriver());
        return first.getRace();
    }

    /** Carlos's driver API, outside the app (e.g. "accept_race&id=501"). */
    protected String driver(String query) {
        return call(CARLOS + query);
    }

    /** The operator posts a ride request (e.g. "cliente=Ana&minutos=120"); returns its id. */
    protected int request(String query) {
        return ask("admin/?api=new_request&" + query).get("id").getAsInt();
    }

    /** Accepts the alert on screen and returns its message. */
    protected static String accept() {
        String message = alertText();
        answer(DialogInterface.BUTTON_POSITIVE);
        return message;
    }
}
