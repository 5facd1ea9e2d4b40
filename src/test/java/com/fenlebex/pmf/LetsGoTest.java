/*
 * Drives the Let's Go screens under Robolectric against a gateway started fresh for each test,
 * then checks the listed rows, dialogs, local database documents and push_notification documents.
 * Each test first seeds documents with putEvent and putPlace. It then calls openLetsGo, which
 * signs in as user 1001 and sets the shared static home, and drives views through tap, menu,
 * pickTime and the other helpers. Those helpers all read that static home, so openLetsGo must run
 * before any of them. LocationTest reuses the static fields and helpers.
 */
package com.fenlebex.pmf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.fragments.CreateLetsGoFragment;
import com.fenlebex.pmf.models.LetsGoModelForData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.SyncGatewayStandIn;

import static com.fenlebex.pmf.AppDriver.map;
import static com.fenlebex.pmf.AppDriver.shown;
import static com.fenlebex.pmf.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Let's Go tab (code 7) and creating or editing a Let's Go (code 17), signed in as Ann (1001), a friend of Bo (1002). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LetsGoTest {

    /**
     * Ids of the signed-in user and a friend; an event's owner is stored as "p:" plus such an id,
     * while members lists hold bare ids.
     */
    static final String ME = "1001";
    static final String BO = "1002";
    /**
     * Place ids used as business_id; putPlace gives NOODLE one pair of coordinates and every other
     * id the other, which the map assertions rely on.
     */
    static final String NOODLE = "ChIJpmf02LanternNoodle";
    static final String COFFEE = "ChIJpmf01RosewoodCoffee";

    /**
     * Static so the static helpers, and LocationTest through them, share the running test's
     * gateway; setUp replaces it before each test.
     */
    static SyncGatewayStandIn gateway;
    /**
     * Assigned only by openLetsGo; every helper that finds a view reads it.
     */
    static HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        // A new gateway per test, which tests seed with putEvent and putPlace before signing in.
        gateway = SyncGatewayStandIn.start(4984);
    }

    @Test
    public void eventsAreListedByTodaySevenDaysThirtyDaysAndHistory() throws Exception {
        // Day offsets 0, 3, 20 and -10 put one event in each range: today, the next seven days,
        // the next thirty days and history.
        putEvent("today", ME, "Breakfast", day(0), "08:00:00", COFFEE, BO);
        putEvent("soon", BO, "Dinner", day(3), "19:00:00", NOODLE, ME);
        putEvent("later", ME, "Book club", day(20), "21:00:00", COFFEE, BO);
        putEvent("past", ME, "Brunch", day(-10), "11:00:00", COFFEE, BO);
        openLetsGo("today", "soon", "later", "past");

        assertEquals(Arrays.asList("Breakfast"), titles(1));
        // One attendee matches the single entry in members; the owner is kept apart in owner.
        assertEquals("Attendees (1)", text(row("Breakfast"), R.id.tv_attendees));
        tap(R.id.ll_next_sevenDays);
        // Seven days includes today as well as day 3.
        assertEquals(Arrays.asList("Breakfast", "Dinner"), titles(2));
        // an event that comes while the tab shows keeps the tab in date order
        putEvent("run", BO, "Run", day(1), "07:00:00", NOODLE, ME);
        // The day-1 run is placed between today's breakfast and the day-3 dinner without reopening
        // the tab.
        assertEquals(Arrays.asList("Breakfast", "Run", "Dinner"), titles(3));
        tap(R.id.ll_next_oneMonth);
        // Thirty days keeps the earlier events and adds day 20.
        assertEquals(Arrays.asList("Breakfast", "Run", "Dinner", "Book club"), titles(4));
        tap(R.id.ll_history);
        // History holds only the day -10 event and none of the upcoming ones.
        assertEquals(Arrays.asList("Brunch"), titles(1));
    }

    @Test
    public void searchKeepsTheTabsEventsWhoseTitleHasTheText() throws Exception {
        // The titles differ in case, so the search has to ignore case; the third title does not
        // contain the query.
        putEvent("a", ME, "Lunch with Bo", day(1), "12:00:00", NOODLE, BO);
        putEvent("b", ME, "Late LUNCH", day(2), "11:00:00", NOODLE, BO);
        putEvent("c", ME, "Movie night", day(2), "20:00:00", COFFEE, BO);
        openLetsGo("a", "b", "c");
        tap(R.id.ll_next_sevenDays);
        titles(3);

        ((EditText) home.findViewById(R.id.et_search)).setText("lunch");

        // Matching ignores case, and the result keeps date order: day 1 before day 2.
        assertEquals(Arrays.asList("Lunch with Bo", "Late LUNCH"), titles(2));
    }

    @Test
    public void tappingAnEventOpensItsPlace() throws Exception {
        // Only the noodle place is in one of the user's lists (list-1); the coffee place is in
        // none, which decides which screen a tap opens below.
        putPlace(NOODLE, "Lantern Noodle Bar", "list-1");
        putPlace(COFFEE, "Rosewood Coffee House");
        putEvent("saved", ME, "Noodles", day(0), "12:00:00", NOODLE, BO);
        putEvent("unsaved", ME, "Coffee", day(0), "15:00:00", COFFEE, BO);
        // Waits for the gpinfo documents too, because tapping an event reads the place stored
        // there.
        openLetsGo("saved", "unsaved", "gpinfo:" + NOODLE, "gpinfo:" + COFFEE);
        titles(2);

        // A place kept in one of the user's lists opens with what is stored about it (more info).
        row("Noodles").performClick();
        AppDriver.idle();
        assertTrue(shown(home) instanceof com.fenlebex.pmf.fragments.MoreInfoFragment);
        assertTrue(AppDriver.visibleTexts(home.getWindow().getDecorView()).contains("Lantern Noodle Bar"));
        home.onBackPressed();
        AppDriver.idle();
        titles(2);

        // Any other place is looked up in Google's Places details first (place details).
        row("Coffee").performClick();
        // The details screen follows a Places lookup, so it is polled for rather than expected
        // after a single idle.
        AppDriver.waitFor("the place details", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(home) instanceof com.fenlebex.pmf.fragments.PlaceDetailsFragment;
            }
        });
        AppDriver.idle();
        // The looked-up result is kept on PMFApplication, and its id matches the event's
        // business_id.
        assertEquals(COFFEE, PMFApplication.getPlacesResults().getPlace_id());
        AppDriver.waitForText(home.getWindow().getDecorView(), "Rosewood Coffee House");
        // Only the suffix is checked, because the distance figure depends on where the device is.
        assertTrue(text(shown(home).getView(), R.id.tv_distance).endsWith("Miles Away)"));
        AppDriver.tap(shown(home).getView().findViewById(R.id.iv_map));
        // The map parameter is latitude, longitude and name joined with colons, taken from the
        // coffee coordinates in putPlace.
        assertEquals("45.5195:-122.6812:Rosewood Coffee House", AppDriver.nextStarted().getStringExtra("parameter"));
    }

    @Test
    public void viewOnMapOpensTheMapAtThePlace() throws Exception {
        putPlace(NOODLE, "Lantern Noodle Bar");
        putEvent("e", BO, "Noodles", day(0), "12:00:00", NOODLE, ME);
        openLetsGo("e", "gpinfo:" + NOODLE);
        titles(1);

        // This event belongs to 1002, yet its menu still offers view on map.
        menu("Noodles").findViewById(R.id.rl_view_on_map).performClick();
        AppDriver.idle();

        Intent map = AppDriver.nextStarted();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        // Same colon format, using NOODLE's coordinates from putPlace.
        assertEquals("45.5232:-122.676:Lantern Noodle Bar", map.getStringExtra("parameter"));
    }

    @Test
    public void ownerCanInviteMorePeopleOthersCannot() throws Exception {
        putPlace(NOODLE, "Lantern Noodle Bar");
        putEvent("mine", ME, "Noodles", day(1), "12:00:00", NOODLE, BO);
        putEvent("bos", BO, "Bo's party", day(1), "20:00:00", NOODLE, ME);
        openLetsGo("mine", "bos", "gpinfo:" + NOODLE);
        tap(R.id.ll_next_sevenDays);
        titles(2);

        menu("Bo's party").findViewById(R.id.rl_invite_others).performClick();
        AppDriver.idle();
        // Inviting from someone else's event leaves no draft, so the friends picker has nothing to
        // add to.
        assertNull(PMFApplication.getLetsGoModelForData());

        menu("Noodles").findViewById(R.id.rl_invite_others).performClick();
        AppDriver.idle();
        // The draft the friends picker (code 16) adds to.
        LetsGoModelForData draft = PMFApplication.getLetsGoModelForData();
        assertEquals("mine", draft.getId());
        assertTrue(draft.isLetsGoEdit());
        assertTrue(draft.isLetsGoInviteFriends());
        // The draft starts from the event's current members and place, so new invitees are added
        // to them.
        assertEquals(Arrays.asList(BO), draft.getMembers());
        assertEquals("Lantern Noodle Bar", draft.getCbGooglePlaceModelForLocation().getBusiness_name());
    }

    @Test
    public void ownerEditsAnEventAndMembersAreToldOthersAreRefused() throws Exception {
        putPlace(NOODLE, "Lantern Noodle Bar");
        putEvent("mine", ME, "Noodles", day(1), "12:00:00", NOODLE, BO);
        putEvent("bos", BO, "Bo's party", day(1), "20:00:00", NOODLE, ME);
        openLetsGo("mine", "bos", "gpinfo:" + NOODLE);
        tap(R.id.ll_next_sevenDays);
        titles(2);

        menu("Bo's party").findViewById(R.id.rl_edit_event).performClick();
        // Refused without leaving the list; the message must be dismissed with ok before the next
        // menu opens.
        assertEquals("Only event owner can edit an event.", alert());
        ok();

        menu("Noodles").findViewById(R.id.rl_edit_event).performClick();
        AppDriver.idle();
        assertEquals("Edit Let's Go!", text(home.getWindow().getDecorView(), R.id.tv_create_lets_go));
        assertEquals("Noodles", text(home.getWindow().getDecorView(), R.id.et_title));
        // The stored 12:00:00 shows as hours and minutes with a part of day, and noon counts as
        // afternoon.
        assertEquals("12:00 (Afternoon)", text(home.getWindow().getDecorView(), R.id.tv_time));
        ((EditText) home.findViewById(R.id.et_title)).setText("Ramen");
        tap(R.id.tv_lets_go);

        assertEquals("Updated successfully", alert());
        Document event = AppDriver.database().getExistingDocument("mine");
        assertEquals("Ramen", event.getProperty("title"));
        // Editing leaves the owner field as it was.
        assertEquals("p:" + ME, event.getProperty("owner"));
        // Polls the gateway for a push_notification with user_id 1002 and action update.
        Map<String, Object> told = notificationFor(BO, "update");
        assertEquals("mine", told.get("event_document_id"));
        assertEquals("Ramen", told.get("event_name"));
        // Dismissing the success message returns to the Let's Go list.
        ok();
        assertTrue(shown(home) instanceof com.fenlebex.pmf.fragments.LetsGoFragment);
    }

    @Test
    public void ownerRemovesAnEventAndMembersAreTold() throws Exception {
        putPlace(NOODLE, "Lantern Noodle Bar");
        putEvent("mine", ME, "Noodles", day(0), "12:00:00", NOODLE, BO);
        openLetsGo("mine", "gpinfo:" + NOODLE);
        titles(1);

        menu("Noodles").findViewById(R.id.rl_remove).performClick();
        AppDriver.idle();
        // bt_ok of the latest dialog confirms the removal question.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        // the user goes back before the server answers
        home.onBackPressed();

        // The success message still appears after going back, and by then the local document is
        // gone.
        assertEquals("Removed successfully", alert());
        assertNull(AppDriver.database().getExistingDocument("mine"));
        Map<String, Object> told = notificationFor(BO, "cancel");
        assertEquals("Lantern Noodle Bar", told.get("event_location"));
        tap(R.id.rl_lets_go);
        titles(0);
        // The server copy goes away later, so it is polled for after the local checks.
        AppDriver.waitFor("the removal on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gateway.getDocument("mine") == null;
            }
        });
    }

    @Test
    public void memberLeavesAnEvent() throws Exception {
        putPlace(NOODLE, "Lantern Noodle Bar");
        // Members are 1003 and then the user, so the user sits at index 1 of both members and
        // membersName.
        Map<String, Object> party = putEvent("bos", BO, "Bo's party", day(0), "20:00:00", NOODLE, "1003", ME);
        party.put("membersName", Arrays.asList("Cy Diaz", "Ann Lee"));
        // putDocument is called again so the gateway holds the membersName list added after
        // putEvent.
        gateway.putDocument("bos", party);
        openLetsGo("bos", "gpinfo:" + NOODLE);
        titles(1);

        menu("Bo's party").findViewById(R.id.rl_remove).performClick();
        // confirm idles first, so the question dialog is showing before its bt_ok is clicked.
        confirm();

        Document event = AppDriver.database().getExistingDocument("bos");
        // Leaving drops the user's id and the name at the same index, and the event stays for the
        // remaining member.
        assertEquals(Arrays.asList("1003"), event.getProperty("members"));
        assertEquals(Arrays.asList("Cy Diaz"), event.getProperty("membersName"));
        // The event no longer lists for the user once they are not a member.
        titles(0);
    }

    @Test
    public void createALetsGoWithDateTimeInviteesAndPlace() throws Exception {
        AppDriver.standAt(45.52, -122.68); // downtown Portland, near the Places stand-in's places
        AppDriver.friendsUseTheApp();
        // Waits for document p:1002 before opening the tab, so the friend is there when the picker
        // opens.
        openLetsGo("p:" + BO);
        tap(R.id.iv_create_lets_go);
        ((EditText) home.findViewById(R.id.et_title)).setText("Noodles");
        ((EditText) home.findViewById(R.id.et_message)).setText("Bring cash");
        // The tomorrow shortcut sets the date that is later checked against day(1).
        tap(R.id.rl_tomarrow);
        pickTime(18, 30);
        // 18:30 falls in the evening part of the day.
        assertEquals("18:30 (Evening)", text(home.getWindow().getDecorView(), R.id.tv_time));
        inviteWithThePicker("Bo Chen");
        assertEquals("Invited (1)", text(home.getWindow().getDecorView(), R.id.tv_invited));
        tap(R.id.ll_add_location);
        chooseFoundPlace("noodle", "Lantern Noodle Bar");
        assertEquals("Lantern Noodle Bar", text(home.getWindow().getDecorView(), R.id.tv_place_name));

        tap(R.id.tv_lets_go);

        assertEquals("Created successfully", alert());
        Map<String, Object> told = notificationFor(BO, "create");
        Document event = AppDriver.database().getExistingDocument((String) told.get("event_document_id"));
        assertEquals("letsgo", event.getProperty("type"));
        assertEquals("Noodles", event.getProperty("title"));
        assertEquals("Bring cash", event.getProperty("message"));
        // The date is stored in the same yyyy/MM/dd form that day() produces.
        assertEquals(day(1), event.getProperty("date"));
        // The picked time gains seconds when stored: 18:30 becomes 18:30:00.
        assertEquals("18:30:00", event.getProperty("time"));
        assertEquals(NOODLE, event.getProperty("business_id"));
        assertEquals(Arrays.asList(BO), event.getProperty("members"));
        assertEquals(Arrays.asList("Bo Chen"), event.getProperty("membersName"));
        assertEquals("p:" + ME, event.getProperty("owner"));
        // The notification carries the sender's display name and the place's name rather than its
        // id.
        assertEquals("Ann Lee", told.get("name"));
        assertEquals("Lantern Noodle Bar", told.get("event_location"));
        ok();
        tap(R.id.ll_next_sevenDays);
        assertEquals(Arrays.asList("Noodles"), titles(1));
    }

    @Test
    public void createAsksForWhatIsMissingAndRefusesAPastTimeToday() throws Exception {
        openLetsGo();
        tap(R.id.iv_create_lets_go);

        tap(R.id.tv_lets_go);
        // Checks run in order, so a missing title is reported before a missing time.
        assertEquals("Please enter a title", alert());
        ok();
        ((EditText) home.findViewById(R.id.et_title)).setText("Noodles");
        tap(R.id.tv_lets_go);
        assertEquals("Please select a time", alert());
        ok();

        // Today is the default date; a minute ago is refused.
        Calendar past = Calendar.getInstance();
        // At exactly 00:00, a minute earlier would fall on the previous day rather than earlier
        // today.
        if (past.get(Calendar.HOUR_OF_DAY) == 0 && past.get(Calendar.MINUTE) == 0) {
            // Sleeps to just past the next minute: at 00:00:15 it waits 61000 - 15000 = 46000 ms
            // to 00:01:01, and a minute earlier is then 00:00 today.
            Thread.sleep(61000 - past.get(Calendar.SECOND) * 1000);
            past = Calendar.getInstance();
        }
        past.add(Calendar.MINUTE, -1);
        pickTime(past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        assertEquals("That time has already passed. Please select a later time.", alert());
        ok();
        // A refused time is cleared, so the next submit again asks for a time.
        assertEquals("", text(home.getWindow().getDecorView(), R.id.tv_time));
        tap(R.id.tv_lets_go);
        assertEquals("Please select a time", alert());
    }

    // --- helpers, also used by MyNotificationsTest and LocationTest ---

    static String day(int offset) {
        // Adding to DAY_OF_YEAR rolls the month and year over, so any offset gives a valid date.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        // yyyy/MM/dd with English formatting, the form held in an event's date field.
        return new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(c.getTime());
    }

    /** A Let's Go as the app writes it, put on the server as the owner's device would. */
    static Map<String, Object> putEvent(String id, String owner, String title, String date, String time, String placeId, String... members) {
        // Writes every list field the app writes, even when empty; only members comes from the
        // arguments, and owner gets the p: prefix.
        Map<String, Object> e = map("type", "letsgo", "business_id", placeId, "title", title, "message", "", "date", date, "time", time,
                "members", Arrays.asList(members), "phonecontacts", new ArrayList<String>(), "owner", "p:" + owner,
                "membersName", new ArrayList<String>(), "acceptedList", new ArrayList<String>(), "rejectedlist", new ArrayList<String>(),
                "membersNamePhone", new ArrayList<String>());
        // Returned so a test can add fields and put the document again.
        gateway.putDocument(id, e);
        return e;
    }

    /** A place the user has seen (gpinfo:), as the app stores it; listIds are the user's lists holding it. */
    static void putPlace(String placeId, String name, String... listIds) {
        // The id is gpinfo: plus the place id, accessIDs holds the signed-in user, and the
        // coordinates depend only on whether the id is NOODLE.
        gateway.putDocument("gpinfo:" + placeId, map("type", "google-place", "business_id", placeId, "business_name", name,
                "opening_hours", "", "address", "", "phone", "",
                "lat", NOODLE.equals(placeId) ? "45.5232" : "45.5195", "longitude", NOODLE.equals(placeId) ? "-122.676" : "-122.6812",
                "images", new ArrayList<String>(), "accessIDs", Arrays.asList(ME), "listIDs", Arrays.asList(listIds)));
    }

    /** Signs in, waits for the given documents to arrive and opens the Let's Go tab. */
    static void openLetsGo(String... documentIds) {
        // Sets the static home that every other helper reads.
        home = AppDriver.signIn(ME);
        // Waits for each id given; with no ids it goes straight to the tab.
        AppDriver.waitForDocuments(documentIds);
        tap(R.id.rl_lets_go);
    }

    /** A tap on a view of the current screen. */
    static void tap(int id) {
        // Looks the id up across the whole activity, so it works on whatever screen home shows.
        AppDriver.tap(home.findViewById(id));
    }

    /** The titles of the listed events, once there are that many. */
    static List<String> titles(final int count) {
        // Polls the adapter count first, because events arrive from the gateway asynchronously.
        AppDriver.waitFor(count + " events", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = home.findViewById(R.id.rv_lets_go);
                return list.getAdapter().getItemCount() == count;
            }
        });
        RecyclerView list = home.findViewById(R.id.rv_lets_go);
        // Runs the main looper for 100 ms so rows for the new count are laid out before their
        // titles are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> titles = new ArrayList<String>();
        // Reads laid-out children rather than adapter items; the tall h2000dp screen gives room
        // for every row these tests create.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.tv_title));
        }
        return titles;
    }

    static View row(String title) {
        return AppDriver.row((RecyclerView) home.findViewById(R.id.rv_lets_go), title);
    }

    /** Opens an event's menu and returns it. */
    static View menu(String title) {
        row(title).findViewById(R.id.iv_menu).performClick();
        AppDriver.idle();
        // The popup is outside the activity's view tree, so it is taken from the application's
        // shadow after the click.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** The message of the app's message dialog once one shows. */
    static String alert() {
        AppDriver.waitFor("a message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messageDialog() != null;
            }
        });
        // Polls because the message often follows an asynchronous save; returns the text of
        // tv_alert_message.
        return text(messageDialog().getWindow().getDecorView(), R.id.tv_alert_message);
    }

    static void ok() {
        // Requires a showing message dialog, which alert waits for.
        messageDialog().findViewById(R.id.bt_ok).performClick();
        AppDriver.idle();
    }

    private static Dialog messageDialog() {
        // Returns the first showing AlertDialog that has a tv_alert_message view, passing over
        // dismissed dialogs and others such as the time picker; returns null when none is showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing() && dialog.findViewById(R.id.tv_alert_message) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Answers yes to the question dialog. */
    static void confirm() {
        // Idles before looking, so the question dialog has been shown.
        AppDriver.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        AppDriver.idle();
    }

    static void pickTime(int hour, int minute) {
        tap(R.id.ll_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picker directly and presses its positive button, so the screen's time callback
        // runs as it would for a user.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /** The Let's Go's friends tab opens the friends picker (code 16): ticks these friends there and taps invite. */
    static void inviteWithThePicker(final String... names) {
        // Friends appear in the picker only once loaded, hence a wait for each name.
        tap(R.id.rl_friends);
        final RecyclerView friends = home.findViewById(R.id.rv_friends_invite);
        for (final String name : names) {
            AppDriver.waitFor(name + " in the friends picker", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return AppDriver.visibleTexts(friends).contains(name);
                }
            });
            // Ticks the row's checkbox rather than clicking the row.
            AppDriver.tap(AppDriver.row(friends, name).findViewById(R.id.cb_select));
        }
        tap(R.id.rl_invite);
    }

    /** On the location screen (code 18): searches Google for the text, taps the found place of that name and waits to be back on the Let's Go. */
    static void chooseFoundPlace(String search, final String name) {
        TextView where = home.findViewById(R.id.actv_location);
        where.setText(search);
        where.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        final RecyclerView found = home.findViewById(R.id.rv_location_google_places);
        // Waits until the row also shows an address, so the click acts on a finished result.
        AppDriver.waitFor(name + " found, with its address", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.visibleTexts(found).contains(name) && text(AppDriver.row(found, name), R.id.tv_address).length() > 0;
            }
        });
        AppDriver.row(found, name).performClick();
        // The return to CreateLetsGoFragment is polled rather than expected after a single idle.
        AppDriver.waitFor("the Let's Go again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(home) instanceof CreateLetsGoFragment;
            }
        });
    }

    /** The data of the push_notification the REST server wrote for a recipient with that action. */
    static Map<String, Object> notificationFor(final String recipient, final String action) {
        // A one-slot array lets the anonymous Callable hand back the match, since it can only
        // capture final locals.
        final Map<String, Object>[] found = new Map[1];
        AppDriver.waitFor("a " + action + " notification for " + recipient, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans every push_notification document on each poll; if several match, the last
                // one seen is kept.
                for (Map<String, Object> n : gateway.documentsOfType("push_notification")) {
                    Map<String, Object> data = (Map<String, Object>) n.get("data");
                    if (recipient.equals(n.get("user_id")) && action.equals(data.get("action"))) {
                        found[0] = data;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}
