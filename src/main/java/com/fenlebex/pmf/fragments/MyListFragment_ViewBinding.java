/*
 * Connects MyListFragment to its inflated layout with ButterKnife: the constructor looks up each
 * required view by id, stores it in the fragment's fields and attaches click handlers that call
 * fragment methods. unbind() undoes this by nulling the fragment's view fields, detaching every
 * listener the constructor attached and dropping its own references. The constructor must run
 * after the layout is inflated, because a missing id fails during lookup rather than leaving a
 * null field. unbind() may run only once per instance.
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
 * Holds the bound fragment plus one View reference per click-bound id, so unbind() can detach
 * exactly the listeners it attached.
 */
public class MyListFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value here means the bindings have
   * already been released.
   */
  private MyListFragment target;

  /**
   * Each of these View fields keeps the view that got a click listener, even when the fragment
   * also holds it as a typed field, because unbind() nulls the fragment's fields before detaching
   * listeners.
   */
  private View ivProfileView;

  private View ivNotificationView;

  private View ivCreateNewListView;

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

  /**
   * Holds the only reference to the cancel view, since that id is bound to a method and not to any
   * field of the fragment.
   */
  private View tvCancelFilterView;

  /**
   * Must run on the UI thread with `source` as the root that contains every listed id. Plain
   * fields use findRequiredViewAsType; ids with a handler use findRequiredView, then castView into
   * the field, then store the view and set a listener.
   */
  @UiThread
  public MyListFragment_ViewBinding(final MyListFragment target, View source) {
    this.target = target;

    // Reused scratch variable for each click-bound view before it is cast and stored.
    View view;
    // findRequiredViewAsType throws if the id is absent from `source` or the view is not an
    // ImageView; the quoted text only names the field in that error.
    target.ivMap = Utils.findRequiredViewAsType(source, R.id.iv_view_on_map, "field 'ivMap'", ImageView.class);
    // The description names both the field and the handler, so a failed lookup reports both
    // bindings that depend on this id.
    view = Utils.findRequiredView(source, R.id.iv_profile, "field 'ivProfile' and method 'ivProfileClick'");
    target.ivProfile = Utils.castView(view, R.id.iv_profile, "field 'ivProfile'", ImageView.class);
    // Kept separately so unbind() can still reach this view after target.ivProfile has been
    // cleared.
    ivProfileView = view;
    // The anonymous listener captures the final `target`, so the fragment stays reachable from the
    // view until unbind() removes the listener. DebouncingOnClickListener drops repeat clicks that
    // come in quickly after one another.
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
    // From here several views are bound as fields only, with no click handling; the fragment
    // reacts to them by its own code, if at all.
    target.tvNotificationCount = Utils.findRequiredViewAsType(source, R.id.tv_notification_count, "field 'tvNotificationCount'", TextView.class);
    target.llMyListContent = Utils.findRequiredViewAsType(source, R.id.ll_mylistContent, "field 'llMyListContent'", LinearLayout.class);
    target.rvMyList = Utils.findRequiredViewAsType(source, R.id.rv_my_list, "field 'rvMyList'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_create_new_list, "field 'ivCreateNewList' and method 'setIvCreateNewList'");
    target.ivCreateNewList = Utils.castView(view, R.id.iv_create_new_list, "field 'ivCreateNewList'", ImageView.class);
    ivCreateNewListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIvCreateNewList();
      }
    });
    // The search result container and its RecyclerView are bound separately from the list content
    // at llMyListContent and rvMyList.
    target.llSearchResult = Utils.findRequiredViewAsType(source, R.id.ll_search_content, "field 'llSearchResult'", LinearLayout.class);
    target.rvSearh = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearh'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_filter, "field 'llFilter' and method 'llFilterClick'");
    target.llFilter = Utils.castView(view, R.id.ll_filter, "field 'llFilter'", LinearLayout.class);
    llFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llFilterClick();
      }
    });
    // The filter selection row is bound both as a LinearLayout and, under a separate id, as its
    // HorizontalScrollView.
    target.llFilterSelection = Utils.findRequiredViewAsType(source, R.id.ll_filter_selection, "field 'llFilterSelection'", LinearLayout.class);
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
    // Two EditTexts for a minimum and a maximum value, bound without listeners; their text is read
    // by the fragment.
    target.etMin = Utils.findRequiredViewAsType(source, R.id.et_min, "field 'etMin'", EditText.class);
    target.etMax = Utils.findRequiredViewAsType(source, R.id.et_max, "field 'etMax'", EditText.class);
    // The dollar-sign layout ids go to the fragment's llPrice*/cbPrice* fields. The four rows each
    // pair a LinearLayout with a CheckBox, and none has a click handler here.
    target.llPriceOne = Utils.findRequiredViewAsType(source, R.id.ll_$, "field 'llPriceOne'", LinearLayout.class);
    target.cbPriceOne = Utils.findRequiredViewAsType(source, R.id.cb_$, "field 'cbPriceOne'", CheckBox.class);
    target.llPriceTwo = Utils.findRequiredViewAsType(source, R.id.ll_$$, "field 'llPriceTwo'", LinearLayout.class);
    target.cbPriceTwo = Utils.findRequiredViewAsType(source, R.id.cb_$$, "field 'cbPriceTwo'", CheckBox.class);
    target.llPriceThree = Utils.findRequiredViewAsType(source, R.id.ll_$$$, "field 'llPriceThree'", LinearLayout.class);
    target.cbPriceThree = Utils.findRequiredViewAsType(source, R.id.cb_$$$, "field 'cbPriceThree'", CheckBox.class);
    target.llPriceFour = Utils.findRequiredViewAsType(source, R.id.ll_$$$$, "field 'llPriceFour'", LinearLayout.class);
    target.cbPriceFour = Utils.findRequiredViewAsType(source, R.id.cb_$$$$, "field 'cbPriceFour'", CheckBox.class);
    target.tvNeighbourhood = Utils.findRequiredViewAsType(source, R.id.tv_neighbourhood, "field 'tvNeighbourhood'", TextView.class);
    target.rvNeighbourhood = Utils.findRequiredViewAsType(source, R.id.rv_neighbourhood, "field 'rvNeighbourhood'", RecyclerView.class);
    // The field is named tvDomeOrApply while its handler is tvDoneOrApplyClick. Both names must
    // match the fragment's members exactly.
    view = Utils.findRequiredView(source, R.id.tv_done_or_apply, "field 'tvDomeOrApply' and method 'tvDoneOrApplyClick'");
    target.tvDomeOrApply = Utils.castView(view, R.id.tv_done_or_apply, "field 'tvDomeOrApply'", TextView.class);
    tvDoneOrApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvDoneOrApplyClick();
      }
    });
    // Each distance option binds its row and its CheckBox as two separate click targets, each
    // calling its own fragment method.
    view = Utils.findRequiredView(source, R.id.ll_birds_eye, "field 'llBirdEye' and method 'llBirdEyeClick'");
    target.llBirdEye = Utils.castView(view, R.id.ll_birds_eye, "field 'llBirdEye'", LinearLayout.class);
    llBirdEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llBirdEyeClick();
      }
    });
    // A click on the CheckBox goes to cbBirdsEyeClick and not to llBirdEyeClick, so the fragment
    // must handle the two paths itself.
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
    // This handler is the method llDriving5Miles(), which has the same name as the field it sits
    // next to; llWithin4Blocks below follows the same pattern.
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
    // The field is llBiking2Mile but the handler is llBiking2MilesClick, and the CheckBox field is
    // cbBiking2Miles.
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
    // For open now, weekend and next two hours, only the row gets a click handler; the matching
    // CheckBox is bound as a plain field.
    view = Utils.findRequiredView(source, R.id.ll_open_now, "field 'llOpenNow' and method 'llOpenNowClick'");
    target.llOpenNow = Utils.castView(view, R.id.ll_open_now, "field 'llOpenNow'", LinearLayout.class);
    llOpenNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llOpenNowClick();
      }
    });
    // No listener on this CheckBox: a tap on it falls to the CheckBox's own toggle, not to
    // llOpenNowClick.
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
    // The handler is named llNExtTwoHoursClick with that capitalisation, and the call below must
    // match it.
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
    // Bound with findRequiredView and no type check, so the field holds a plain View.
    target.viewPmfFilters = Utils.findRequiredView(source, R.id.view_pmf_filters, "field 'viewPmfFilters'");
    target.tvPMFFilters = Utils.findRequiredViewAsType(source, R.id.tv_pmf_filters, "field 'tvPMFFilters'", TextView.class);
    // These three common views are bound as fields only, with no listener on any of them.
    target.llCommon = Utils.findRequiredViewAsType(source, R.id.ll_common, "field 'llCommon'", LinearLayout.class);
    target.tvcommon = Utils.findRequiredViewAsType(source, R.id.tv_common, "field 'tvcommon'", TextView.class);
    target.cbCommon = Utils.findRequiredViewAsType(source, R.id.cb_common, "field 'cbCommon'", CheckBox.class);
    // Method-only binding: the view is looked up but not assigned to any fragment field, so
    // tvCancelFilterView is its only holder.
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
    // Copies the field to a local, then clears the field before any other work, so a second call
    // throws at the next line instead of running again.
    MyListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each fragment field set in the constructor, so the fragment holds no views after its
    // view is destroyed.
    target.ivMap = null;
    target.ivProfile = null;
    target.ivNotification = null;
    target.tvNotificationCount = null;
    target.llMyListContent = null;
    target.rvMyList = null;
    target.etSearch = null;
    target.ivCreateNewList = null;
    target.llSearchResult = null;
    target.rvSearh = null;
    target.llFilter = null;
    target.llFilterSelection = null;
    target.hsFilterSelection = null;
    target.llReset = null;
    target.llFilterLayout = null;
    target.etMin = null;
    target.etMax = null;
    target.llPriceOne = null;
    target.cbPriceOne = null;
    target.llPriceTwo = null;
    target.cbPriceTwo = null;
    target.llPriceThree = null;
    target.cbPriceThree = null;
    target.llPriceFour = null;
    target.cbPriceFour = null;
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

    // Removing each listener breaks the link from the view to the fragment through the captured
    // `target`. Each View field is then nulled to free the view itself.
    ivProfileView.setOnClickListener(null);
    ivProfileView = null;
    ivNotificationView.setOnClickListener(null);
    ivNotificationView = null;
    ivCreateNewListView.setOnClickListener(null);
    ivCreateNewListView = null;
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
    // The cancel view is released last, and only here, since no fragment field ever held it.
    tvCancelFilterView.setOnClickListener(null);
    tvCancelFilterView = null;
  }
}
