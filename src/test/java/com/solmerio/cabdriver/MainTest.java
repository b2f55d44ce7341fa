/*
 * Exercises the driver's main screen under Robolectric: the hand-off from the splash, the drawer,
 * going online and offline with the tracker service starts that follow, today's earnings, the map
 * following location broadcasts, and the push token sent to the server. device runs before every
 * test and grants location, battery-optimization exemption and overlay drawing, so a test
 * withdraws just the one condition it examines. main opens the screen for a logged-in driver whose
 * settings are stored as an earlier session would leave them, and lastService and texts read back
 * what the screen did.
 */
package com.solmerio.cabdriver;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.solmerio.cabdriver.activities.ActivityBalance;
import com.solmerio.cabdriver.activities.ActivityMain;
import com.solmerio.cabdriver.activities.ActivityNotifications;
import com.solmerio.cabdriver.activities.ActivityPayments;
import com.solmerio.cabdriver.activities.ActivityRaces;
import com.solmerio.cabdriver.activities.ActivitySettings;
import com.solmerio.cabdriver.activities.VSplash;
import com.solmerio.cabdriver.services.STracker;
import com.solmerio.cabdriver.utils.Pref;

import org.junit.Before;
import org.junit.Test;
import org.osmdroid.views.MapView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen: drawer, going online and offline, earnings, map and push token. */
public class MainTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // These three grants cover the go-online checks these tests reach;
        // goingOnlineAsksForOverlayThenGps revokes the overlay one itself.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void splashOpensMainThatGoesOnline() {
        login(1, "tok-carlos");
        // The splash decides where to go, and the intent it starts is what opens ActivityMain, as
        // the app would.
        VSplash splash = start(VSplash.class, new Intent());
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityMain main = start(ActivityMain.class, next(splash));
        // Earnings arrive asynchronously; waiting for the currency prefix means the header and the
        // figure are filled before they are compared.
        await(() -> texts(main.findViewById(R.id.today_eargnings)).startsWith("S/"));

        NavigationView nav = main.findViewById(R.id.nav_view);
        // texts joins visible TextViews with no separator, which is why name, car and plate run
        // together.
        assertEquals("Carlos MendozaToyota Yaris 2018ABC-123", texts(nav.getHeaderView(0)));
        // Compared with the server's own reply for the same endpoint rather than a fixed figure.
        assertEquals(ask(CARLOS + "get_today_earnings").get("IValue").getAsString(),
                texts(main.findViewById(R.id.today_eargnings)));
        main.findViewById(R.id.go_online).performClick();
        await(() -> main.findViewById(R.id.go_offline).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.go_online).getVisibility());
        // lastService drains the queue, so the later check after going offline sees only the
        // starts made since.
        assertEquals(STracker.ACTION_ACTIVE, lastService().getAction());
        // Going online must have sent the current Firebase token, read back from the driver's full
        // info on the server.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), ask(CARLOS + "get_full_info").get("firebase").getAsString());

        main.findViewById(R.id.go_offline).performClick();
        await(() -> main.findViewById(R.id.go_online).getVisibility() == View.VISIBLE);
        assertEquals(STracker.ACTION_INACTIVE, lastService().getAction());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        ActivityMain main = main(1, "tok-carlos");
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("Versión 1.73", nav.getMenu().findItem(R.id.nav_version).getTitle());
        // Parallel arrays: index i of each pairs a drawer item with the screen it must open.
        int[] items = {R.id.nav_notifications, R.id.nav_payments, R.id.nav_scheduled_trips, R.id.nav_balance, R.id.nav_settings};
        Class<?>[] screens = {ActivityNotifications.class, ActivityPayments.class, ActivityRaces.class, ActivityBalance.class, ActivitySettings.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
    }

    @Test
    public void goingOnlineAsksForOverlayThenGps() {
        // Without overlay permission the first tap goes to the overlay settings instead of going
        // online.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityMain main = main(1, "tok-carlos");
        main.findViewById(R.id.go_online).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next(main).getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // With overlay restored but GPS off, the second tap stops at the GPS dialog.
        gpsOff();
        shadowOf(getMainLooper()).idle(); // Butter Knife takes the next tap once the looper has turned
        main.findViewById(R.id.go_online).performClick();
        assertEquals("Tu GPS parece estar deshabilitado, ¿quieres habilitarlo?", alertText());
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(main).getAction());
        // Null means no service start was queued during the whole test, so neither tap sent the
        // driver online.
        assertNull(lastService());
    }

    @Test
    public void blockedDriverGoingOnlineReturnsToSplash() {
        // Driver 3 with this token is refused on going online and sent back to the splash.
        ActivityMain main = main(3, "tok-jorge");
        main.findViewById(R.id.go_online).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(VSplash.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void gpsSwitchedOffWhileOnlineGoesOffline() {
        // Static flag set before the screen is created, so it opens already online, as the
        // following visibility check confirms.
        STracker.available = true;
        ActivityMain main = main(1, "tok-carlos");
        assertEquals(View.VISIBLE, main.findViewById(R.id.go_offline).getVisibility());
        // Turning GPS off while online must switch the buttons back, start the service with the
        // inactive action and leave a dialog showing.
        gpsOff();
        await(() -> main.findViewById(R.id.go_online).getVisibility() == View.VISIBLE);
        assertEquals(STracker.ACTION_INACTIVE, lastService().getAction());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mapFollowsLocationBroadcasts() {
        ActivityMain main = main(1, "tok-carlos");
        app.sendBroadcast(new Intent("com.solmerio.cabdriver.LOCATION").putExtra("lat", -12.05).putExtra("lng", -77.04));
        // The receiver runs on the main looper, so it is idled before the map centre is read.
        shadowOf(getMainLooper()).idle();
        // The map is the first child of map_cont; with main's default of osm true it is the
        // osmdroid view.
        MapView map = (MapView) ((ViewGroup) main.findViewById(R.id.map_cont)).getChildAt(0);
        // A tolerance of 1e-4 degrees absorbs rounding in the map's centre.
        assertEquals(-12.05, map.getMapCenter().getLatitude(), 1e-4);
        assertEquals(-77.04, map.getMapCenter().getLongitude(), 1e-4);
    }

    /** The server's settings choose the map provider: Google's when osm is off. */
    @Test
    public void googleMapFollowsLocationBroadcastsWhenOsmIsOff() {
        ActivityMain main = main(1, "tok-carlos", false);
        app.sendBroadcast(new Intent("com.solmerio.cabdriver.LOCATION").putExtra("lat", -12.05).putExtra("lng", -77.04));
        // A one-element array lets the callback lambda hand the map back.
        GoogleMap[] map = new GoogleMap[1];
        ((com.google.android.gms.maps.MapView) ((ViewGroup) main.findViewById(R.id.map_cont)).getChildAt(0)).getMapAsync(m -> map[0] = m);
        // getMapAsync delivers the map later, so the camera is read only after the callback has
        // run.
        await(() -> map[0] != null);
        assertEquals(-12.05, map[0].getCameraPosition().target.latitude, 1e-4);
        assertEquals(-77.04, map[0].getCameraPosition().target.longitude, 1e-4);
    }

    private ActivityMain main(int id, String token) {
        // Defaults to the osm map provider.
        return main(id, token, true);
    }

    /** The main screen of a driver whose earlier session stored the server's settings. */
    private ActivityMain main(int id, String token, boolean osm) {
        login(id, token);
        // Settings built from JSON carrying only the osm flag, e.g. {"osm":false}; Gson leaves
        // every other field at its default.
        Pref.ins(app).setSettings(new Gson().fromJson("{\"osm\":" + osm + "}", com.solmerio.cabdriver.models.Settings.class));
        return start(ActivityMain.class, new Intent(app, ActivityMain.class));
    }

    /** The driver switches the phone's GPS off. */
    private void gpsOff() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }

    /** The last service start asked for so far, or null. */
    private Intent lastService() {
        Intent last = null;
        // Each getNextStartedService call takes one intent off Robolectric's queue, so the loop
        // drains every pending start and keeps the newest.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) last = i;
        return last;
    }

    /** The texts shown in a view and its children, in order. */
    private static String texts(View v) {
        // A hidden view adds nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) return "";
        // A TextView, buttons included, is taken whole and not searched further.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}
