/*
 * Opens the rating screen for a given ride and checks two cases. A rating and opinion are stored
 * on the server before the splash opens, and a refused rating keeps the form usable.
 */
package com.solmerio.cabdriver;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.solmerio.cabdriver.activities.VQualify;
import com.solmerio.cabdriver.activities.VSplash;
import com.solmerio.cabdriver.models.Race;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QualifyTest extends RideBase {

    /** Opens the rating of a ride with the intent VQualify.show builds once the ride is paid. */
    private VQualify qualify(int id) {
        session();
        // The ride is read from the driver API and parsed with Gson, then handed over as the race
        // extra.
        Race race = new Gson().fromJson(driver("get_race&id=" + id), Race.class);
        return start(VQualify.class, new Intent(app, VQualify.class).putExtra("race", race));
    }

    @Test
    public void ratingReachesTheServerThenTheSplashOpens() {
        VQualify a = qualify(102);
        assertEquals("Tarjeta de crédito", text(a, R.id.method));
        // Locale.US fixes the decimal point, so a total of 12.5 gives "S/ 12.50".
        assertEquals(String.format(Locale.US, "S/ %.2f", backend.ride(102, "precio_total")),
                text(a, R.id.monto));
        ((RatingBar) a.findViewById(R.id.stars)).setRating(4);
        ((EditText) a.findViewById(R.id.opinion)).setText("Muy amable");
        a.findViewById(R.id.save).performClick();
        toast("Gracias. Tu valoración ha sido enviada correctamente.");
        assertEquals(4, backend.ride(102, "calificacion"));
        assertEquals("Muy amable", backend.ride(102, "opinion"));
        assertEquals(VSplash.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void refusedRatingShowsTheServersReasonAndCanBeSentAgain() {
        // Ride 401 is not finished, so the server refuses; the button stays clickable and accept
        // returns the server's code.
        VQualify a = qualify(401);
        a.findViewById(R.id.save).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(a.findViewById(R.id.save).isClickable());
        assertEquals("race_not_finished", accept());
    }
}
