/*
 * Puts the two views of a neighbourhood row into the holder's fields when the binding is built,
 * and clears them again on unbind. The constructor must run before the holder's fields are read,
 * and unbind may run only once for each binding.
 */
package com.fenlebex.pmf.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlebex.pmf.R;

public class NeighbourhoodRecyclerViewAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private NeighbourhoodRecyclerViewAdapter.ListViewHolder target;

  @UiThread
  public NeighbourhoodRecyclerViewAdapter$ListViewHolder_ViewBinding(
      NeighbourhoodRecyclerViewAdapter.ListViewHolder target, View source) {
    this.target = target;

    // Fails at once if the row layout lacks this id or the view found is not a CheckBox.
    target.cb_neighbourhood = Utils.findRequiredViewAsType(source, R.id.cb_neighbourhood, "field 'cb_neighbourhood'", CheckBox.class);
    target.tvNeighborhood = Utils.findRequiredViewAsType(source, R.id.tv_neighbourhood, "field 'tvNeighborhood'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NeighbourhoodRecyclerViewAdapter.ListViewHolder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cb_neighbourhood = null;
    target.tvNeighborhood = null;
  }
}
