/*
 * Connects a VQualify screen to its layout by finding the payment method and amount labels, the
 * rating bar, the opinion input and the save button by id and assigning them to the activity. Only
 * the save button gets a listener, which forwards taps to __save. unbind, allowed once, clears all
 * five fields and that listener.
 */
package com.solmerio.cabdriver.activities;

import acs.utils.AcsButton;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.cabdriver.R;

public class VQualify_ViewBinding implements Unbinder {
  private VQualify target;

  private View viewSave;

  @UiThread
  public VQualify_ViewBinding(VQualify target) {
    // Searching from the decor view requires the content view to be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VQualify_ViewBinding(final VQualify target, View source) {
    this.target = target;

    View view;
    target._method = Utils.findRequiredViewAsType(source, R.id.method, "field '_method'", TextView.class);
    target._monto = Utils.findRequiredViewAsType(source, R.id.monto, "field '_monto'", TextView.class);
    target._stars = Utils.findRequiredViewAsType(source, R.id.stars, "field '_stars'", RatingBar.class);
    target._opinion = Utils.findRequiredViewAsType(source, R.id.opinion, "field '_opinion'", EditText.class);
    view = Utils.findRequiredView(source, R.id.save, "field '_save' and method '__save'");
    target._save = Utils.castView(view, R.id.save, "field '_save'", AcsButton.class);
    viewSave = view;
    // Rapid repeat taps are dropped, so a double tap does not post the review twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VQualify target = this.target;
    // Calling unbind a second time throws rather than clearing an already released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._method = null;
    target._monto = null;
    target._stars = null;
    target._opinion = null;
    target._save = null;

    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
