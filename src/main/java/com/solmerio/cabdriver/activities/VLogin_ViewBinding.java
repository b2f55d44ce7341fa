/*
 * Wires a VLogin screen to its layout. The constructor finds the version label, the user and key
 * inputs and three buttons by id, and stores them on the activity. It also attaches listeners that
 * forward the key field's editor action and the login, recover and register taps to the activity's
 * handlers. Views that carry listeners are kept here so unbind can detach them. unbind may run
 * once; it nulls the activity's fields and listeners and drops the activity reference.
 */
package com.solmerio.cabdriver.activities;

import acs.utils.AcsButton;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.cabdriver.R;

public class VLogin_ViewBinding implements Unbinder {
  private VLogin target;

  private View viewClave;

  private View viewLogin;

  private View viewRecover;

  private View viewRegister;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set when
   * this runs.
   */
  @UiThread
  public VLogin_ViewBinding(VLogin target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VLogin_ViewBinding(final VLogin target, View source) {
    this.target = target;

    View view;
    target._version = Utils.findRequiredViewAsType(source, R.id.version, "field '_version'", TextView.class);
    target._usuario = Utils.findRequiredViewAsType(source, R.id.usuario, "field '_usuario'", EditText.class);
    // One lookup serves both the field and the listener, hence the combined description in the
    // error text if the id is missing.
    view = Utils.findRequiredView(source, R.id.clave, "field '_clave' and method '__clave'");
    target._clave = Utils.castView(view, R.id.clave, "field '_clave'", EditText.class);
    viewClave = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The handler's boolean is passed straight back; true tells the TextView the action was
        // consumed.
        return target.__clave(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field '_login' and method '__login'");
    target._login = Utils.castView(view, R.id.login, "field '_login'", AcsButton.class);
    viewLogin = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not call __login
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__login();
      }
    });
    // Recover and register are only click targets, so no activity field is assigned for them.
    view = Utils.findRequiredView(source, R.id.recover, "method '__recover'");
    viewRecover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__recover();
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "method '__register'");
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__register();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VLogin target = this.target;
    // A second unbind fails fast instead of touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._version = null;
    target._usuario = null;
    target._clave = null;
    target._login = null;

    ((TextView) viewClave).setOnEditorActionListener(null);
    viewClave = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewRecover.setOnClickListener(null);
    viewRecover = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
  }
}
