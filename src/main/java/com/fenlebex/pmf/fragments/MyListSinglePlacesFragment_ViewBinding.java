/*
 * Binds MyListSinglePlacesFragment's RecyclerView and more-info container from its inflated layout
 * with ButterKnife, with no click handlers; unbind() nulls both fields and may be called only
 * once.
 */
package com.fenlebex.pmf.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlebex.pmf.R;

public class MyListSinglePlacesFragment_ViewBinding implements Unbinder {
  private MyListSinglePlacesFragment target;

  /**
   * Both ids must exist in `source` with the stated types, or the lookup throws.
   */
  @UiThread
  public MyListSinglePlacesFragment_ViewBinding(MyListSinglePlacesFragment target, View source) {
    this.target = target;

    target.rvSingleItem = Utils.findRequiredViewAsType(source, R.id.rv_single_item, "field 'rvSingleItem'", RecyclerView.class);
    target.llMoreInfo = Utils.findRequiredViewAsType(source, R.id.ll_moreInfo, "field 'llMoreInfo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyListSinglePlacesFragment target = this.target;
    // A second call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSingleItem = null;
    target.llMoreInfo = null;
  }
}
