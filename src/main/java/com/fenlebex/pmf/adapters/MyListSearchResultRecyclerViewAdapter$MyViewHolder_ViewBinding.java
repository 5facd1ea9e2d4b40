/*
 * Looks up the five views of one search-result row by id in a source view and stores them into the
 * fields of a MyViewHolder. The constructor must run first. unbind may then be called once: it
 * drops the held target and sets each view field back to null, so the holder stops keeping the row
 * views.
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

public class MyListSearchResultRecyclerViewAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MyListSearchResultRecyclerViewAdapter.MyViewHolder target;

  @UiThread
  public MyListSearchResultRecyclerViewAdapter$MyViewHolder_ViewBinding(MyListSearchResultRecyclerViewAdapter.MyViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the source view or the view has
    // another type, and the quoted field name is used in that failure message.
    target.llPlaces = Utils.findRequiredViewAsType(source, R.id.ll_places, "field 'llPlaces'", LinearLayout.class);
    target.ivPlace = Utils.findRequiredViewAsType(source, R.id.iv_place, "field 'ivPlace'", ImageView.class);
    target.tvPlaceName = Utils.findRequiredViewAsType(source, R.id.tv_place_name, "field 'tvPlaceName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvListName = Utils.findRequiredViewAsType(source, R.id.tv_list_name, "field 'tvListName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyListSearchResultRecyclerViewAdapter.MyViewHolder target = this.target;
    // A second unbind finds the target already null and throws, rather than clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llPlaces = null;
    target.ivPlace = null;
    target.tvPlaceName = null;
    target.tvAddress = null;
    target.tvListName = null;
  }
}
