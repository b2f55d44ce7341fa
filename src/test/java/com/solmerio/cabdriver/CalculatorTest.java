/*
 * Tests the fare calculator. An origin and a destination are set through address suggestions or
 * through results from the map screen, and once both are known the estimated fare appears in
 * price_cont. LimaGeocoder replaces Android's Geocoder, so any reverse lookup yields one fixed
 * street. Before each test Carlos is logged in and settings with currency "S/" are stored, and
 * only then is the screen started. pick() fakes the map screen's result without running it, while
 * the first test runs the real map screen.
 */
package com.solmerio.cabdriver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solmerio.cabdriver.activities.ActivityCalculator;
import com.solmerio.cabdriver.activities.ActivityMap;
import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.models.Settings;
import com.solmerio.cabdriver.utils.Pref;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the geocoder shadow for every test of this class.
 */
@Config(shadows = CalculatorTest.LimaGeocoder.class)
public class CalculatorTest extends AppTest {

    /** The phone's geocoder, knowing one street for every point. */
    @Implements(Geocoder.class)
    public static class LimaGeocoder {
        /**
         * Ignores the coordinates and max and returns the same two-line address; the map screen
         * shows it as "Jr. de la Unión 300, Cercado de Lima".
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, "Jr. de la Unión 300");
            a.setAddressLine(1, "Cercado de Lima");
            return List.of(a);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityCalculator calc;

    @Before
    public void openCalculator() {
        login(1, "tok-carlos");
        // Stored before start so the screen has them on creation; the "S/" currency prefixes the
        // price.
        Pref.ins(app).setSettings(new Gson().fromJson("{\"moneda\":\"S/\",\"osm\":true}", Settings.class));
        calc = start(ActivityCalculator.class, new Intent(app, ActivityCalculator.class));
    }

    /**
     * The fare counts as shown only while its container is visible.
     */
    private boolean fareShown() {
        return calc.findViewById(R.id.price_cont).getVisibility() == View.VISIBLE;
    }

    /** Picks a point on the map screen the calculator opens with the given button. */
    private void pick(int button, int result, Point point) {
        calc.findViewById(button).performClick();
        // The button must have opened ActivityMap for a result; 426 then delivers the given code
        // and point as that screen's answer.
        ShadowActivity.IntentForResult map = shadowOf(calc).getNextStartedActivityForResult();
        assertEquals(ActivityMap.class.getName(), map.intent.getComponent().getClassName());
        shadowOf(calc).receiveResult(map.intent, result, new Intent().putExtra("point", point));
    }

    @Test
    public void suggestedOriginAndMapDestinationGiveTheFare() {
        AutoCompleteTextView origin = calc.findViewById(R.id.actvOrigin);
        origin.setText("larco");
        // Suggestions arrive asynchronously from the backend; "larco" must yield exactly one.
        await(() -> origin.getAdapter().getCount() == 1);
        View suggestion = origin.getAdapter().getView(0, null, null);
        assertEquals("Av. José Larco 345, Miraflores", ((TextView) suggestion.findViewById(R.id.text)).getText().toString());
        suggestion.performClick();
        await(() -> origin.getText().toString().equals("Av. José Larco 345, Miraflores"));
        assertFalse(fareShown());

        // Stores a point in Pref before the map screen starts.
        Pref.ins(app).setPoint(new Point(-12.0464, -77.0302));
        calc.findViewById(R.id.choose_to).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(calc).getNextStartedActivityForResult();
        // Runs the real map screen from the intent the calculator sent.
        ActivityMap map = start(ActivityMap.class, pick.intent);
        map.findViewById(R.id.location).performClick();
        // Advances the main looper's clock by a second so work the map posted with a delay runs
        // before the address is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> text(map, R.id.address).equals("Jr. de la Unión 300, Cercado de Lima"));
        map.findViewById(R.id.choose).performClick();
        Intent chosen = shadowOf(map).getResultIntent();
        // Returns the map's own result code and intent under the calculator's original request.
        shadowOf(calc).receiveResult(pick.intent, shadowOf(map).getResultCode(), chosen);

        assertEquals("Jr. de la Unión 300, Cercado de Lima", text(calc, R.id.actvDestination));
        await(this::fareShown);
        Point dst = (Point) chosen.getSerializableExtra("point");
        JsonObject fare = ask("app/fare-estimate.php?o_lat=-12.1211&o_lng=-77.0297&d_lat=" + dst.getLat() + "&d_lng=" + dst.getLng());
        assertEquals(String.format(Locale.US, "S/ %.2f", fare.get("IValue").getAsDouble()), text(calc, R.id.tvPrice));
    }

    @Test
    public void fareWaitsForBothPointsAndTheyAreKeptForTheNextVisit() {
        // The point already carries an address, so the field shows it without geocoding.
        pick(R.id.choose_from, Activity.RESULT_OK, new Point(-12.1211, -77.0297, "Av. José Larco 345, Miraflores"));
        assertEquals("Av. José Larco 345, Miraflores", text(calc, R.id.actvOrigin));
        // A cancelled pick leaves the destination missing: no estimate is asked for.
        pick(R.id.choose_to, Activity.RESULT_CANCELED, null);
        assertFalse(fareShown());
        // No dialog means no estimate request was made and failed.
        assertNull(ShadowDialog.getLatestDialog());

        pick(R.id.choose_to, Activity.RESULT_OK, new Point(-12.0464, -77.0302, "Plaza Mayor, Cercado de Lima"));
        await(this::fareShown);

        // A new instance keeps both points, because they are kept for the life of the process. It
        // shows no fare until calculate is tapped.
        calc = start(ActivityCalculator.class, new Intent(app, ActivityCalculator.class));
        assertEquals("Av. José Larco 345, Miraflores", text(calc, R.id.actvOrigin));
        assertEquals("Plaza Mayor, Cercado de Lima", text(calc, R.id.actvDestination));
        assertFalse(fareShown());
        calc.findViewById(R.id.calculate).performClick();
        await(this::fareShown);
    }
}
