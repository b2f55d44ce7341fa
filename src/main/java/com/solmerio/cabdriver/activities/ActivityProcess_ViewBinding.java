/*
 * Binds ActivityProcess to its layout. The pause button is stored in the _pause field and also
 * wired to __pause; the location button is wired to __location. unbind reverses this once,
 * clearing the field, the held buttons and their listeners; a second call throws.
 */
package com.solmerio.cabdriver.activities;

import acs.utils.AcsButton;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.cabdriver.R;

public class ActivityProcess_ViewBinding implements Unbinder {
  private ActivityProcess target;

  /**
   * Held so unbind can detach the pause listener after _pause is cleared.
   */
  private View view2131689763;

  private View view2131689734;

  @UiThread
  public ActivityProcess_ViewBinding(ActivityProcess target) {
    // Starts from the decor view, so the whole window layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityProcess_ViewBinding(final ActivityProcess target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; castView then fails if the view is
    // not an AcsButton.
    view = Utils.findRequiredView(source, R.id.pause, "field '_pause' and method '__pause'");
    target._pause = Utils.castView(view, R.id.pause, "field '_pause'", AcsButton.class);
    view2131689763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__pause();
      }
    });
    view = Utils.findRequiredView(source, R.id.location, "method '__location'");
    view2131689734 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__location();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityProcess target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._pause = null;

    view2131689763.setOnClickListener(null);
    view2131689763 = null;
    view2131689734.setOnClickListener(null);
    view2131689734 = null;
  }
}
