/*
 * Binds the views of a MoreInfoFragment layout to that fragment's fields and routes clicks on nine
 * of those views to its handler methods. The constructor looks up every view under the given
 * source view, casts it and stores it on the target, and wires each clickable view to a debounced
 * listener. The clickable views are also kept here, because unbind needs them to detach those
 * listeners. Calling unbind clears the fragment's view fields and the listeners, and after that
 * the binding cannot be used again.
 */
package com.fenlebex.pmf.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlebex.pmf.R;
import com.fenlebex.pmf.customviews.CustomRecyclerView;

/**
 * One instance serves one target fragment; its life runs from the constructor to a single unbind
 * call.
 */
public class MoreInfoFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind, so unbind uses it to detect a second call.
   */
  private MoreInfoFragment target;

  /**
   * This and the eight fields below hold only the views that got a click listener, so unbind can
   * remove each listener without searching the layout again.
   */
  private View view2131755225;

  private View view2131755663;

  private View view2131755483;

  private View view2131755308;

  private View view2131755489;

  private View view2131755490;

  private View view2131755492;

  private View view2131755495;

  private View view2131755637;

  @UiThread
  public MoreInfoFragment_ViewBinding(final MoreInfoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_profile, "field 'ivProfile' and method 'ivProfileClick'");
    target.ivProfile = Utils.castView(view, R.id.iv_profile, "field 'ivProfile'", ImageView.class);
    view2131755225 = view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap calls
    // ivProfileClick once rather than twice. The anonymous listener captures target, so it keeps
    // the fragment reachable until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.ivProfileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_notification, "field 'ivNotification' and method 'ivNotificationClick'");
    target.ivNotification = Utils.castView(view, R.id.iv_notification, "field 'ivNotification'", ImageView.class);
    view2131755663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.ivNotificationClick();
      }
    });
    // Views without a click handler are found and cast in one call, and no reference to them is
    // kept here.
    target.tvNotificationCount = Utils.findRequiredViewAsType(source, R.id.tv_notification_count, "field 'tvNotificationCount'", TextView.class);
    target.vpGallery = Utils.findRequiredViewAsType(source, R.id.vp_gallery, "field 'vpGallery'", ViewPager.class);
    // The id and the field name differ here, so renaming the field or the id must keep this
    // pairing intact.
    target.llSlider = Utils.findRequiredViewAsType(source, R.id.ll_slider_category, "field 'llSlider'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_map, "field 'ivViewOnMap' and method 'iv_view_on_mapClick'");
    target.ivViewOnMap = Utils.castView(view, R.id.iv_map, "field 'ivViewOnMap'", ImageView.class);
    view2131755483 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.iv_view_on_mapClick();
      }
    });
    target.tvPlaceName = Utils.findRequiredViewAsType(source, R.id.tv_place_name, "field 'tvPlaceName'", TextView.class);
    target.tvOpenStatus = Utils.findRequiredViewAsType(source, R.id.tv_open_status, "field 'tvOpenStatus'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.llAddedMyList = Utils.findRequiredViewAsType(source, R.id.ll_added_my_list, "field 'llAddedMyList'", LinearLayout.class);
    // tvCount is filled from the view with id tv_already_added, not from an id matching its name.
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_already_added, "field 'tvCount'", TextView.class);
    target.rlFriends = Utils.findRequiredViewAsType(source, R.id.rl_friends, "field 'rlFriends'", RelativeLayout.class);
    target.llFriends = Utils.findRequiredViewAsType(source, R.id.ll_friends, "field 'llFriends'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_add_to_list, "field 'llAddToList' and method 'llAddToListClick'");
    target.llAddToList = Utils.castView(view, R.id.ll_add_to_list, "field 'llAddToList'", LinearLayout.class);
    view2131755308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.llAddToListClick();
      }
    });
    // The field and the handler method are both named llCheckIn; the listener calls the method.
    view = Utils.findRequiredView(source, R.id.ll_checkin, "field 'llCheckIn' and method 'llCheckIn'");
    target.llCheckIn = Utils.castView(view, R.id.ll_checkin, "field 'llCheckIn'", LinearLayout.class);
    view2131755489 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.llCheckIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share, "field 'llShare' and method 'llShareClick'");
    target.llShare = Utils.castView(view, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    view2131755490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.llShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_love, "field 'llLove' and method 'llLoveClick'");
    target.llLove = Utils.castView(view, R.id.ll_love, "field 'llLove'", LinearLayout.class);
    view2131755492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.llLoveClick();
      }
    });
    target.tvLove = Utils.findRequiredViewAsType(source, R.id.tv_love, "field 'tvLove'", TextView.class);
    target.ivLove = Utils.findRequiredViewAsType(source, R.id.iv_love, "field 'ivLove'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_lets_go_here, "field 'llLetsGoHere' and method 'llLetsGoHere'");
    target.llLetsGoHere = Utils.castView(view, R.id.ll_lets_go_here, "field 'llLetsGoHere'", LinearLayout.class);
    view2131755495 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.llLetsGoHere();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show_all, "field 'tvShowAll' and method 'tvShowAllClick'");
    target.tvShowAll = Utils.castView(view, R.id.tv_show_all, "field 'tvShowAll'", TextView.class);
    view2131755637 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.tvShowAllClick();
      }
    });
    // The cast requires the layout's rv_reviews view to be a CustomRecyclerView or a subclass of
    // it.
    target.rvReviews = Utils.findRequiredViewAsType(source, R.id.rv_reviews, "field 'rvReviews'", CustomRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the rest of this method can
    // still clear the fragment's fields.
    MoreInfoFragment target = this.target;
    // A second call finds target null and throws, so callers must unbind exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the views be collected after they are gone, while the
    // fragment object itself lives on.
    target.ivProfile = null;
    target.ivNotification = null;
    target.tvNotificationCount = null;
    target.vpGallery = null;
    target.llSlider = null;
    target.ivViewOnMap = null;
    target.tvPlaceName = null;
    target.tvOpenStatus = null;
    target.tvAddress = null;
    target.tvDistance = null;
    target.llAddedMyList = null;
    target.tvCount = null;
    target.rlFriends = null;
    target.llFriends = null;
    target.llAddToList = null;
    target.llCheckIn = null;
    target.llShare = null;
    target.llLove = null;
    target.tvLove = null;
    target.ivLove = null;
    target.llLetsGoHere = null;
    target.tvShowAll = null;
    target.rvReviews = null;

    // Removing each listener breaks the link from the view back to the fragment through the
    // captured target. Each view field is nulled right after its listener is removed.
    view2131755225.setOnClickListener(null);
    view2131755225 = null;
    view2131755663.setOnClickListener(null);
    view2131755663 = null;
    view2131755483.setOnClickListener(null);
    view2131755483 = null;
    view2131755308.setOnClickListener(null);
    view2131755308 = null;
    view2131755489.setOnClickListener(null);
    view2131755489 = null;
    view2131755490.setOnClickListener(null);
    view2131755490 = null;
    view2131755492.setOnClickListener(null);
    view2131755492 = null;
    view2131755495.setOnClickListener(null);
    view2131755495 = null;
    view2131755637.setOnClickListener(null);
    view2131755637 = null;
  }
}
