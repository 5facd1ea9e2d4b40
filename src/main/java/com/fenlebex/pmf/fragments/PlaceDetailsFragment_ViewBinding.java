/*
 * Butter Knife binding for PlaceDetailsFragment. The constructor resolves every required view from
 * the inflated layout into the fragment's fields. For each view that has a click method, it keeps
 * the view in its own field and installs a debouncing listener that calls that method on the
 * fragment. unbind nulls every view field, detaches each stored listener and clears target, so the
 * fragment stops referencing the layout's views.
 */
package com.fenlebex.pmf.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.fenlebex.pmf.R;

/**
 * The target and the retained clickable views are the only state. Both are set in the constructor
 * and cleared by unbind.
 */
public class PlaceDetailsFragment_ViewBinding implements Unbinder {
  private PlaceDetailsFragment target;

  /**
   * Views with click handlers are kept in fields like this one so unbind can detach their
   * listeners. Views bound without a click method need no such field.
   */
  private View view2131755390;

  private View view2131755225;

  private View view2131755663;

  private View view2131755488;

  private View view2131755489;

  private View view2131755490;

  private View view2131755492;

  private View view2131755495;

  private View view2131755483;

  @UiThread
  public PlaceDetailsFragment_ViewBinding(final PlaceDetailsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds and casts. A missing id or wrong view class throws at bind
    // time, with the quoted field description in the message.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    // Clickable views follow one pattern: find the view, cast it into the fragment field, keep it
    // for unbind, then attach a DebouncingOnClickListener that filters out repeated clicks
    // arriving back to back.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick_back'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131755390 = view;
    // The anonymous listener captures target, which is why unbind must remove it again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_profile, "field 'ivProfile' and method 'ivProfileClick'");
    target.ivProfile = Utils.castView(view, R.id.iv_profile, "field 'ivProfile'", CircularImageView.class);
    view2131755225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivProfileClick();
      }
    });
    // The notification icon is both a field and a click source, so it gets the same four-step
    // wiring as the back button.
    view = Utils.findRequiredView(source, R.id.iv_notification, "field 'ivNotification' and method 'ivNotificationClick'");
    target.ivNotification = Utils.castView(view, R.id.iv_notification, "field 'ivNotification'", ImageView.class);
    view2131755663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivNotificationClick();
      }
    });
    target.tvNotificationCount = Utils.findRequiredViewAsType(source, R.id.tv_notification_count, "field 'tvNotificationCount'", TextView.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shopname, "field 'tvShopName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvReviewsCount = Utils.findRequiredViewAsType(source, R.id.tv_review_num, "field 'tvReviewsCount'", TextView.class);
    target.tvOpeningOhour = Utils.findRequiredViewAsType(source, R.id.tv_open_status, "field 'tvOpeningOhour'", TextView.class);
    target.llPhotos = Utils.findRequiredViewAsType(source, R.id.ll_photos, "field 'llPhotos'", LinearLayout.class);
    target.rv_photoos = Utils.findRequiredViewAsType(source, R.id.rv_photos, "field 'rv_photoos'", RecyclerView.class);
    target.rvLargrPhotos = Utils.findRequiredViewAsType(source, R.id.rv_largephotos, "field 'rvLargrPhotos'", RecyclerView.class);
    target.rvReviews = Utils.findRequiredViewAsType(source, R.id.rv_reviews, "field 'rvReviews'", RecyclerView.class);
    target.ll_riailto_cafe = Utils.findRequiredViewAsType(source, R.id.ll_fragment_riailto_cafe, "field 'll_riailto_cafe'", LinearLayout.class);
    target.ll_photo_enlarge = Utils.findRequiredViewAsType(source, R.id.ll_fragment_photo_enlarge, "field 'll_photo_enlarge'", LinearLayout.class);
    target.ivImageIcon = Utils.findRequiredViewAsType(source, R.id.iv_imageIcon, "field 'ivImageIcon'", ImageView.class);
    target.tvTap_to_see_friends = Utils.findRequiredViewAsType(source, R.id.tv_tap_to_see_friends, "field 'tvTap_to_see_friends'", TextView.class);
    target.llFriends = Utils.findRequiredViewAsType(source, R.id.ll_friends, "field 'llFriends'", LinearLayout.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    // Each of the five action rows, from add-to-list to lets-go-here, gets the same debounced
    // wiring, so a tap on the row calls the matching fragment method.
    view = Utils.findRequiredView(source, R.id.ll_addto_list, "field 'llAddToList' and method 'llAddToListClick'");
    target.llAddToList = Utils.castView(view, R.id.ll_addto_list, "field 'llAddToList'", LinearLayout.class);
    view2131755488 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llAddToListClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_checkin, "field 'llCheckIn' and method 'llCheckinClick'");
    target.llCheckIn = Utils.castView(view, R.id.ll_checkin, "field 'llCheckIn'", LinearLayout.class);
    view2131755489 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llCheckinClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share, "field 'llShare' and method 'llShareClick'");
    target.llShare = Utils.castView(view, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    view2131755490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_love, "field 'llLove' and method 'llLoveClick'");
    target.llLove = Utils.castView(view, R.id.ll_love, "field 'llLove'", LinearLayout.class);
    view2131755492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llLoveClick();
      }
    });
    // ivLove and tvLove are bound as plain fields; taps on the love row are handled through
    // llLove, not through these views.
    target.ivLove = Utils.findRequiredViewAsType(source, R.id.iv_love, "field 'ivLove'", ImageView.class);
    target.tvLove = Utils.findRequiredViewAsType(source, R.id.tv_love, "field 'tvLove'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_lets_go_here, "field 'llLetsGoHere' and method 'llLetsGoHereClick'");
    target.llLetsGoHere = Utils.castView(view, R.id.ll_lets_go_here, "field 'llLetsGoHere'", LinearLayout.class);
    view2131755495 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llLetsGoHereClick();
      }
    });
    // iv_map is wired only for its click; the fragment has no field for it, so unbind only has to
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.iv_map, "method 'ivViewOnMapClick'");
    view2131755483 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivViewOnMapClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceDetailsFragment target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to views of a layout that is being
    // released.
    target.ivImage = null;
    target.ivBack = null;
    target.ivProfile = null;
    target.ivNotification = null;
    target.tvNotificationCount = null;
    target.tvShopName = null;
    target.tvAddress = null;
    target.tvDistance = null;
    target.tvReviewsCount = null;
    target.tvOpeningOhour = null;
    target.llPhotos = null;
    target.rv_photoos = null;
    target.rvLargrPhotos = null;
    target.rvReviews = null;
    target.ll_riailto_cafe = null;
    target.ll_photo_enlarge = null;
    target.ivImageIcon = null;
    target.tvTap_to_see_friends = null;
    target.llFriends = null;
    target.ivShare = null;
    target.llAddToList = null;
    target.llCheckIn = null;
    target.llShare = null;
    target.llLove = null;
    target.ivLove = null;
    target.tvLove = null;
    target.llLetsGoHere = null;

    // Removing each listener releases the captured fragment from views that may outlive this
    // binding.
    view2131755390.setOnClickListener(null);
    view2131755390 = null;
    view2131755225.setOnClickListener(null);
    view2131755225 = null;
    view2131755663.setOnClickListener(null);
    view2131755663 = null;
    view2131755488.setOnClickListener(null);
    view2131755488 = null;
    view2131755489.setOnClickListener(null);
    view2131755489 = null;
    view2131755490.setOnClickListener(null);
    view2131755490 = null;
    view2131755492.setOnClickListener(null);
    view2131755492 = null;
    view2131755495.setOnClickListener(null);
    view2131755495 = null;
    view2131755483.setOnClickListener(null);
    view2131755483 = null;
  }
}
