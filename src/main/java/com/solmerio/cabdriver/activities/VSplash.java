/*
 * Entry screen that decides where the driver goes next. onCreate binds views, loads the stored
 * user and signs in to Firebase anonymously if no Firebase user exists. go then runs on every
 * resume and on the retry button. With no connection it shows a retry message, and with no logged
 * user it opens login. Otherwise it asks the server through Api.check and, depending on the reply,
 * sends the driver to the location screen, a running race, the main screen, the store, a thanks
 * screen or login, saving the returned driver and settings first on success.
 */
package com.solmerio.cabdriver.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.controllers.Bridge;
import com.solmerio.cabdriver.functions.FTracker;
import com.solmerio.cabdriver.listeners.LBoolean;
import com.solmerio.cabdriver.listeners.LL;
import com.solmerio.cabdriver.models.First;
import com.solmerio.cabdriver.models.User;
import com.solmerio.cabdriver.services.STracker;
import com.solmerio.cabdriver.utils.Nav;
import com.solmerio.cabdriver.utils.Pref;
import com.solmerio.cabdriver.utils.Util;

public class VSplash extends Activity {
  private static final String TAG = "ACS";

  @BindView(R.id.version) TextView _version;
  @BindView(R.id.message) TextView _message;
  @BindView(R.id.retrying) Button _retrying;
  private Activity ctx;
  private User user;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    ButterKnife.bind(this);
    ctx = this;
    // go calls logged() on this value, so the stored user is read here before the first resume.
    user = Pref.ins(ctx).getUser();
    _version.setText(getString(R.string.version_x, Util.getVersionName()));

    // The anonymous sign-in outcome is only logged; nothing below waits for it, so go can run
    // before it completes.
    if (FirebaseAuth.getInstance().getCurrentUser() == null) {
      FirebaseAuth.getInstance().signInAnonymously()
          .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
              if (task.isSuccessful()) {
                Log.i(TAG, "signInAnonymously:success");
              }
              else {
                Log.e(TAG, "signInAnonymously:failure", task.getException());
              }
            }
          })
          .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
              Log.e(TAG, "onFailure", e);
            }
          });
    }
  }

  @OnClick(R.id.retrying) void __retrying() {go();}

  /**
   * Because go runs on each resume, returning from the store or another app repeats the server
   * check.
   */
  @Override
  protected void onResume() {super.onResume(); go();}

  private void go() {
    if (Util.isConnected(this)) {
      _message.setVisibility(View.GONE);
      _retrying.setVisibility(View.GONE);

      if (user.logged()) {
        Api.ins(ctx).check(new LL<First>() {
          @Override
          public void onError(String message) {
            // Any failure of the check ends the screen whichever button the user picks.
            Util.alert(ctx, "Ha ocurrido un error", new LBoolean() {
              @Override
              public void onBoolean(boolean choose) {
                finish();
              }
            });
          }

          @Override
          public void onSuccess(First response) {

            if (response.isSuccess()) {
              // The redirect happens only when all three location permissions are missing; the
              // stored driver and settings are then left unchanged.
              if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                  && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                  && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(ctx, ActivityUseLocation.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ctx.startActivity(intent);
                return;
              }

              user = response.getDriver();
              Pref.ins(ctx).setSettings(response.getSettings());
              Pref.ins(ctx).setUser(user);

              // Bridge and the tracking service start only on a successful, permitted check, after
              // the new driver and settings are saved.
              Bridge.newIns(ctx);
              startService(new Intent(ctx, STracker.class));

              if (response.isUpdated()) {
                // finish only schedules the teardown, so the navigation calls below still run.
                finish();
                if (response.getRace() != null) {
                  FTracker.initRace(ctx, response.getRace());
                }
                else {
                  Nav.openMain(ctx);
                }
              }
              else {
                Util.alert(ctx, getString(R.string.app_no_updated_msg), new LBoolean() {
                  @Override
                  public void onBoolean(boolean choose) {
                    // Opening the store leaves this screen open, so coming back triggers the check
                    // again through onResume; declining closes it.
                    if (choose) {
                      Util.openPlayStore(ctx, getPackageName());
                    }
                    else {
                      Util.toast(ctx, getString(R.string.app_no_updated_msg_ignored));
                      finish();
                    }
                  }
                });
              }
            }
            else {
              // Failure replies are told apart by their message text; only "bloqueado" also clears
              // the stored login, and any other text falls back to login with no message.
              if ("nuevo".equals(response.getIMessage())) {
                Nav.openThank(ctx);
                finish();
              }
              else if ("bloqueado".equals(response.getIMessage())) {
                Util.alert(ctx, "Su cuenta ha sido bloqueada.", "Contáctenos para más información.", new LBoolean() {
                  @Override
                  public void onBoolean(boolean choose) {
                    Pref.ins(ctx).logOut();
                    Nav.openLogin(ctx);
                    finish();
                  }
                });
              }
              else {
                Nav.openLogin(ctx);
                finish();
              }
            }
          }
        });
      }
      else {
        Nav.openLogin(this);
        finish();
      }
    }
    else {
      // Only the message and retry button change here; the retry tap calls go again.
      _message.setText("Verifica tu conexión a internet");
      _message.setVisibility(View.VISIBLE);
      _retrying.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The flags clear the task, so VSplash becomes the only activity and the flow restarts from the
   * server check; VQualify uses this after a review.
   */
  public static void open(Context ctx) {
    Intent intent = new Intent(ctx, VSplash.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    ctx.startActivity(intent);
  }
}
