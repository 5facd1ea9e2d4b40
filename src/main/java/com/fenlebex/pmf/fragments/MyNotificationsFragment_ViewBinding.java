/*
 * Butter Knife binding for MyNotificationsFragment. The constructor looks up each required view in
 * the inflated layout, assigns it to the fragment's field and routes ivProfile clicks to
 * ivProfileClick; unbind reverses all of it.
 */
package com.fenlebex.pmf.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.fenlebex.pmf.R;

public class MyNotificationsFragment_ViewBinding implements Unbinder {
  private MyNotificationsFragment target;

  /**
   * Kept so that unbind can remove the click listener from the profile view.
   */
  private View view2131755225;

  @UiThread
  public MyNotificationsFragment_ViewBinding(final MyNotificationsFragment target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view makes Butter Knife throw here, naming the field and method
    // from this description string.
    view = Utils.findRequiredView(source, R.id.iv_profile, "field 'ivProfile' and method 'ivProfileClick'");
    target.ivProfile = Utils.castView(view, R.id.iv_profile, "field 'ivProfile'", CircularImageView.class);
    view2131755225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivProfileClick();
      }
    });
    target.ivNotification = Utils.findRequiredViewAsType(source, R.id.iv_notification, "field 'ivNotification'", ImageView.class);
    target.tvNotificationCount = Utils.findRequiredViewAsType(source, R.id.tv_notification_count, "field 'tvNotificationCount'", TextView.class);
    target.rvPushNotification = Utils.findRequiredViewAsType(source, R.id.rv_push_notification, "field 'rvPushNotification'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyNotificationsFragment target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivProfile = null;
    target.ivNotification = null;
    target.tvNotificationCount = null;
    target.rvPushNotification = null;

    view2131755225.setOnClickListener(null);
    view2131755225 = null;
  }
}
