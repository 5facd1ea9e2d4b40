/*
 * Robolectric UI tests for the My List tab and the one-place-at-a-time pager. Each test seeds
 * Couchbase Lite documents directly through list() and place(), opens the tab with openMyList(),
 * and then acts through find, tap, menuOf, popup and dialog. It checks both what the screen shows
 * and what was written to the database. The fields home and db are shared by all helpers, and
 * signIn() replaces both, so a test that signs in must seed its documents after that call. Most
 * view-reading helpers idle the main looper first, so queued UI work has finished before views are
 * read.
 */
package com.fenlebex.pmf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.fragments.MyListFragment;
import com.fenlebex.pmf.fragments.MyListSinglePlacesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My List tab (screen 5) and a list's places one at a time (screen 14), driven from the launcher as a guest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyListTest {

    /**
     * The activity every helper reads from. signIn() swaps it for the activity of the signed-in
     * session, so helpers read the field on each call rather than keeping a copy.
     */
    private HomeActivity home;
    /**
     * The database the seeding helpers write to. It is refreshed together with home in signIn(),
     * so seeded documents land where the current session reads.
     */
    private Database db;

    @Before
    public void start() throws Exception {
        // The reset runs before the activity starts, and the database is taken only afterwards
        // from the started app. This gives each test a fresh app state and store.
        AppDriver.reset();
        home = AppDriver.startAsGuest();
        db = AppDriver.database();
        // Storage and camera permissions are granted up front, so flows that pick or take pictures
        // run without stopping at a permission request.
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void myListsShowTheirPlaces() throws Exception {
        String dates = list("Date night", true);
        list("Brunch", false);
        place(dates, "Date night", "b1", "Cafe One", "12");
        openMyList();
        // Both lists carry the same created_at, shown formatted as day-month-year, and each title
        // is followed by its place count. Brunch has no places and shows "+0"; Date night has one
        // and shows "+1".
        assertEquals(Arrays.asList("Brunch", "05-Mar-21", "+0", "Date night", "05-Mar-21", "+1"), texts(screen().findViewById(R.id.rv_my_list)));

        tap(screen(), "Date night");
        AppDriver.waitForText(screen(), "Cafe One");
        assertTrue(texts(screen()).containsAll(Arrays.asList("1 Main St", "Open now", "Open 24 hours", "$ 12")));

        // two ranges a day: open in the second one, closed between them
        AppDriver.itIsThreePm();
        // These places are added after the first visit, so the tab is reopened below to pick up
        // the new documents and their hours.
        place(dates, "Date night", "b2", "Bar Two", "30");
        place(dates, "Date night", "b3", "Diner", "9");
        // At the fixed 3 PM, Bar Two's second range of 2:00 to 10:00 PM includes the hour, so it
        // reads "Open now".
        put(db.getDocument("gpinfo:b2"), "opening_hours", AppDriver.map("weekday_text", AppDriver.everyDay("7:00 AM – 11:00 AM, 2:00 – 10:00 PM")));
        // At 3 PM, Diner's morning range has ended and its second range only starts at 5:00 PM, so
        // the place falls in the gap and reads "Closed".
        put(db.getDocument("gpinfo:b3"), "opening_hours", AppDriver.map("weekday_text", AppDriver.everyDay("7:00 AM – 11:00 AM, 5:00 – 10:00 PM")));
        openMyList();
        tap(screen(), "Date night");
        AppDriver.waitForText(screen(), "Diner");
        ViewGroup places = screen().findViewById(R.id.rv_my_list);
        // Rows are checked one by one, because both labels appear on the same screen and a
        // whole-screen check could not tell which place shows which.
        assertTrue(AppDriver.visibleTexts(AppDriver.row(places, "Bar Two")).contains("Open now"));
        assertTrue(AppDriver.visibleTexts(AppDriver.row(places, "Diner")).contains("Closed"));
    }

    @Test
    public void createAListNeedsATitleAndOffersToAddPlaces() throws Exception {
        openMyList();
        screen().findViewById(R.id.iv_create_new_list).performClick();
        Dialog create = dialog();
        // Tapping create with an empty title must keep the dialog open and store no place-list
        // document.
        create.findViewById(R.id.tv_create).performClick();
        assertTrue(create.isShowing());
        assertEquals(0, AppDriver.documents("place-list").size());

        ((EditText) create.findViewById(R.id.et_title)).setText("Tacos");
        // One tap on the toggle makes the list private, which the isPrivate check below expects.
        create.findViewById(R.id.iv_toggle_private).performClick();
        create.findViewById(R.id.tv_create).performClick();
        AppDriver.idle();
        Map<String, Object> made = AppDriver.documents("place-list").get(0);
        assertEquals("Tacos", made.get("title"));
        assertEquals(true, made.get("isPrivate"));
        assertEquals("p:", made.get("owner"));
        assertEquals(new ArrayList<>(), made.get("sharedWithMemberList"));
        // After the list is saved, a second dialog offers to fill it, and its text names the new
        // title.
        assertTrue(texts(dialog()).contains("Successfully created the list Tacos Do you want add places to this list?"));

        dialog().findViewById(R.id.tv_yes).performClick();
        AppDriver.idle();
        // Accepting the offer makes the new list the app-wide current place list, identified by
        // the _id of the stored document.
        assertEquals(made.get("_id"), PMFApplication.getCbPlacelistModel().getsID());
        assertLocationScreenFillsTheList();
    }

    /**
     * The location screen is opened to fill an existing list, so its isLetsGoCreation argument
     * must be false.
     */
    private void assertLocationScreenFillsTheList() {
        assertTrue(current() instanceof com.fenlebex.pmf.fragments.LocationFragment);
        assertFalse(current().getArguments().getBoolean("isLetsGoCreation"));
    }

    @Test
    public void tappingAPlaceOpensItsPageAndTheOthersSwipeIn() throws Exception {
        String dates = list("Date night", true);
        place(dates, "Date night", "b1", "Cafe One", "12");
        place(dates, "Date night", "b2", "Bar Two", "30");
        openMyList();
        tap(screen(), "Date night");
        AppDriver.waitForText(screen(), "Bar Two");
        tap(screen(), "Bar Two");

        // Opening a single place hides the bottom tab bar. The swipe hint shows because this list
        // holds more than one place; compare the one-place case in the pager test.
        assertTrue(current() instanceof MyListSinglePlacesFragment);
        assertEquals(View.GONE, home.findViewById(R.id.ll_bottomtab).getVisibility());
        assertEquals(View.VISIBLE, screen().findViewById(R.id.ll_swipe_hint).getVisibility());
        RecyclerView pages = screen().findViewById(R.id.rv_single_item);
        AppDriver.waitForText(pages, "Bar Two");
        // The index of the first visible page is looked up in the app's own page list. This
        // confirms the tapped place is the one on screen, whatever order the pages are in.
        int shown = ((android.support.v7.widget.LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals("Bar Two", PMFApplication.getCbGooglePlaceModelListForSinglePlaces().get(shown).getBusiness_name());
    }

    @Test
    public void removingAPlaceFromTheMenuAsksFirst() throws Exception {
        String dates = list("Date night", true);
        String id = place(dates, "Date night", "b1", "Cafe One", "12");
        openMyList();
        tap(screen(), "Date night");
        AppDriver.waitForText(screen(), "Cafe One");
        menuOf("Cafe One");
        tap(popup(), "Remove");
        assertTrue(texts(dialog()).contains("Are you sure to remove this?"));
        // Only confirming the dialog removes the place. The wait then lets the list redraw without
        // the row.
        dialog().findViewById(R.id.bt_ok).performClick();
        AppDriver.waitFor("row removed", () -> !texts(screen()).contains("Cafe One"));

        // Removal deletes the place document and also drops this list from the google-place
        // document's listIDs. b1 was in one list only, so listIDs ends up empty.
        assertNull(db.getExistingDocument(id));
        assertEquals(new ArrayList<>(), db.getDocument("gpinfo:b1").getProperty("listIDs"));
    }

    @Test
    public void swipingAPlaceRightRemovesItWithoutAsking() throws Exception {
        String dates = list("Date night", true);
        String id = place(dates, "Date night", "b1", "Cafe One", "12");
        openMyList();
        tap(screen(), "Date night");
        AppDriver.waitForText(screen(), "Cafe One");
        // The walk climbs from the text to the row that is a direct child of the RecyclerView, so
        // the row's top and height are measured in the recycler's coordinates.
        View row = find(screen(), "Cafe One");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // The drag starts 10 px from the left, halfway down the row, and moves right 60 px per
        // step. After ten steps the finger is 600 px to the right.
        drag((View) row.getParent(), 10, row.getTop() + row.getHeight() / 2f, 60);
        AppDriver.waitFor("swiped away", () -> {
            // Each poll advances the main looper by 100 ms, so the swipe animation and the delete
            // that follows it get time to run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return db.getExistingDocument(id) == null && !texts(screen()).contains("Cafe One");
        });
        assertEquals(new ArrayList<>(), db.getDocument("gpinfo:b1").getProperty("listIDs"));
        // No confirmation dialog may remain open, which shows the swipe deletes without asking.
        assertTrue(dialogs().isEmpty());
    }

    @Test
    public void viewOnMapOpensTheMapAtThePlace() throws Exception {
        place(list("Date night", true), "Date night", "b1", "Cafe One", "12");
        openMyList();
        tap(screen(), "Date night");
        AppDriver.waitForText(screen(), "Cafe One");
        menuOf("Cafe One");
        tap(popup(), "View on map");
        android.content.Intent map = AppDriver.nextStarted();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        // The extra is built from the google-place document as latitude, longitude and name joined
        // by colons. place() seeds 40.0 and -73.0, so the result reads "40.0:-73.0:Cafe One".
        assertEquals("40.0:-73.0:Cafe One", map.getStringExtra("parameter"));
    }

    @Test
    public void sharingOpensTheFriendsScreenWithThePlaceOrTheList() throws Exception {
        String dates = list("Date night", true);
        place(dates, "Date night", "b1", "Cafe One", "12");
        list("Empty", true);
        openMyList();
        // The "Empty" list has no places, and sharing it must set no list to share.
        menuOf("Empty");
        tap(popup(), "Share");
        assertNull(PMFApplication.getMyListModelForShare());

        menuOf("Date night");
        tap(popup(), "Share");
        assertEquals(dates, PMFApplication.getMyListModelForShare().getListId());
        // Sharing a whole list leaves the single-place share model empty. The place case below
        // checks the reverse, so only one of the two is ever set.
        assertNull(PMFApplication.getCbGooglePlaceModel());
        assertTrue(current() instanceof com.fenlebex.pmf.fragments.ContactAndFbFriendsFragment);
        assertTrue(current().getArguments().getBoolean("isShare"));
        // Back returns to the My List tab, so the next tap finds the list rows again.
        home.onBackPressed();

        tap(screen(), "Date night");
        AppDriver.waitForText(screen(), "Cafe One");
        menuOf("Cafe One");
        tap(popup(), "Share");
        // Sharing from a place row sets the place model to that business and clears the list
        // model.
        assertEquals("b1", PMFApplication.getCbGooglePlaceModel().getBusiness_id());
        assertNull(PMFApplication.getMyListModelForShare());
    }

    @Test
    public void renamingAListRetitlesIt() throws Exception {
        String dates = list("Date night", true);
        openMyList();
        menuOf("Date night");
        tap(popup(), "Edit title");
        // The rename dialog repeats the old title in its prompt.
        assertTrue(texts(dialog()).contains("Please enter new title for Date night"));
        ((EditText) dialog().findViewById(R.id.et_title)).setText("Anniversary");
        dialog().findViewById(R.id.tv_create).performClick();
        AppDriver.waitForText(screen(), "Anniversary");
        assertEquals("Anniversary", db.getDocument(dates).getProperty("title"));
        // Renaming leaves the bottom tab bar visible, unlike opening a single place.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_bottomtab).getVisibility());
    }

    @Test
    public void makingAPrivateListPublicOpensItAndItsPlaces() throws Exception {
        String dates = list("Date night", true);
        String id = place(dates, "Date night", "b1", "Cafe One", "12");
        list("Brunch", false);
        openMyList();
        menuOf("Brunch");
        // A list that is already public hides the "Make public" row in its menu.
        assertEquals(View.GONE, popup().findViewById(R.id.rl_make_public).getVisibility());
        menuOf("Date night");
        tap(popup(), "Make public");
        // Making the list public updates the list document and each of its place documents, here
        // the one Cafe One entry.
        assertEquals(false, db.getDocument(dates).getProperty("isPrivate"));
        assertEquals(false, db.getDocument(id).getProperty("isPrivate"));
    }

    @Test
    public void deletingAListDropsItsPlaces() throws Exception {
        String dates = list("Date night", true);
        String id = place(dates, "Date night", "b1", "Cafe One", "12");
        String brunch = list("Brunch", false);
        // b1 is filed in both lists, so its google-place document holds two list ids before the
        // delete.
        place(brunch, "Brunch", "b1", "Cafe One", "9");
        MyListFragment first = openMyList();
        menuOf("Date night");
        tap(popup(), "Remove");
        dialog().findViewById(R.id.bt_ok).performClick();
        AppDriver.waitFor("list gone", () -> !texts(screen()).contains("Date night"));
        assertNull(db.getExistingDocument(dates));
        assertNull(db.getExistingDocument(id));
        // Deleting Date night removes that list, its place document, and its id from b1's listIDs,
        // leaving only brunch.
        assertEquals(Arrays.asList(brunch), db.getDocument("gpinfo:b1").getProperty("listIDs"));
        // While any list remains, the same fragment instance stays on screen.
        assertTrue(current() == first);

        menuOf("Brunch");
        tap(popup(), "Remove");
        dialog().findViewById(R.id.bt_ok).performClick();
        assertTrue(AppDriver.documents("place-list").isEmpty());
        // Deleting the last list replaces the tab with a new MyListFragment instance.
        assertTrue(current() != first && current() instanceof MyListFragment);
    }

    @Test
    public void addPlacesOpensTheLocationScreenForTheList() throws Exception {
        String dates = list("Date night", true);
        openMyList();
        menuOf("Date night");
        tap(popup(), "Add places");
        // "Add places" copies the list's id, title and privacy into the app-wide place list model
        // before navigating.
        assertEquals(dates, PMFApplication.getCbPlacelistModel().getsID());
        assertEquals("Date night", PMFApplication.getCbPlacelistModel().getsTitle());
        assertTrue(PMFApplication.getCbPlacelistModel().isPrivate());
        // The navigation to the location screen is queued, so the looper is idled before the
        // screen is checked.
        AppDriver.idle();
        assertLocationScreenFillsTheList();
    }

    @Test
    public void unreadNotificationsAreCounted() throws Exception {
        // Of the three notification documents, only one is marked read. The expected count of 2
        // means the document with no message_status is counted as well, since 3 minus 1 read
        // leaves 2.
        put(db.createDocument(), "type", "push_notification", "message_status", "unread");
        put(db.createDocument(), "type", "push_notification", "message_status", "read");
        put(db.createDocument(), "type", "push_notification");
        openMyList();
        AppDriver.waitForText(screen().findViewById(R.id.tv_notification_count), "2");
    }

    @Test
    public void swipingThePagesShowsTheNextPlaceAndASinglePlaceHasNoHint() throws Exception {
        String dates = list("Date night", true);
        place(dates, "Date night", "b1", "Cafe One", "12");
        place(dates, "Date night", "b2", "Bar Two", "30");
        // Brunch gets exactly one place, to test the no-hint case after going back.
        place(list("Brunch", true), "Brunch", "b3", "Diner", "9");
        openMyList();
        tap(screen(), "Date night");
        AppDriver.waitForText(screen(), "Cafe One");
        tap(screen(), "Cafe One");
        final RecyclerView pages = screen().findViewById(R.id.rv_single_item);
        AppDriver.waitForText(pages, "Cafe One");
        // The page order is taken from the app's list, not assumed from the order the places were
        // seeded.
        String first = PMFApplication.getCbGooglePlaceModelListForSinglePlaces().get(0).getBusiness_name();
        String second = PMFApplication.getCbGooglePlaceModelListForSinglePlaces().get(1).getBusiness_name();
        // The drag starts 10 px from the right edge and moves left 60 px per step, 600 px in all,
        // which turns the pager to the next page.
        drag(pages, pages.getWidth() - 10, pages.getHeight() / 2f, -60);
        AppDriver.waitFor("next page", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // find skips views that are not VISIBLE, so the test passes only once the second page
            // is shown and the first no longer is.
            return find(pages, second) != null && find(pages, first) == null;
        });

        home.onBackPressed();
        AppDriver.idle();
        tap(screen(), "Brunch");
        AppDriver.waitForText(screen(), "Diner");
        tap(screen(), "Diner");
        // With a single place the real hint is GONE and a dummy view fills its place.
        assertEquals(View.GONE, screen().findViewById(R.id.ll_swipe_hint).getVisibility());
        assertEquals(View.VISIBLE, screen().findViewById(R.id.ll_swipe_hint_dummy).getVisibility());
    }

    @Test
    public void editingAnExperienceSavesTextsAndANewPhoto() throws Exception {
        String dates = list("Date night", true);
        // The money value is empty, so the form starts with no amount filled in.
        String id = place(dates, "Date night", "b1", "Cafe One", "");
        Dialog edit = editExperienceOfCafeOne();
        // The form shows the name of the list the place belongs to.
        assertTrue(texts(edit).contains("Date night"));
        ((EditText) edit.findViewById(R.id.et_title)).setText("Pasta");
        ((EditText) edit.findViewById(R.id.et_short_description)).setText("Great sauce");
        ((EditText) edit.findViewById(R.id.et_amount)).setText("20");
        // The sixth add button is tapped, yet the picked picture is expected in the first image
        // frame.
        edit.findViewById(R.id.iv_add_image6).performClick();
        AppDriver.pickPicture(home, AppDriver.picture("meal.jpg"));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.fl_image1).getVisibility());
        edit.findViewById(R.id.tv_submit).performClick();
        AppDriver.idle();

        Document placeDoc = db.getDocument(id);
        assertEquals("Pasta", placeDoc.getProperty("item_name"));
        assertEquals("Great sauce", placeDoc.getProperty("my_experience"));
        assertEquals("20", placeDoc.getProperty("money_spent"));
        assertEquals(Arrays.asList("meal.jpg"), placeDoc.getProperty("image_names"));
        // The picture is stored as its own document, linked back by place_id and list_id. It holds
        // the file as an attachment under its file name, and the place keeps its id in image_ids.
        Document image = db.getDocument((String) ((List<?>) placeDoc.getProperty("image_ids")).get(0));
        assertEquals("b1", image.getProperty("place_id"));
        assertEquals(dates, image.getProperty("list_id"));
        assertTrue(image.getCurrentRevision().getAttachment("meal.jpg") != null);
        // The lists open again with this list expanded.
        AppDriver.waitForText(screen(), "$ 20");
    }

    @Test
    public void removingTheFirstTwoPhotosKeepsTheThird() throws Exception {
        String dates = list("Date night", true);
        String id = place(dates, "Date night", "b1", "Cafe One", "");
        // Three images are seeded, with image_ids and image_names in matching order.
        put(db.getDocument(id), "image_ids", Arrays.asList("img-1", "img-2", "img-3"), "image_names", Arrays.asList("1.jpg", "2.jpg", "3.jpg"));
        Dialog edit = editExperienceOfCafeOne();
        // Removing slots one and two must drop the same index from both lists, leaving img-3
        // paired with 3.jpg.
        edit.findViewById(R.id.bt_image1).performClick();
        edit.findViewById(R.id.bt_image2).performClick();
        edit.findViewById(R.id.tv_submit).performClick();
        AppDriver.idle();

        assertEquals(Arrays.asList("img-3"), db.getDocument(id).getProperty("image_ids"));
        assertEquals(Arrays.asList("3.jpg"), db.getDocument(id).getProperty("image_names"));
    }

    @Test
    public void searchFindsPlacesByListTitleNameOrExperience() throws Exception {
        String brunch = list("Brunch", true);
        place(brunch, "Brunch", "b1", "Cafe One", "12");
        place(brunch, "Brunch", "b2", "Bar Two", "30");
        String dates = list("Date night", true);
        place(dates, "Date night", "b1", "Cafe One", "12");
        // Diner is in Date night, so it can match only through its experience text, which contains
        // "brunch".
        put(db.getDocument(place(dates, "Date night", "b3", "Diner", "9")), "my_experience", "best brunch pancakes");
        place(dates, "Date night", "b4", "Pub", "5");
        openMyList();
        search("brunch");
        RecyclerView results = screen().findViewById(R.id.rv_search);
        AppDriver.waitForText(results, "Diner");
        List<String> shown = texts(results);
        assertTrue(shown.containsAll(Arrays.asList("Cafe One", "Bar Two", "Diner")));
        // Cafe One is filed in both lists and appears once, with both list names joined by a comma
        // in either order.
        assertTrue(shown.contains("Brunch, Date night") || shown.contains("Date night, Brunch"));
        assertFalse(shown.contains("Pub"));
        // Three rows is the worked count. Cafe One matches once though it is filed twice, Bar Two
        // matches the list title Brunch, Diner matches its experience, and Pub matches nothing.
        assertEquals(3, results.getAdapter().getItemCount());
        // While results show, the normal list content is hidden.
        assertEquals(View.GONE, screen().findViewById(R.id.ll_mylistContent).getVisibility());

        tap(results, "Bar Two");
        // Tapping a result sets the app-wide place model to that business and opens the more-info
        // screen.
        assertEquals("b2", PMFApplication.getCbGooglePlaceModel().getBusiness_id());
        assertTrue(current() instanceof com.fenlebex.pmf.fragments.MoreInfoFragment);
    }

    @Test
    public void filtersByPriceOrWeekendShowTheChosenFilterAndCancelledChoicesAreCleared() throws Exception {
        String dates = list("Date night", true);
        place(dates, "Date night", "b1", "Cafe One", "12");
        place(dates, "Date night", "b2", "Office Bar", "8");
        // The stored hours map and weekday list are copied before being edited, and the changes
        // are then written back as a new revision through put.
        Map<String, Object> hours = new HashMap<>((Map<String, Object>) db.getDocument("gpinfo:b2").getProperty("opening_hours"));
        List<String> days = new ArrayList<>((List<String>) hours.get("weekday_text"));
        // The texts at indexes 5 and 6 become the Saturday and Sunday closed lines, so Office Bar
        // is closed on weekends.
        days.set(5, "Saturday: Closed");
        days.set(6, "Sunday: Closed");
        hours.put("weekday_text", days);
        put(db.getDocument("gpinfo:b2"), "opening_hours", hours);
        openMyList();
        search("date");
        AppDriver.waitForText(screen(), "Office Bar");
        tap(screen(), "Filter");
        // A price box and Weekend are chosen, then Cancel is tapped. Reopening the filter and
        // applying must show that the cancelled choices were dropped.
        screen().findViewById(R.id.cb_$).performClick();
        tap(screen(), "Weekend");
        tap(screen(), "Cancel");
        tap(screen(), "Filter");
        tap(screen(), "Apply");
        assertTrue(texts(screen().findViewById(R.id.rv_search)).containsAll(Arrays.asList("Cafe One", "Office Bar")));
        // No filter chips are shown after the cancelled choices.
        assertEquals(0, ((ViewGroup) screen().findViewById(R.id.ll_filter_selection)).getChildCount());

        // The tab is reopened so each filter case starts from a fresh search.
        openMyList();
        search("date");
        AppDriver.waitForText(screen(), "Office Bar");
        tap(screen(), "Filter");
        tap(screen(), "Weekend");
        tap(screen(), "Apply");
        List<String> shown = texts(screen().findViewById(R.id.ll_search_content));
        // The Weekend filter keeps Cafe One, which is open every day, drops Office Bar, and shows
        // a "Weekend" chip.
        assertTrue(shown.containsAll(Arrays.asList("Cafe One", "Weekend")));
        assertFalse(shown.contains("Office Bar"));

        openMyList();
        search("date");
        AppDriver.waitForText(screen(), "Office Bar");
        tap(screen(), "Filter");
        assertEquals(View.VISIBLE, screen().findViewById(R.id.ll_filter_layout).getVisibility());
        // The price box keeps Office Bar at 8 and drops Cafe One at 12, so the limit sits between
        // the two. The chip text "Below10.0" names that limit.
        screen().findViewById(R.id.cb_$).performClick();
        tap(screen(), "Apply");
        shown = texts(screen().findViewById(R.id.ll_search_content));
        assertTrue(shown.containsAll(Arrays.asList("Office Bar", "Below10.0")));
        assertFalse(shown.contains("Cafe One"));
    }

    @Test
    public void backLeavesTheFilterThenTheResults() throws Exception {
        place(list("Date night", true), "Date night", "b1", "Cafe One", "12");
        openMyList();
        search("cafe");
        AppDriver.waitForText(screen(), "Cafe One");
        tap(screen(), "Filter");
        // The first back closes only the filter panel and leaves the results showing.
        home.onBackPressed();
        AppDriver.idle();
        assertEquals(View.VISIBLE, screen().findViewById(R.id.ll_search_content).getVisibility());
        assertEquals(View.GONE, screen().findViewById(R.id.ll_filter_layout).getVisibility());
        // The second back leaves the results for the list content. The activity's myListFragment
        // field is left null while a MyListFragment is still shown.
        home.onBackPressed();
        AppDriver.idle();
        assertEquals(View.VISIBLE, screen().findViewById(R.id.ll_mylistContent).getVisibility());
        assertNull(home.myListFragment);
        assertTrue(current() instanceof MyListFragment);
    }

    @Test
    public void aLongListGetsFeaturedPlacesWhenExpanded() throws Exception {
        String dates = list("Date night", true);
        for (int i = 1; i <= 5; i++) {
            // Five plain places, with no money value, make the list long enough to receive a
            // featured place.
            place(dates, "Date night", "b" + i, "Place " + i, "");
        }
        Map<String, Object> pick = new HashMap<>();
        pick.put("type", "place");
        pick.put("owner", "p:PMF_TEAM");
        pick.put("list_name", "Date night");
        pick.put("list_flag", "2");
        pick.put("business_id", "ChIJpmf04NightjarLounge");
        // The pick is written on the server object, not in the local database. A row for it can
        // therefore appear only through what the app receives for this list name.
        standin.SyncGatewayStandIn.start(4984).putDocument("team-pick", pick);
        openMyList();
        tap(screen(), "Date night");
        AppDriver.waitForText(screen(), "Nightjar Lounge");
        List<String> rows = new ArrayList<>();
        for (String text : texts(screen().findViewById(R.id.rv_my_list))) {
            if (text.startsWith("Place ") || text.equals("Nightjar Lounge")) {
                rows.add(text);
            }
        }
        // Only the five seeded rows and the featured row are counted. The featured row is fifth,
        // at index 4, after four seeded places.
        assertEquals(6, rows.size());
        assertEquals("Nightjar Lounge", rows.get(4));
        View featured = find(screen(), "Nightjar Lounge");
        // The walk climbs to the ll_child container, whose background marks the featured row.
        while (featured.getId() != R.id.ll_child) {
            featured = (View) featured.getParent();
        }
        assertEquals(R.drawable.shape_rectangle_maroon, shadowOf(featured.getBackground()).getCreatedFromResId());

        menuOf("Nightjar Lounge");
        tap(popup(), "Edit entry");
        // "Edit entry" on the featured row opens no dialog.
        assertTrue(dialogs().isEmpty());
        tap(screen(), "Nightjar Lounge");
        assertEquals("ChIJpmf04NightjarLounge", PMFApplication.getPlacesResults().getPlace_id());
        assertEquals("Nightjar Lounge", PMFApplication.getPlacesResults().getName());
        // The pick document holds only the business id. The name and latitude asserted here must
        // therefore come from data the app loaded for that id.
        assertEquals("45.5248", PMFApplication.getPlacesResults().getGeometry().getLocation().getLat());
        assertTrue(current() instanceof com.fenlebex.pmf.fragments.PlaceDetailsFragment);
    }

    @Test
    public void addingAPlaceToAnotherListSavesTheExperience() throws Exception {
        // Signing in first makes the seeded documents use user 1001 and the session's database.
        signIn();
        String dates = list("Date night", true);
        place(dates, "Date night", "b1", "Cafe One", "12");
        final String brunch = list("Brunch", false);
        openMyList();
        tap(screen(), "Date night");
        AppDriver.waitForText(screen(), "Cafe One");
        tap(screen(), "Cafe One");
        tap(screen(), "Add to list");
        final Dialog lists = dialog();
        AppDriver.waitForText(dialogView(lists), "Brunch");
        View ticked = find(dialogView(lists), "Date night");
        // A list that already holds the place shows a tick, and tapping it keeps the picker open
        // instead of adding the place again.
        assertEquals(View.VISIBLE, ((View) ticked.getParent()).findViewById(R.id.iv_tick).getVisibility());
        tap(dialogView(lists), "Date night");
        assertTrue(lists.isShowing());
        tap(dialogView(lists), "Brunch");

        Dialog experience = dialog();
        assertTrue(texts(experience).contains("Brunch"));
        ((EditText) experience.findViewById(R.id.et_title)).setText("Latte");
        ((EditText) experience.findViewById(R.id.et_short_description)).setText("Smooth");
        ((EditText) experience.findViewById(R.id.et_amount)).setText("4.5");
        experience.findViewById(R.id.iv_add_image1).performClick();
        AppDriver.pickPicture(home, AppDriver.picture("latte.jpg"));
        experience.findViewById(R.id.tv_submit).performClick();
        // The save finishes after the dialog closes, so the test polls until a place document
        // appears in brunch.
        AppDriver.waitFor("the new place", () -> placeIn(brunch) != null);

        Map<String, Object> saved = placeIn(brunch);
        assertEquals("b1", saved.get("business_id"));
        assertEquals("Brunch", saved.get("list_name"));
        assertEquals("Latte", saved.get("item_name"));
        assertEquals("Smooth", saved.get("my_experience"));
        // The amount is stored as a number here, while place() seeds it as a string.
        assertEquals(4.5, ((Number) saved.get("money_spent")).doubleValue(), 0);
        // The new place is owned by the signed-in user, stored with the "p:" prefix.
        assertEquals("p:1001", saved.get("owner"));
        assertEquals(Arrays.asList("latte.jpg"), saved.get("image_names"));
        // The picture document points at the new list, not the one the place came from.
        assertEquals(brunch, db.getDocument((String) ((List<?>) saved.get("image_ids")).get(0)).getProperty("list_id"));
        List<?> listIds = (List<?>) db.getDocument("gpinfo:b1").getProperty("listIDs");
        // The google-place document now lists both lists, and its accessIDs include the user id
        // without the prefix.
        assertTrue(listIds.contains(dates) && listIds.contains(brunch));
        assertTrue(((List<?>) db.getDocument("gpinfo:b1").getProperty("accessIDs")).contains("1001"));
        assertFalse(experience.isShowing());
        openMyList();
        tap(screen(), "Brunch");
        AppDriver.waitForText(screen(), "Cafe One");
        assertTrue("the hours of a place saved into a second list", texts(screen()).contains("Open now"));
    }

    @Test
    public void closingTheExperienceStillAddsThePlaceWhenAsked() throws Exception {
        String dates = list("Date night", true);
        place(dates, "Date night", "b1", "Cafe One", "12");
        final String brunch = list("Brunch", false);
        openMyList();
        tap(screen(), "Date night");
        AppDriver.waitForText(screen(), "Cafe One");
        tap(screen(), "Cafe One");
        tap(screen(), "Add to list");
        AppDriver.waitForText(dialogView(dialog()), "Brunch");
        tap(dialogView(dialog()), "Brunch");
        // Tapping the dialog's outer layout asks whether to add the place without an experience.
        dialog().findViewById(R.id.rl_mylist_popup).performClick();
        assertTrue(texts(dialog()).contains("Do you want to add this place without an experience?"));
        dialog().findViewById(R.id.bt_ok).performClick();
        AppDriver.waitFor("the new place", () -> placeIn(brunch) != null);
        Map<String, Object> saved = placeIn(brunch);
        // Confirming adds the place with empty experience fields and no images.
        assertEquals("", saved.get("item_name"));
        assertEquals("", saved.get("money_spent"));
        assertEquals(new ArrayList<>(), saved.get("image_ids"));
        AppDriver.waitFor("the confirmation", () -> texts(dialog()).contains("Created successfully"));
    }

    @Test
    public void movingAPlaceToAnotherListReopensThatList() throws Exception {
        signIn();
        String dates = list("Date night", true);
        String id = place(dates, "Date night", "b1", "Cafe One", "12");
        String brunch = list("Brunch", false);
        place(dates, "Date night", "b2", "Bar Two", "30");
        final MyListFragment first = openMyList();
        tap(screen(), "Date night");
        AppDriver.waitForText(screen(), "Cafe One");
        menuOf("Cafe One");
        tap(popup(), "Move to another list");
        Dialog lists = dialog();
        AppDriver.waitForText(dialogView(lists), "Brunch");
        tap(dialogView(lists), "Brunch");
        // The move ends with a different fragment on screen, which the test waits for.
        AppDriver.waitFor("the lists again", () -> current() != first);

        assertEquals(brunch, db.getDocument(id).getProperty("list_id"));
        assertEquals("Brunch", db.getDocument(id).getProperty("list_name"));
        assertTrue(((List<?>) db.getDocument("gpinfo:b1").getProperty("listIDs")).contains(brunch));
        // The new fragment is opened with brunch as its listID argument.
        openedList(brunch);
        AppDriver.waitForText(screen(), "Cafe One");
        // Only Cafe One moved, so Bar Two stays in Date night.
        assertFalse(texts(screen()).contains("Bar Two"));
    }

    @Test
    public void aMoveTheServerDoesNotConfirmChangesNothing() throws Exception {
        String dates = list("Date night", true);
        String id = place(dates, "Date night", "b1", "Cafe One", "12");
        list("Brunch", false);
        // The REST server is started over the sync server and stopped at once, so the move gets no
        // confirmation from a server.
        standin.RestStandIn.start(standin.SyncGatewayStandIn.start(4984)).stop();
        MyListFragment first = openMyList();
        tap(screen(), "Date night");
        AppDriver.waitForText(screen(), "Cafe One");
        menuOf("Cafe One");
        tap(popup(), "Move to another list");
        AppDriver.waitForText(dialogView(dialog()), "Brunch");
        tap(dialogView(dialog()), "Brunch");
        // Once the busy dialog closes, the place must still be in Date night and the same fragment
        // must still be shown.
        AppDriver.waitFor("the busy dialog to close", () -> dialogs().isEmpty());
        assertEquals(dates, db.getDocument(id).getProperty("list_id"));
        assertTrue(current() == first);
    }

    @Test
    public void letsGoHereNeedsASignIn() throws Exception {
        place(list("Date night", true), "Date night", "b1", "Cafe One", "12");
        openMyList();
        tap(screen(), "Date night");
        AppDriver.waitForText(screen(), "Cafe One");
        menuOf("Cafe One");
        tap(popup(), "Let's go here");
        // A guest is sent to the login screen, and no lets-go model is set.
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertNull(PMFApplication.getLetsGoModelForData());

        signIn();
        // signIn replaced the database, so the list and place are seeded again for the signed-in
        // session.
        place(list("Date night", true), "Date night", "b1", "Cafe One", "12");
        openMyList();
        tap(screen(), "Date night");
        AppDriver.waitForText(screen(), "Cafe One");
        menuOf("Cafe One");
        tap(popup(), "Let's go here");
        assertEquals("b1", PMFApplication.getLetsGoModelForData().getCbGooglePlaceModelForLocation().getBusiness_id());
    }

    @Test
    public void aNewFacebookUserVerifiesAPhoneNumberFromMyList() throws Exception {
        signIn();
        openMyList();
        // For a new Facebook user, opening My List starts phone verification.
        android.content.Intent asked = AppDriver.nextStarted();
        assertEquals(com.facebook.accountkit.ui.AccountKitActivity.class.getName(), asked.getComponent().getClassName());
        // The verified account is set before the verification activity is built, so that activity
        // returns a result for it.
        com.facebook.accountkit.AccountKitStandIn.setVerifiedAccount("ak-77", "1", "5551234567");
        android.app.Activity verify = org.robolectric.Robolectric.buildActivity(com.facebook.accountkit.ui.AccountKitActivity.class, asked).setup().get();
        // The result of the verification activity is handed back to home as the answer to the
        // request it sent.
        shadowOf(home).receiveResult(asked, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        openMyList();
        final standin.RestStandIn rest = standin.RestStandIn.start(standin.SyncGatewayStandIn.start(4984));
        AppDriver.waitFor("the phone number on the server", () -> rest.phoneNumberOf("ak-77") != null);
        // The stored number is the country code and the number joined: "1" plus "5551234567" gives
        // "15551234567".
        assertTrue(rest.phoneNumberOf("ak-77").endsWith("15551234567"));
        assertFalse(SharedPreferenceUtility.IsFirstTime_Fb_AccountKit());
        // After verification, no second verification request is started.
        assertTrue(AppDriver.nextStarted() == null);
    }

    // ---- helpers ----

    private MyListFragment openMyList() {
        // The tab opens through its bottom-bar button, as a user would open it.
        home.findViewById(R.id.rl_my_list).performClick();
        AppDriver.idle();
        final MyListFragment myList = (MyListFragment) current();
        // The helper waits until every stored list title is shown, so callers get a fragment with
        // its rows bound. When no lists exist it returns at once.
        for (Map<String, Object> list : AppDriver.documents("place-list")) {
            AppDriver.waitForText(myList.getView().findViewById(R.id.rv_my_list), (String) list.get("title"));
        }
        return myList;
    }

    private Fragment current() {
        // Pending fragment transactions are run first, so the fragment returned is the one now on
        // screen.
        AppDriver.idle();
        return AppDriver.shown(home);
    }

    private View screen() {
        return current().getView();
    }

    private static View dialogView(Dialog d) {
        return d.getWindow().getDecorView();
    }

    private Dialog dialog() {
        AppDriver.idle();
        // Returns the showing dialog found by the driver. Callers ask again after each step,
        // because a tap can replace the dialog.
        return AppDriver.showingDialog(Dialog.class);
    }

    private static List<String> texts(Object where) {
        AppDriver.idle();
        // Takes either a Dialog, read through its window's decor view, or a plain View.
        return AppDriver.visibleTexts(where instanceof Dialog ? dialogView((Dialog) where) : (View) where);
    }

    private static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        // The shadow keeps every dialog shown so far, so only those still showing are kept. An
        // empty result means no dialog is open.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                showing.add(d);
            }
        }
        return showing;
    }

    private View popup() {
        // Returns the content of the most recent popup window, so it must be called right after
        // menuOf opens a menu.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static TextView find(View view, String text) {
        // Views that are not VISIBLE are skipped with their whole subtree, so text hidden by an
        // INVISIBLE or GONE parent is never found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The search is depth-first in child order and returns the first exact match of the full
        // text, or null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text's nearest clickable container, or its item in a list. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            // The error lists the visible texts, to show what was on screen instead.
            throw new AssertionError("not shown: " + text + " in " + texts(root));
        }
        // The walk climbs from the text to the nearest ancestor that has a click listener, or that
        // is an item of an AdapterView.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            // AdapterView items are clicked as list items, with the position also passed as the
            // row id.
            list.performItemClick(view, position, position);
        } else {
            view.performClick();
        }
        // The looper is idled after the tap, so the next lookup sees the result of the click.
        AppDriver.idle();
    }

    /** Signs in as Facebook account 1001 (a new user) from the guest start. */
    private void signIn() {
        home = AppDriver.logIn("1001");
        db = AppDriver.database();
    }

    /** The place document filed in that list, if any. */
    private Map<String, Object> placeIn(String listId) {
        // Returns the first place document whose list_id matches, or null while none exists yet.
        // The tests poll it for that reason.
        for (Map<String, Object> place : AppDriver.documents("place")) {
            if (listId.equals(place.get("list_id"))) {
                return place;
            }
        }
        return null;
    }

    /** Checks that the My List screen was opened for this list (the one it shows expanded). */
    private void openedList(String listId) {
        // The check reads the listID argument of the current fragment.
        assertEquals(listId, current().getArguments().getString("listID"));
    }

    /** Types the keyword into the search box and taps the search footer, as the user does. */
    private void search(String keyword) {
        EditText box = screen().findViewById(R.id.et_search);
        // A touch-down on the box is needed to show the search footer, and the footer is checked
        // before any text is typed.
        box.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, home.llSearchFooter.getVisibility());
        box.setText(keyword);
        // The search starts from the activity's footer, not from the box.
        home.tvSearchFooter.performClick();
        AppDriver.idle();
    }

    /** A finger drag from (x, y) in ten steps of dx pixels. */
    private static void drag(View view, float x, float y, float dx) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Events are spaced 10 ms apart, and each move shifts the x value by one more dx.
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x + i * dx, y, 0));
        }
        // The finger lifts at 110 ms, at x + 10·dx, the last move's position.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x + 10 * dx, y, 0));
    }

    /** Opens the menu of the row showing this text. */
    /** My List, the "Date night" list opened, and "Add Experience" from Cafe One's menu: the experience form. */
    private Dialog editExperienceOfCafeOne() {
        // The tab is opened fresh each time, so the "Date night" row can be found.
        openMyList();
        tap(screen(), "Date night");
        AppDriver.waitForText(screen(), "Cafe One");
        menuOf("Cafe One");
        tap(popup(), "Add Experience");
        return dialog();
    }

    private void menuOf(String text) {
        View row = find(screen(), text);
        // The walk climbs to the RecyclerView's direct child, the whole row, so the menu button is
        // found in the right row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv_menu).performClick();
        AppDriver.idle();
    }

    private Document put(Document d, Object... keyValues) throws Exception {
        Map<String, Object> p = new HashMap<>();
        // The existing properties are copied first, so fields that are not named are kept. The
        // update also carries the current revision along.
        if (d.getProperties() != null) {
            p.putAll(d.getProperties());
        }
        // keyValues alternate keys and values, as every call here shows, and they override copied
        // fields with the same key.
        p.putAll(AppDriver.map(keyValues));
        d.putProperties(p);
        return d;
    }

    private String list(String title, boolean isPrivate) throws Exception {
        // The list is owned by the current user with the "p:" prefix. Its fixed created_at is the
        // date the list screen displays. The generated document id is returned.
        return put(db.createDocument(), "type", "place-list", "title", title, "owner", "p:" + SharedPreferenceUtility.getUserID(),
                "isPrivate", isPrivate, "created_at", "2021-03-05T10:00:00.000Z").getId();
    }

    /** A saved place as the app writes it: its google-place document and its place document in the list. */
    private String place(String listId, String listName, String businessId, String name, String money) throws Exception {
        Document g = db.getDocument("gpinfo:" + businessId);
        List<Object> listIds = new ArrayList<>();
        // The list id is added to the ids already held, so a business seeded into two lists keeps
        // both. For example, b1 in Date night and then Brunch gives [dates, brunch].
        if (g.getProperty("listIDs") != null) {
            listIds.addAll((List<?>) g.getProperty("listIDs"));
        }
        listIds.add(listId);
        // Every call rewrites the name, address, coordinates and hours, so the last call for a
        // business sets them.
        put(g, "type", "google-place", "business_id", businessId, "business_name", name, "address", "1 Main St",
                "lat", "40.0", "longitude", "-73.0", "listIDs", listIds, "opening_hours", AppDriver.map("weekday_text", AppDriver.everyDay("Open 24 hours")));
        // The place document is always private, whatever the list's setting, and it starts with an
        // empty experience.
        return put(db.createDocument(), "type", "place", "business_id", businessId, "business_name", name, "item_name", "",
                "my_experience", "", "money_spent", money, "list_id", listId, "list_name", listName,
                "owner", "p:" + SharedPreferenceUtility.getUserID(), "isPrivate", true).getId();
    }
}
