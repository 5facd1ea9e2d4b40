/*
 * Binds the five view fields of MyFriendListRecyclerAdapter.ListViewHolder to their views by id,
 * and unbind sets them all back to null.
 */
package com.fenlebex.pmf.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlebex.pmf.R;

public class MyFriendListRecyclerAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private MyFriendListRecyclerAdapter.ListViewHolder target;

  @UiThread
  public MyFriendListRecyclerAdapter$ListViewHolder_ViewBinding(MyFriendListRecyclerAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row layout or the view is of another type,
    // so a layout change breaks binding at holder creation.
    target.iv_profilepic = Utils.findRequiredViewAsType(source, R.id.iv_profilepic, "field 'iv_profilepic'", ImageView.class);
    target.tv_listcount = Utils.findRequiredViewAsType(source, R.id.tv_listcount, "field 'tv_listcount'", TextView.class);
    target.tv_profilename = Utils.findRequiredViewAsType(source, R.id.tv_profilename, "field 'tv_profilename'", TextView.class);
    target.checkBoxMute = Utils.findRequiredViewAsType(source, R.id.checkb_mute, "field 'checkBoxMute'", CheckBox.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFriendListRecyclerAdapter.ListViewHolder target = this.target;
    // Guards against a second unbind; target is cleared before the fields so later calls fail
    // fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_profilepic = null;
    target.tv_listcount = null;
    target.tv_profilename = null;
    target.checkBoxMute = null;
    target.llContent = null;
  }
}
