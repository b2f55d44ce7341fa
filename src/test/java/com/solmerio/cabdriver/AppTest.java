package com.solmerio.cabdriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.solmerio.cabdriver.activities.ActivityRequests;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.models.User;
import com.solmerio.cabdriver.services.STracker;
import com.solmerio.cabdriver.utils.Pref;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.BackendRunner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh backend state and fresh app singletons before each test, and
 * a wait that idles the main looper until the app shows what a network reply brings.
 */
@RunWith(BackendRunner.class)
public abstract class AppTest {

    protected Backend backend;

    @Before
    public void resetState() throws Exception {
        backend = BackendRunner.backend();
        backend.reset();
        for (Class<?> c : new Class<?>[]{Api.class, Pref.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // State the app keeps in static fields for the life of the process: no race, offline,
        // no request waiting.
        STracker.race = null;
        STracker.available = false;
        ReflectionHelpers.<List<?>>getStaticField(ActivityRequests.class, "mRaces").clear();
        // Butter Knife's tap debounce is process-wide: a tap whose re-enabling never ran must not
        // swallow the next test's first tap.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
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

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
