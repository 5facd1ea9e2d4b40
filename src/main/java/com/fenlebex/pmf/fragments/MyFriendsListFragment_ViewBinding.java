/*
 * Connects a MyFriendsListFragment to the views of an inflated layout and later disconnects it.
 * The constructor finds each required view by resource id under the source view, casts it to the
 * declared widget type and stores it in the fragment's field. For clickable views it also installs
 * a debouncing listener that calls a no-argument method on the fragment. Views carrying listeners
 * are kept in this object's own fields so that unbind can remove those listeners after clearing
 * the fragment's fields. The constructor runs on the UI thread, and unbind may be called once per
 * instance.
 */
package com.fenlebex.pmf.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlebex.pmf.R;

/**
 * Holds the bound fragment as its only link back to it. target is non-null from construction until
 * unbind, and that state is what makes a second unbind fail.
 */
public class MyFriendsListFragment_ViewBinding implements Unbinder {
  private MyFriendsListFragment target;

  /**
   * Each of the 21 fields from here down keeps a view that received a click listener. unbind uses
   * them to detach listeners after the fragment's matching fields are already nulled.
   * tvCancelFilterView has no fragment field at all and is reachable only through here.
   */
  private View ivProfileView;
  private View ivNotificationView;
  private View tvKeywordView;
  private View tvFriendsView;
  private View llFilterView;
  private View llResetView;
  private View tvDoneOrApplyView;
  private View llBirdEyeView;
  private View cbBirdsEyeView;
  private View llWalking1MileView;
  private View cbWalking1MileView;
  private View llDriving5MilesView;
  private View cbDriving5MilesView;
  private View llWithin4BlocksView;
  private View cbWithin4BlocksView;
  private View llBiking2MileView;
  private View cbBiking2MilesView;
  private View llOpenNowView;
  private View llWeekendView;
  private View llNextTwoHoursView;
  private View tvCancelFilterView;

