/*
 * Checks the place details screen as a guest and as signed-in user 1001. Each test resets the app,
 * puts the device at fixed coordinates, opens a place from its card in the home grid, then reads
 * the screen's views, the device database and the intents it started. The static helpers walk the
 * same path a user takes: tapCard and openPlace reach a place, pickList, showingLists and position
 * choose a list in the list dialog, pickPhoto attaches a picture, and waitForEntry polls until the
 * saved entry document appears; MoreInfoTest reuses them. Most steps poll with AppDriver.waitFor,
 * because the Places answers, the grid and database writes arrive asynchronously.
 */
package com.fenlebex.pmf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.fragments.ContactAndFbFriendsFragment;
import com.fenlebex.pmf.fragments.CreateLetsGoFragment;
import com.fenlebex.pmf.fragments.ListingFragment;
import com.fenlebex.pmf.fragments.MyNotificationsFragment;
import com.fenlebex.pmf.fragments.PlaceDetailsFragment;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import static com.fenlebex.pmf.AppDriver.map;
import static com.fenlebex.pmf.AppDriver.shown;
import static com.fenlebex.pmf.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Place details (screen code 4), opened as a user does: from a place's card in the home grid. The
 * device stands at Courthouse Commons in Portland; the grid asks the Places stand-in for places open
 * now, so the tests use places open around the clock (Runway Diner, Courthouse Commons).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h10000dp") // a tall screen lays out every card of the home grid
public class PlaceDetailsTest {

    /**
     * Place ids as the Places service returns them; saved documents carry them, for example as
     * each entry's business_id and in the key "gpinfo:" + id.
     */
    static final String DINER = "ChIJpmf13RunwayDiner";
    static final String COMMONS = "ChIJpmf07CourthouseCommons";

    @Before
    public void freshInstall() {
        AppDriver.reset();
        // The open-now grid and every distance shown are measured from this point.
        AppDriver.standAt(45.5188, -122.6793);
    }

