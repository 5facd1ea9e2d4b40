/*
 * Connects the views of an inflated fragment layout to the fields of a LocationFragment, and sends
 * taps on chosen views to that fragment's handler methods. The constructor looks up each view by
 * resource id in the source view and casts it to the field's type before assigning it to the
 * target. For each clickable view it also keeps its own reference and attaches a
 * DebouncingOnClickListener that calls the matching no-argument method. unbind() reverses this
 * exactly once: it clears the target's fields, detaches every listener it attached and drops its
 * own references, and a second call throws. Both entry points are marked for the UI thread.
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
 * Implements the ButterKnife Unbinder contract, so the fragment can keep this object after binding
 * and call unbind() when its view hierarchy goes away.
 */
public class LocationFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set by the constructor and set to null by unbind(), and that
   * null is how a repeated unbind is detected.
   */
  private LocationFragment target;

  /**
   * Each of these fields holds a view that received a click listener, so unbind() can remove the
   * listener after the target's own fields are cleared. The view behind tvCancelFilterView has no
   * field on the target, so this class holds its only reference.
   */
  private View rlLocationView;
  private View rlKeywordView;
  private View llFilterView;
  private View tvResetView;
  private View tvCancelView;
  private View tvSearchLocationView;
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
   * Every id looked up here must exist in source. If one is missing, ButterKnife's lookup throws
   * with a message built from the quoted description string, and that string is used for nothing
   * else. A view of the wrong class fails the cast the same way. Because the constructor stops at
   * the first failure, any fields after that point stay unassigned.
   */
  @UiThread
  public LocationFragment_ViewBinding(final LocationFragment target, View source) {
    this.target = target;

    // Scratch reference reused for each view that gets a listener. It is needed because the
    // untyped view is stored in a local field and given a listener, while the cast copy goes to
    // the target.
    View view;
    // Views that need no click handling take a single lookup-and-cast call, and only the fragment
    // keeps a reference to them.
    target.llContentAddLocation = Utils.findRequiredViewAsType(source, R.id.ll_content_add_location, "field 'llContentAddLocation'", LinearLayout.class);
    target.llKeyword = Utils.findRequiredViewAsType(source, R.id.ll_keyword, "field 'llKeyword'", LinearLayout.class);
    target.actvLocation = Utils.findRequiredViewAsType(source, R.id.actv_location, "field 'actvLocation'", CustomAutoCompleteTextView.class);
    // Views with a handler are fetched untyped first, then castView checks the type for the target
    // field. The same object is kept below so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.rl_location, "field 'rlLocation' and method 'onClick_rl_location'");
    target.rlLocation = Utils.castView(view, R.id.rl_location, "field 'rlLocation'", RelativeLayout.class);
    rlLocationView = view;
    // ButterKnife's debouncing is shared by all of these listeners. After one tap is handled,
    // further taps on any debounced view are dropped until the main thread's next loop pass, which
    // stops a double tap from firing two handlers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no arguments, so the clicked view p0 is not passed to the fragment.
        target.onClick_rl_location();
      }
    });
    // Bound without a listener, like the other plain lookups that sit between the clickable views.
    target.llLocationSearch = Utils.findRequiredViewAsType(source, R.id.ll_location_search, "field 'llLocationSearch'", LinearLayout.class);
    target.actvPlaces = Utils.findRequiredViewAsType(source, R.id.actv_places, "field 'actvPlaces'", CustomAutoCompleteTextView.class);
    target.actvNearMe = Utils.findRequiredViewAsType(source, R.id.actv_lets_near_me, "field 'actvNearMe'", CustomAutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.rl_keyword, "field 'rlKeyWord' and method 'onClick_rl_keyword'");
    target.rlKeyWord = Utils.castView(view, R.id.rl_keyword, "field 'rlKeyWord'", RelativeLayout.class);
    rlKeywordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_rl_keyword();
      }
    });
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.rlNearMe = Utils.findRequiredViewAsType(source, R.id.rl_near_me, "field 'rlNearMe'", RelativeLayout.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvKeywords = Utils.findRequiredViewAsType(source, R.id.tv_keyword, "field 'tvKeywords'", TextView.class);
    target.ivTickLocation = Utils.findRequiredViewAsType(source, R.id.iv_tick_location, "field 'ivTickLocation'", ImageView.class);
    target.rvAddLocation = Utils.findRequiredViewAsType(source, R.id.rv_addLocation, "field 'rvAddLocation'", RecyclerView.class);
    target.tvOr = Utils.findRequiredViewAsType(source, R.id.tv_or, "field 'tvOr'", TextView.class);
    // The filter row's handler is wired the same way as the location and keyword rows above.
    view = Utils.findRequiredView(source, R.id.ll_filter, "field 'llFilter' and method 'llFilterClick'");
    target.llFilter = Utils.castView(view, R.id.ll_filter, "field 'llFilter'", LinearLayout.class);
    llFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llFilterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'tvResetClick'");
    target.tvReset = Utils.castView(view, R.id.tv_reset, "field 'tvReset'", TextView.class);
    tvResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvResetClick();
      }
    });
    // Unlike rvAddLocation and rvSearch, this list is bound in the middle of the cancel and reset
    // group. All three are plain lookups with no listener.
    target.rvGooglePlaceLocation = Utils.findRequiredViewAsType(source, R.id.rv_location_google_places, "field 'rvGooglePlaceLocation'", RecyclerView.class);
    target.llSearchFooter = Utils.findRequiredViewAsType(source, R.id.ll_search_footer, "field 'llSearchFooter'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'tvCancelClickLocation'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvCancelClickLocation();
      }
    });
    // One view carries two handlers. They run in this fixed order inside a single listener, so if
    // onSearchLocationClick throws, tvSearchLocationClick does not run for that tap.
    view = Utils.findRequiredView(source, R.id.tv_search_location, "field 'tvSearchLocation', method 'onSearchLocationClick', and method 'tvSearchLocationClick'");
    target.tvSearchLocation = Utils.castView(view, R.id.tv_search_location, "field 'tvSearchLocation'", TextView.class);
    tvSearchLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchLocationClick();
        target.tvSearchLocationClick();
      }
    });
    target.rvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearch'", RecyclerView.class);
    target.llFilterLayout = Utils.findRequiredViewAsType(source, R.id.ll_filter_layout, "field 'llFilterLayout'", LinearLayout.class);
    target.etMin = Utils.findRequiredViewAsType(source, R.id.et_min, "field 'etMin'", EditText.class);
    target.etMax = Utils.findRequiredViewAsType(source, R.id.et_max, "field 'etMax'", EditText.class);
    // These four row and checkbox pairs get field bindings only. Any toggling or reading of the
    // price checkboxes is left to the fragment's own code, not to handlers attached here.
    target.llPriceTen = Utils.findRequiredViewAsType(source, R.id.ll_$, "field 'llPriceTen'", LinearLayout.class);
    target.cbPriceTen = Utils.findRequiredViewAsType(source, R.id.cb_$, "field 'cbPriceTen'", CheckBox.class);
    target.llPriceHundred = Utils.findRequiredViewAsType(source, R.id.ll_$$, "field 'llPriceHundred'", LinearLayout.class);
    target.cbPriceHundred = Utils.findRequiredViewAsType(source, R.id.cb_$$, "field 'cbPriceHundred'", CheckBox.class);
    target.llPriceThousand = Utils.findRequiredViewAsType(source, R.id.ll_$$$, "field 'llPriceThousand'", LinearLayout.class);
    target.cbPriceThousand = Utils.findRequiredViewAsType(source, R.id.cb_$$$, "field 'cbPriceThousand'", CheckBox.class);
    target.llPriceTenThousand = Utils.findRequiredViewAsType(source, R.id.ll_$$$$, "field 'llPriceTenThousand'", LinearLayout.class);
    target.cbPriceTenThousand = Utils.findRequiredViewAsType(source, R.id.cb_$$$$, "field 'cbPriceTenThousand'", CheckBox.class);
    target.tvNeighbourhood = Utils.findRequiredViewAsType(source, R.id.tv_neighbourhood, "field 'tvNeighbourhood'", TextView.class);
    target.rvNeighbourhood = Utils.findRequiredViewAsType(source, R.id.rv_neighbourhood, "field 'rvNeighbourhood'", RecyclerView.class);
    // The target field name in the description string and the handler name must both match
    // declarations in LocationFragment, because the assignment and the call are written against
    // those exact names.
    view = Utils.findRequiredView(source, R.id.tv_done_or_apply, "field 'tvDomeOrApply' and method 'tvDoneOrApplyClick'");
    target.tvDomeOrApply = Utils.castView(view, R.id.tv_done_or_apply, "field 'tvDomeOrApply'", TextView.class);
    tvDoneOrApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvDoneOrApplyClick();
      }
    });
    // From here the bird's-eye and distance options bind both the row and its checkbox, each with
    // its own handler. A CheckBox is clickable by default and takes the tap itself, so a tap on
    // the box reaches the cb handler rather than the row handler.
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
    // Here the handler has the same name as the field, llDriving5Miles, with no Click suffix. Java
    // allows a field and a method to share a name, so the call below goes to the method.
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
    // Same row and checkbox arrangement as the walking and driving options. The row calls
    // llWithin4Blocks and the box calls cbWithin4BlocksClick.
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
    // The row id and field use the singular mile, while the checkbox field and both handlers use
    // the plural. The code refers to each name exactly as the fragment declares it.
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
    // For open now, weekend and next two hours, only the row gets a listener. The checkbox on the
    // following line is a plain field binding, so a tap landing on the box toggles it without
    // calling any fragment method.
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
    // Plain checkbox binding for the weekend row. As with cbOpenNow, its taps are not routed to
    // the fragment.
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
    // Plain checkbox binding for the next-two-hours row, matching the open-now and weekend rows.
    target.cbNextTwoHours = Utils.findRequiredViewAsType(source, R.id.cb_next_two_hours, "field 'cbNextTwoHours'", CheckBox.class);
    // Bound with findRequiredView and no cast, so the field receives the layout's view as a plain
    // View whatever its concrete class.
    target.viewPmfFilters = Utils.findRequiredView(source, R.id.view_pmf_filters, "field 'viewPmfFilters'");
    target.tvPMFFilters = Utils.findRequiredViewAsType(source, R.id.tv_pmf_filters, "field 'tvPMFFilters'", TextView.class);
    // The common row, its label and its checkbox are bound as plain fields with no listener
    // attached here.
    target.llCommon = Utils.findRequiredViewAsType(source, R.id.ll_common, "field 'llCommon'", LinearLayout.class);
    target.tvcommon = Utils.findRequiredViewAsType(source, R.id.tv_common, "field 'tvcommon'", TextView.class);
    target.cbCommon = Utils.findRequiredViewAsType(source, R.id.cb_common, "field 'cbCommon'", CheckBox.class);
    // This view is bound only for its click, so nothing on the target is assigned and the local
    // field below holds the only reference used for cleanup.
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
    // A local copy is needed because this.target is cleared before the fields are reset through
    // it.
    LocationFragment target = this.target;
    // A second call, or a call after a failed earlier unbind, finds target already null and throws
    // IllegalStateException instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other cleanup, so even if a later step throws, the binding is already
    // marked as released.
    this.target = null;

    // Setting the fragment's view fields to null lets the detached view hierarchy be collected
    // while the fragment instance lives on. Any fragment code that reads these fields after unbind
    // sees null.
    target.llContentAddLocation = null;
    target.llKeyword = null;
    target.actvLocation = null;
    target.rlLocation = null;
    target.llLocationSearch = null;
    target.actvPlaces = null;
    target.actvNearMe = null;
    target.rlKeyWord = null;
    target.rlSearch = null;
    target.rlNearMe = null;
    target.tvLocation = null;
    target.tvKeywords = null;
    target.ivTickLocation = null;
    target.rvAddLocation = null;
    target.tvOr = null;
    target.llFilter = null;
    target.tvReset = null;
    target.rvGooglePlaceLocation = null;
    target.llSearchFooter = null;
    target.tvCancel = null;
    target.tvSearchLocation = null;
    target.rvSearch = null;
    target.llFilterLayout = null;
    target.etMin = null;
    target.etMax = null;
    target.llPriceTen = null;
    target.cbPriceTen = null;
    target.llPriceHundred = null;
    target.cbPriceHundred = null;
    target.llPriceThousand = null;
    target.cbPriceThousand = null;
    target.llPriceTenThousand = null;
    target.cbPriceTenThousand = null;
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
    // viewPmfFilters and the common-row views are cleared here as well. Every field assigned in
    // the constructor is reset in this block, including the plain bindings with no listener.
    target.viewPmfFilters = null;
    target.tvPMFFilters = null;
    target.llCommon = null;
    target.tvcommon = null;
    target.cbCommon = null;

    // Each listener is an anonymous class that holds the final target parameter. Leaving it
    // attached would keep the fragment reachable from the views and would let a late tap call a
    // handler on a fragment whose fields are now null.
    rlLocationView.setOnClickListener(null);
    rlLocationView = null;
    rlKeywordView.setOnClickListener(null);
    rlKeywordView = null;
    llFilterView.setOnClickListener(null);
    llFilterView = null;
    tvResetView.setOnClickListener(null);
    tvResetView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    // Removing this single listener detaches both handlers attached to the search-location view.
    tvSearchLocationView.setOnClickListener(null);
    tvSearchLocationView = null;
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
    // The open-now, weekend and next-two-hours checkboxes have no entries here because they never
    // received listeners. Only their rows are detached.
    llOpenNowView.setOnClickListener(null);
    llOpenNowView = null;
    llWeekendView.setOnClickListener(null);
    llWeekendView = null;
    llNextTwoHoursView.setOnClickListener(null);
    llNextTwoHoursView = null;
    // Last listener removed. After this the binding holds no references, and the object cannot be
    // rebound because target is gone.
    tvCancelFilterView.setOnClickListener(null);
    tvCancelFilterView = null;
  }
}