  /**
   * The target parameter is final because every anonymous listener below captures it. Lookups run
   * in a fixed order. If an id is missing or its view has the wrong type, the Utils call throws,
   * and the fields and listeners assigned before that point stay in place, leaving the fragment
   * partly bound.
   */
  @UiThread
  public MyFriendsListFragment_ViewBinding(final MyFriendsListFragment target, View source) {
    // Stored first so that unbind can later find and clear the same fragment.
    this.target = target;

    // Scratch reference reused for each view that needs both a field assignment and a listener.
    View view;
    // findRequiredView throws instead of returning null when the id is absent. The description
    // string only feeds that error message, naming the field and method that wanted the view.
    view = Utils.findRequiredView(source, R.id.iv_profile, "field 'ivProfile' and method 'ivProfileClick'");
    // castView checks the found view against ImageView and reports a mismatch using the same id
    // and field description.
    target.ivProfile = Utils.castView(view, R.id.iv_profile, "field 'ivProfile'", ImageView.class);
    ivProfileView = view;
    // The click goes through DebouncingOnClickListener, which drops rapid repeat clicks before
    // calling doClick. The clicked view p0 is ignored, and the fragment method takes no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivProfileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_notification, "field 'ivNotification' and method 'ivNotificationClick'");
    target.ivNotification = Utils.castView(view, R.id.iv_notification, "field 'ivNotification'", ImageView.class);
    ivNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivNotificationClick();
      }
    });
    // Views that only need a field use findRequiredViewAsType, which combines lookup and cast and
    // leaves no listener to clean up later.
    target.tvNotificationCount = Utils.findRequiredViewAsType(source, R.id.tv_notification_count, "field 'tvNotificationCount'", TextView.class);
    target.rv_friendlist = Utils.findRequiredViewAsType(source, R.id.rv_friendlist, "field 'rv_friendlist'", RecyclerView.class);
    target.rv_keywordsearch = Utils.findRequiredViewAsType(source, R.id.rv_keywordsearch, "field 'rv_keywordsearch'", RecyclerView.class);
    target.etSearchText = Utils.findRequiredViewAsType(source, R.id.et_search_text, "field 'etSearchText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_keyword, "field 'tv_keyword' and method 'onClickKeyword'");
    target.tv_keyword = Utils.castView(view, R.id.tv_keyword, "field 'tv_keyword'", TextView.class);
    tvKeywordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickKeyword();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_friends, "field 'tv_friends' and method 'onClickFriends'");
    target.tv_friends = Utils.castView(view, R.id.tv_friends, "field 'tv_friends'", TextView.class);
    tvFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFriends();
      }
    });
    // Both search containers are bound as plain fields; switching between them is left to the
    // fragment's onClickKeyword and onClickFriends.
    target.ll_friendsearch = Utils.findRequiredViewAsType(source, R.id.ll_friendsearch, "field 'll_friendsearch'", LinearLayout.class);
    target.ll_keywordsearch = Utils.findRequiredViewAsType(source, R.id.ll_keywordsearch, "field 'll_keywordsearch'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_filter, "field 'll_filter' and method 'llFilterClick'");
    target.ll_filter = Utils.castView(view, R.id.ll_filter, "field 'll_filter'", LinearLayout.class);
    llFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llFilterClick();
      }
    });
    target.llFilterSelection = Utils.findRequiredViewAsType(source, R.id.ll_filter_selection, "field 'llFilterSelection'", LinearLayout.class);
    // hsFilterSelection is bound from the hl_filter_selection id, whose prefix differs from the
    // field name. The id given here is the one the layout must provide.
    target.hsFilterSelection = Utils.findRequiredViewAsType(source, R.id.hl_filter_selection, "field 'hsFilterSelection'", HorizontalScrollView.class);
    view = Utils.findRequiredView(source, R.id.ll_reset, "field 'llReset' and method 'llResetClick'");
    target.llReset = Utils.castView(view, R.id.ll_reset, "field 'llReset'", LinearLayout.class);
    llResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llResetClick();
      }
    });
    target.llFilterLayout = Utils.findRequiredViewAsType(source, R.id.ll_filter_layout, "field 'llFilterLayout'", LinearLayout.class);
    target.etMin = Utils.findRequiredViewAsType(source, R.id.et_min, "field 'etMin'", EditText.class);
    target.etMax = Utils.findRequiredViewAsType(source, R.id.et_max, "field 'etMax'", EditText.class);
    // Four price-level rows and their checkboxes are bound as plain fields with no listeners here.
    // Any reaction to ticking them has to come from the fragment's own code.
    target.llPriceLevel1 = Utils.findRequiredViewAsType(source, R.id.ll_$, "field 'llPriceLevel1'", LinearLayout.class);
    target.cbPriceLevel1 = Utils.findRequiredViewAsType(source, R.id.cb_$, "field 'cbPriceLevel1'", CheckBox.class);
    target.llPriceLevel2 = Utils.findRequiredViewAsType(source, R.id.ll_$$, "field 'llPriceLevel2'", LinearLayout.class);
    target.cbPriceLevel2 = Utils.findRequiredViewAsType(source, R.id.cb_$$, "field 'cbPriceLevel2'", CheckBox.class);
    target.llPriceLevel3 = Utils.findRequiredViewAsType(source, R.id.ll_$$$, "field 'llPriceLevel3'", LinearLayout.class);
    target.cbPriceLevel3 = Utils.findRequiredViewAsType(source, R.id.cb_$$$, "field 'cbPriceLevel3'", CheckBox.class);
    target.llPriceLevel4 = Utils.findRequiredViewAsType(source, R.id.ll_$$$$, "field 'llPriceLevel4'", LinearLayout.class);
    target.cbPriceLevel4 = Utils.findRequiredViewAsType(source, R.id.cb_$$$$, "field 'cbPriceLevel4'", CheckBox.class);
    target.tvNeighbourhood = Utils.findRequiredViewAsType(source, R.id.tv_neighbourhood, "field 'tvNeighbourhood'", TextView.class);
    target.rvNeighbourhood = Utils.findRequiredViewAsType(source, R.id.rv_neighbourhood, "field 'rvNeighbourhood'", RecyclerView.class);
    // The field tvDomeOrApply and the method tvDoneOrApplyClick are separate fragment members.
    // Both must exist with exactly these names for this class to compile.
    view = Utils.findRequiredView(source, R.id.tv_done_or_apply, "field 'tvDomeOrApply' and method 'tvDoneOrApplyClick'");
    target.tvDomeOrApply = Utils.castView(view, R.id.tv_done_or_apply, "field 'tvDomeOrApply'", TextView.class);
    tvDoneOrApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvDoneOrApplyClick();
      }
    });
    // From here each distance option binds both a row layout and its checkbox, and each gets its
    // own listener. A tap on the checkbox and a tap on the surrounding row therefore reach
    // different fragment methods.
    view = Utils.findRequiredView(source, R.id.ll_birds_eye, "field 'llBirdEye' and method 'llBirdEyeClick'");
    target.llBirdEye = Utils.castView(view, R.id.ll_birds_eye, "field 'llBirdEye'", LinearLayout.class);
    llBirdEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llBirdEyeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_birds_eye, "field 'cbBirdsEye' and method 'cbBirdsEyeClick'");
    target.cbBirdsEye = Utils.castView(view, R.id.cb_birds_eye, "field 'cbBirdsEye'", CheckBox.class);
    cbBirdsEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cbBirdsEyeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_walking_1_mile, "field 'llWalking1Mile' and method 'llWalking1MileClick'");
    target.llWalking1Mile = Utils.castView(view, R.id.ll_walking_1_mile, "field 'llWalking1Mile'", LinearLayout.class);
    llWalking1MileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llWalking1MileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_walking_1_mile, "field 'cbWalking1Mile' and method 'cbWalking1MileClick'");
    target.cbWalking1Mile = Utils.castView(view, R.id.cb_walking_1_mile, "field 'cbWalking1Mile'", CheckBox.class);
    cbWalking1MileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cbWalking1MileClick();
      }
    });
    // The row listener calls llDriving5Miles(), a method sharing its name with the field assigned
    // just below. Java keeps field and method names apart, so both resolve. The same holds for
    // llWithin4Blocks.
    view = Utils.findRequiredView(source, R.id.ll_driving_5_miles, "field 'llDriving5Miles' and method 'llDriving5Miles'");
    target.llDriving5Miles = Utils.castView(view, R.id.ll_driving_5_miles, "field 'llDriving5Miles'", LinearLayout.class);
    llDriving5MilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llDriving5Miles();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_driving_5_miles, "field 'cbDriving5Miles' and method 'cbDriving5MilesClick'");
    target.cbDriving5Miles = Utils.castView(view, R.id.cb_driving_5_miles, "field 'cbDriving5Miles'", CheckBox.class);
    cbDriving5MilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cbDriving5MilesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_within_4_blocks, "field 'llWithin4Blocks' and method 'llWithin4Blocks'");
    target.llWithin4Blocks = Utils.castView(view, R.id.ll_within_4_blocks, "field 'llWithin4Blocks'", LinearLayout.class);
    llWithin4BlocksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llWithin4Blocks();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_within_4_blocks, "field 'cbWithin4Blocks' and method 'cbWithin4BlocksClick'");
    target.cbWithin4Blocks = Utils.castView(view, R.id.cb_within_4_blocks, "field 'cbWithin4Blocks'", CheckBox.class);
    cbWithin4BlocksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cbWithin4BlocksClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_biking_2_mile, "field 'llBiking2Mile' and method 'llBiking2MilesClick'");
    target.llBiking2Mile = Utils.castView(view, R.id.ll_biking_2_mile, "field 'llBiking2Mile'", LinearLayout.class);
    llBiking2MileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llBiking2MilesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_biking_2_mile, "field 'cbBiking2Miles' and method 'cbBiking2MilesClick'");
    target.cbBiking2Miles = Utils.castView(view, R.id.cb_biking_2_mile, "field 'cbBiking2Miles'", CheckBox.class);
    cbBiking2MilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cbBiking2MilesClick();
      }
    });
    // For the time filters only the row gets a listener. cbOpenNow, cbWeekend and cbNextTwoHours
    // are bound without one, so clicks on those checkboxes reach no fragment method through this
    // class.
    view = Utils.findRequiredView(source, R.id.ll_open_now, "field 'llOpenNow' and method 'llOpenNowClick'");
    target.llOpenNow = Utils.castView(view, R.id.ll_open_now, "field 'llOpenNow'", LinearLayout.class);
    llOpenNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llOpenNowClick();
      }
    });
    target.cbOpenNow = Utils.findRequiredViewAsType(source, R.id.cb_open_now, "field 'cbOpenNow'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ll_weekend, "field 'llWeekend' and method 'llWeekendClick'");
    target.llWeekend = Utils.castView(view, R.id.ll_weekend, "field 'llWeekend'", LinearLayout.class);
    llWeekendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llWeekendClick();
      }
    });
    target.cbWeekend = Utils.findRequiredViewAsType(source, R.id.cb_weekend, "field 'cbWeekend'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ll_next_two_hours, "field 'llNextTwoHours' and method 'llNExtTwoHoursClick'");
    target.llNextTwoHours = Utils.castView(view, R.id.ll_next_two_hours, "field 'llNextTwoHours'", LinearLayout.class);
    llNextTwoHoursView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llNExtTwoHoursClick();
      }
    });
    target.cbNextTwoHours = Utils.findRequiredViewAsType(source, R.id.cb_next_two_hours, "field 'cbNextTwoHours'", CheckBox.class);
    // viewPmfFilters is bound with findRequiredView and no cast, so the fragment field receives
    // whatever View type the layout declares.
    target.viewPmfFilters = Utils.findRequiredView(source, R.id.view_pmf_filters, "field 'viewPmfFilters'");
    target.tvPMFFilters = Utils.findRequiredViewAsType(source, R.id.tv_pmf_filters, "field 'tvPMFFilters'", TextView.class);
    target.llCommon = Utils.findRequiredViewAsType(source, R.id.ll_common, "field 'llCommon'", LinearLayout.class);
    target.tvcommon = Utils.findRequiredViewAsType(source, R.id.tv_common, "field 'tvcommon'", TextView.class);
    target.cbCommon = Utils.findRequiredViewAsType(source, R.id.cb_common, "field 'cbCommon'", CheckBox.class);
    // Only a listener is installed for tv_cancel_filter. No fragment field receives this view, so
    // its description names just the method.
    view = Utils.findRequiredView(source, R.id.tv_cancel_filter, "method 'tvCancelClick'");
    tvCancelFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local before clearing the field, so the nulling below can still reach
    // the fragment.
    MyFriendsListFragment target = this.target;
    // A second call finds target already null and throws. Callers must ensure unbind runs once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so even if a later step threw, another unbind call would stop
    // at the check above rather than repeat work.
    this.target = null;

    // Every field the constructor assigned on the fragment is reset, including those bound without
    // listeners. The fragment therefore holds no view references from this binding after this
    // returns.
    target.ivProfile = null;
    target.ivNotification = null;
    target.tvNotificationCount = null;
    target.rv_friendlist = null;
    target.rv_keywordsearch = null;
    target.etSearchText = null;
    target.tv_keyword = null;
    target.tv_friends = null;
    target.ll_friendsearch = null;
    target.ll_keywordsearch = null;
    target.ll_filter = null;
    target.llFilterSelection = null;
    target.hsFilterSelection = null;
    target.llReset = null;
    target.llFilterLayout = null;
    target.etMin = null;
    target.etMax = null;
    target.llPriceLevel1 = null;
    target.cbPriceLevel1 = null;
    target.llPriceLevel2 = null;
    target.cbPriceLevel2 = null;
    target.llPriceLevel3 = null;
    target.cbPriceLevel3 = null;
    target.llPriceLevel4 = null;
    target.cbPriceLevel4 = null;
    target.tvNeighbourhood = null;
    target.rvNeighbourhood = null;
    target.tvDomeOrApply = null;
    target.llBirdEye = null;
    target.cbBirdsEye = null;
    target.llWalking1Mile = null;
    target.cbWalking1Mile = null;
    target.llDriving5Miles = null;
    target.cbDriving5Miles = null;
    target.llWithin4Blocks = null;
    target.cbWithin4Blocks = null;
    target.llBiking2Mile = null;
    target.cbBiking2Miles = null;
    target.llOpenNow = null;
    target.cbOpenNow = null;
    target.llWeekend = null;
    target.cbWeekend = null;
    target.llNextTwoHours = null;
    target.cbNextTwoHours = null;
    target.viewPmfFilters = null;
    target.tvPMFFilters = null;
    target.llCommon = null;
    target.tvcommon = null;
    target.cbCommon = null;

    // Each listener is removed before its stored view is dropped. The order within each pair
    // matters because the null assignment discards the only reference this object has to that
    // view.
    ivProfileView.setOnClickListener(null);
    ivProfileView = null;
    ivNotificationView.setOnClickListener(null);
    ivNotificationView = null;
    tvKeywordView.setOnClickListener(null);
    tvKeywordView = null;
    tvFriendsView.setOnClickListener(null);
    tvFriendsView = null;
    llFilterView.setOnClickListener(null);
    llFilterView = null;
    llResetView.setOnClickListener(null);
    llResetView = null;
    tvDoneOrApplyView.setOnClickListener(null);
    tvDoneOrApplyView = null;
    llBirdEyeView.setOnClickListener(null);
    llBirdEyeView = null;
    cbBirdsEyeView.setOnClickListener(null);
    cbBirdsEyeView = null;
    llWalking1MileView.setOnClickListener(null);
    llWalking1MileView = null;
    cbWalking1MileView.setOnClickListener(null);
    cbWalking1MileView = null;
    llDriving5MilesView.setOnClickListener(null);
    llDriving5MilesView = null;
    cbDriving5MilesView.setOnClickListener(null);
    cbDriving5MilesView = null;
    llWithin4BlocksView.setOnClickListener(null);
    llWithin4BlocksView = null;
    cbWithin4BlocksView.setOnClickListener(null);
    cbWithin4BlocksView = null;
    llBiking2MileView.setOnClickListener(null);
    llBiking2MileView = null;
    cbBiking2MilesView.setOnClickListener(null);
    cbBiking2MilesView = null;
    llOpenNowView.setOnClickListener(null);
    llOpenNowView = null;
    llWeekendView.setOnClickListener(null);
    llWeekendView = null;
    llNextTwoHoursView.setOnClickListener(null);
    llNextTwoHoursView = null;
    // tvCancelFilterView is cleared last. Since the fragment has no field for it, this is the only
    // place its listener is detached.
    tvCancelFilterView.setOnClickListener(null);
    tvCancelFilterView = null;
  }
}
