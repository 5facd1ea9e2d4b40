/*
 * ButterKnife binding for LoginActivity. It finds its views under the activity's decor view or a
 * given root, holds the target and the clickable row, and keeps them until unbind.
 */
package com.fenlebex.pmf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;

/**
 * Binds the Facebook login button and the visible login row of a LoginActivity, and the row's
 * click method; unbind detaches them once.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept so that unbind can remove the click listener after the activity's fields are nulled.
   */
  private View view2131755185;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Using the decor view as the root makes the lookup cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has another type. The quoted text
    // names the field in that error.
    target.fbLoginButton = Utils.findRequiredViewAsType(source, R.id.fb_login_button, "field 'fbLoginButton'", LoginButton.class);
    view = Utils.findRequiredView(source, R.id.ll_facebook_login, "field 'llFaceBookLogin' and method 'OnClickFaceBookLogin'");
    target.llFaceBookLogin = Utils.castView(view, R.id.ll_facebook_login, "field 'llFaceBookLogin'", LinearLayout.class);
    view2131755185 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap calls OnClickFaceBookLogin
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickFaceBookLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fbLoginButton = null;
    target.llFaceBookLogin = null;

    // Removing the listener stops the row from calling into a released activity.
    view2131755185.setOnClickListener(null);
    view2131755185 = null;
  }
}
