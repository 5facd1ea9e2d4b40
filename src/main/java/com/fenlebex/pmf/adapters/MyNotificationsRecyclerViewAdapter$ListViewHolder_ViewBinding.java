/*
 * Connects the row holder's view fields to the views of one inflated notification row, and later
 * disconnects them. The constructor finds each view by its id under the given root, checks its
 * class and stores it in the matching field of the holder. unbind drops the holder and clears
 * those same fields, so calling unbind a second time fails.
 */
package com.fenlebex.pmf.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlebex.pmf.R;

public class MyNotificationsRecyclerViewAdapter$ListViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private MyNotificationsRecyclerViewAdapter.ListViewHolder target;

  @UiThread
  public MyNotificationsRecyclerViewAdapter$ListViewHolder_ViewBinding(
      MyNotificationsRecyclerViewAdapter.ListViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is missing from
    // the row or the view has another class. The row layout must therefore contain all eight ids.
    target.llNotificationType = Utils.findRequiredViewAsType(source, R.id.ll_notification_type, "field 'llNotificationType'", LinearLayout.class);
    target.ivNotificationType = Utils.findRequiredViewAsType(source, R.id.iv_notification_type, "field 'ivNotificationType'", ImageView.class);
    target.tvNotificationType = Utils.findRequiredViewAsType(source, R.id.tv_notification_type, "field 'tvNotificationType'", TextView.class);
    target.tvNotification = Utils.findRequiredViewAsType(source, R.id.tv_notification, "field 'tvNotification'", TextView.class);
    target.llAcceptReject = Utils.findRequiredViewAsType(source, R.id.ll_accept_reject, "field 'llAcceptReject'", LinearLayout.class);
    target.tvAccept = Utils.findRequiredViewAsType(source, R.id.tv_accept, "field 'tvAccept'", TextView.class);
    target.tvReject = Utils.findRequiredViewAsType(source, R.id.tv_reject, "field 'tvReject'", TextView.class);
    target.ivNew = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'ivNew'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyNotificationsRecyclerViewAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so even a repeated call cannot reach
    // the holder again.
    this.target = null;

    target.llNotificationType = null;
    target.ivNotificationType = null;
    target.tvNotificationType = null;
    target.tvNotification = null;
    target.llAcceptReject = null;
    target.tvAccept = null;
    target.tvReject = null;
    target.ivNew = null;
  }
}
