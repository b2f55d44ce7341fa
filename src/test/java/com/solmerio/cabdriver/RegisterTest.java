/*
 * Walks the three-step registration form (driver data, vehicle, photos) as a user would, with
 * helpers that fill each step and tap next. Photos pass through the image cropper's activity,
 * which is fed a generated PNG, and the results are relayed back by hand through Robolectric's
 * shadows. After submission the test reads the stored driver back by logging in through the
 * backend API. Other tests check each step's field errors and the server's answers for a duplicate
 * email or phone, which send the form back to the first step.
 */
package com.solmerio.cabdriver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.solmerio.cabdriver.activities.ActivityRegister;
import com.solmerio.cabdriver.activities.VSplash;
import com.solmerio.cabdriver.utils.Pref;
import com.thebluealliance.spectrum.internal.ColorItem;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration: the three steps, their checks, the photos, the server's answer and the upload. */
public class RegisterTest extends AppTest {

    /**
     * Twelve photo buttons: the first is the profile photo, stored under the key foto, and the
     * other eleven are stored under keys that start with foto_.
     */
    private static final int[] PHOTOS = {R.id.foto, R.id.foto_dni, R.id.foto_dni_reverso, R.id.foto_licencia,
            R.id.foto_licencia_reverso, R.id.foto_habilitacion, R.id.foto_antecedentes, R.id.foto_auto,
            R.id.foto_certificado_operaciones, R.id.foto_tarjeta_seguridad_vial, R.id.foto_tarjeta, R.id.foto_soat};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open; every helper reads views from it, so open must run first.
     */
    private ActivityRegister screen;

    /** Opens the screen as Nav.openRegister does and waits for the spinners' lists. */
    private void open() {
        screen = start(ActivityRegister.class, new Intent(app, ActivityRegister.class));
        // The wait ends when the brand spinner holds more than one entry, taken here as its list
        // having loaded.
        await(() -> spinner(R.id.id_marca).getCount() > 1);
    }

    private Spinner spinner(int id) {
        return screen.findViewById(id);
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    private void type(int id, String text) {
        field(id).setText(text);
    }

    private boolean showing(int tab) {
        return screen.findViewById(tab).getVisibility() == View.VISIBLE;
    }

    private void driverStep(String email, String celular) {
        type(R.id.nombre, "Lucía");
        type(R.id.apellido, "Quispe");
        type(R.id.celular, celular);
        type(R.id.email, email);
        type(R.id.clave, "lucia123");
        type(R.id.dni, "48123456");
        // Next moves on only when the step is valid; otherwise it leaves an error on the bad field
        // and stays.
        tap(screen, R.id.next);
    }

    /** Chooses type, brand (Kia), model, plate, year and the third colour of the palette. */
    private void vehicleStep() {
        spinner(R.id.id_type_vehicle).setSelection(1);
        spinner(R.id.id_marca).setSelection(3);
        type(R.id.modelo, "Rio");
        type(R.id.placa, "XYZ-987");
        type(R.id.ano_fabricacion, "2019");
        tap(screen, R.id.color);
        List<ColorItem> colors = new ArrayList<>();
        // The colour picker is the latest dialog; its swatches are collected from the dialog's
        // view tree, and index 2 picks the third.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), colors);
        colors.get(2).performClick();
        // Idling the main looper lets the chosen colour be applied before next checks the step.
        shadowOf(Looper.getMainLooper()).idle();
        tap(screen, R.id.next);
    }

    private static void find(View view, List<ColorItem> out) {
        // Searches depth-first in child order, so list positions follow the view tree; a
        // ColorItem's own children are not searched.
        if (view instanceof ColorItem) out.add((ColorItem) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), out);
    }

    /** Each photo goes through the cropper, which asks the system for an image: a small PNG file. */
    private void photosStep() throws Exception {
        File image = new File(app.getCacheDir(), "documento.png");
        // A 60×40 RGB image, all black since no pixel is set, written as a PNG to the cache dir.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", image);
        for (int id : PHOTOS) {
            tap(screen, id);
            // Tapping a photo starts the cropper for a result; its intent is both started here and
            // used as the request when the result is returned.
            Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
            CropImageActivity cropper = start(CropImageActivity.class, crop);
            ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            // The cropper's own content pick is answered with the file's URI, and then its result
            // code and intent are passed back to the register screen.
            shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
            shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        }
    }