    @Test
    public void showsThePlaceFromThePlacesService() {
        HomeActivity home = AppDriver.startAsGuest();
        View screen = openPlace(home, "Runway Diner").getView();

        // Other labels may be present and appear in any order; containsAll only checks that these
        // ones are among them.
        List<String> texts = AppDriver.visibleTexts(screen);
        // The rating is drawn as five star characters, four filled and one empty.
        assertTrue(texts.containsAll(Arrays.asList("Runway Diner", "7000 NE Airport Way, Portland, OR 97205, USA", "1 reviews",
                "Pancakes at 3 a.m. before an early flight.", "\u2605\u2605\u2605\u2605\u2606")));
        // today's hours
        assertEquals(todaysHours(DINER), text(screen, R.id.tv_open_status).trim());
        // Only the format is checked: a number with two decimals inside "( ... Miles Away)".
        assertTrue(text(screen, R.id.tv_distance).matches("\\(\\d+\\.\\d\\d Miles Away\\)"));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_photos)).getAdapter().getItemCount());
        // The photo is fetched through the Places photo endpoint at width 400, with the key taken
        // from string resources; AppDriver.imageRequests records every request the app made.
        assertTrue(AppDriver.imageRequests.contains(PMFApplication.PLACES_URL + "photo?maxwidth=400&photoreference=photo-runway-1&key=" + home.getString(R.string.key)));
        // the profile icon is not offered here
        assertEquals(View.GONE, screen.findViewById(R.id.iv_profile).getVisibility());
    }

    @Test
    public void listsEachFriendWhoHasBeenHereByName() throws Exception {
        HomeActivity home = AppDriver.startAsGuest();
        Database db = AppDriver.database();
        // friends' entries and profiles, as sync brings them
        for (String[] friend : new String[][]{{"1002", "Bo Chen"}, {"1003", "Cy Diaz"}}) {
            // Profiles p:<user id> supply the names, and each place document points back to its
            // profile through owner.
            db.getDocument("p:" + friend[0]).putProperties(map("type", "profile", "name", friend[1], "user_id", friend[0]));
            db.createDocument().putProperties(map("type", "place", "business_id", DINER, "owner", "p:" + friend[0], "item_name", "Coffee"));
        }
        View screen = openPlace(home, "Runway Diner").getView();
        // Sorted, because the order in which friends appear is not part of what is checked.
        assertEquals(Arrays.asList("Bo Chen", "Cy Diaz"), sorted(AppDriver.visibleTexts(screen.findViewById(R.id.ll_friends))));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_tap_to_see_friends).getVisibility());

        // a place nobody has been to shows no friends
        screen = openPlace(home, "Courthouse Commons").getView();
        // With no entry for the place, the friends row stays empty and the tap-to-see-friends hint
        // takes its place.
        assertEquals(0, ((android.view.ViewGroup) screen.findViewById(R.id.ll_friends)).getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_tap_to_see_friends).getVisibility());
    }

    @Test
    public void lovingAPlaceIsStoredAndShownAgain() {
        HomeActivity home = AppDriver.signIn("1001");
        View screen = openPlace(home, "Runway Diner").getView();
        assertEquals("Love", text(screen, R.id.tv_love));

        // The label changes straight away, with no wait; the loves are kept in one document per
        // user, l: followed by the user id.
        screen.findViewById(R.id.ll_love).performClick();

        assertEquals("Loved", text(screen, R.id.tv_love));
        Document love = AppDriver.database().getExistingDocument("l:1001");
        assertEquals("lovedplaceslist", love.getProperty("type"));
        assertEquals("p:1001", love.getProperty("owner"));
        assertEquals(Arrays.asList(DINER), love.getProperty("placeslist"));
        // Reopening the place reads the love back from that document.
        assertEquals("Loved", text(openPlace(home, "Runway Diner").getView(), R.id.tv_love));
        openPlace(home, "Courthouse Commons").getView().findViewById(R.id.ll_love).performClick();
        // A second loved place is appended, so placeslist keeps the order in which places were
        // loved.
        assertEquals(Arrays.asList(DINER, COMMONS), AppDriver.database().getExistingDocument("l:1001").getProperty("placeslist"));
    }

    @Test
    public void addingToAListSavesTheExperienceWithItsPhoto() throws Exception {
        HomeActivity home = AppDriver.signIn("1001");
        File photo = AppDriver.picture("latte.png");
        View screen = openPlace(home, "Runway Diner").getView();

        screen.findViewById(R.id.ll_addto_list).performClick();
        // pickList returns the chosen list's document id, which the entry later carries as
        // list_id.
        String listId = pickList(home, "Perfect Date Night");
        Dialog experience = ShadowDialog.getLatestDialog();
        // The experience dialog names the list the place goes into.
        assertEquals("Perfect Date Night", text(experience.getWindow().getDecorView(), R.id.tv_list_name));
        ((TextView) experience.findViewById(R.id.et_title)).setText("Flat white");
        ((TextView) experience.findViewById(R.id.et_short_description)).setText("Smooth, by the window");
        ((TextView) experience.findViewById(R.id.et_amount)).setText("4.5");
        pickPhoto(home, experience, photo);
        experience.findViewById(R.id.tv_submit).performClick();

        Database db = AppDriver.database();
        Map<String, Object> entry = waitForEntry(DINER, listId);
        assertEquals("Flat white", entry.get("item_name"));
        assertEquals("Smooth, by the window", entry.get("my_experience"));
        assertEquals(4.5, ((Number) entry.get("money_spent")).doubleValue(), 0.001);
        assertEquals("Perfect Date Night", entry.get("list_name"));
        assertEquals("p:1001", entry.get("owner"));
        assertEquals("the entry takes the private list's privacy", true, entry.get("isPrivate"));
        assertEquals(Arrays.asList("latte.png"), entry.get("image_names"));
        // The photo is stored as its own image document with the file attached under its file
        // name; the entry refers to it through image_ids and image_names.
        Document image = db.getExistingDocument(((List<String>) entry.get("image_ids")).get(0));
        assertEquals("image", image.getProperty("type"));
        assertEquals(DINER, image.getProperty("place_id"));
        assertNotNull(image.getCurrentRevision().getAttachment("latte.png"));
        // One gpinfo document per place gathers the ids of the lists holding it and the users who
        // can see it; accessIDs holds the bare id 1001, while owner holds p:1001.
        Document place = db.getExistingDocument("gpinfo:" + DINER);
        assertEquals("google-place", place.getProperty("type"));
        assertEquals(Arrays.asList(listId), place.getProperty("listIDs"));
        assertEquals(Arrays.asList("1001"), place.getProperty("accessIDs"));
        assertEquals("(503) 555-0113", place.getProperty("phone"));
        // A success dialog follows the save and is closed with its OK button before the next step.
        assertEquals(home.getString(R.string.created_successfully), text(AppDriver.showingDialog(AlertDialog.class).getWindow().getDecorView(), R.id.tv_alert_message));
        AppDriver.showingDialog(AlertDialog.class).findViewById(R.id.bt_ok).performClick();

        // the list now holds the place and is ticked; a second experience, in another list, has no photo
        screen.findViewById(R.id.ll_addto_list).performClick();
        ListView lists = showingLists("Perfect Date Night");
        // In the list dialog, lists that already hold the place show a tick.
        assertEquals(View.VISIBLE, lists.getAdapter().getView(position(lists, "Perfect Date Night"), null, lists).findViewById(R.id.iv_tick).getVisibility());
        String otherListId = pickList(home, "Awesome Hangout");
        experience = ShadowDialog.getLatestDialog();
        // Submitted with every field empty: with no photo image_ids is empty, and a blank amount
        // is saved as 0.0.
        experience.findViewById(R.id.tv_submit).performClick();
        entry = waitForEntry(DINER, otherListId);
        assertEquals(Collections.emptyList(), entry.get("image_ids"));
        assertEquals(0.0, ((Number) entry.get("money_spent")).doubleValue(), 0.001);
    }

    @Test
    public void aNewListCanBeMadeAndTheEntryKeptWithoutAnExperience() throws Exception {
        HomeActivity home = AppDriver.signIn("1001");
        View screen = openPlace(home, "Courthouse Commons").getView();
        // The check-in action opens the same list dialog as add-to-list.
        screen.findViewById(R.id.ll_checkin).performClick();
        Dialog lists = ShadowDialog.getLatestDialog();

        // A list is created inside the list dialog, which goes back to its list view after Create.
        lists.findViewById(R.id.tv_create_new_list).performClick();
        ((TextView) lists.findViewById(R.id.et_title)).setText("Noodles");
        // Toggled once before Create, so the new list is private.
        lists.findViewById(R.id.iv_toggle_private).performClick();
        lists.findViewById(R.id.tv_create).performClick();
        assertEquals(View.VISIBLE, lists.findViewById(R.id.rl_list).getVisibility());
        lists.findViewById(R.id.iv_toggle_private).performClick(); // the toggle is for the next new list only
        String listId = pickList(home, "Noodles");
        Document list = AppDriver.database().getExistingDocument(listId);
        assertEquals("place-list", list.getProperty("type"));
        assertEquals("p:1001", list.getProperty("owner"));
        assertEquals(true, list.getProperty("isPrivate"));

        // closing the experience without submitting asks, and "yes" keeps the place in the list
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the experience dialog without submitting brings up a question dialog.
        AppDriver.idle();
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.do_you_want_to_add_experience), text(question.getWindow().getDecorView(), R.id.tv_alert_message));
        // OK saves the entry with an empty item_name, taking the list's name and privacy.
        question.findViewById(R.id.bt_ok).performClick();
        Map<String, Object> entry = waitForEntry(COMMONS, listId);
        assertEquals("", entry.get("item_name"));
        assertEquals("Noodles", entry.get("list_name"));
        assertEquals(true, entry.get("isPrivate"));
        // The place's gpinfo document gets the new list in listIDs as well.
        assertEquals(Arrays.asList(listId), AppDriver.database().getExistingDocument("gpinfo:" + COMMONS).getProperty("listIDs"));
    }

    @Test
    public void letsGoHereHandsThePlaceToANewLetsGo() {
        HomeActivity home = AppDriver.signIn("1001");
        openPlace(home, "Runway Diner").getView().findViewById(R.id.ll_lets_go_here).performClick();
        AppDriver.idle();

        assertTrue(shown(home) instanceof CreateLetsGoFragment);
        assertTrue(shown(home).getArguments().getBoolean("show_location"));
        // The place reaches the new Let's Go through the application-wide model; the fragment's
        // arguments carry only the show_location flag.
        CBGooglePlaceModelForLocation place = PMFApplication.getLetsGoModelForData().getCbGooglePlaceModelForLocation();
        assertEquals(DINER, place.getBusiness_id());
        assertEquals("Runway Diner", place.getBusiness_name());
        assertEquals("7000 NE Airport Way, Portland, OR 97205, USA", place.getAddress());
        assertEquals("(503) 555-0113", place.getPhone());
        assertEquals("45.5887", place.getLat());
        assertEquals("-122.5975", place.getLongitude());
        assertEquals(Arrays.asList("photo-runway-1"), place.getImages());
        // All seven weekday lines of the opening hours are carried over.
        assertEquals(7, place.getOpening_hours().getWeekday_text().size());
    }

    @Test
    public void aGuestIsAskedToLogInAndNothingIsStored() {
        HomeActivity home = AppDriver.startAsGuest();
        View screen = openPlace(home, "Runway Diner").getView();
        // Each of these four actions needs a signed-in user; for a guest each one starts
        // LoginActivity instead, checked action by action through nextStarted.
        for (int id : new int[]{R.id.ll_love, R.id.ll_addto_list, R.id.ll_checkin, R.id.ll_lets_go_here}) {
            screen.findViewById(id).performClick();
            AppDriver.idle();
            assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        }
        assertEquals("Love", text(screen, R.id.tv_love));
        // Nothing was stored: no love document and no Let's Go model.
        assertNull(AppDriver.database().getExistingDocument("l:"));
        assertNull(PMFApplication.getLetsGoModelForData());
    }

    @Test
    public void shareOpensContactsWithThePlaceName() {
        HomeActivity home = AppDriver.startAsGuest();
        openPlace(home, "Runway Diner").getView().findViewById(R.id.ll_share).performClick();
        AppDriver.idle();
        assertTrue(shown(home) instanceof ContactAndFbFriendsFragment);
        Bundle arguments = shown(home).getArguments();
        assertFalse(arguments.getBoolean("isFbFriends"));
        assertTrue(arguments.getBoolean("isShare"));
        assertEquals("Runway Diner", arguments.getString("placeName"));
    }

    @Test
    public void theMapOpensAtThePlace() {
        HomeActivity home = AppDriver.startAsGuest();
        openPlace(home, "Runway Diner").getView().findViewById(R.id.iv_map).performClick();
        Intent map = AppDriver.nextStarted();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("45.5887:-122.5975:Runway Diner", map.getStringExtra("parameter"));
    }

    @Test
    public void anEnlargedPhotoClosesBeforeBackLeavesThePlace() {
        HomeActivity home = AppDriver.startAsGuest();
        PlaceDetailsFragment place = openPlace(home, "Courthouse Commons");
        View screen = place.getView();
        View enlarged = screen.findViewById(R.id.ll_fragment_photo_enlarge);
        RecyclerView thumbnails = (RecyclerView) screen.findViewById(R.id.rv_photos);

        // COMMONS has two photos; tapping the second thumbnail opens the enlarged view holding
        // both.
        thumbnails.getChildAt(1).findViewById(R.id.iv_photos).performClick();
        AppDriver.idle();
        assertEquals(View.VISIBLE, enlarged.getVisibility());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_largephotos)).getAdapter().getItemCount());
        // The first system back only closes the enlarged photos and leaves the place shown.
        home.onBackPressed();
        assertEquals(View.GONE, enlarged.getVisibility());
        assertTrue(shown(home) instanceof PlaceDetailsFragment);

        // closed with its own back button, the next back leaves the place for the home grid
        thumbnails.getChildAt(0).findViewById(R.id.iv_photos).performClick();
        AppDriver.idle();
        // The screen's own back button also closes the enlarged view, so the next system back
        // leaves for the grid.
        screen.findViewById(R.id.iv_back).performClick();
        assertEquals(View.GONE, enlarged.getVisibility());
        home.onBackPressed();
        AppDriver.idle();
        assertTrue(shown(home) instanceof ListingFragment);
        // Back from place details returns to the grid and does not close the activity.
        assertFalse(home.isFinishing());
        // Lets the grid's late answers land before the test ends.
        waitForGrid(home);
    }

    @Test
    public void theBadgeCountsUnreadNotificationsAndOpensThem() throws Exception {
        HomeActivity home = AppDriver.startAsGuest();
        Database db = AppDriver.database();
        for (String status : new String[]{"unread", "read", "unread"}) {
            // Three documents with a status, two of them unread; the next one has no
            // message_status at all.
            db.createDocument().putProperties(map("type", "push_notification", "created_at", "2026-12-01T10:00:00.000Z", "message_status", status));
        }
        db.createDocument().putProperties(map("type", "push_notification", "created_at", "2026-12-01T10:00:00.000Z"));
        final View screen = openPlace(home, "Runway Diner").getView();
        // The count is 3: the two unread documents plus the one without a status, so a missing
        // status counts as unread.
        AppDriver.waitForText(screen.findViewById(R.id.tv_notification_count), "3");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_notification_count).getVisibility());

        screen.findViewById(R.id.iv_notification).performClick();
        AppDriver.idle();
        assertTrue(shown(home) instanceof MyNotificationsFragment);
    }

    // ---- helpers, also used by MoreInfoTest ----

    /**
     * Taps the details of the place's card in the home grid, going back to the grid first (system
     * back) when another screen shows.
     */
    static void tapCard(HomeActivity home, String name) {
        // Only one back is pressed, so any other screen showing has to be a single step away from
        // the grid.
        if (!(shown(home) instanceof ListingFragment)) {
            home.onBackPressed();
            AppDriver.idle();
        }
        waitForGrid(home);
        // Tapping the card's rl_details opens the place; AppDriver.row finds the card by the text
        // it shows.
        AppDriver.tap(AppDriver.row((RecyclerView) home.findViewById(R.id.rv_places), name).findViewById(R.id.rl_details));
    }

    /**
     * Waits for the home grid's cards and for each card's place details (the address joins the
     * distance then), so that no late answer redraws the grid after it is left.
     */
    static void waitForGrid(HomeActivity home) {
        final RecyclerView grid = (RecyclerView) home.findViewById(R.id.rv_places);
        AppDriver.waitFor("the home grid", () -> {
            // No adapter, or no card laid out yet, means the grid has not loaded.
            if (grid.getAdapter() == null || grid.getChildCount() == 0) {
                return false;
            }
            for (int i = 0; i < grid.getChildCount(); i++) {
                // A card whose distance text still starts with "(" has not had its details yet, so
                // the wait goes on.
                if (text(grid.getChildAt(i), R.id.tv_distance).startsWith("(")) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Opens a place that is in none of my lists from its card in the home grid. */
    static PlaceDetailsFragment openPlace(HomeActivity home, String name) {
        tapCard(home, name);
        final PlaceDetailsFragment screen = (PlaceDetailsFragment) shown(home);
        // A non-empty address means the place's details have been filled in.
        AppDriver.waitFor("the place's details", () -> text(screen.getView(), R.id.tv_address).length() > 0);
        return screen;
    }

    /** The weekday_text line of today, from the Places service, without the day's name. */
    static String todaysHours(String placeId) {
        // The day's name comes from the device clock, in English, like the weekday_text lines.
        String today = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
        // Asks the Places service directly for the same details the app shows.
        String details = get(PMFApplication.PLACES_URL + "details/json?placeid=" + placeId + "&key=k");
        // Walks result, then opening_hours, then weekday_text of the JSON, read by Gson as untyped
        // maps and lists.
        for (Object line : (List<?>) ((Map<?, ?>) ((Map<?, ?>) new Gson().fromJson(details, Map.class).get("result")).get("opening_hours")).get("weekday_text")) {
            if (line.toString().startsWith(today)) {
                // Drops the day's name and the character after it, then trims; "Monday: Open 24
                // hours" becomes "Open 24 hours".
                return line.toString().substring(today.length() + 1).trim();
            }
        }
        // Fails when no line starts with today's name.
        throw new AssertionError("no hours for " + today);
    }

    /** Picks a list by title in the showing list dialog; returns its id. */
    static String pickList(Activity home, final String title) {
        ListView lists = showingLists(title);
        int position = position(lists, title);
        // Each adapter item is a list Document, and its id is what an entry stores as list_id.
        String id = ((Document) lists.getAdapter().getItem(position)).getId();
        // performItemClick needs a row view; a fresh one is built from the adapter, since the row
        // may not be laid out.
        lists.performItemClick(lists.getAdapter().getView(position, null, lists), position, position);
        // Lets the click's work, such as opening the experience dialog, run before returning.
        AppDriver.idle();
        return id;
    }

    /** The lists of the showing list dialog, once the list with that title is among them. */
    static ListView showingLists(final String title) {
        // Reads the newest dialog, so the list dialog has to be the one shown last.
        final ListView lists = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_my_list);
        // Lists load asynchronously, so this polls until the title appears.
        AppDriver.waitFor("the list " + title, () -> position(lists, title) >= 0);
        return lists;
    }

    /**
     * Linear search on the title property; with duplicate titles the first one wins, and -1 means
     * the title is not there.
     */
    static int position(ListView lists, String title) {
        for (int i = 0; i < lists.getAdapter().getCount(); i++) {
            if (title.equals(((Document) lists.getAdapter().getItem(i)).getProperty("title"))) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the first photo slot of the experience dialog and ticks the photo in the picker the app opens. */
    static void pickPhoto(Activity home, Dialog experience, File photo) {
        // Grants storage and camera permissions up front, so tapping the slot opens the picker
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        experience.findViewById(R.id.iv_add_image1).performClick();
        // AppDriver.pickPicture answers the picker the app started, returning the given file.
        AppDriver.pickPicture(home, photo);
    }

    /** Waits for my "place" entry for a place in a list and returns its properties. */
    static Map<String, Object> waitForEntry(final String placeId, final String listId) {
        // A one-element array lets the lambda hand its result out.
        final Map<String, Object>[] found = new Map[1];
        AppDriver.waitFor("the entry", () -> {
            // Each poll scans every place document; if several match, the last one scanned is
            // kept.
            for (Map<String, Object> properties : AppDriver.documents("place")) {
                if (placeId.equals(properties.get("business_id")) && listId.equals(properties.get("list_id"))) {
                    found[0] = properties;
                }
            }
            // Once found is set, it stays set through later polls.
            return found[0] != null;
        });
        return found[0];
    }

    static List<String> sorted(List<String> list) {
        // Sorts a copy, so the caller's list keeps its order.
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    static String get(String url) {
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // response body as one token.
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        } catch (IOException e) {
            // An IOException is turned into an AssertionError, so callers need no throws clause
            // and the test fails at this point.
            throw new AssertionError(e);
        }
    }
}
