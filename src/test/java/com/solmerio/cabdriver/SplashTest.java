/*
 * Exercises the splash screen's routing for each stored session and each answer of the server's
 * check. Each test asserts which screen or service starts next, what is stored through Pref, and
 * which dialog or toast appears. The checked helper grants location permission and logs a seeded
 * driver in before starting the splash, so the check runs. Tests that need no session, no network
 * or no permission set that up themselves.
 */
package com.solmerio.cabdriver;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.solmerio.cabdriver.activities.ActivityMain;
import com.solmerio.cabdriver.activities.ActivityProcess;
import com.solmerio.cabdriver.activities.ActivityThank;
import com.solmerio.cabdriver.activities.ActivityUseLocation;
import com.solmerio.cabdriver.activities.VLogin;
import com.solmerio.cabdriver.activities.VSplash;
import com.solmerio.cabdriver.functions.FTracker;
import com.solmerio.cabdriver.services.STracker;
import com.solmerio.cabdriver.utils.Pref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash / session routing: every branch the stored session and the server's check take. */
public class SplashTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private VSplash checked(int id, String token) {
        // The grant must come before start, or the splash routes to the location screen instead of
        // checking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login(id, token);
        return start(VSplash.class, new Intent());
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void withoutSessionOpensLogin() {
        VSplash splash = start(VSplash.class, new Intent());
        // Without a stored session the splash goes straight to login.
        assertEquals(VLogin.class.getName(), screen(next(splash)));
    }

    @Test
    public void sessionIsCheckedThenMainOpensWithTheServersDriver() {
        VSplash splash = checked(1, "tok-carlos");
        await(splash::isFinishing);
        assertEquals(ActivityMain.class.getName(), screen(next(splash)));
        // The stored user and settings come from the server's reply, and the tracker service is
        // started.
        assertEquals("Carlos Mendoza", Pref.ins(app).getUser().getNombreCompleto());
        assertEquals("S/", Pref.ins(app).getSettings().getMoneda());
        assertEquals(STracker.class.getName(), screen(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void offlineShowsMessageUntilRetryFindsNetwork() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored for the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        VSplash splash = start(VSplash.class, new Intent());
        TextView message = splash.findViewById(R.id.message);
        assertEquals("Verifica tu conexión a internet", message.getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.retrying).getVisibility());
        // While offline nothing is started; the splash waits for the retry tap.
        assertNull(next(splash));

        shadowOf(cm).setActiveNetworkInfo(online);
        tap(splash, R.id.retrying);
        // Retrying with a network hides the message; with no session the route leads to the login
        // screen.
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(VLogin.class.getName(), screen(next(splash)));
    }

    @Test
    public void raceInProgressResumes() {
        call(CARLOS + "accept_race&id=501");
        VSplash splash = checked(1, "tok-carlos");
        await(splash::isFinishing);
        assertEquals(ActivityProcess.class.getName(), screen(next(splash)));
        // An accepted ride in the server's reply resumes on the ride screen and is loaded into the
        // tracker.
        assertEquals(501, FTracker.getRace().getId());
    }

    @Test
    public void outdatedAppOffersTheStoreThenClosesWhenDeclined() {
        // A minimum version of 80 makes the running app count as outdated.
        ask("admin/?api=set_setting&name=version_minima&value=80");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login(1, "tok-carlos");
        // The controller is kept so the activity can be paused and resumed, as on a return from
        // the store.
        ActivityController<VSplash> controller = Robolectric.buildActivity(VSplash.class, new Intent()).setup();
        VSplash splash = controller.get();
        await(() -> alertText() != null);
        assertEquals(splash.getString(R.string.app_no_updated_msg), alertText());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.solmerio.cabdriver", next(splash).getDataString());
        // Accepting opens the store page and leaves the splash open.
        assertFalse(splash.isFinishing());

        // Back from the store the check runs again; declining closes the app.
        Dialog prompt = ShadowDialog.getLatestDialog();
        controller.pause().resume();
        // The new prompt is a different dialog object from the first, so comparing references
        // shows the check ran again.
        await(() -> ShadowDialog.getLatestDialog() != prompt);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(splash.getString(R.string.app_no_updated_msg_ignored), ShadowToast.getTextOfLatestToast());
        // Declining shows the ignored-update toast and finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newDriverSeesTheThankYouScreen() {
        VSplash splash = checked(2, "tok-rosa");
        await(splash::isFinishing);
        // Driver 2 gets the thank-you screen rather than main.
        assertEquals(ActivityThank.class.getName(), screen(next(splash)));
    }

    @Test
    public void blockedDriverIsWarnedAndLoggedOut() {
        VSplash splash = checked(3, "tok-jorge");
        await(() -> alertText() != null);
        // Driver 3 is blocked: the alert's negative button clears the session and routes to login.
        assertEquals("Contáctenos para más información.", alertText());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(Pref.ins(app).getUser().logged());
        assertEquals(VLogin.class.getName(), screen(next(splash)));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutLocationPermissionAsksForIt() {
        login(1, "tok-carlos");
        // No permission is granted here, so the splash asks for location first and stays open.
        VSplash splash = start(VSplash.class, new Intent());
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(ActivityUseLocation.class.getName(), screen(next(splash)));
        assertFalse(splash.isFinishing());
    }
}
