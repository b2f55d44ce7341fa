/*
 * Binds ActivityMain's annotated fields to views of its layout and routes clicks on the online,
 * offline and location buttons to the matching methods, on top of the bindings made by
 * BaseMenu_ViewBinding. The constructor looks views up under a root view and fails if a required
 * one is missing; unbind clears the fields and listeners once and then lets the parent clear its
 * own.
 */
package com.solmerio.cabdriver.activities;

import acs.utils.AcsButton;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.cabdriver.R;

public class ActivityMain_ViewBinding extends BaseMenu_ViewBinding {
  private ActivityMain target;

  private View goOnlineView;
  private View goOfflineView;
  private View locationView;

  @UiThread
  public ActivityMain_ViewBinding(ActivityMain target) {
    // Uses the window's decor view as the root, so the ids are looked up in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityMain_ViewBinding(final ActivityMain target, View source) {
    super(target, source);

    this.target = target;

    target._map_cont = Utils.findRequiredViewAsType(source, R.id.map_cont, "field '_map_cont'", RelativeLayout.class);
    target._today_eargnings = Utils.findRequiredViewAsType(source, R.id.today_eargnings, "field '_today_eargnings'", AcsButton.class);
    // One lookup serves both the field and the click listener; the view is kept so unbind can
    // remove the listener.
    View view = Utils.findRequiredView(source, R.id.go_online, "field '_go_online' and method '__go_online'");
    target._go_online = Utils.castView(view, R.id.go_online, "field '_go_online'", AcsButton.class);
    goOnlineView = view;
    // DebouncingOnClickListener drops a repeat click that comes in quick succession, so a double
    // tap does not start two availability requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__go_online();
      }
    });
    view = Utils.findRequiredView(source, R.id.go_offline, "field '_go_offline' and method '__go_offline'");
    target._go_offline = Utils.castView(view, R.id.go_offline, "field '_go_offline'", AcsButton.class);
    goOfflineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__go_offline();
      }
    });
    // The location view gets no field, only the click handler.
    view = Utils.findRequiredView(source, R.id.location, "method '__location'");
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__location();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityMain target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._map_cont = null;
    target._today_eargnings = null;
    target._go_online = null;
    target._go_offline = null;

    goOnlineView.setOnClickListener(null);
    goOnlineView = null;
    goOfflineView.setOnClickListener(null);
    goOfflineView = null;
    locationView.setOnClickListener(null);
    locationView = null;

    super.unbind();
  }
}
