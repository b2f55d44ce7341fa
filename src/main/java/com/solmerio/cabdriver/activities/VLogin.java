/*
 * Login screen. It checks that both fields have text, sends them to Api.login, and on a logged-in
 * result saves the user, reloads Api and opens VSplash; otherwise it shows field errors or an
 * alert. It also offers password recovery by email through a dialog, and a link to registration.
 * STracker is stopped on creation.
 */
package com.solmerio.cabdriver.activities;

import acs.utils.AcsButton;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.listeners.LL;
import com.solmerio.cabdriver.models.IModel;
import com.solmerio.cabdriver.models.User;
import com.solmerio.cabdriver.services.STracker;
import com.solmerio.cabdriver.utils.Nav;
import com.solmerio.cabdriver.utils.Pref;
import com.solmerio.cabdriver.utils.Util;

public class VLogin extends AppCompatActivity {

	@BindView(R.id.usuario) EditText _usuario;
	@BindView(R.id.clave) EditText _clave;
	@BindView(R.id.version) TextView _version;
	@BindView(R.id.login) AcsButton _login;

	private Context ctx;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ButterKnife.bind(this);
		ctx = this;

		_clave.setTypeface(Typeface.DEFAULT);
		_version.setText(String.format("versión %s", Util.getVersionName()));

		// Stops the tracking service whenever the login screen is created, so it does not go on
		// running while no session is active.
		stopService(new Intent(ctx, STracker.class));

	}

	/**
	 * Only the keyboard's Go action submits, by clicking the login button so the same checks run;
	 * returning false for other actions lets the default handling go ahead.
	 */
	@OnEditorAction(R.id.clave) boolean __clave(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			_login.performClick();
			return true;
		}
		return false;
	}

	/**
	 * Both values are trimmed, so input made only of spaces counts as empty; earlier errors are
	 * cleared before the new checks.
	 */
	@OnClick(R.id.login) void __login() {
		String usuario = _usuario.getText().toString().trim();
		String clave = _clave.getText().toString().trim();

		_usuario.setError(null);
		_clave.setError(null);

		// Only one field is flagged at a time: the user field is checked first, and the password
		// is checked only once the user is filled in.
		if (usuario.isEmpty()) {
			_usuario.setError("Usuario incorrecto");
			_usuario.requestFocus();
		} else if (clave.isEmpty()) {
			_clave.setError("Contraseña incorrecta");
			_clave.requestFocus();
		} else {

			// The button goes into loading state; both callbacks call hideLoading, so it is
			// restored on success and on error.
			_login.setLoading();

			Api.ins(ctx).login(usuario, clave, new LL<User>() {
				@Override public void onSuccess(User driver) {
					_login.hideLoading();
					if (driver.logged()) {
						Pref.ins(ctx).setUser(driver);
						Api.ins(ctx).reload();
						VSplash.open(ctx);
					} else {
						// An unsuccessful login with the message "otra_sesion" gets a dedicated
						// alert; any other failure marks both fields.
						if("otra_sesion".equals(driver.getIMessage())){
							Util.alert(ctx, "Solo puedes iniciar sesión en un dispositivo a la vez.\nCierra sesión y vuelve a intentarlo.");
						}else{
							_usuario.setError("Usuario incorrecto");
							_clave.setError("Contraseña incorrecta");
						}
					}
				}

				@Override public void onError(String error) {
					_login.hideLoading();
					Util.toast(ctx, "Se produjo un error, por favor vuelve a intentarlo");
				}
			});

		}
	}

	/**
	 * The email dialog starts filled with the current username text; the request is sent only when
	 * the trimmed input is not empty.
	 */
	@OnClick(R.id.recover) void __recover() {
		new MaterialDialog.Builder(ctx)

				.title("Recuperar contraseña")
				.inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
				.input("Email", _usuario.getText(), new MaterialDialog.InputCallback() {
					@Override public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
						String email = input.toString().trim();
						if (!email.isEmpty()) {
							final ProgressDialog pd = ProgressDialog.show(ctx, "", getString(R.string.loading), true);
							Api.ins(ctx).recover(email, new LL<IModel>() {
								@Override public void onSuccess(IModel im) {
									pd.dismiss();
									if (im.isSuccess()) {
										Util.alert(ctx, "Te enviamos un correo para recuperar tu contraseña.");
									} else {
										if ("not_exist".equals(im.getIMessage())) {
											Util.alert(ctx, "No hemos encontrado ninguna cuenta asociada con este correo electrónico.");
										} else {
											// An unsuccessful reply with any message other than
											// "not_exist" goes through onError, which dismisses
											// the progress dialog and shows the generic error
											// alert.
											onError("");
										}
									}
								}

								@Override public void onError(String error) {
									pd.dismiss();
									Util.alert(ctx, R.string.was_error);
								}
							});
						} else {
							Util.alert(ctx, "Ingresa tu email");
						}
					}
				})
				.show();
	}

	@OnClick(R.id.register) void __register() {
		Nav.openRegister(this);
	}

}
