/*
 * Drives the location permission screen through the permission request that Dexter shows, answered
 * with a grant or a denial, and checks where the screen goes next; it also checks the log-out menu
 * of the thank-you screen. answerPermissions serves the first two tests. It starts the screen,
 * taps its button, starts Dexter's activity from the intent the screen launched, and returns one
 * answer for every permission asked. It then waits until the screen has either started another
 * activity or is finishing.
 */
package com.solmerio.cabdriver;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.karumi.dexter.DexterActivity;
import com.solmerio.cabdriver.activities.ActivityThank;
import com.solmerio.cabdriver.activities.ActivityUseLocation;
import com.solmerio.cabdriver.activities.VSplash;
import com.solmerio.cabdriver.utils.Pref;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location permission screen and the thank-you screen. */
public class AccessTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps "Permitir ubicación" and answers the system's permission request for every permission asked. */
    private ActivityUseLocation answerPermissions(int result) {
        // As on a phone, an activity the manifest does not declare cannot be started.
        shadowOf(app).checkActivities(true);
        ActivityUseLocation screen = start(ActivityUseLocation.class, new Intent(app, ActivityUseLocation.class));
        tap(screen, R.id.btnUseLocation);
        // Checking is switched off again so the following starts are no longer held to the
        // manifest.
        shadowOf(app).checkActivities(false);
        DexterActivity dexter = start(DexterActivity.class, next(screen));
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        // The request must include background location, not only location while the app is open.
        assertTrue(Arrays.asList(asked.requestedPermissions).contains("android.permission.ACCESS_BACKGROUND_LOCATION"));
        // On a grant the shadow application also records the permissions, so a later check by the
        // app sees them as granted; a denial leaves them ungranted.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Every requested permission gets the same answer.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // Either outcome ends the wait, because a grant starts an activity and a denial finishes
        // the screen.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null || screen.isFinishing());
        return screen;
    }

    @Test
    public void grantedLocationReopensTheSplash() {
        ActivityUseLocation screen = answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals(VSplash.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void deniedLocationClosesWithAWarning() {
        ActivityUseLocation screen = answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals("Debes aceptar los permisos", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thankYouScreenLogsOut() {
        login(2, "tok-rosa");
        ActivityThank screen = start(ActivityThank.class, new Intent(app, ActivityThank.class));
        assertTrue(shadowOf(screen).clickMenuItem(R.id.log_out));
        assertFalse(Pref.ins(app).getUser().logged());
        assertEquals(VSplash.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
