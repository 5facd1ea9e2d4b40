/*
 * Connects a fragment's layout views to the fragment's fields and routes taps on chosen views to
 * the fragment's handler methods, using ButterKnife's helpers. The constructor must run once, on
 * the UI thread, with the already-inflated root that holds every listed id; it fills the
 * fragment's fields and attaches eighteen debounced click listeners. For each listener it also
 * keeps the raw view in a private field, because unbind needs those references to detach the
 * listeners. unbind must be called exactly once, after which the fragment's view fields are null
 * and no bound view calls back into it.
 */
package com.fenlebex.pmf.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlebex.pmf.R;
import com.fenlebex.pmf.customviews.CustomAutoCompleteTextView;

/**
 * Implements Unbinder, so the owner holds the returned object and calls unbind when the view
 * hierarchy is torn down. The binder holds state only between those two calls.
 */
public class ListingFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields this binder fills. The constructor sets it, and unbind clears it, so
   * a null value means the bindings have already been released.
   */
  private ListingFragment target;

  /**
   * Each of these eighteen fields keeps one view that received a click listener. unbind uses them
   * to remove the listeners. Views that are only assigned to the fragment and get no listener are
   * not kept here.
   */
  private View viewIvMenu;

  private View viewIvNotification;

  private View viewIvGiftBox;

  private View viewTvCancelFilter;

  private View viewTvDoneOrApply;

  private View viewLlBirdEye;

  private View viewCbBirdsEye;

  private View viewLlWalking1Mile;

  private View viewCbWalking1Mile;

  private View viewLlDriving5Miles;

  private View viewCbDriving5Miles;

  private View viewLlWithin4Blocks;

  private View viewCbWithin4Blocks;

  private View viewLlBiking2Mile;

  private View viewCbBiking2Miles;

  private View viewLlOpenNow;

  private View viewLlWeekend;

  private View viewLlNextTwoHours;

  /**
   * Works through the ids in a fixed order, and each lookup throws at once if its id is missing or
   * its view has the wrong class. Because of that, a layout that lacks any listed view fails
   * during binding, not later at a field access. The target parameter is final so that the
   * anonymous listeners below can capture it.
   */
  @UiThread
  public ListingFragment_ViewBinding(final ListingFragment target, View source) {
    this.target = target;

    View view;
    // For views that need both a field and a handler, the view is looked up once as a plain View,
    // then cast for the field, then stored raw for unbind. The quoted text names the field and the
    // method and is used only in the exception message when the lookup or the cast fails.
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'ivMenuClick'");
    target.ivMenu = Utils.castView(view, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    viewIvMenu = view;
    // DebouncingOnClickListener passes a click to doClick and then drops further clicks on any
    // debounced view until the main thread has posted its re-enable step. Two rapid taps in the
    // same frame therefore reach the fragment only once. The p0 argument is ignored, and each
    // listener calls its own fixed handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivMenuClick();
      }
    });
    // A field with no handler uses findRequiredViewAsType, which combines the lookup and the cast.
    // No raw reference is kept, because nothing must be detached from this view later.
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'ivProfile'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_notification, "field 'ivNotification' and method 'ivNotificationClick'");
    target.ivNotification = Utils.castView(view, R.id.iv_notification, "field 'ivNotification'", ImageView.class);
    viewIvNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivNotificationClick();
      }
    });
    target.tvNotificationCount = Utils.findRequiredViewAsType(source, R.id.tv_notification_count, "field 'tvNotificationCount'", TextView.class);
    target.rlSearchLayout = Utils.findRequiredViewAsType(source, R.id.rl_search_layout, "field 'rlSearchLayout'", RelativeLayout.class);
    target.actvPlaces = Utils.findRequiredViewAsType(source, R.id.actv_places, "field 'actvPlaces'", CustomAutoCompleteTextView.class);
    // The field name and the view id differ here: rvFilter is filled from R.id.rv_type. Renaming
    // either side must keep this line in step with the layout.
    target.rvFilter = Utils.findRequiredViewAsType(source, R.id.rv_type, "field 'rvFilter'", RecyclerView.class);
    // rlSearch and rlNearMe are RelativeLayout fields, yet their ids come from the rv_ prefix
    // group. castView accepts them only while the layout really declares RelativeLayouts under
    // these ids.
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rlSearch'", RelativeLayout.class);
    target.rlNearMe = Utils.findRequiredViewAsType(source, R.id.rv_near_me, "field 'rlNearMe'", RelativeLayout.class);
    target.actvNearMe = Utils.findRequiredViewAsType(source, R.id.actv_lets_near_me, "field 'actvNearMe'", CustomAutoCompleteTextView.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.tvSearchText = Utils.findRequiredViewAsType(source, R.id.tv_search_text, "field 'tvSearchText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_gift_box, "field 'ivGiftBox' and method 'ivGiftBoxClick'");
    target.ivGiftBox = Utils.castView(view, R.id.iv_gift_box, "field 'ivGiftBox'", ImageView.class);
    viewIvGiftBox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivGiftBoxClick();
      }
    });
    target.llContentListing = Utils.findRequiredViewAsType(source, R.id.ll_content_listing, "field 'llContentListing'", LinearLayout.class);
    target.rvPlaces = Utils.findRequiredViewAsType(source, R.id.rv_places, "field 'rvPlaces'", RecyclerView.class);
    target.llFilterLayout = Utils.findRequiredViewAsType(source, R.id.ll_filter_layout, "field 'llFilterLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel_filter, "field 'tvCancelFilter' and method 'tvCancelFilterClick'");
    target.tvCancelFilter = Utils.castView(view, R.id.tv_cancel_filter, "field 'tvCancelFilter'", TextView.class);
    viewTvCancelFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvCancelFilterClick();
      }
    });
    target.llToolBarFilter = Utils.findRequiredViewAsType(source, R.id.ll_tool_bar_filter, "field 'llToolBarFilter'", LinearLayout.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.llPrice = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'llPrice'", LinearLayout.class);
    target.tvSelectAnyOption = Utils.findRequiredViewAsType(source, R.id.tv_select_any_option, "field 'tvSelectAnyOption'", TextView.class);
    target.llPrice$ = Utils.findRequiredViewAsType(source, R.id.ll_price_$, "field 'llPrice$'", LinearLayout.class);
    target.etMin = Utils.findRequiredViewAsType(source, R.id.et_min, "field 'etMin'", EditText.class);
    target.etMax = Utils.findRequiredViewAsType(source, R.id.et_max, "field 'etMax'", EditText.class);
    target.ll$ = Utils.findRequiredViewAsType(source, R.id.ll_$, "field 'll$'", LinearLayout.class);
    target.cb$ = Utils.findRequiredViewAsType(source, R.id.cb_$, "field 'cb$'", CheckBox.class);
    target.ll$$ = Utils.findRequiredViewAsType(source, R.id.ll_$$, "field 'll$$'", LinearLayout.class);
    target.cb$$ = Utils.findRequiredViewAsType(source, R.id.cb_$$, "field 'cb$$'", CheckBox.class);
    target.ll$$$ = Utils.findRequiredViewAsType(source, R.id.ll_$$$, "field 'll$$$'", LinearLayout.class);
    target.cb$$$ = Utils.findRequiredViewAsType(source, R.id.cb_$$$, "field 'cb$$$'", CheckBox.class);
    target.ll$$$$ = Utils.findRequiredViewAsType(source, R.id.ll_$$$$, "field 'll$$$$'", LinearLayout.class);
    target.cb$$$$ = Utils.findRequiredViewAsType(source, R.id.cb_$$$$, "field 'cb$$$$'", CheckBox.class);
    target.tvNeighbourhood = Utils.findRequiredViewAsType(source, R.id.tv_neighbourhood, "field 'tvNeighbourhood'", TextView.class);
    target.rvNeighbourhood = Utils.findRequiredViewAsType(source, R.id.rv_neighbourhood, "field 'rvNeighbourhood'", RecyclerView.class);
    // The field is spelled tvDomeOrApply while its id and its handler use the word Done. Any
    // rename has to match the fragment's field exactly, or this file will not compile.
    view = Utils.findRequiredView(source, R.id.tv_done_or_apply, "field 'tvDomeOrApply' and method 'tvDoneOrApplyClick'");
    target.tvDomeOrApply = Utils.castView(view, R.id.tv_done_or_apply, "field 'tvDomeOrApply'", TextView.class);
    viewTvDoneOrApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvDoneOrApplyClick();
      }
    });
    // From here on, most filter options bind two views: a row layout and its checkbox. Each of
    // them gets its own listener and its own handler in the fragment, so a tap on the checkbox and
    // a tap on the surrounding row reach different methods.
    view = Utils.findRequiredView(source, R.id.ll_birds_eye, "field 'llBirdEye' and method 'llBirdEyeClick'");
    target.llBirdEye = Utils.castView(view, R.id.ll_birds_eye, "field 'llBirdEye'", LinearLayout.class);
    viewLlBirdEye = view;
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
    // The handler here is named llDriving5Miles with no Click suffix, the same as the field. Java
    // tells the method call apart from the field by the call syntax. The same naming holds for
    // llWithin4Blocks below.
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
    viewCbBiking2Miles = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cbBiking2MilesClick();
      }
    });
    // For the open-now, weekend and next-two-hours options, only the row layout gets a listener.
    // The matching checkbox is bound as a plain field and has no handler of its own.
    view = Utils.findRequiredView(source, R.id.ll_open_now, "field 'llOpenNow' and method 'llOpenNowClick'");
    target.llOpenNow = Utils.castView(view, R.id.ll_open_now, "field 'llOpenNow'", LinearLayout.class);
    viewLlOpenNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llOpenNowClick();
      }
    });
    // No listener is attached, so this checkbox needs no retained reference and unbind only nulls
    // the field.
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
    // The handler name llNExtTwoHoursClick, with its capital E, must match the fragment's method
    // exactly, since it is called directly.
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
    // Bound with findRequiredView and no cast, so the field's type is plain View and the layout
    // may use any view class for this id.
    target.viewPmfFilters = Utils.findRequiredView(source, R.id.view_pmf_filters, "field 'viewPmfFilters'");
    target.tvPMFFilters = Utils.findRequiredViewAsType(source, R.id.tv_pmf_filters, "field 'tvPMFFilters'", TextView.class);
    target.llCommon = Utils.findRequiredViewAsType(source, R.id.ll_common, "field 'llCommon'", LinearLayout.class);
    target.tvcommon = Utils.findRequiredViewAsType(source, R.id.tv_common, "field 'tvcommon'", TextView.class);
    target.cbCommon = Utils.findRequiredViewAsType(source, R.id.cb_common, "field 'cbCommon'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local so that this.target can be cleared first while the nulling
    // below still reaches the fragment.
    ListingFragment target = this.target;
    // A second call finds target already null and throws, so callers must make sure unbind runs
    // only once per binder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears this.target before touching the fragment, so even an exception in the steps below
    // leaves the binder marked as cleared.
    this.target = null;

    // Nulling every view field drops the fragment's references to the old hierarchy. This lets the
    // views be collected while the fragment itself lives on, and any later use of these fields
    // fails with a NullPointerException instead of acting on detached views.
    target.ivMenu = null;
    target.ivProfile = null;
    target.ivNotification = null;
    target.tvNotificationCount = null;
    target.rlSearchLayout = null;
    target.actvPlaces = null;
    target.rvFilter = null;
    target.rlSearch = null;
    target.rlNearMe = null;
    target.actvNearMe = null;
    target.llSearch = null;
    target.tvSearchText = null;
    target.ivGiftBox = null;
    target.llContentListing = null;
    target.rvPlaces = null;
    target.llFilterLayout = null;
    target.tvCancelFilter = null;
    target.llToolBarFilter = null;
    target.tvPrice = null;
    target.llPrice = null;
    target.tvSelectAnyOption = null;
    target.llPrice$ = null;
    target.etMin = null;
    target.etMax = null;
    target.ll$ = null;
    target.cb$ = null;
    target.ll$$ = null;
    target.cb$$ = null;
    target.ll$$$ = null;
    target.cb$$$ = null;
    target.ll$$$$ = null;
    target.cb$$$$ = null;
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

    // Each listener captured the fragment through the final target parameter, so a view that keeps
    // its listener keeps the fragment reachable and could still call a handler whose fields are
    // now null. Setting the listener to null breaks both links. The retained reference is then
    // dropped as well.
    viewIvMenu.setOnClickListener(null);
    viewIvMenu = null;
    viewIvNotification.setOnClickListener(null);
    viewIvNotification = null;
    viewIvGiftBox.setOnClickListener(null);
    viewIvGiftBox = null;
    viewTvCancelFilter.setOnClickListener(null);
    viewTvCancelFilter = null;
    viewTvDoneOrApply.setOnClickListener(null);
    viewTvDoneOrApply = null;
    viewLlBirdEye.setOnClickListener(null);
    viewLlBirdEye = null;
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
    viewCbBiking2Miles.setOnClickListener(null);
    viewCbBiking2Miles = null;
    viewLlOpenNow.setOnClickListener(null);
    viewLlOpenNow = null;
    viewLlWeekend.setOnClickListener(null);
    viewLlWeekend = null;
    // This is the last of the eighteen retained views. After this line the binder holds no view
    // and no fragment, and any further unbind call throws at the target check.
    viewLlNextTwoHours.setOnClickListener(null);
    viewLlNextTwoHours = null;
  }
}
