/*
 * Drives the notifications screen and system pushes end to end. Each test starts from a fresh
 * install with a Sync Gateway server held in LetsGoTest.gateway, has the friend BO put events
 * there and send invitation or share messages as pushes, and waits for sync to bring the resulting
 * push_notification documents into the device database. openNotifications opens the bell only once
 * the expected number of notifications has synced down, and rows then waits until the list shows
 * that many rows, so the assertions read settled views. The helpers poll through AppDriver.waitFor
 * instead of sleeping, because sync and push delivery finish asynchronously.
 */
package com.fenlebex.pmf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.couchbase.lite.Document;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.fragments.LetsGoFragment;
import com.fenlebex.pmf.fragments.MyNotificationsFragment;
import com.fenlebex.pmf.models.FCMNotificationInviteModel;
import com.fenlebex.pmf.models.FCMNotificationShareModel;
import com.google.firebase.messaging.FirebaseMessagingStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.SyncGatewayStandIn;

import static com.fenlebex.pmf.AppDriver.text;
import static com.fenlebex.pmf.LetsGoTest.BO;
import static com.fenlebex.pmf.LetsGoTest.ME;
import static com.fenlebex.pmf.LetsGoTest.NOODLE;
import static com.fenlebex.pmf.LetsGoTest.day;
import static com.fenlebex.pmf.LetsGoTest.putEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notifications screen (code 19), the unread count on the Let's Go bell, and push messages; signed in as Ann (1001). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyNotificationsTest {

    @Before
    public void freshInstall() throws Exception {
        // Starts from a fresh install, so events and notifications of an earlier test are not
        // counted here.
        AppDriver.reset();
        // The server goes into a static field that putEvent, notificationIds, notificationAbout
        // and the tests below all read, so it has to be set before any of them runs.
        LetsGoTest.gateway = SyncGatewayStandIn.start(4984);
    }

    @Test
    public void theBellCountsUnreadNotifications() throws Exception {
        LetsGoTest.openLetsGo();
        View count = LetsGoTest.home.findViewById(R.id.tv_notification_count);
        AppDriver.idle();
        // With no notification synced yet, the count view is hidden rather than showing zero.
        assertEquals(View.GONE, count.getVisibility());

        // Two invitations with action "create" make two unread notifications, so the count goes
        // from hidden to "2".
        invite("e1", "Noodles", day(1), "create");
        invite("e2", "Coffee", day(2), "create");

        // The count only changes once both notifications have synced down, hence the wait.
        AppDriver.waitForText(count, "2");
        assertEquals(View.VISIBLE, count.getVisibility());
    }

    @Test
    public void notificationsAreListedNewestFirst() throws Exception {
        invite("e1", "Noodles", day(1), "create");
        invite("e0", "Brunch", day(-1), "create");
        invite("e2", "Coffee", day(2), "update");
        invite("e3", "Tea", day(3), "cancel");
        // The share is sent last, so as the newest notification it has to head the list.
        AppDriver.sendAsFriend(new FCMNotificationShareModel(Arrays.asList(ME), "Bo Chen", BO, "Lantern Noodle Bar", "", "share"));
        // Rows come in reverse order of sending: the share, then e3 "cancel", e2 "update", e0 and
        // e1. The event's own day does not set the order, so e0, a day in the past, still sits
        // above e1.
        List<View> rows = openNotifications(5);

        assertEquals("Bo Chen shared Place Lantern Noodle Bar to you.", text(rows.get(0), R.id.tv_notification));
        assertEquals("Share", text(rows.get(0), R.id.tv_notification_type));
        assertEquals("Bo Chen cancelled their plans at Lantern Noodle Bar", text(rows.get(1), R.id.tv_notification));
        assertEquals("Bo Chen made changes to their plans at Lantern Noodle Bar", text(rows.get(2), R.id.tv_notification));
        assertEquals("Let's Go", text(rows.get(2), R.id.tv_notification_type));
        // An invitation can be answered until its day has passed.
        assertEquals("Bo Chen invited you to a place Lantern Noodle Bar", text(rows.get(3), R.id.tv_notification));
        // e0's day was yesterday, so its invitation can no longer be answered and the accept and
        // reject buttons are hidden.
        assertEquals(View.GONE, rows.get(3).findViewById(R.id.ll_accept_reject).getVisibility());
        assertEquals("Bo Chen invited you to a place Lantern Noodle Bar", text(rows.get(4), R.id.tv_notification));
        // e1 is tomorrow and has not been answered, so it keeps its buttons and the new marker.
        assertEquals(View.VISIBLE, rows.get(4).findViewById(R.id.ll_accept_reject).getVisibility());
        assertEquals(View.VISIBLE, rows.get(4).findViewById(R.id.iv_new).getVisibility());
    }

    @Test
    public void swipingANotificationRightDeletesIt() throws Exception {
        invite("e1", "Noodles", day(1), "create");
        invite("e2", "Coffee", day(2), "update");
        List<View> rows = openNotifications(2);
        // e2 was sent second, so its notification is the newest and shows as rows.get(0), the row
        // swiped below.
        String deleted = notificationAbout("e2");

        RecyclerView list = LetsGoTest.home.findViewById(R.id.rv_push_notification);
        swipeRight(list, rows.get(0));

        // The swipe removes the notification's document from the device database, not just its
        // row.
        assertNull(AppDriver.database().getExistingDocument(deleted));
        rows = rows(1);
        assertEquals("Bo Chen invited you to a place Lantern Noodle Bar", text(rows.get(0), R.id.tv_notification));
    }

    @Test
    public void acceptingOrRejectingAnInvitationIsWrittenToTheEvent() throws Exception {
        invite("e1", "Noodles", day(1), "create");
        invite("e2", "Coffee", day(2), "create");
        List<View> rows = openNotifications(2);

        // rows.get(1) is the older notification, the one about e1; accepting it writes ME into
        // that event's acceptedList.
        rows.get(1).findViewById(R.id.tv_accept).performClick();
        AppDriver.idle();
        Document noodles = AppDriver.database().getExistingDocument("e1");
        assertEquals(Arrays.asList(ME), noodles.getProperty("acceptedList"));
        rows = rows(2);
        // An answered invitation loses both its buttons and its new marker.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.ll_accept_reject).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.iv_new).getVisibility());

        // rows.get(0) is the notification about e2, so the rejection is written into e2.
        rows.get(0).findViewById(R.id.tv_reject).performClick();
        AppDriver.idle();
        assertEquals(Arrays.asList(ME), AppDriver.database().getExistingDocument("e2").getProperty("rejectedlist"));
        // Answering an invitation also marks its notification read, so after both answers none of
        // the synced notifications is left unread.
        for (String id : notificationIds()) {
            assertEquals("read", AppDriver.database().getExistingDocument(id).getProperty("message_status"));
        }
        // The accept also has to travel up by sync, so the server's copy of e1 is polled until its
        // acceptedList holds ME.
        AppDriver.waitFor("the answer on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Arrays.asList(ME).equals(LetsGoTest.gateway.getDocument("e1").get("acceptedList"));
            }
        });
    }

    @Test
    public void openingAnInvitationMarksItReadAndShowsItsEvent() throws Exception {
        invite("e1", "Noodles", day(3), "create");
        List<View> rows = openNotifications(1);

        rows.get(0).findViewById(R.id.ll_notification).performClick();
        AppDriver.idle();

        assertEquals("read", AppDriver.database().getExistingDocument(notificationAbout("e1")).getProperty("message_status"));
        assertTrue(AppDriver.shown(LetsGoTest.home) instanceof LetsGoFragment);
        // Three days ahead is on the "7 days" tab.
        assertEquals(Arrays.asList("Noodles"), LetsGoTest.titles(1));
    }

    @Test
    public void pushIsShownAsASystemNotificationThatOpensTheNotificationsScreen() throws Exception {
        // A push can start the process: no screen has been shown yet.
        PMFApplication.setCurrentContext(null);
        Context app = RuntimeEnvironment.getApplication();
        FirebaseMessagingStandIn.deliver(app, FirebaseMessagingStandIn.message("pmf-server",
                Collections.singletonMap("type", "invite"), "Let's Go", "Bo Chen invited you to a place Lantern Noodle Bar"));

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Let's Go", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("Bo Chen invited you to a place Lantern Noodle Bar", shadowOf(shown.get(0)).getContentText());

        // Sending the notification's PendingIntent starts HomeActivity as a tap would; its "from"
        // extra of "19" is the notifications screen code from the class comment, and home opens
        // straight onto that screen.
        shown.get(0).contentIntent.send();
        HomeActivity home = (HomeActivity) AppDriver.followStartedActivity();
        assertEquals("19", home.getIntent().getStringExtra("from"));
        assertTrue(AppDriver.shown(home) instanceof MyNotificationsFragment);
    }

    @Test
    public void anInvitationReachesTheDeviceThatTheFriendSignedInOn() throws Exception {
        HomeActivity home = AppDriver.signIn(BO);
        // The messaging token of this device, which sign-in is expected to store as device_id in
        // BO's profile on the server.
        final String token = com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken();
        // A push addressed to BO can only find this device once the profile carrying this token
        // has synced up.
        AppDriver.waitFor("Bo's profile naming this device", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Map<String, Object> profile = LetsGoTest.gateway.getDocument("p:" + BO);
                return profile != null && token.equals(profile.get("device_id"));
            }
        });

        // ME sends the invitation from the same device after BO signs out, so the push can only
        // come back here through BO's stored device_id.
        AppDriver.signOut(home);
        AppDriver.logIn(ME);
        AppDriver.sendAsFriend(new FCMNotificationInviteModel(Arrays.asList(BO), "Ann Lee", ME,
                "e1", "Noodles", "Lantern Noodle Bar", day(1), "19:00:00", "invite", "create"));
        final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Delivery goes through the server and that profile lookup, so the system notification
        // turns up asynchronously and has to be polled for.
        AppDriver.waitFor("the push", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shadowOf(notifications).getAllNotifications().isEmpty();
            }
        });
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Let's Go", shadowOf(shown).getContentTitle());
        assertEquals("Ann Lee invited you to a place Lantern Noodle Bar", shadowOf(shown).getContentText());
    }

    /** Bo's event with Ann invited, on the server as his device left it, and his app's notification about it. */
    private static void invite(String eventId, String title, String date, String action) throws Exception {
        // The event is put on the server with ME invited, so a later accept or reject has a
        // document to write into.
        putEvent(eventId, BO, title, date, "19:00:00", NOODLE, ME);
        // The action sets the notification's wording: "create" gives "invited you", "update" gives
        // "made changes" and "cancel" gives "cancelled", as notificationsAreListedNewestFirst
        // shows.
        AppDriver.sendAsFriend(new FCMNotificationInviteModel(Arrays.asList(ME), "Bo Chen", BO,
                eventId, title, "Lantern Noodle Bar", date, "19:00:00", "invite", action));
        // Keeps successive sends a few milliseconds apart, so each notification gets its own
        // moment of sending for the newest-first order.
        Thread.sleep(5);
    }

    /** Signs in, opens the Let's Go tab and then its bell, once that many notifications have arrived. */
    private static List<View> openNotifications(final int count) {
        LetsGoTest.openLetsGo();
        // Counts only notifications that exist both on the server and on the device, so the screen
        // opens only after sync has brought every one of them down.
        AppDriver.waitFor(count + " notifications", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notificationIds().size() == count;
            }
        });
        // The bell on the Let's Go tab opens the notifications screen.
        LetsGoTest.tap(R.id.iv_notification);
        assertTrue(AppDriver.shown(LetsGoTest.home) instanceof MyNotificationsFragment);
        return rows(count);
    }

    /**
     * Ids of the server's push_notification documents that also exist in the device database; a
     * notification not yet synced, or already deleted on the device, is left out.
     */
    private static List<String> notificationIds() {
        List<String> ids = new ArrayList<String>();
        for (Map<String, Object> n : LetsGoTest.gateway.documentsOfType("push_notification")) {
            if (AppDriver.database().getExistingDocument((String) n.get("_id")) != null) {
                ids.add((String) n.get("_id"));
            }
        }
        return ids;
    }

    /**
     * Searches the server for the first notification whose data names the given event document,
     * and returns that notification's document id.
     */
    private static String notificationAbout(String eventId) {
        for (Map<String, Object> n : LetsGoTest.gateway.documentsOfType("push_notification")) {
            if (eventId.equals(((Map<?, ?>) n.get("data")).get("event_document_id"))) {
                return (String) n.get("_id");
            }
        }
        // Fails the test at once when no notification names the event, instead of returning null.
        throw new AssertionError("no notification about " + eventId);
    }

    private static List<View> rows(final int count) {
        // Waits for the adapter to reach the count, then runs the main looper for 100 ms so the
        // RecyclerView lays out its rows before their views are read.
        final RecyclerView list = LetsGoTest.home.findViewById(R.id.rv_push_notification);
        AppDriver.waitFor(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<View> rows = new ArrayList<View>();
        // Collects only the children that are laid out, in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** A finger drawn from the left edge of a row to near the right edge of the list. */
    private static void swipeRight(RecyclerView list, View row) {
        // The finger runs along the vertical middle of the row, so every event lands on it.
        float y = row.getTop() + row.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        // Goes down 10 px from the list's left edge.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves, 20 ms apart, each one a further 8% of the list's width to the right; on a
        // list 1000 px wide the tenth move reaches x = 10 + 800 = 810.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, 10 + i * list.getWidth() * 0.08f, y, 0));
        }
        // Lifts at the x of the tenth move, 220 ms after going down and 20 ms after the last move.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, 10 + list.getWidth() * 0.8f, y, 0));
        // A second of main-looper time lets the swipe animation and the deletion it sets off
        // finish before the test reads the database.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
