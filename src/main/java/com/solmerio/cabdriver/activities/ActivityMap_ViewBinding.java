/*
 * Connects ActivityMap's views and click handlers to the layout, and can undo that link. The
 * constructor looks up the map container, the address label and the location and choose buttons,
 * and fails if any of them is missing. Taps go to __location and __choose. unbind may run only
 * once; it drops the view references and the listeners.
 */
package com.solmerio.cabdriver.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.cabdriver.R;

public class ActivityMap_ViewBinding implements Unbinder {
  private ActivityMap target;

  /**
   * The location button, kept so unbind can remove its click listener.
   */
  private View view2131689734;

  private View view2131689737;

  @UiThread
  public ActivityMap_ViewBinding(ActivityMap target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityMap_ViewBinding(final ActivityMap target, View source) {
    this.target = target;

    View view;
    target._map_cont = Utils.findRequiredViewAsType(source, R.id.map_cont, "field '_map_cont'", RelativeLayout.class);
    target._address = Utils.findRequiredViewAsType(source, R.id.address, "field '_address'", TextView.class);
    view = Utils.findRequiredView(source, R.id.location, "method '__location'");
    view2131689734 = view;
    // A debouncing listener, so a burst of taps does not run the handler several times at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__location();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose, "method '__choose'");
    view2131689737 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__choose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityMap target = this.target;
    // A second call throws instead of running the teardown again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._map_cont = null;
    target._address = null;

    view2131689734.setOnClickListener(null);
    view2131689734 = null;
    view2131689737.setOnClickListener(null);
    view2131689737 = null;
  }
}
