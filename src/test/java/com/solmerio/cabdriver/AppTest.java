package com.solmerio.cabdriver;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solmerio.cabdriver.activities.ActivityCalculator;
import com.solmerio.cabdriver.activities.ActivityInvitations;
import com.solmerio.cabdriver.activities.ActivityInvite;
import com.solmerio.cabdriver.activities.ActivityProfile;
import com.solmerio.cabdriver.activities.ActivityRequests;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.models.User;
import com.solmerio.cabdriver.services.SFirebase;
import com.solmerio.cabdriver.services.STracker;
import com.solmerio.cabdriver.utils.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.BackendRunner;
import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh backend state and fresh app singletons before each test, and
 * a wait that idles the main looper until the app shows what a network reply brings.
 */
@RunWith(BackendRunner.class)
public abstract class AppTest {

    /**
     * The app reaches the backend on 127.0.0.1 directly; any other host (the map image services)
     * and, while offline, every host go to a closed local port, so no test sends traffic off this
     * machine.
     */
    private static final Network NETWORK = new Network();

    protected Backend backend;

    @Before
    public void resetState() {
        backend = BackendRunner.backend();
        backend.reset();
        for (Class<?> c : new Class<?>[]{Api.class, Pref.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // State the app keeps in static fields for the life of the process: no race, offline,
        // no request waiting.
        STracker.race = null;
        STracker.available = false;
        ReflectionHelpers.<List<?>>getStaticField(ActivityRequests.class, "mRaces").clear();
        // Screens that keep what they first fetched or chose for the life of the process: the
        // calculator's points, the referral, the profile's driver.
        ReflectionHelpers.setStaticField(ActivityCalculator.class, "origen", null);
        ReflectionHelpers.setStaticField(ActivityCalculator.class, "destino", null);
        for (Class<?> c : new Class<?>[]{ActivityInvite.class, ActivityInvitations.class}) {
            ReflectionHelpers.setStaticField(c, "refer", null);
        }
        ReflectionHelpers.setStaticField(ActivityProfile.class, "driver", null);
        // Butter Knife's tap debounce is process-wide: a tap whose re-enabling never ran must not
        // swallow the next test's first tap.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Before
    @After
    public void online() {
        NETWORK.offline = false;
        ProxySelector.setDefault(NETWORK);
    }

    /** Until online(), every connection the app opens is refused, as when the server is unreachable. */
    protected static void offline() {
        NETWORK.offline = true;
    }

    private static class Network extends ProxySelector {
        boolean offline;
        private final Proxy closed;

        Network() {
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                closed = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), s.getLocalPort()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public List<Proxy> select(URI uri) {
            return Collections.singletonList(!offline && "127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY : closed);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Stores a logged-in driver as a successful login does. */
    protected static User login(int id, String token) {
        User user = new Gson().fromJson("{\"id\":" + id + ",\"token\":\"" + token + "\"}", User.class);
        Pref.ins(RuntimeEnvironment.getApplication()).setUser(user);
        return user;
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a view of the screen, then runs what the tap posted (as the phone's looper would). */
    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next activity the app started, from any context. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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

    protected static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /** Waits until this is the latest toast. */
    protected static void toast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Driver API path as the seeded driver Carlos calls it: append the api name and params. */
    protected static final String CARLOS = "app/driver/?token=tok-carlos&api=";

    /** The backend's reply to a request made beside the app (e.g. "admin/?api=set_setting&..."). */
    protected String call(String pathAndQuery) {
        try (InputStream in = new URL(backend.url() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected JsonObject ask(String pathAndQuery) {
        return JsonParser.parseString(call(pathAndQuery)).getAsJsonObject();
    }

    /** A push message of this type reaches the app's messaging service. */
    protected static void push(String type, String title, String content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.addProperty("title", title);
        msg.addProperty("content", content);
        Bundle data = new Bundle();
        data.putString("message", msg.toString());
        Robolectric.buildService(SFirebase.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /** The message of the dialog shown last (an alert's android.R.id.message). */
    protected static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    /** Clicks a button (DialogInterface.BUTTON_...) of the alert shown last. */
    protected static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the input dialog on screen and confirms it. */
    protected static void type(String text) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(text);
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The phone's notification manager. */
    protected static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification the app shows under this id, or null. */
    protected static Notification notification(int id) {
        return shadowOf(notifications()).getNotification(id);
    }
}
