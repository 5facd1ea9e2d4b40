/*
 * Binds ListViewHolder's ivProfile to the R.id.iv_profile view inside the source view, and unbind
 * clears that field again.
 */
package com.fenlebex.pmf.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlebex.pmf.R;

public class InvitedFriendsFromContactRecyclarViewAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private InvitedFriendsFromContactRecyclarViewAdapter.ListViewHolder target;

  @UiThread
  public InvitedFriendsFromContactRecyclarViewAdapter$ListViewHolder_ViewBinding(InvitedFriendsFromContactRecyclarViewAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'ivProfile'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitedFriendsFromContactRecyclarViewAdapter.ListViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivProfile = null;
  }
}
