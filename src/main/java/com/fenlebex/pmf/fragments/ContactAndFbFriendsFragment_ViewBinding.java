/*
 * Connects a ContactAndFbFriendsFragment to the views of an inflated layout. The constructor looks
 * up fourteen views by ID under source and assigns each to a field of the fragment. Three of those
 * views get click listeners that call the fragment's handlers. unbind reverses this by clearing
 * those fields and detaching the listeners, and it can run only once per binding.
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

public class ContactAndFbFriendsFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. unbind sets this back to null, and that null is how a second unbind is
   * detected.
   */
  private ContactAndFbFriendsFragment target;

  /**
   * This and the two View fields below keep the clickable views apart from the fragment, so unbind
   * can still remove their listeners after it has nulled the fragment's fields.
   */
  private View rlFriendsInviteFriendView;

  private View rlContactsInviteFriendsView;

  private View rlInviteView;

  @UiThread
  public ContactAndFbFriendsFragment_ViewBinding(final ContactAndFbFriendsFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the ID is absent under source or
    // the view is not of the given class, and it uses the quoted string in the message, so the
    // layout must contain every view bound here.
    target.llType = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'llType'", LinearLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    // The view is found once and then cast, so the same object fills the field and receives the
    // listener. If R.id.rl_friends were missing, the exception message would name both
    // 'rlFriendsInviteFriend' and 'onClick_rl_friends_invite'.
    View view = Utils.findRequiredView(source, R.id.rl_friends_invite, "field 'rlFriendsInviteFriend' and method 'onClick_rl_friends_invite'");
    target.rlFriendsInviteFriend = Utils.castView(view, R.id.rl_friends_invite, "field 'rlFriendsInviteFriend'", RelativeLayout.class);
    rlFriendsInviteFriendView = view;
    // DebouncingOnClickListener ignores a click that arrives before it re-enables itself, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final target parameter, which keeps the fragment reachable
        // from the view until unbind detaches the listener.
        target.onClick_rl_friends_invite();
      }
    });
    target.tvFriendsInvite = Utils.findRequiredViewAsType(source, R.id.tv_friends_invite, "field 'tvFriendsInvite'", TextView.class);
    target.ivTickInviteFriend = Utils.findRequiredViewAsType(source, R.id.iv_tick_invite, "field 'ivTickInviteFriend'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_contacts_invite, "field 'rlContactsInviteFriends' and method 'onClick_rl_contacts_invite'");
    target.rlContactsInviteFriends = Utils.castView(view, R.id.rl_contacts_invite, "field 'rlContactsInviteFriends'", RelativeLayout.class);
    rlContactsInviteFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_rl_contacts_invite();
      }
    });
    target.tvContactsInvite = Utils.findRequiredViewAsType(source, R.id.tv_contact_invite, "field 'tvContactsInvite'", TextView.class);
    target.ivContact = Utils.findRequiredViewAsType(source, R.id.iv_tick_contact, "field 'ivContact'", ImageView.class);
    target.cbSelectAllFbFriends = Utils.findRequiredViewAsType(source, R.id.cb_select_all_fb_friends, "field 'cbSelectAllFbFriends'", CheckBox.class);
    target.rvFriendsInvite = Utils.findRequiredViewAsType(source, R.id.rv_friends_invite, "field 'rvFriendsInvite'", RecyclerView.class);
    target.cbSelectAllContact = Utils.findRequiredViewAsType(source, R.id.cb_select_all_contact, "field 'cbSelectAllContact'", CheckBox.class);
    target.rvPhoneContactsInvite = Utils.findRequiredViewAsType(source, R.id.rv_phoneContact_invite, "field 'rvPhoneContactsInvite'", RecyclerView.class);
    // Same lookup, cast and listener pattern. A missing R.id.rl_invite fails with a message naming
    // 'rlInvite' and 'rlInviteClick'.
    view = Utils.findRequiredView(source, R.id.rl_invite, "field 'rlInvite' and method 'rlInviteClick'");
    target.rlInvite = Utils.castView(view, R.id.rl_invite, "field 'rlInvite'", RelativeLayout.class);
    rlInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlInviteClick();
      }
    });
    target.tvInviteFriends = Utils.findRequiredViewAsType(source, R.id.tv_invite, "field 'tvInviteFriends'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAndFbFriendsFragment target = this.target;
    // Reading target into a local and nulling the field first makes a repeated call throw here
    // instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's view references lets the discarded view tree be garbage collected
    // while the fragment object lives on.
    target.llType = null;
    target.etSearch = null;
    target.rlFriendsInviteFriend = null;
    target.tvFriendsInvite = null;
    target.ivTickInviteFriend = null;
    target.rlContactsInviteFriends = null;
    target.tvContactsInvite = null;
    target.ivContact = null;
    target.cbSelectAllFbFriends = null;
    target.rvFriendsInvite = null;
    target.cbSelectAllContact = null;
    target.rvPhoneContactsInvite = null;
    target.rlInvite = null;
    target.tvInviteFriends = null;

    // Each listener is removed through the saved View fields, because the fragment's copies were
    // nulled just above. This also breaks the listener's hold on the fragment.
    rlFriendsInviteFriendView.setOnClickListener(null);
    rlFriendsInviteFriendView = null;
    rlContactsInviteFriendsView.setOnClickListener(null);
    rlContactsInviteFriendsView = null;
    rlInviteView.setOnClickListener(null);
    rlInviteView = null;
  }
}
