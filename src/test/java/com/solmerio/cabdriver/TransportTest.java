/*
 * Tests for Api calls against the test backend from AppTest. They cover profile edit and
 * read-back, extra race payments, emergency messages, state carried between Http requests, and the
 * error path with retry on a screen. Every callback appends what it got to replies, and each test
 * waits on the size of that list, so the replies come in call order. offline() and online() switch
 * whether the server can be reached.
 */
package com.solmerio.cabdriver;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solmerio.cabdriver.activities.ActivityReviews;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.listeners.L;
import com.solmerio.cabdriver.listeners.LDriver;
import com.solmerio.cabdriver.listeners.LDriverFull;
import com.solmerio.cabdriver.listeners.LRace;
import com.solmerio.cabdriver.models.DriverFull;
import com.solmerio.cabdriver.models.First;
import com.solmerio.cabdriver.models.IModel;
import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.models.Race;
import com.solmerio.cabdriver.models.User;
import com.solmerio.cabdriver.utils.Pref;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The two transports (Http, Post) and the Api calls no screen uses yet. */
public class TransportTest extends AppTest {

    private Api api;
    /** What each callback received, in order. */
    private final List<Object> replies = new ArrayList<>();

    @Before
    public void carlos() {
        // login runs before Api.ins, so the Api is created for the driver that just logged in.
        login(1, "tok-carlos");
        api = Api.ins(RuntimeEnvironment.getApplication());
    }

    @Test
    public void editProfileChangesTheDriverOnTheServer() {
        User edit = new Gson().fromJson("{\"nombre\":\"Carlos Alberto\",\"apellido\":\"Mendoza Ríos\","
                + "\"email\":\"carlos.mendoza@cabdriver.pe\",\"celular\":\"999888777\"}", User.class);
        api.editProfile(edit, new LDriver() {
            @Override public void onError() { replies.add("error"); }
            @Override public void onSuccess(User user) { replies.add(user); }
        });
        await(() -> replies.size() == 1);
        // The full name is nombre and apellido joined by a space: "Carlos Alberto" + " " +
        // "Mendoza Ríos".
        assertEquals("Carlos Alberto Mendoza Ríos", ((User) replies.get(0)).getNombreCompleto());

        // getFullInfo is called only after the edit has replied, so it reads back what the server
        // stored rather than the local User.
        api.getFullInfo(new LDriverFull() {
            @Override public void onError() { replies.add("error"); }
            @Override public void onSuccess(DriverFull driver) { replies.add(driver); }
        });
        await(() -> replies.size() == 2);
        DriverFull stored = (DriverFull) replies.get(1);
        assertEquals("carlos.mendoza@cabdriver.pe", stored.getEmail());
        assertEquals("999888777", stored.getCelular());
    }

    @Test
    public void otherPaymentsAddToTheFare() {
        api.setRaceOtherPayments(401, 4.5f, 6.5f, 3f, new LRace() {
            @Override public void onError() { replies.add("error"); }
            @Override public void onSuccess(Race race) { replies.add(race); }
        });
        await(() -> replies.size() == 1);
        Race race = (Race) replies.get(0);
        assertEquals(401, race.getId());
        assertEquals(4.5f, race.getPrecio_espera(), 0.001);
        assertEquals(6.5f, race.getPrecio_peaje(), 0.001);
        assertEquals(3f, race.getPrecio_estacionamiento(), 0.001);
        // The three payments are added to the fare: 4.5 + 6.5 + 3 = 14, so precio_total must equal
        // precio + 14, within 0.01.
        assertEquals(race.getPrecio() + 14f, race.getPrecio_total(), 0.01);
    }

    @Test
    public void emergencyMessageReachesTheServerWithThePosition() {
        // The point stored in Pref is the position sent with the message.
        Pref.ins(RuntimeEnvironment.getApplication()).setPoint(new Point(-12.1211, -77.0297));
        api.addEmergencyMessage("Me siguen");
        // addEmergencyMessage takes no callback, so the test polls the backend's record for the
        // driver instead.
        await(() -> !((List<?>) backend.driver(1, "emergencias")).isEmpty());
        assertEquals("[Me siguen @ -12.1211,-77.0297]", backend.driver(1, "emergencias").toString());
    }

    @Test
    public void httpKeepsTheTokenAndDropsTheLastRequestsParams() {
        // get_today_earnings goes as a plain "api" param; check names its api through http.api.
        api.getTodayEarnings(listener());
        await(() -> replies.size() == 1);
        assertTrue(((IModel) replies.get(0)).getIValue().startsWith("S/ "));
        // check runs right after getTodayEarnings. A driver with id 1 in its reply shows the token
        // was kept and the earlier call's parameters did not get in the way.
        api.check(listener());
        await(() -> replies.size() == 2);
        First first = (First) replies.get(1);
        assertNotNull(first.getDriver());
        assertEquals(1, first.getDriver().getId());
    }

    @Test
    public void httpReportsAnUnreachableServer() {
        offline();
        api.getRaces(listener());
        await(() -> replies.size() == 1);
        // An unreachable server reaches onError, and listener() records that as "error:" plus the
        // message.
        assertTrue(replies.get(0) instanceof String && ((String) replies.get(0)).startsWith("error:"));
    }

    @Test
    public void postErrorShowsTheBoxAndItsRetryLoadsAgain() {
        offline();
        // The activity starts offline, so its first load fails and shows the error box.
        ActivityReviews reviews = start(ActivityReviews.class, new Intent());
        TextView message = reviews.findViewById(R.id.empty_text);
        await(() -> message.getText().toString().startsWith("Ocurrió un error"));
        TextView retry = reviews.findViewById(R.id.empty_btn);
        assertEquals("Reintentar", retry.getText().toString());

        online();
        // Retry runs again once online, and the reviews load; the backend's total for this driver
        // is 6.
        retry.performClick();
        await(() -> "6".equals(((TextView) reviews.findViewById(R.id.total)).getText().toString()));
        // A successful load hides the error text.
        assertFalse(message.isShown());
    }

    /** Records the error or the result in replies. */
    private <T> L<T> listener() {
        // Errors get the "error:" prefix so the tests can tell them apart from results that happen
        // to be strings.
        return new L<T>() {
            @Override public void onStart() { }
            @Override public void onError(String mensaje) { replies.add("error:" + mensaje); }
            @Override public void onSuccess(T object) { replies.add(object); }
        };
    }
}
