/*
 * Binds a VSplash screen to its layout: it assigns the message label, the retry button and the
 * version label from the view tree and routes retry taps to __retrying. unbind, allowed once,
 * nulls those three fields and detaches the retry listener.
 */
package com.solmerio.cabdriver.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.cabdriver.R;

public class VSplash_ViewBinding implements Unbinder {
  private VSplash target;

  private View viewRetrying;

  @UiThread
  public VSplash_ViewBinding(VSplash target) {
    // The decor view is the search root, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VSplash_ViewBinding(final VSplash target, View source) {
    this.target = target;

    View view;
    target._message = Utils.findRequiredViewAsType(source, R.id.message, "field '_message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.retrying, "field '_retrying' and method '__retrying'");
    target._retrying = Utils.castView(view, R.id.retrying, "field '_retrying'", Button.class);
    viewRetrying = view;
    // Rapid repeat taps are dropped, so one burst of taps triggers a single connection check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__retrying();
      }
    });
    target._version = Utils.findRequiredViewAsType(source, R.id.version, "field '_version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VSplash target = this.target;
    // A second call throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._message = null;
    target._retrying = null;
    target._version = null;

    viewRetrying.setOnClickListener(null);
    viewRetrying = null;
  }
}
