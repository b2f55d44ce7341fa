/*
 * Drives the ride-in-progress screen against the backend from RideBase: moving through stages by
 * sliding the lock, fare summary and rating, cancellations, pause, messages, push broadcasts,
 * navigation apps, and the return trip's photo and signature. Each test first puts a ride into a
 * starting state with driver calls, then lets FTracker.initRace open the screen, and reads results
 * both from views and from backend.ride fields. slide, touch and choose stand in for the driver's
 * hands, and the static STracker.race is checked as cleared once a ride ends.
 */
package com.solmerio.cabdriver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solmerio.cabdriver.activities.ActivityMain;
import com.solmerio.cabdriver.activities.ActivityProcess;
import com.solmerio.cabdriver.activities.VQualify;
import com.solmerio.cabdriver.activities.VSplash;
import com.solmerio.cabdriver.functions.FTracker;
import com.solmerio.cabdriver.models.Race;
import com.solmerio.cabdriver.services.STracker;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProcessTest extends RideBase {

    /** Opens the ride in progress as the splash does: check's race goes to FTracker.initRace. */
    private ActivityProcess open(String... steps) {
        // Steps run in order, e.g. accept_race&id=501 followed by
        // set_state_race&id=501&state=en_camino opens the screen mid-ride.
        for (String step : steps) driver(step);
        FTracker.initRace(app, session());
        // The screen is built from the intent started after initRace, so it carries whatever that
        // path put in it.
        return start(ActivityProcess.class, nextStarted());
    }

    /** Request 501 (pickup, one stop, destination) accepted and opened. */
    private ActivityProcess ride() {
        return open("accept_race&id=501");
    }

    /** Slides the lock's thumb to the far end (touches outside the view are clamped to it). */
    private static void slide(ActivityProcess a) {
        // An x of 5000 lies beyond the thumb's track, so the drag always ends at the far end.
        touch(a.findViewById(R.id.lock).findViewById(R.id.thumb), 5000);
    }

    private static void touch(View v, int x) {
        // All three events share time 0 and the point (x, 20), so the down already sits at x.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 20, 0));
    }

    /** Picks an item of the list dialog on screen. */
    private static void choose(int item) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Idled so the dialog's list is laid out; before that findViewHolderForAdapterPosition
        // returns null.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        d.getRecyclerView().findViewHolderForAdapterPosition(item).itemView.performClick();
        // Idled so the click's callbacks finish before the test goes on.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void rideGoesFromPickupThroughItsStopToPaymentAndRating() {
        ActivityProcess a = ride();
        assertEquals("Recoger pasajero", text(a, R.id.title));
        assertEquals("Lucía Fernández", text(a, R.id.nombre));
        MapView map = (MapView) ((ViewGroup) a.findViewById(R.id.map_cont)).getChildAt(0);
        // Waits until every route Polyline has at least two points, so the marker count is read
        // only after routes are drawn.
        await(() -> map.getOverlays().stream().allMatch(o -> !(o instanceof Polyline) || ((Polyline) o).getActualPoints().size() > 1));
        assertEquals(5, map.getOverlays().stream().filter(o -> o instanceof Marker).count());

        a.findViewById(R.id.arrived).performClick();
        await(() -> a.findViewById(R.id.lock).getVisibility() == View.VISIBLE);
        // After arrival the button shows a running time, two digits, a colon, two digits.
        assertTrue(text(a, R.id.arrived).matches("\\d\\d:\\d\\d"));
        assertEquals("Iniciar", text(a, R.id.lock));
        slide(a);
        // Sliding moves the lock on: Iniciar, then Siguiente destino, then Finalizar, then the
        // fare summary.
        await(() -> "Siguiente destino".equals(text(a, R.id.lock)));
        assertEquals("Completar servicio", text(a, R.id.title));
        // Once the thumb is back at the start, a tap with no drag leaves the lock as it is.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View thumb = a.findViewById(R.id.lock).findViewById(R.id.thumb);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 20, 0));
        assertEquals("Siguiente destino", text(a, R.id.lock));
        slide(a);
        await(() -> "Finalizar".equals(text(a, R.id.lock)));
        slide(a);
        await(() -> "Resumen de la tarifa".equals(text(a, R.id.title)));
        // Locale.US keeps a decimal point, e.g. a total of 23.5 reads "S/ 23.50".
        assertEquals(String.format(Locale.US, "S/ %.2f", backend.ride(501, "precio_total")), text(a, R.id.monto));

        a.findViewById(R.id.finish).performClick();
        // STracker.race is cleared when the ride is paid, before the rating screen receives the
        // race.
        await(() -> STracker.race == null);
        Intent rate = nextStarted();
        assertEquals(VQualify.class.getName(), rate.getComponent().getClassName());
        assertEquals(501, ((Race) rate.getSerializableExtra("race")).getId());
        assertEquals("pagado", backend.ride(501, "estado"));
    }

    @Test
    public void withoutARaceTheScreenOpensTheSplashAndCloses() {
        session();
        // Finished in onCreate, the screen goes on to onDestroy alone, as Android runs it.
        ActivityProcess a = Robolectric.buildActivity(ActivityProcess.class, new Intent(app, ActivityProcess.class)).create().get();
        assertTrue(a.isFinishing());
        assertEquals(VSplash.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void refusedChangeKeepsTheStateAndACanceledRideEnds() {
        ActivityProcess a = ride();
        // The state moves on the server behind the screen, so the screen's own change is refused.
        driver("set_state_race&id=501&state=en_camino");
        a.findViewById(R.id.arrived).performClick();
        toast("Se produjo un error, puede intentarlo nuevamente");
        assertEquals("Recoger pasajero", text(a, R.id.title));
        // The button stays clickable so the change can be retried.
        assertTrue(a.findViewById(R.id.arrived).isClickable());

        // Cancelled through the admin API; the next tap meets the cancellation instead of a plain
        // error.
        call("admin/?api=cancel_race&id=501");
        a.findViewById(R.id.arrived).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Este servicio ha sido cancelado previamente", accept());
        assertNull(STracker.race);
        assertEquals(VSplash.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void finishingOfflineShowsTheFareWithoutTheServer() {
        // A new request for client Ana; its id drives both steps.
        int id = request("cliente=Ana");
        ActivityProcess a = open("accept_race&id=" + id, "set_state_race&id=" + id + "&state=en_camino");
        assertEquals("Finalizar", text(a, R.id.lock));
        // With no active network, the final slide still shows the fare while the server keeps
        // en_camino.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        slide(a);
        assertEquals("Resumen de la tarifa", text(a, R.id.title));
        assertEquals("en_camino", backend.ride(id, "estado"));
    }

    @Test
    public void returnTripNeedsTheSignatureThenUploadsPhotoAndSignature() throws Exception {
        // The programmed trip 402 in the waiting state asks for a signature when slid.
        ActivityProcess a = open("start_programmed_race&id=402", "set_state_race&id=402&state=esperando");
        slide(a);
        // Accepting with no signature gives the required-signature message and leaves the state
        // unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        assertEquals("La firma es obligatoria.", accept());
        assertEquals("esperando", backend.ride(402, "estado"));

        slide(a);
        Dialog wait = ShadowDialog.getLatestDialog();
        // The photo comes back as the result of the activity the button started, with the cropped
        // file's URI in the extra.
        wait.findViewById(R.id.choose_photo).performClick();
        File photo = new File(app.getCacheDir(), "foto.jpg");
        // Three arbitrary bytes; only the file name is checked on the server.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", Uri.fromFile(photo)));
        wait.findViewById(R.id.choose_sign).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The signature dialog's first content child; child 2 is drawn on and child 3 holds the
        // button at its index 2.
        ViewGroup sign = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        touch(sign.getChildAt(2), 20);
        ((ViewGroup) sign.getChildAt(3)).getChildAt(2).performClick();
        wait.findViewById(R.id.accept).performClick();
        toast("La firma se guardó correctamente.");
        // The server lists the photo by file name and a sign_ png entry.
        assertTrue(backend.ride(402, "fotos").toString().matches("\\[photo: foto.jpg .*, sign: sign_.*png .*"));
        // Only after both uploads does the state move to en_camino.
        await(() -> "en_camino".equals(backend.ride(402, "estado")));
    }

    @Test
    public void pauseStopsTheRideUntilPlay() {
        ActivityProcess a = open("accept_race&id=501", "set_state_race&id=501&state=en_camino");
        a.findViewById(R.id.pause).performClick();
        // Pausing hides the lock, marks the ride paused on the server and turns the pause button
        // into a timer.
        await(() -> a.findViewById(R.id.lock).getVisibility() == View.GONE);
        assertEquals(true, backend.ride(501, "pausado"));
        assertTrue(text(a, R.id.pause).matches("\\d\\d:\\d\\d"));
        a.findViewById(R.id.pause).performClick();
        await(() -> a.findViewById(R.id.lock).getVisibility() == View.VISIBLE);
        assertEquals(false, backend.ride(501, "pausado"));
    }

    @Test
    public void cancelWithAReasonEndsTheRide() {
        ride().findViewById(R.id.close).performClick();
        // Reason 1 of the list is stored as the ride's motivo.
        choose(1);
        toast("Se ha cancelado el servicio");
        assertEquals("El pasajero pidió cancelar", backend.ride(501, "motivo"));
        assertNull(STracker.race);
    }

    @Test
    public void presetOrTypedMessageReachesThePassenger() {
        ActivityProcess a = ride();
        a.findViewById(R.id.message).performClick();
        // Item 0 sends a preset message; item 3 opens a prompt for typed text.
        choose(0);
        a.findViewById(R.id.message).performClick();
        choose(3);
        type("Voy por la otra cuadra");
        // Both messages are stored in the order sent.
        await(() -> backend.ride(501, "mensajes").toString().equals("[Estoy en camino, Voy por la otra cuadra]"));
        assertEquals("Enviado correctamente", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushBroadcastsShowMessagesEditsAndCancellation() {
        ActivityProcess a = ride();
        a.sendBroadcast(new Intent("com.solmerio.cabdriver.MESSAGE_CLIENT").putExtra("title", "Ana").putExtra("content", "Ya bajo"));
        // Broadcast receivers run on the main looper, hence the idle before reading the dialog.
        shadowOf(getMainLooper()).idle();
        assertEquals("Ya bajo", accept());
        a.sendBroadcast(new Intent("com.solmerio.cabdriver.RACE_EDITED"));
        toast("Viaje modificado");
        a.sendBroadcast(new Intent("com.solmerio.cabdriver.RACE_CANCELED").putExtra("message", "Cambié de planes"));
        shadowOf(getMainLooper()).idle();
        // A cancellation shows the passenger's message, marks the ride reported, finishes the
        // screen and opens ActivityMain.
        assertTrue(accept().contains("Cambié de planes"));
        await(a::isFinishing);
        assertEquals(true, backend.ride(501, "reportado"));
        assertEquals(ActivityMain.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cancelPushReachesTheOpenRideScreen() {
        driver("accept_race&id=501");
        FTracker.initRace(app, session());
        // setup runs the full lifecycle, so the screen is resumed when the push arrives.
        ActivityController<ActivityProcess> screen = Robolectric.buildActivity(ActivityProcess.class, nextStarted()).setup();
        push("race_canceled", "501", "");
        shadowOf(getMainLooper()).idle();
        // The screen is single-task: Android hands the push's intent to the open screen.
        screen.pause().newIntent(nextStarted()).resume();
        assertEquals("El pasajero ha cancelado el servicio.", accept());
        assertEquals(VSplash.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void navigationOpensTheInstalledAppOrAsksWhich() {
        ActivityProcess a = ride();
        a.findViewById(R.id.navigate).performClick();
        // With neither navigation app installed, a toast asks for one.
        assertEquals("Debes instalar Google Maps o Waze.", ShadowToast.getTextOfLatestToast());
        for (String pkg : new String[]{"com.waze", "com.google.android.apps.maps"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        a.findViewById(R.id.navigate).performClick();
        // With both installed, the screen asks which; item 1 yields the intent for com.waze.
        choose(1);
        Intent waze = nextStarted();
        assertEquals("com.waze", waze.getPackage());
        assertEquals("waze://?ll=-12.1186,-77.0363&navigate=yes", waze.getDataString());
    }

    @Test
    public void notesCallFareCheckAndNewDestination() {
        ActivityProcess a = ride();
        a.findViewById(R.id.referencia).performClick();
        // The pickup notes appear in the dialog's content view.
        assertEquals("Frente a la farmacia", text(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView()));
        a.findViewById(R.id.call).performClick();
        // The call button dials the passenger's number.
        assertEquals("tel:987111222", nextStarted().getDataString());
        a.findViewById(R.id.check_fare).performClick();
        toast("Revisando tarifa");
        // Checking the fare flags the ride for revision on the server.
        assertEquals(true, backend.ride(501, "revision"));
        offline();
        a.findViewById(R.id.new_dst).performClick();   // hidden in every state
        type("Jockey Plaza");
        // Waits until the prompt has given way to the error dialog.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        assertEquals("Se produjo un error al crear el destino. Vuelve a intentarlo.", accept());
        online();
        a.findViewById(R.id.new_dst).performClick();
        type("Jockey Plaza");
        // Back online, the retry adds the typed destination, seen in the race the server returns.
        await(() -> driver("get_race&id=501").contains("Jockey Plaza"));
    }
}
