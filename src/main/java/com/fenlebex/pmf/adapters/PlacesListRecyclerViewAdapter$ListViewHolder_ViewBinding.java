/*
 * Binds the views of one places-list row onto a ListViewHolder. The constructor looks up each
 * required view in the inflated row and stores it in the matching holder field, and unbind clears
 * those fields again. The binding keeps its holder in target until unbind runs, so unbind works
 * only once and a second call throws.
 */
package com.fenlebex.pmf.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlebex.pmf.R;

public class PlacesListRecyclerViewAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private PlacesListRecyclerViewAdapter.ListViewHolder target;

  @UiThread
  public PlacesListRecyclerViewAdapter$ListViewHolder_ViewBinding(
      PlacesListRecyclerViewAdapter.ListViewHolder target, View source) {
    // Keeping the holder here lets unbind find the same object later and null its fields.
    this.target = target;

    // Each lookup fails with an exception if source has no view with that id or the view is not of
    // the given class; the quoted text names the field in that error message.
    target.ivPlaces = Utils.findRequiredViewAsType(source, R.id.iv_places, "field 'ivPlaces'", ImageView.class);
    target.tvPlaceName = Utils.findRequiredViewAsType(source, R.id.tv_place_name, "field 'tvPlaceName'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvOpenNow = Utils.findRequiredViewAsType(source, R.id.tv_open_now, "field 'tvOpenNow'", TextView.class);
    target.tvOpenTime = Utils.findRequiredViewAsType(source, R.id.tv_open_time, "field 'tvOpenTime'", TextView.class);
    target.tvThisVenueNotAdded = Utils.findRequiredViewAsType(source, R.id.tv_this_venue_not_added, "field 'tvThisVenueNotAdded'", TextView.class);
    target.tvAddedToList = Utils.findRequiredViewAsType(source, R.id.tv_added_to_list, "field 'tvAddedToList'", TextView.class);
    target.llList = Utils.findRequiredViewAsType(source, R.id.ll_list, "field 'llList'", LinearLayout.class);
    target.tvList = Utils.findRequiredViewAsType(source, R.id.tv_list, "field 'tvList'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    target.tvThreeSots = Utils.findRequiredViewAsType(source, R.id.tv_three_dots, "field 'tvThreeSots'", TextView.class);
    target.rlLetsGoHere = Utils.findRequiredViewAsType(source, R.id.rl_lets_go_here, "field 'rlLetsGoHere'", RelativeLayout.class);
    target.rlAddToList = Utils.findRequiredViewAsType(source, R.id.rl_add_to_list, "field 'rlAddToList'", RelativeLayout.class);
    target.rlViewOnMap = Utils.findRequiredViewAsType(source, R.id.rl_view_on_map, "field 'rlViewOnMap'", RelativeLayout.class);
    target.rlDetails = Utils.findRequiredViewAsType(source, R.id.rl_details, "field 'rlDetails'", RelativeLayout.class);
    target.llOpenNow = Utils.findRequiredViewAsType(source, R.id.ll_open_now, "field 'llOpenNow'", LinearLayout.class);
    target.rlAddedToList = Utils.findRequiredViewAsType(source, R.id.rl_added_to_list, "field 'rlAddedToList'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder is copied to a local before target is cleared. A second call then finds null and
    // throws "Bindings already cleared." instead of nulling fields twice.
    PlacesListRecyclerViewAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every bound field of the holder is null, so code that touches them after unbind
    // gets a NullPointerException.
    target.ivPlaces = null;
    target.tvPlaceName = null;
    target.tvDistance = null;
    target.tvOpenNow = null;
    target.tvOpenTime = null;
    target.tvThisVenueNotAdded = null;
    target.tvAddedToList = null;
    target.llList = null;
    target.tvList = null;
    target.tvMore = null;
    target.tvThreeSots = null;
    target.rlLetsGoHere = null;
    target.rlAddToList = null;
    target.rlViewOnMap = null;
    target.rlDetails = null;
    target.llOpenNow = null;
    target.rlAddedToList = null;
  }
}
