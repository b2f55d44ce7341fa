/*
 * Covers the scheduled-rides list and the pre-start screen. The tests check which rows may open
 * and forcing a start early, with a failed attempt and then a retry. They also check that a ride
 * due within five minutes starts on open and that a changed ride closes the screen. Starts are
 * confirmed through STracker.race, the next started activity and the ride's state on the backend.
 */
package com.solmerio.cabdriver;

import android.content.Intent;
import android.widget.ListView;

import com.solmerio.cabdriver.activities.ActivityPreProcess;
import com.solmerio.cabdriver.activities.ActivityProcess;
import com.solmerio.cabdriver.activities.ActivityRaces;
import com.solmerio.cabdriver.services.STracker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RacesTest extends RideBase {

    /** The scheduled rides as the drawer opens them (Nav.openRaces), once the list has loaded. */
    private ListView races() {
        ActivityRaces a = start(ActivityRaces.class, new Intent(app, ActivityRaces.class));
        ListView list = a.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() > 0);
        // Advances the main looper by 100 ms after the adapter fills, so work posted after loading
        // runs before callers read child rows.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    private ActivityPreProcess preProcess(int id) {
        return start(ActivityPreProcess.class, new Intent(app, ActivityPreProcess.class).putExtra("id", id));
    }

    private static String box(ActivityPreProcess a) {
        return text(a, R.id.empty_text);
    }

    @Test
    public void firstScheduledRideStartsEarlyWhenTheDriverForcesIt() {
        session();
        ListView list = races();
        assertEquals(2, list.getAdapter().getCount());
        list.getChildAt(0).performClick();
        Intent intent = nextStarted();
        // The click opens ActivityPreProcess with the first ride's id, 401; the test starts it
        // from that same intent.
        assertEquals(401, intent.getIntExtra("id", 0));

        ActivityPreProcess pre = start(ActivityPreProcess.class, intent);
        // The message view may not exist yet, hence the null check before reading its text.
        await(() -> pre.findViewById(R.id.empty_text) != null && box(pre).startsWith("Servicio programado para:"));
        assertEquals("Iniciar ya!", text(pre, R.id.empty_btn));
        // A start that fails shows the error and starts again from its button.
        offline();
        // With the network off the start fails; the message shows the error and the button turns
        // into a retry.
        pre.findViewById(R.id.empty_btn).performClick();
        await(() -> "Error\nNo se pudo iniciar el Servicio".equals(box(pre)));
        online();
        assertEquals("Reintentar", text(pre, R.id.empty_btn));
        pre.findViewById(R.id.empty_btn).performClick();
        // Tracking state is set once the retry succeeds; then the ride screen opens and the
        // backend records the ride as started.
        await(() -> STracker.race != null);
        assertEquals(ActivityProcess.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("iniciado", backend.ride(401, "estado"));
    }

    @Test
    public void onlyTheFirstRowOpensAndNoneDuringARide() {
        session();
        ListView list = races();
        assertTrue(list.getChildAt(0).isEnabled());
        assertFalse(list.getChildAt(1).isEnabled());
        // Starting ride 401 and storing the session's ride in STracker.race puts the driver in a
        // ride, so the reloaded list disables even its first row.
        driver("start_programmed_race&id=401");
        STracker.race = session();
        list = races();
        assertFalse(list.getChildAt(0).isEnabled());
    }

    @Test
    public void rideDueWithinFiveMinutesStartsAtOnceAndAChangedOneCloses() {
        // A request three minutes away is accepted, so opening its pre-start screen starts it with
        // no button press.
        int soon = request("minutos=3");
        driver("accept_race&id=" + soon);
        session();
        preProcess(soon);
        await(() -> STracker.race != null);
        assertEquals("iniciado", backend.ride(soon, "estado"));

        // The ride is no longer waiting, so a second pre-start screen closes itself with a toast.
        ActivityPreProcess changed = preProcess(soon);
        await(changed::isFinishing);
        assertEquals("El servicio ha cambiado", ShadowToast.getTextOfLatestToast());
    }
}
