package com.fenlebex.pmf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.couchbase.lite.Database;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.fragments.ListingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (ListingFragment), driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ListingTest {

    private HomeActivity home;

    @Before
    public void setUp() {
        AppDriver.reset();
    }

    @Test
    public void overflowMenuOffersLoginTutorialAndWebPagesToAGuest() {
        startAsGuest();
        assertEquals("Login", ((TextView) menu().findViewById(R.id.tv_login_logout)).getText().toString());
        menu().findViewById(R.id.rl_tutorial).performClick();
        assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu().findViewById(R.id.rl_contact_us).performClick();
        assertEquals(1, nextStarted().getIntExtra("type", 0));
        menu().findViewById(R.id.rl_terms_and_condition).performClick();
        assertEquals(2, nextStarted().getIntExtra("type", 0));
        menu().findViewById(R.id.rl_login_logout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void giftBoxShowsTheOfferAndItsTerms() {
        startAsGuest();
        home.findViewById(R.id.iv_gift_box).performClick();
        AppDriver.idle();
        Dialog gift = AppDriver.showingDialog(Dialog.class);
        TextView terms = gift.findViewById(R.id.tv_terms_and_condition);
        assertEquals("*Terms and conditions apply.", terms.getText().toString());
        terms.performClick();
        AppDriver.idle();
        assertTrue(!gift.isShowing());
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(3, page.getIntExtra("type", 0));
    }

    @Test
    public void notificationBadgeCountsUnreadNotifications() throws Exception {
        startAsGuest();
        final TextView badge = home.findViewById(R.id.tv_notification_count);
        assertEquals(View.GONE, badge.getVisibility());
        notification("n1", "read");
        notification("n2", "unread");
        notification("n3", null);
        AppDriver.waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
    }

    private void startAsGuest() {
        home = AppDriver.startAsGuest();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ListingFragment);
    }

    private View menu() {
        home.findViewById(R.id.iv_menu).performClick();
        AppDriver.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static Intent nextStarted() {
        AppDriver.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void notification(String id, String status) throws Exception {
        Database db = ((PMFApplication) home.getApplication()).getDatabase();
        Map<String, Object> properties = new HashMap<>();
        properties.put("type", "push_notification");
        if (status != null) {
            properties.put("message_status", status);
        }
        db.getDocument(id).putProperties(properties);
    }
}
