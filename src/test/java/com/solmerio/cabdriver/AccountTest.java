/*
 * Exercises the driver's account screens against the test backend: the balance, the notifications
 * with their retry after a failed load, the settings links and log-out, the extras saved to the
 * server, and the terms page. Most tests log in with a token first. They then compare what a
 * screen shows with what the backend reports through ask(CARLOS + ...), or with what it holds
 * after an action. Before each test the stored settings are replaced, so every amount is formatted
 * with the same currency symbol.
 */
package com.solmerio.cabdriver;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solmerio.cabdriver.activities.ActivityBalance;
import com.solmerio.cabdriver.activities.ActivityCalculator;
import com.solmerio.cabdriver.activities.ActivityExtras;
import com.solmerio.cabdriver.activities.ActivityNotifications;
import com.solmerio.cabdriver.activities.ActivitySettings;
import com.solmerio.cabdriver.activities.ActivityTerms;
import com.solmerio.cabdriver.activities.VSplash;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.models.Settings;
import com.solmerio.cabdriver.models.User;
import com.solmerio.cabdriver.utils.Pref;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storeSettings() {
        // Sets "S/" as the currency symbol that the balance assertion expects, and osm true.
        Pref.ins(app).setSettings(new Gson().fromJson("{\"moneda\":\"S/\",\"osm\":true}", Settings.class));
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    @Test
    public void balanceShowsTotalAndOneRowPerWeekWithRides() {
        login(1, "tok-carlos");
        ActivityBalance balance = start(ActivityBalance.class, new Intent(app, ActivityBalance.class));
        await(() -> !shown(balance.findViewById(R.id.loading)));
        // The expected text is built like Util.getCoin builds it: symbol, a space, two decimals in
        // US locale. A backend total of 125.5 gives "S/ 125.50".
        String total = String.format(Locale.US, "S/ %.2f", ask(CARLOS + "get_balance").get("total").getAsDouble());
        assertEquals(total, ((TextView) balance.findViewById(R.id.gain)).getText().toString());
        assertEquals(4, ((RecyclerView) balance.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void notificationOpensInPlaceAndBackClosesIt() {
        login(1, "tok-carlos");
        ActivityNotifications screen = start(ActivityNotifications.class, new Intent(app, ActivityNotifications.class));
        RecyclerView list = screen.findViewById(R.id.list);
        // Waits until three rows are laid out, because the click below needs a real child view.
        await(() -> list.getChildCount() == 3);
        // The message view is the screen's own child; each row holds a view with the same id.
        ViewGroup root = (ViewGroup) list.getParent();
        TextView content = null;
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i).getId() == R.id.content) content = (TextView) root.getChildAt(i);
        // A click on the first row's card shows the message on this same screen, with the message
        // title as the screen title.
        list.getChildAt(0).findViewById(R.id.card).performClick();
        assertEquals("Pago semanal realizado", screen.getTitle().toString());
        assertTrue(shown(content));
        assertEquals("Depositamos tus ganancias de la semana pasada en tu cuenta BCP.", content.getText().toString());

        // Back only hides the message and restores the list title; the screen stays open.
        screen.onBackPressed();
        assertFalse(shown(content));
        assertEquals("Notificaciones", screen.getTitle().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void failedNotificationsLoadOffersRetry() {
        // The screen starts with nobody logged in, so the first load fails and the retry view
        // appears.
        ActivityNotifications screen = start(ActivityNotifications.class, new Intent(app, ActivityNotifications.class));
        await(() -> shown(screen.findViewById(R.id.retrying)));
        login(1, "tok-carlos");
        // The session is set and the Api reloaded before the retry, so the retried load can
        // succeed and hide the retry view.
        Api.ins(app).reload();
        screen.findViewById(R.id.retrying_btn).performClick();
        RecyclerView list = screen.findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(shown(screen.findViewById(R.id.retrying)));
    }

    @Test
    public void settingsShowTheDriverOpenTheirScreensAndLogOut() {
        // The user comes from the backend's real login reply, so name and email are the server's
        // values.
        Pref.ins(app).setUser(new Gson().fromJson(call("app/driver/auth.php?api=login&email=carlos@cabdriver.pe&clave=carlos123"), User.class));
        ActivitySettings settings = start(ActivitySettings.class, new Intent(app, ActivitySettings.class));
        assertEquals("Carlos Mendoza", ((TextView) settings.findViewById(R.id.name)).getText().toString());
        assertEquals("carlos@cabdriver.pe", ((TextView) settings.findViewById(R.id.email)).getText().toString());
        // Each link at index i must start the screen at the same index; both terms and polices
        // open ActivityTerms.
        int[] links = {R.id.extras, R.id.calculator, R.id.terms, R.id.polices};
        Class<?>[] screens = {ActivityExtras.class, ActivityCalculator.class, ActivityTerms.class, ActivityTerms.class};
        for (int i = 0; i < links.length; i++) {
            settings.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), next(settings).getComponent().getClassName());
        }

        settings.findViewById(R.id.logout).performClick();
        // Accepts the log-out confirmation.
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> Pref.ins(app).getUser().getToken() == null);
        assertEquals(VSplash.class.getName(), next(settings).getComponent().getClassName());
        // The backend rejecting the old token shows that the log-out reached the server, not only
        // local storage.
        await(() -> "token_invalido".equals(ask(CARLOS + "get_full_info").get("IMessage").getAsString()));
    }

    @Test
    public void extrasToggleAndSaveReachTheServer() {
        login(1, "tok-carlos");
        ActivityExtras extras = start(ActivityExtras.class, new Intent(app, ActivityExtras.class));
        View wifi = extras.findViewById(R.id.wifi), pets = extras.findViewById(R.id.mascota);
        // Waits until the server's saved state has marked wifi as selected, so that the clicks
        // below toggle loaded values.
        await(wifi::isSelected);
        wifi.performClick();
        pets.performClick();
        assertFalse(wifi.isSelected());
        assertTrue(pets.isSelected());

        extras.findViewById(R.id.save).performClick();
        // Waits for the save toast before reading the server, which must then hold wifi 0 and
        // mascota 1.
        toast("Guardado correctamente");
        JsonObject driver = ask(CARLOS + "get_full_info");
        assertEquals(0, driver.get("wifi").getAsInt());
        assertEquals(1, driver.get("mascota").getAsInt());
    }

    @Test
    public void termsLoadTheLegalPage() {
        ActivityTerms terms = start(ActivityTerms.class, new Intent(app, ActivityTerms.class));
        WebView web = terms.findViewById(R.id.webview);
        // The terms page is loaded from the backend's base URL plus "legal.html".
        assertEquals(backend.url() + "legal.html", shadowOf(web).getLastLoadedUrl());
        // Finishing the load is triggered by hand, and afterwards the progress view must be
        // hidden.
        shadowOf(web).getWebViewClient().onPageFinished(web, backend.url() + "legal.html");
        assertFalse(shown(terms.findViewById(R.id.progress)));
    }
}