    @Test
    public void newDriverIsRegisteredWithTheirPhotosThenTheSplashOpens() throws Exception {
        open();
        driverStep("lucia@cabdriver.pe", "981222444");
        vehicleStep();
        photosStep();
        tap(screen, R.id.next);
        // Everything else is valid, so the only complaint is the unchecked agreement.
        assertEquals(screen.getString(R.string.invalid_agree), alertText());

        tap(screen, R.id.agree);
        // Clears earlier started activities, such as the cropper launches, so the await below sees
        // only what the submission starts.
        shadowOf(app).clearNextStartedActivities();
        tap(screen, R.id.next);
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(VSplash.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(Pref.ins(app).getUser().logged());

        // Logging in through the backend returns the stored record, which is used to check brand,
        // colour and photo paths.
        JsonObject driver = ask("app/driver/auth.php?api=login&email=lucia@cabdriver.pe&clave=lucia123");
        assertEquals("Kia", driver.get("marca").getAsString());
        // %06X pads to at least six hex digits, and an opaque colour keeps its alpha byte and
        // yields eight. Both sides are therefore formatted the same way.
        assertEquals(String.format("#%06X", screen.getResources().getIntArray(R.array.vehicle_colors)[2]),
                driver.get("color").getAsString());
        int photos = 0;
        for (String key : driver.keySet())
            if (key.startsWith("foto_") && driver.get(key).getAsString().contains("/fotos/")) photos++;
        // Eleven foto_ keys, plus foto checked next, make the twelve uploaded photos.
        assertEquals(11, photos);
        assertTrue(driver.get("foto").getAsString().contains("/fotos/"));
    }

    @Test
    public void stepsCheckTheirFields() {
        open();
        tap(screen, R.id.next);
        // An empty form stops at the first required field.
        assertEquals("Campo requerido", field(R.id.nombre).getError().toString());

        driverStep("lucia@cabdriver.pe", "98122");
        // Five digits are not a valid mobile number, and an email with no dot after the at sign is
        // rejected; each time the form stays on the driver step.
        assertEquals("Ingresa un números de teléfono celular valido", field(R.id.celular).getError().toString());
        driverStep("lucia@cabdriver", "981222444");
        assertEquals("Ingrese un email válido", field(R.id.email).getError().toString());
        driverStep("lucia@cabdriver.pe", "981222444");
        assertTrue(showing(R.id.llTabVehicle));

        tap(screen, R.id.next);
        assertEquals("Seleccione el tipo de vehículo", alertText());
        vehicleStep();
        assertTrue(showing(R.id.llTabPhotos));
        tap(screen, R.id.next);
        assertEquals("Debes elegir una foto para tu perfil", alertText());
    }

    @Test
    public void takenEmailOrPhoneGoesBackToTheDriverStep() throws Exception {
        open();
        driverStep("carlos@cabdriver.pe", "981222444");
        vehicleStep();
        photosStep();
        tap(screen, R.id.agree);
        tap(screen, R.id.next);
        await(() -> field(R.id.email).getError() != null);
        // The email already belongs to an existing driver, so the server's error sends the form
        // back to the driver tab.
        assertEquals("Este correo ya está registrado", field(R.id.email).getError().toString());
        assertTrue(showing(R.id.llTabDriver));

        driverStep("lucia@cabdriver.pe", "987654321");
        // driverStep taps next once. The vehicle and photo steps keep their values, so two more
        // taps resubmit, this time meeting a phone number that is already taken.
        tap(screen, R.id.next);
        tap(screen, R.id.next);
        await(() -> field(R.id.celular).getError() != null);
        assertEquals("Este celular ya está registrado", field(R.id.celular).getError().toString());
        assertTrue(showing(R.id.llTabDriver));
    }
}
