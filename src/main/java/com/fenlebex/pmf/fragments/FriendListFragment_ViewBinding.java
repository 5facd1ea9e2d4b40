/*
 * Connects the views of a friend-list screen's layout to fields on a FriendListFragment and sends
 * clicks on nineteen of them to that fragment's handler methods. The constructor looks up each
 * view by resource id in the given root, assigns it to the fragment, and for clickable views
 * installs a debouncing listener that calls one fragment method. It also keeps its own reference
 * to each clickable view so unbind can later remove the listeners and null the fragment's fields.
 * The order is fixed: construct once while the view tree exists, then call unbind exactly once
 * when those views are being discarded.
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
 * Holds the binding state for one fragment instance; the fragment's fields stay valid from
 * construction until unbind runs.
 */
public class FriendListFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind; null afterwards marks the binding
   * as already released, so a second unbind throws.
   */
  private FriendListFragment target;

  /**
   * Each viewXxx field keeps the same View that received a click listener, so unbind can detach
   * that listener even after the fragment's own field has been nulled.
   */
  private View viewIvProfile;

  private View viewIvNotification;

  private View viewLlFilter;

  private View viewLlReset;

  private View viewTvDoneOrApply;

  private View viewLlBirdsEye;

  private View viewCbBirdsEye;

  private View viewLlWalking1Mile;

  private View viewCbWalking1Mile;

  private View viewLlDriving5Miles;

  private View viewCbDriving5Miles;

  private View viewLlWithin4Blocks;

  private View viewCbWithin4Blocks;

  private View viewLlBiking2Mile;

  private View viewCbBiking2Mile;

  private View viewLlOpenNow;

  private View viewLlWeekend;

  private View viewLlNextTwoHours;

  private View viewTvCancelFilter;

  /**
   * Must run on the UI thread because it reads views and sets listeners; any required id that is
   * absent from source, or a view of the wrong type, makes the lookup throw an
   * IllegalStateException.
   */
  @UiThread
  public FriendListFragment_ViewBinding(final FriendListFragment target, View source) {
    this.target = target;

    // Reused for every view that needs both a field and a click listener, since the raw View must
    // be stored and given a listener after the cast.
    View view;
    // Looks up the id under source and casts it to ImageView in one step; the quoted text only
    // appears in the error message if the view is missing.
    target.ivMap = Utils.findRequiredViewAsType(source, R.id.iv_view_on_map, "field 'ivMap'", ImageView.class);
    // The two-step pattern here, a plain lookup then castView, is used whenever the same view also
    // gets a click handler.
    view = Utils.findRequiredView(source, R.id.iv_profile, "field 'ivProfile' and method 'ivProfileClick'");
    target.ivProfile = Utils.castView(view, R.id.iv_profile, "field 'ivProfile'", ImageView.class);
    viewIvProfile = view;
    // The debouncing listener ignores further clicks until its reset is posted back to the main
    // thread, so a fast double tap calls ivProfileClick once; the anonymous class captures the
    // final target parameter, not the field.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivProfileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_notification, "field 'ivNotification' and method 'ivNotificationClick'");
    target.ivNotification = Utils.castView(view, R.id.iv_notification, "field 'ivNotification'", ImageView.class);
    viewIvNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivNotificationClick();
      }
    });
    // From here to the filter row, views are only assigned to fields and get no listener here.
    target.tvNotificationCount = Utils.findRequiredViewAsType(source, R.id.tv_notification_count, "field 'tvNotificationCount'", TextView.class);
    target.rvMyList = Utils.findRequiredViewAsType(source, R.id.rv_my_list, "field 'rvMyList'", RecyclerView.class);
    target.rvSearh = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearh'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivCreateNewList = Utils.findRequiredViewAsType(source, R.id.iv_create_new_list, "field 'ivCreateNewList'", ImageView.class);
    target.llSearchResult = Utils.findRequiredViewAsType(source, R.id.ll_search_content, "field 'llSearchResult'", LinearLayout.class);
    target.llMyListContent = Utils.findRequiredViewAsType(source, R.id.ll_mylistContent, "field 'llMyListContent'", LinearLayout.class);
    // The filter toggle is bound like the profile icon: field, stored view, and a listener that
    // calls llFilterClick.
    view = Utils.findRequiredView(source, R.id.ll_filter, "field 'llFilter' and method 'llFilterClick'");
    target.llFilter = Utils.castView(view, R.id.ll_filter, "field 'llFilter'", LinearLayout.class);
    viewLlFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llFilterClick();
      }
    });
    target.llFilterSelection = Utils.findRequiredViewAsType(source, R.id.ll_filter_selection, "field 'llFilterSelection'", LinearLayout.class);
    target.hsFilterSelection = Utils.findRequiredViewAsType(source, R.id.hl_filter_selection, "field 'hsFilterSelection'", HorizontalScrollView.class);
    view = Utils.findRequiredView(source, R.id.ll_reset, "field 'llReset' and method 'llResetClick'");
    target.llReset = Utils.castView(view, R.id.ll_reset, "field 'llReset'", LinearLayout.class);
    viewLlReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llResetClick();
      }
    });
    // The field tvProfileName is filled from the view with id tv_lets_go; the id and field name
    // are linked only by this line.
    target.tvProfileName = Utils.findRequiredViewAsType(source, R.id.tv_lets_go, "field 'tvProfileName'", TextView.class);
    target.tvList = Utils.findRequiredViewAsType(source, R.id.tv_lists, "field 'tvList'", TextView.class);
    target.llFilterLayout = Utils.findRequiredViewAsType(source, R.id.ll_filter_layout, "field 'llFilterLayout'", LinearLayout.class);
    // The min and max edit texts and the price-level rows that follow are bound as fields only; no
    // click handling is set up for them here.
    target.etMin = Utils.findRequiredViewAsType(source, R.id.et_min, "field 'etMin'", EditText.class);
    target.etMax = Utils.findRequiredViewAsType(source, R.id.et_max, "field 'etMax'", EditText.class);
    // Each price level has a row and a checkbox bound as separate fields, with ids that differ
    // only in the count of the dollar sign.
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
    // The field is named tvDomeOrApply while the id and handler use DoneOrApply; renaming either
    // side needs this line and the matching unbind line changed together.
    view = Utils.findRequiredView(source, R.id.tv_done_or_apply, "field 'tvDomeOrApply' and method 'tvDoneOrApplyClick'");
    target.tvDomeOrApply = Utils.castView(view, R.id.tv_done_or_apply, "field 'tvDomeOrApply'", TextView.class);
    viewTvDoneOrApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvDoneOrApplyClick();
      }
    });
    // From here, each distance option gets two listeners: one on its row (ll) and one on its
    // checkbox (cb), each calling its own fragment method.
    view = Utils.findRequiredView(source, R.id.ll_birds_eye, "field 'llBirdEye' and method 'llBirdEyeClick'");
    target.llBirdEye = Utils.castView(view, R.id.ll_birds_eye, "field 'llBirdEye'", LinearLayout.class);
    viewLlBirdsEye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llBirdEyeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_birds_eye, "field 'cbBirdsEye' and method 'cbBirdsEyeClick'");
    target.cbBirdsEye = Utils.castView(view, R.id.cb_birds_eye, "field 'cbBirdsEye'", CheckBox.class);
    viewCbBirdsEye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cbBirdsEyeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_walking_1_mile, "field 'llWalking1Mile' and method 'llWalking1MileClick'");
    target.llWalking1Mile = Utils.castView(view, R.id.ll_walking_1_mile, "field 'llWalking1Mile'", LinearLayout.class);
    viewLlWalking1Mile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llWalking1MileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_walking_1_mile, "field 'cbWalking1Mile' and method 'cbWalking1MileClick'");
    target.cbWalking1Mile = Utils.castView(view, R.id.cb_walking_1_mile, "field 'cbWalking1Mile'", CheckBox.class);
    viewCbWalking1Mile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cbWalking1MileClick();
      }
    });
    // The row handler called here is llDriving5Miles, the same name as the field, unlike the
    // ...Click pattern of the others.
    view = Utils.findRequiredView(source, R.id.ll_driving_5_miles, "field 'llDriving5Miles' and method 'llDriving5Miles'");
    target.llDriving5Miles = Utils.castView(view, R.id.ll_driving_5_miles, "field 'llDriving5Miles'", LinearLayout.class);
    viewLlDriving5Miles = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llDriving5Miles();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_driving_5_miles, "field 'cbDriving5Miles' and method 'cbDriving5MilesClick'");
    target.cbDriving5Miles = Utils.castView(view, R.id.cb_driving_5_miles, "field 'cbDriving5Miles'", CheckBox.class);
    viewCbDriving5Miles = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cbDriving5MilesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_within_4_blocks, "field 'llWithin4Blocks' and method 'llWithin4Blocks'");
    target.llWithin4Blocks = Utils.castView(view, R.id.ll_within_4_blocks, "field 'llWithin4Blocks'", LinearLayout.class);
    viewLlWithin4Blocks = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llWithin4Blocks();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_within_4_blocks, "field 'cbWithin4Blocks' and method 'cbWithin4BlocksClick'");
    target.cbWithin4Blocks = Utils.castView(view, R.id.cb_within_4_blocks, "field 'cbWithin4Blocks'", CheckBox.class);
    viewCbWithin4Blocks = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cbWithin4BlocksClick();
      }
    });
    // Both the row and the checkbox for biking store their views in separate fields,
    // viewLlBiking2Mile and viewCbBiking2Mile, even though the fragment field is cbBiking2Miles.
    view = Utils.findRequiredView(source, R.id.ll_biking_2_mile, "field 'llBiking2Mile' and method 'llBiking2MilesClick'");
    target.llBiking2Mile = Utils.castView(view, R.id.ll_biking_2_mile, "field 'llBiking2Mile'", LinearLayout.class);
    viewLlBiking2Mile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llBiking2MilesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_biking_2_mile, "field 'cbBiking2Miles' and method 'cbBiking2MilesClick'");
    target.cbBiking2Miles = Utils.castView(view, R.id.cb_biking_2_mile, "field 'cbBiking2Miles'", CheckBox.class);
    viewCbBiking2Mile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cbBiking2MilesClick();
      }
    });
    // For the open-now, weekend and next-two-hours options only the row gets a listener; their
    // checkboxes are bound as plain fields.
    view = Utils.findRequiredView(source, R.id.ll_open_now, "field 'llOpenNow' and method 'llOpenNowClick'");
    target.llOpenNow = Utils.castView(view, R.id.ll_open_now, "field 'llOpenNow'", LinearLayout.class);
    viewLlOpenNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llOpenNowClick();
      }
    });
    // No click listener on this checkbox, so a tap on it does not call a fragment method from
    // here.
    target.cbOpenNow = Utils.findRequiredViewAsType(source, R.id.cb_open_now, "field 'cbOpenNow'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ll_weekend, "field 'llWeekend' and method 'llWeekendClick'");
    target.llWeekend = Utils.castView(view, R.id.ll_weekend, "field 'llWeekend'", LinearLayout.class);
    viewLlWeekend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llWeekendClick();
      }
    });
    target.cbWeekend = Utils.findRequiredViewAsType(source, R.id.cb_weekend, "field 'cbWeekend'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ll_next_two_hours, "field 'llNextTwoHours' and method 'llNExtTwoHoursClick'");
    target.llNextTwoHours = Utils.castView(view, R.id.ll_next_two_hours, "field 'llNextTwoHours'", LinearLayout.class);
    viewLlNextTwoHours = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llNExtTwoHoursClick();
      }
    });
    target.cbNextTwoHours = Utils.findRequiredViewAsType(source, R.id.cb_next_two_hours, "field 'cbNextTwoHours'", CheckBox.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.viewPmfFilters = Utils.findRequiredView(source, R.id.view_pmf_filters, "field 'viewPmfFilters'");
    target.tvPMFFilters = Utils.findRequiredViewAsType(source, R.id.tv_pmf_filters, "field 'tvPMFFilters'", TextView.class);
    target.llCommon = Utils.findRequiredViewAsType(source, R.id.ll_common, "field 'llCommon'", LinearLayout.class);
    target.tvcommon = Utils.findRequiredViewAsType(source, R.id.tv_common, "field 'tvcommon'", TextView.class);
    target.cbCommon = Utils.findRequiredViewAsType(source, R.id.cb_common, "field 'cbCommon'", CheckBox.class);
    // The cancel view has no fragment field; it is kept only in viewTvCancelFilter so its listener
    // can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.tv_cancel_filter, "method 'tvCancelClick'");
    viewTvCancelFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvCancelClick();
      }
    });
  }

  /**
   * Releases every reference this binding set up; callers overriding it must call super because of
   * the CallSuper annotation.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local first so the fragment can still be written after this.target is
    // cleared.
    FriendListFragment target = this.target;
    // Calling unbind a second time fails here rather than nulling fields on a fragment that may be
    // bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work so that the state reads as released from this point on.
    this.target = null;

    // Every field the constructor assigned on the fragment is set back to null, so later access to
    // a view fails fast instead of touching a discarded layout.
    target.ivMap = null;
    target.ivProfile = null;
    target.ivNotification = null;
    target.tvNotificationCount = null;
    target.rvMyList = null;
    target.rvSearh = null;
    target.etSearch = null;
    target.ivCreateNewList = null;
    target.llSearchResult = null;
    target.llMyListContent = null;
    target.llFilter = null;
    target.llFilterSelection = null;
    target.hsFilterSelection = null;
    target.llReset = null;
    target.tvProfileName = null;
    target.tvList = null;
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

    // Each stored view drops its listener, which also drops the anonymous listener's captured
    // reference to the fragment, and then the stored view reference is cleared.
    viewIvProfile.setOnClickListener(null);
    viewIvProfile = null;
    viewIvNotification.setOnClickListener(null);
    viewIvNotification = null;
    viewLlFilter.setOnClickListener(null);
    viewLlFilter = null;
    viewLlReset.setOnClickListener(null);
    viewLlReset = null;
    viewTvDoneOrApply.setOnClickListener(null);
    viewTvDoneOrApply = null;
    viewLlBirdsEye.setOnClickListener(null);
    viewLlBirdsEye = null;
    viewCbBirdsEye.setOnClickListener(null);
    viewCbBirdsEye = null;
    viewLlWalking1Mile.setOnClickListener(null);
    viewLlWalking1Mile = null;
    viewCbWalking1Mile.setOnClickListener(null);
    viewCbWalking1Mile = null;
    viewLlDriving5Miles.setOnClickListener(null);
    viewLlDriving5Miles = null;
    viewCbDriving5Miles.setOnClickListener(null);
    viewCbDriving5Miles = null;
    viewLlWithin4Blocks.setOnClickListener(null);
    viewLlWithin4Blocks = null;
    viewCbWithin4Blocks.setOnClickListener(null);
    viewCbWithin4Blocks = null;
    viewLlBiking2Mile.setOnClickListener(null);
    viewLlBiking2Mile = null;
    viewCbBiking2Mile.setOnClickListener(null);
    viewCbBiking2Mile = null;
    viewLlOpenNow.setOnClickListener(null);
    viewLlOpenNow = null;
    viewLlWeekend.setOnClickListener(null);
    viewLlWeekend = null;
    viewLlNextTwoHours.setOnClickListener(null);
    viewLlNextTwoHours = null;
    // The cancel listener is removed last; it is the only stored view without a matching fragment
    // field to null above.
    viewTvCancelFilter.setOnClickListener(null);
    viewTvCancelFilter = null;
  }
}
