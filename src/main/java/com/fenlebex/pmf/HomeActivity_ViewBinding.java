/*
 * Finds a HomeActivity's views by resource id inside a given root view, stores them in the
 * activity's fields, and wires five of them to the activity's click handlers. The constructor does
 * all of the binding at once. unbind undoes it by nulling every field it set and removing each
 * stored listener, and it may run only once per binding. The five View fields keep the clickable
 * views so unbind can still reach them after the activity's own fields are cleared.
 */
package com.fenlebex.pmf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.lucasr.twowayview.TwoWayView;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private HomeActivity target;

  /**
   * Holds this clickable view so unbind can remove its listener. The other four View fields below
   * do the same for their own clickable views.
   */
  private View view2131755169;

  private View view2131755172;

  private View view2131755174;

  private View view2131755177;

  private View view2131755179;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Binds against the window's decor view, so every id must exist somewhere in the activity's
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted text names the field in that error message.
    target.rlMyListView = Utils.findRequiredViewAsType(source, R.id.rl_my_list_view, "field 'rlMyListView'", RelativeLayout.class);
    target.twvMyList = Utils.findRequiredViewAsType(source, R.id.twv_my_list, "field 'twvMyList'", TwoWayView.class);
    // Clickable views are first fetched as a plain View and then cast. The same reference can then
    // be stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_create_new_list, "field 'ivCreateNewList' and method 'ivCreateNewListClick'");
    target.ivCreateNewList = Utils.castView(view, R.id.iv_create_new_list, "field 'ivCreateNewList'", ImageView.class);
    view2131755169 = view;
    // DebouncingOnClickListener drops further clicks until its re-enable step, posted to the main
    // thread, has run. A fast double tap therefore calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivCreateNewListClick();
      }
    });
    target.llSearchFooter = Utils.findRequiredViewAsType(source, R.id.ll_search_footer, "field 'llSearchFooter'", LinearLayout.class);
    target.tvSearchFooter = Utils.findRequiredViewAsType(source, R.id.tv_search_footer, "field 'tvSearchFooter'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.ll_bottomtab = Utils.findRequiredViewAsType(source, R.id.ll_bottomtab, "field 'll_bottomtab'", LinearLayout.class);
    target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_home, "field 'rlHome' and method 'rlHomeClick'");
    target.rlHome = Utils.castView(view, R.id.rl_home, "field 'rlHome'", RelativeLayout.class);
    view2131755172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlHomeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_list, "field 'rlMyList' and method 'rlMyListClick'");
    target.rlMyList = Utils.castView(view, R.id.rl_my_list, "field 'rlMyList'", RelativeLayout.class);
    view2131755174 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlMyListClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_friends_list, "field 'rlFriendList' and method 'rlFriendsListClick'");
    target.rlFriendList = Utils.castView(view, R.id.rl_friends_list, "field 'rlFriendList'", RelativeLayout.class);
    view2131755177 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlFriendsListClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_lets_go, "field 'rlLetsGo' and method 'rlLetsGoClick'");
    target.rlLetsGo = Utils.castView(view, R.id.rl_lets_go, "field 'rlLetsGo'", RelativeLayout.class);
    view2131755179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlLetsGoClick();
      }
    });
    // The last required lookup. An exception on any earlier lookup leaves the binding only partly
    // done.
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields releases the activity's references to its views.
    target.rlMyListView = null;
    target.twvMyList = null;
    target.ivCreateNewList = null;
    target.llSearchFooter = null;
    target.tvSearchFooter = null;
    target.tvCancel = null;
    target.ll_bottomtab = null;
    target.llTab = null;
    target.rlHome = null;
    target.rlMyList = null;
    target.rlFriendList = null;
    target.rlLetsGo = null;
    target.tvCount = null;

    // Listeners are removed through the stored views, because the activity's fields were nulled
    // just above.
    view2131755169.setOnClickListener(null);
    view2131755169 = null;
    view2131755172.setOnClickListener(null);
    view2131755172 = null;
    view2131755174.setOnClickListener(null);
    view2131755174 = null;
    view2131755177.setOnClickListener(null);
    view2131755177 = null;
    view2131755179.setOnClickListener(null);
    view2131755179 = null;
  }
}
