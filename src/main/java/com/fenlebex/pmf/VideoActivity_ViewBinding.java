/*
 * Binds a VideoActivity's close and skip text views by id and routes their clicks to tvCloseClick
 * and skipClick. unbind clears both fields and both listeners, and it throws if called a second
 * time. The two View fields hold the clickable views so their listeners can be removed after the
 * activity's fields are nulled.
 */
package com.fenlebex.pmf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  private View view2131755199;

  private View view2131755200;

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target) {
    // Binds against the window's decor view, so both ids must exist in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'tvCloseClick'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    view2131755199 = view;
    // The debouncing listener drops repeat clicks until its re-enable step, posted to the main
    // thread, has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'skipClick'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    view2131755200 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoActivity target = this.target;
    // A second call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClose = null;
    target.tvSkip = null;

    // Listeners are removed through the stored views, because the activity's fields were nulled
    // above.
    view2131755199.setOnClickListener(null);
    view2131755199 = null;
    view2131755200.setOnClickListener(null);
    view2131755200 = null;
  }
}
