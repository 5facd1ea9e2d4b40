/*
 * Connects a CreateLetsGoFragment to its inflated layout. The constructor looks up thirty-two
 * views by ID under source and assigns each to a fragment field. Ten of those views become
 * clickable, and each click calls one no-argument handler on the fragment. Each clickable view is
 * found once and then cast, so the same object gets both the field and the listener, and it is
 * also saved in a field of this class. unbind undoes the binding in two passes: it nulls the
 * fragment's fields, then detaches the listeners through the saved views, and it may run only
 * once.
 */
package com.fenlebex.pmf.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.customviews.HelveticaNeueTextViewBold;

public class CreateLetsGoFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. unbind sets this back to null, which marks the binding as cleared.
   */
  private CreateLetsGoFragment target;

  /**
   * This and the nine View fields below keep the clickable views independent of the fragment, so
   * unbind can still reach them after nulling the fragment's fields.
   */
  private View ivProfileView;

  private View rlTodayView;

  private View rlTomorrowView;

  private View rlPickaDateView;

  private View rlFriendsView;

  private View rlContactsView;

  private View llTimeView;

  private View llAddLocationView;

  private View llLocationView;

  private View tvLetsGoView;

  @UiThread
  public CreateLetsGoFragment_ViewBinding(final CreateLetsGoFragment target, View source) {
    this.target = target;

    // If R.id.iv_profile is missing, findRequiredView throws IllegalStateException naming
    // 'ivProfile' and 'ivProfileClick'. castView then throws if the view is not a
    // CircularImageView, so the layout must supply exactly that type.
    View view = Utils.findRequiredView(source, R.id.iv_profile, "field 'ivProfile' and method 'ivProfileClick'");
    target.ivProfile = Utils.castView(view, R.id.iv_profile, "field 'ivProfile'", CircularImageView.class);
    ivProfileView = view;
    // The debouncing listener drops a click that arrives before it re-enables itself, so a quick
    // double tap on the profile image calls ivProfileClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final target parameter, which keeps the fragment reachable
        // from the view until unbind removes this listener.
        target.ivProfileClick();
      }
    });
    // findRequiredViewAsType combines lookup and cast and throws on a missing or wrongly typed
    // view, so every ID bound this way must be present under source.
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'etMessage'", EditText.class);
    // Each of the three date rows gets its own listener and handler, so a tap on R.id.rl_today
    // reaches only onClickToday.
    view = Utils.findRequiredView(source, R.id.rl_today, "field 'rlToady' and method 'onClickToday'");
    target.rlToady = Utils.castView(view, R.id.rl_today, "field 'rlToady'", RelativeLayout.class);
    rlTodayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToday();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tomarrow, "field 'rlTomorrow' and method 'onClickTomorrow'");
    target.rlTomorrow = Utils.castView(view, R.id.rl_tomarrow, "field 'rlTomorrow'", RelativeLayout.class);
    rlTomorrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTomorrow();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pick_a_date, "field 'rlPickaDate' and method 'onClick_rl_pick_a_date'");
    target.rlPickaDate = Utils.castView(view, R.id.rl_pick_a_date, "field 'rlPickaDate'", RelativeLayout.class);
    rlPickaDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_rl_pick_a_date();
      }
    });
    // The friends and contacts rows follow the same pattern. Their views are saved in
    // rlFriendsView and rlContactsView so unbind can detach them.
    view = Utils.findRequiredView(source, R.id.rl_friends, "field 'rl_friends' and method 'onClick_rl_friends'");
    target.rl_friends = Utils.castView(view, R.id.rl_friends, "field 'rl_friends'", RelativeLayout.class);
    rlFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_rl_friends();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_contacts, "field 'rlContacts' and method 'onClick_rl_contacts'");
    target.rlContacts = Utils.castView(view, R.id.rl_contacts, "field 'rlContacts'", RelativeLayout.class);
    rlContactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_rl_contacts();
      }
    });
    // prSearch is bound as a RelativeLayout, and any other view class under R.id.pr_search would
    // make the cast throw at bind time.
    target.prSearch = Utils.findRequiredViewAsType(source, R.id.pr_search, "field 'prSearch'", RelativeLayout.class);
    target.tvToday = Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'tvToday'", TextView.class);
    target.tvTomorrow = Utils.findRequiredViewAsType(source, R.id.tv_tomorrow, "field 'tvTomorrow'", TextView.class);
    target.tvPickDate = Utils.findRequiredViewAsType(source, R.id.tv_pick_a_date, "field 'tvPickDate'", TextView.class);
    target.tvFriends = Utils.findRequiredViewAsType(source, R.id.tv_friends, "field 'tvFriends'", TextView.class);
    target.tvContacts = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvContacts'", TextView.class);
    // The time row and the two location rows below are LinearLayouts that are clickable as a
    // whole, each routed to its own onClick_ handler.
    view = Utils.findRequiredView(source, R.id.ll_time, "field 'll_time' and method 'onClick_ll_time'");
    target.ll_time = Utils.castView(view, R.id.ll_time, "field 'll_time'", LinearLayout.class);
    llTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_ll_time();
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvInvited = Utils.findRequiredViewAsType(source, R.id.tv_invited, "field 'tvInvited'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_add_location, "field 'llAddLocation' and method 'onClick_ll_add_location'");
    target.llAddLocation = Utils.castView(view, R.id.ll_add_location, "field 'llAddLocation'", LinearLayout.class);
    llAddLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_ll_add_location();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_location, "field 'llLocation' and method 'onClick_ll_location'");
    target.llLocation = Utils.castView(view, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    llLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_ll_location();
      }
    });
    target.ivPlace = Utils.findRequiredViewAsType(source, R.id.iv_place, "field 'ivPlace'", ImageView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvPlaceName = Utils.findRequiredViewAsType(source, R.id.tv_place_name, "field 'tvPlaceName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOpenNow = Utils.findRequiredViewAsType(source, R.id.tv_open_now, "field 'tvOpenNow'", TextView.class);
    target.tvOpenTime = Utils.findRequiredViewAsType(source, R.id.tv_open_time, "field 'tvOpenTime'", TextView.class);
    target.llFbFriends = Utils.findRequiredViewAsType(source, R.id.ll_fb_friends, "field 'llFbFriends'", LinearLayout.class);
    target.llContacts = Utils.findRequiredViewAsType(source, R.id.ll_contacts, "field 'llContacts'", LinearLayout.class);
    target.tvFriendName = Utils.findRequiredViewAsType(source, R.id.tv_friendName, "field 'tvFriendName'", TextView.class);
    target.ivTick = Utils.findRequiredViewAsType(source, R.id.iv_tick, "field 'ivTick'", ImageView.class);
    target.rvPhoneContacts = Utils.findRequiredViewAsType(source, R.id.rv_phoneContact, "field 'rvPhoneContacts'", RecyclerView.class);
    // tvLetsGo is cast from the same object that receives the listener, so the field and the
    // tapped view are always one instance.
    view = Utils.findRequiredView(source, R.id.tv_lets_go, "field 'tvLetsGo' and method 'tvLetsGoClick'");
    target.tvLetsGo = Utils.castView(view, R.id.tv_lets_go, "field 'tvLetsGo'", TextView.class);
    tvLetsGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvLetsGoClick();
      }
    });
    // This is the only binding to a custom view class, so a layout that puts a plain TextView at
    // R.id.tv_create_lets_go fails the cast here.
    target.tv_create_lets_go = Utils.findRequiredViewAsType(source, R.id.tv_create_lets_go, "field 'tv_create_lets_go'", HelveticaNeueTextViewBold.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateLetsGoFragment target = this.target;
    // Reading target into a local and nulling the field before anything else means a second unbind
    // throws here instead of reaching views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all thirty-two fields lets the discarded view tree be garbage collected even while
    // the fragment object outlives it.
    target.ivProfile = null;
    target.etTitle = null;
    target.etMessage = null;
    target.rlToady = null;
    target.rlTomorrow = null;
    target.rlPickaDate = null;
    target.rl_friends = null;
    target.rlContacts = null;
    target.prSearch = null;
    target.tvToday = null;
    target.tvTomorrow = null;
    target.tvPickDate = null;
    target.tvFriends = null;
    target.tvContacts = null;
    target.ll_time = null;
    target.tvTime = null;
    target.tvInvited = null;
    target.llAddLocation = null;
    target.llLocation = null;
    target.ivPlace = null;
    target.tvAddress = null;
    target.tvPlaceName = null;
    target.tvPrice = null;
    target.tvOpenNow = null;
    target.tvOpenTime = null;
    target.llFbFriends = null;
    target.llContacts = null;
    target.tvFriendName = null;
    target.ivTick = null;
    target.rvPhoneContacts = null;
    target.tvLetsGo = null;
    target.tv_create_lets_go = null;

    // Listeners are removed through the saved views, because the fragment's fields were nulled
    // just above. Removing them also drops each listener's reference to the fragment.
    ivProfileView.setOnClickListener(null);
    ivProfileView = null;
    rlTodayView.setOnClickListener(null);
    rlTodayView = null;
    rlTomorrowView.setOnClickListener(null);
    rlTomorrowView = null;
    rlPickaDateView.setOnClickListener(null);
    rlPickaDateView = null;
    rlFriendsView.setOnClickListener(null);
    rlFriendsView = null;
    rlContactsView.setOnClickListener(null);
    rlContactsView = null;
    llTimeView.setOnClickListener(null);
    llTimeView = null;
    llAddLocationView.setOnClickListener(null);
    llAddLocationView = null;
    llLocationView.setOnClickListener(null);
    llLocationView = null;
    // This is the last of the ten clickable views. A new clickable binding needs its own View
    // field, a constructor block, and a matching pair of lines here.
    tvLetsGoView.setOnClickListener(null);
    tvLetsGoView = null;
  }
}
