/*
 * Binds a LetsGoFragment to the views of its layout using Butter Knife helpers. The constructor
 * finds each view by resource id, casts it to the fragment field's type and stores it on the
 * fragment. For seven of those views it also attaches a click listener that calls a fragment
 * method. It keeps those seven views in its own fields so that unbind can detach their listeners
 * later. unbind nulls every fragment field and listener it set, and a second call throws. Between
 * the two calls the fragment's view fields are non-null.
 */
package com.fenlebex.pmf.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.fenlebex.pmf.R;

/**
 * Fragment being bound; unbind sets it to null, and unbind treats a null value as already cleared.
 */
public class LetsGoFragment_ViewBinding implements Unbinder {
  private LetsGoFragment target;

  /**
   * These keep the clickable views themselves, apart from the fragment's typed fields, so unbind
   * can still remove their listeners after it has nulled those fields.
   */
  private View ivProfileView;
  private View ivNotificationView;
  private View llTodayView;
  private View llNextSevenDaysView;
  private View llNextOneMonthView;
  private View llHistoryView;
  private View ivCreateLetsGoView;

  /**
   * Must run on the UI thread; each required lookup fails with an exception naming the quoted
   * field or method if source lacks that id.
   */
  @UiThread
  public LetsGoFragment_ViewBinding(final LetsGoFragment target, View source) {
    this.target = target;

    View view;
    target.tvLetsGo = Utils.findRequiredViewAsType(source, R.id.tv_lets_go, "field 'tvLetsGo'", TextView.class);
    // Found untyped first, then cast, because the same view is both kept for unbinding and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_profile, "field 'ivProfile' and method 'ivProfileClick'");
    target.ivProfile = Utils.castView(view, R.id.iv_profile, "field 'ivProfile'", CircularImageView.class);
    ivProfileView = view;
    // Debouncing drops clicks that come too close together, so a fast double tap calls the
    // fragment method only once.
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
    target.tvNotificationCount = Utils.findRequiredViewAsType(source, R.id.tv_notification_count, "field 'tvNotificationCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_today, "field 'llToday' and method 'OnClick_ll_today'");
    target.llToday = Utils.castView(view, R.id.ll_today, "field 'llToday'", LinearLayout.class);
    llTodayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick_ll_today();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_next_sevenDays, "field 'llNextSevenDays' and method 'OnClick_ll_sevenDays'");
    target.llNextSevenDays = Utils.castView(view, R.id.ll_next_sevenDays, "field 'llNextSevenDays'", LinearLayout.class);
    llNextSevenDaysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick_ll_sevenDays();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_next_oneMonth, "field 'llNextOneMonth' and method 'OnClick_ll_next_oneMonth'");
    target.llNextOneMonth = Utils.castView(view, R.id.ll_next_oneMonth, "field 'llNextOneMonth'", LinearLayout.class);
    llNextOneMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick_ll_next_oneMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_history, "field 'llHistory' and method 'OnClick_ll_history'");
    target.llHistory = Utils.castView(view, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    llHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick_ll_history();
      }
    });
    // These four are bound as plain Views with no cast and no listener, so their layout elements
    // may be of any View type.
    target.viewNextSevenDays = Utils.findRequiredView(source, R.id.view_next_seven_days, "field 'viewNextSevenDays'");
    target.viewNextOneMonth = Utils.findRequiredView(source, R.id.view_next_one_month, "field 'viewNextOneMonth'");
    target.viewHistory = Utils.findRequiredView(source, R.id.view_history, "field 'viewHistory'");
    target.viewToday = Utils.findRequiredView(source, R.id.view_today, "field 'viewToday'");
    view = Utils.findRequiredView(source, R.id.iv_create_lets_go, "field 'ivCreateLetsGo' and method 'onClick_iv_create_lets_go'");
    target.ivCreateLetsGo = Utils.castView(view, R.id.iv_create_lets_go, "field 'ivCreateLetsGo'", ImageView.class);
    ivCreateLetsGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_iv_create_lets_go();
      }
    });
    // The last three fields are typed lookups with no click handling, matching the first TextView
    // binding.
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.rvLetsGo = Utils.findRequiredViewAsType(source, R.id.rv_lets_go, "field 'rvLetsGo'", RecyclerView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared first; the fragment's views are then released
    // through the local.
    LetsGoFragment target = this.target;
    // A second unbind fails here, before it would reach the view fields it already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields stops it from holding views after its view hierarchy goes
    // away; the fragment must not use them after this.
    target.tvLetsGo = null;
    target.ivProfile = null;
    target.ivNotification = null;
    target.tvNotificationCount = null;
    target.llToday = null;
    target.llNextSevenDays = null;
    target.llNextOneMonth = null;
    target.llHistory = null;
    target.viewNextSevenDays = null;
    target.viewNextOneMonth = null;
    target.viewHistory = null;
    target.viewToday = null;
    target.ivCreateLetsGo = null;
    target.tvNoData = null;
    target.rvLetsGo = null;
    target.et_search = null;

    // Each anonymous listener captures target, so removing it from the view breaks the link from
    // the view tree back to the fragment.
    ivProfileView.setOnClickListener(null);
    ivProfileView = null;
    ivNotificationView.setOnClickListener(null);
    ivNotificationView = null;
    llTodayView.setOnClickListener(null);
    llTodayView = null;
    llNextSevenDaysView.setOnClickListener(null);
    llNextSevenDaysView = null;
    llNextOneMonthView.setOnClickListener(null);
    llNextOneMonthView = null;
    llHistoryView.setOnClickListener(null);
    llHistoryView = null;
    ivCreateLetsGoView.setOnClickListener(null);
    ivCreateLetsGoView = null;
  }
}
