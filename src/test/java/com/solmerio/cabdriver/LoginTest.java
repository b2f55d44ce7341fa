/*
 * Drives the login screen under Robolectric and checks what each outcome leaves behind: the next
 * screen started, errors on the two fields, dialogs and toasts, and the user stored in Pref. Tests
 * reach the screen either through submit, which starts it once and reuses it for later submissions
 * in the same test, or by starting it directly before tapping the recover or register controls. A
 * success is told apart from a refusal by the stored user's token, name and logged state.
 */
package com.solmerio.cabdriver;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.solmerio.cabdriver.activities.ActivityRegister;
import com.solmerio.cabdriver.activities.VLogin;
import com.solmerio.cabdriver.activities.VSplash;
import com.solmerio.cabdriver.models.User;
import com.solmerio.cabdriver.utils.Pref;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Login: field checks, the server's refusals, a lost network, password recovery. */
public class LoginTest extends AppTest {

    /**
     * Set lazily by submit or directly by tests that do not log in, so a second submit in one test
     * types into the same instance and earlier field errors can be seen to clear.
     */
    private VLogin screen;

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    /** Opens the login screen as Nav.openLogin does, types both fields and taps the button. */
    private void submit(String usuario, String clave) {
        // Only the first call starts the activity; later calls just retype both fields and tap
        // again.
        if (screen == null) screen = start(VLogin.class, new Intent(RuntimeEnvironment.getApplication(), VLogin.class));
        field(R.id.usuario).setText(usuario);
        field(R.id.clave).setText(clave);
        tap(screen, R.id.login);
    }

    private static User stored() {
        return Pref.ins(RuntimeEnvironment.getApplication()).getUser();
    }

    @Test
    public void successStoresTheDriverAndReopensTheSplash() {
        submit("carlos@cabdriver.pe", "carlos123");
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(VSplash.class.getName(), next(screen).getComponent().getClassName());
        assertEquals("tok-carlos", stored().getToken());
        assertEquals("Carlos", stored().getNombre());
    }

    @Test
    public void emptyFieldsAreMarkedOneAtATime() {
        // A single space counts as empty: only the user field is marked, and the password is not
        // checked while that error stands.
        submit(" ", "");
        assertEquals("Usuario incorrecto", field(R.id.usuario).getError().toString());
        assertNull(field(R.id.clave).getError());

        // Second attempt on the same screen: the user error is cleared and the blank password is
        // now the one marked, while next(screen) being null shows neither attempt opened another
        // screen.
        submit("carlos@cabdriver.pe", "  ");
        assertNull(field(R.id.usuario).getError());
        assertEquals("Contraseña incorrecta", field(R.id.clave).getError().toString());
        assertNull(next(screen));
    }

    @Test
    public void wrongCredentialsMarkBothFields() {
        submit("carlos@cabdriver.pe", "otra");
        // The password error is the signal to wait on because a wrong password marks both fields,
        // so once it is set the user error can be read too.
        await(() -> field(R.id.clave).getError() != null);
        assertEquals("Usuario incorrecto", field(R.id.usuario).getError().toString());
        assertFalse(stored().logged());
    }

    @Test
    public void sessionOpenOnAnotherPhoneIsRefused() {
        submit("pedro@cabdriver.pe", "pedro123");
        // A session open elsewhere is reported in a dialog rather than as field errors, and
        // nothing is stored as logged.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Solo puedes iniciar sesión en un dispositivo a la vez.\nCierra sesión y vuelve a intentarlo.", alertText());
        assertFalse(stored().logged());
    }

    @Test
    public void unreachableServerShowsARetryToast() {
        // With the network cut before the tap, the failed request ends in a generic retry toast
        // instead of marking the fields.
        offline();
        submit("carlos@cabdriver.pe", "carlos123");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Se produjo un error, por favor vuelve a intentarlo", ShadowToast.getTextOfLatestToast());
        assertFalse(stored().logged());
    }

    /** Opens the recover dialog, types the email and sends it; returns the alert that follows. */
    private String recover(String email) {
        tap(screen, R.id.recover);
        type(email);
        // Only an AlertDialog ends the wait, so a dialog of another type still on screen is not
        // read as the reply.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return alertText();
    }

    @Test
    public void recoverPasswordNeedsAKnownEmail() {
        // Started directly, since submit would also type and send a login.
        screen = start(VLogin.class, new Intent());
        // The three calls run in order on one screen: a blank email gets the prompt to enter one,
        // an unknown address the not-found message, and a known address the confirmation that mail
        // was sent.
        assertEquals("Ingresa tu email", recover(" "));
        assertEquals("No hemos encontrado ninguna cuenta asociada con este correo electrónico.", recover("nadie@cabdriver.pe"));
        assertEquals("Te enviamos un correo para recuperar tu contraseña.", recover("rosa@cabdriver.pe"));
    }

    @Test
    public void registerLinkOpensTheRegistration() {
        screen = start(VLogin.class, new Intent());
        tap(screen, R.id.register);
        assertEquals(ActivityRegister.class.getName(), next(screen).getComponent().getClassName());
    }
}
