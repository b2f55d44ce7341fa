/*
 * Connects BaseMenu's open_menu and scheduled_trips views to its __open_menu and __scheduled_trips
 * methods through debouncing click listeners. The views are kept so unbind can remove those
 * listeners and drop every reference.
 */
package com.solmerio.cabdriver.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.cabdriver.R;

public class BaseMenu_ViewBinding implements Unbinder {
  private BaseMenu target;

  private View openMenuView;

  private View scheduledTripsView;

  /**
   * Uses the window's decor view as the root, so the target's content view must already be set.
   */
  @UiThread
  public BaseMenu_ViewBinding(BaseMenu target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseMenu_ViewBinding(final BaseMenu target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout; the description string names
    // the method in that error.
    view = Utils.findRequiredView(source, R.id.open_menu, "method '__open_menu'");
    openMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__open_menu();
      }
    });
    view = Utils.findRequiredView(source, R.id.scheduled_trips, "method '__scheduled_trips'");
    scheduledTripsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__scheduled_trips();
      }
    });
  }

  /**
   * It may be called only once: target is nulled first, and a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    openMenuView.setOnClickListener(null);
    openMenuView = null;
    scheduledTripsView.setOnClickListener(null);
    scheduledTripsView = null;
  }
}
