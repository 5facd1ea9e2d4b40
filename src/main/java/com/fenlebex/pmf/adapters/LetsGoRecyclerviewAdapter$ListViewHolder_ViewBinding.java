/*
 * ButterKnife binding for an event card's ViewHolder. The constructor looks up each required view
 * under the row's root and stores it in the holder, and unbind later nulls them all.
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

/**
 * ButterKnife binding that fills the view fields of an event card's ListViewHolder from
 * child_lets_go and nulls them on unbind. The holder sets its click listeners itself.
 */
public class LetsGoRecyclerviewAdapter$ListViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which lets a second unbind be detected.
   */
  private LetsGoRecyclerviewAdapter.ListViewHolder target;

  /**
   * Takes the row view as its root, since a holder has no window of its own.
   */
  @UiThread
  public LetsGoRecyclerviewAdapter$ListViewHolder_ViewBinding(
      LetsGoRecyclerviewAdapter.ListViewHolder target, View source) {
    this.target = target;

    // Each findRequiredViewAsType throws if its id is missing from the layout or has another type,
    // so a layout change shows up when the first row binds.
    target.flAttendees = Utils.findRequiredViewAsType(source, R.id.fl_attendees, "field 'flAttendees'", LinearLayout.class);
    target.ivHost = Utils.findRequiredViewAsType(source, R.id.iv_host, "field 'ivHost'", ImageView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    target.ivPlaceImage = Utils.findRequiredViewAsType(source, R.id.iv_place_image, "field 'ivPlaceImage'", ImageView.class);
    target.layoutChildLetsGo = Utils.findRequiredViewAsType(source, R.id.layout_child_lets_go, "field 'layoutChildLetsGo'", RelativeLayout.class);
    target.tvAttendees = Utils.findRequiredViewAsType(source, R.id.tv_attendees, "field 'tvAttendees'", TextView.class);
    target.tvListName = Utils.findRequiredViewAsType(source, R.id.tv_list_name, "field 'tvListName'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvPlaceName = Utils.findRequiredViewAsType(source, R.id.tv_place_name, "field 'tvPlaceName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LetsGoRecyclerviewAdapter.ListViewHolder target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flAttendees = null;
    target.ivHost = null;
    target.ivMenu = null;
    target.ivPlaceImage = null;
    target.layoutChildLetsGo = null;
    target.tvAttendees = null;
    target.tvListName = null;
    target.tvMessage = null;
    target.tvPlaceName = null;
    target.tvTime = null;
    target.tvTitle = null;
  }
}
