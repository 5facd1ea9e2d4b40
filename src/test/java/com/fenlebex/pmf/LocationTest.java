/*
 * Exercises the location chooser in both of its modes. Opened from a Let's Go being created
 * (isLetsGoCreation true), it lists places saved by invited friends and writes the chosen place
 * into the Let's Go draft held by PMFApplication. Opened from a newly created list
 * (isLetsGoCreation false), choosing a place opens an experience form that writes a place
 * document. Each test resets the app, starts a gateway, seeds it with place and gpinfo documents,
 * and reaches the screen through openForLetsGo or openForNewList. Those methods lean on
 * LetsGoTest's static helpers and its home.
 */
package com.fenlebex.pmf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.customviews.CustomAutoCompleteTextView;
import com.fenlebex.pmf.fragments.CreateLetsGoFragment;
import com.fenlebex.pmf.fragments.LocationFragment;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.fenlebex.pmf.models.QueryAutoCompleteResultModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.SyncGatewayStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Choosing a location (LocationFragment, code 18), for a Let's Go and for a list being filled. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * A gateway for each test; unlike the LetsGoTest field, this one is an instance field.
     */
    private SyncGatewayStandIn gateway;
    /**
     * Either signed in directly or taken from LetsGoTest.home by openForLetsGo.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        AppDriver.reset();
        gateway = SyncGatewayStandIn.start(4984);
        // The device knows where the user is: downtown Portland, where the Places stand-in's places are.
        AppDriver.standAt(45.52, -122.68);
    }

    @Test
    public void letsGoOffersPlacesSavedByInvitedFriendsAndMeAndHandsTheChosenOneBack() {
        // One place document per saver: the coffee house has two savers (1002 and 1001), the
        // lounge has one (1002), and the noodle bar has one (1003), who is never invited here.
        savedOnServer("1002", "pl-rose", "Rosewood Coffee House", "Coffee", "6");
        savedOnServer("1001", "pl-rose", "Rosewood Coffee House", "Mornings", "5");
        savedOnServer("1002", "pl-night", "Nightjar Lounge", "Nights", "30");
        savedOnServer("1003", "pl-lantern", "Lantern Noodle Bar", "Noodles", "12");
        // The gpinfo documents hold the addresses and coordinates that the rows show.
        placeInfoOnServer("pl-rose", "Rosewood Coffee House", "811 SW Morrison St", 45.5195, -122.6812, "Open 24 hours", "1002", "1001");
        placeInfoOnServer("pl-night", "Nightjar Lounge", "512 NW Couch St", 45.5248, -122.6795, "Open 24 hours", "1002");
        placeInfoOnServer("pl-lantern", "Lantern Noodle Bar", "235 NW 4th Ave", 45.5232, -122.676, "Open 24 hours", "1003");
        // Only friend 1002 is invited.
        openForLetsGo("Bo Chen");

        // Most savers first; Cy's place is left out, Cy is not invited.
        List<List<String>> rows = rowTexts(R.id.rv_addLocation);
        // The noodle bar is left out because its only saver, 1003, is not invited; with two
        // savers, the coffee house comes first.
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList("Rosewood Coffee House", "811 SW Morrison St"), rows.get(0).subList(0, 2));
        // The pattern accepts either saver's name, since which one is named is not fixed.
        assertTrue(rows.get(0).get(2), rows.get(0).get(2).matches("(Bo Chen|Ann Lee) & 1 others have saved this place\\."));
        // A place with one saver shows that saver's name and list name.
        assertEquals(Arrays.asList("Nightjar Lounge", "512 NW Couch St", "Bo Chen List: Nights"), rows.get(1));

        // Row 1 is the lounge.
        list(R.id.rv_addLocation).getChildAt(1).performClick();
        AppDriver.idle();

        // The choice lands in the draft on PMFApplication, and the title entered earlier survives.
        CBGooglePlaceModelForLocation chosen = PMFApplication.getLetsGoModelForData().getCbGooglePlaceModelForLocation();
        assertEquals("pl-night", chosen.getBusiness_id());
        assertEquals("Nightjar Lounge", chosen.getBusiness_name());
        assertEquals("512 NW Couch St", chosen.getAddress());
        assertEquals("Dinner", PMFApplication.getLetsGoModelForData().getTitle());
        assertBackOnTheLetsGoShowing("Nightjar Lounge");
    }

    @Test
    public void letsGoPlacesFollowTheFriendsInvitedSinceTheLastLook() {
        savedOnServer("1002", "pl-night", "Nightjar Lounge", "Nights", "30");
        savedOnServer("1003", "pl-lantern", "Lantern Noodle Bar", "Noodles", "12");
        placeInfoOnServer("pl-night", "Nightjar Lounge", "512 NW Couch St", 45.5248, -122.6795, "Open 24 hours", "1002");
        placeInfoOnServer("pl-lantern", "Lantern Noodle Bar", "235 NW 4th Ave", 45.5232, -122.676, "Open 24 hours", "1003");
        openForLetsGo("Bo Chen");
        // With only 1002 invited, the noodle bar saved by 1003 stays hidden.
        assertEquals(set("Nightjar Lounge"), shownPlaces());

        home.onBackPressed();
        AppDriver.idle();
        // Back on the Let's Go, 1003 is added as a second invitee before the chooser opens again.
        LetsGoTest.inviteWithThePicker("Cy Diaz");
        LetsGoTest.tap(R.id.ll_add_location);
        // The chooser reads the invitees again when it reopens, so the noodle bar now shows.
        assertEquals(set("Nightjar Lounge", "Lantern Noodle Bar"), shownPlaces());
    }

    @Test
    public void letsGoPlacesFilterByPriceDistanceAndOpeningHours() {
        // The amounts spent are 5, 50, 8 and 5, and the last place is closed every day.
        savedOnServer("1002", "pl-a", "Alley Noodles", "Eats", "5");
        savedOnServer("1002", "pl-b", "Bistro Grand", "Eats", "50");
        savedOnServer("1002", "pl-c", "Country Diner", "Eats", "8");
        savedOnServer("1002", "pl-d", "Dusty Tavern", "Eats", "5");
        // 0.07, 0.14, 6.9 and 0.21 miles from here.
        placeInfoOnServer("pl-a", "Alley Noodles", "", 45.521, -122.68, "Open 24 hours", "1002");
        placeInfoOnServer("pl-b", "Bistro Grand", "", 45.522, -122.68, "Open 24 hours", "1002");
        placeInfoOnServer("pl-c", "Country Diner", "", 45.62, -122.68, "Open 24 hours", "1002");
        placeInfoOnServer("pl-d", "Dusty Tavern", "", 45.523, -122.68, "Closed", "1002");
        openForLetsGo("Bo Chen");
        View screen = home.findViewById(R.id.layout_location);

        click(screen, R.id.ll_filter);
        // The $ box keeps the cheap places: 5, 8 and 5 pass, and 50 does not.
        click(screen, R.id.cb_$);
        click(screen, R.id.tv_done_or_apply);
        assertEquals(set("Alley Noodles", "Country Diner", "Dusty Tavern"), shownPlaces());

        // The filter form opens with every choice cleared.
        click(screen, R.id.ll_filter);
        click(screen, R.id.ll_birds_eye);
        click(screen, R.id.tv_done_or_apply);
        // Bird's eye drops the diner 6.9 miles away, and the 50 place is back because the price
        // box is no longer ticked.
        assertEquals(set("Alley Noodles", "Bistro Grand", "Dusty Tavern"), shownPlaces());

        // "Closed" on Saturday and Sunday keeps a place out of the weekend.
        click(screen, R.id.ll_filter);
        click(screen, R.id.ll_weekend);
        click(screen, R.id.tv_done_or_apply);
        // The tavern, closed on every day, is the only one dropped.
        assertEquals(set("Alley Noodles", "Bistro Grand", "Country Diner"), shownPlaces());

        click(screen, R.id.ll_filter);
        // Open now drops the closed tavern, and the 40 to 60 range keeps only the place where 50
        // was spent.
        click(screen, R.id.ll_open_now);
        ((TextView) screen.findViewById(R.id.et_min)).setText("40");
        ((TextView) screen.findViewById(R.id.et_max)).setText("60");
        click(screen, R.id.tv_done_or_apply);
        assertEquals(set("Bistro Grand"), shownPlaces());

        // The filter form's Cancel (the id the code names by number) leaves the list as it was.
        click(screen, R.id.ll_filter);
        // The form takes the place of the content while it is open.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_filter_layout).getVisibility());
        click(screen, 2131755541);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_filter_layout).getVisibility());
        // Cancelling brings the content back and leaves the list filtered as before.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_content_add_location).getVisibility());
        assertEquals(set("Bistro Grand"), shownPlaces());
    }

    @Test
    public void letsGoSearchesGoogleAndTakesTheChosenResult() {
        openForLetsGo("Bo Chen");

        searchFor("cafe");
        // Two results from the Places search, each waited for together with its address.
        List<List<String>> rows = googleResults(2);
        assertEquals(Arrays.asList("Rosewood Coffee House", "811 SW Morrison St, Portland, OR 97205, USA"), rows.get(0).subList(0, 2));
        assertEquals(Arrays.asList("Maple Crumb Bakery", "2281 NW Glisan St, Portland, OR 97205, USA"), rows.get(1).subList(0, 2));
        list(R.id.rv_location_google_places).getChildAt(1).performClick();
        // The details arrive after the click, so the draft is polled until it holds a place.
        CBGooglePlaceModelForLocation chosen = waitForChosenPlace();

        assertEquals("ChIJpmf05MapleCrumbBakery", chosen.getBusiness_id());
        assertEquals("Maple Crumb Bakery", chosen.getBusiness_name());
        assertEquals("2281 NW Glisan St, Portland, OR 97205, USA", chosen.getAddress());
        assertEquals("(503) 555-0105", chosen.getPhone());
        assertEquals(45.5289, Double.parseDouble(chosen.getLat()), 1e-9);
        // Choosing a result also stores its gpinfo document locally, with the user as the only
        // accessID and the photo references in images.
        Map<String, Object> info = localDoc("gpinfo:ChIJpmf05MapleCrumbBakery");
        assertEquals("google-place", info.get("type"));
        assertEquals("Maple Crumb Bakery", info.get("business_name"));
        assertEquals(Arrays.asList("1001"), info.get("accessIDs"));
        assertEquals(45.5289, Double.parseDouble(info.get("lat").toString()), 1e-9);
        assertEquals(-122.6985, Double.parseDouble(info.get("longitude").toString()), 1e-9);
        assertTrue(((List<?>) info.get("images")).contains("photo-maplecrumb-1"));
        // The title entered before opening the chooser is still in the draft.
        assertEquals("Dinner", PMFApplication.getLetsGoModelForData().getTitle());
        assertBackOnTheLetsGoShowing("Maple Crumb Bakery");
    }

    @Test
    public void letsGoTakesAnAddressSuggestion() {
        openForLetsGo("Bo Chen");
        final CustomAutoCompleteTextView where = (CustomAutoCompleteTextView) home.findViewById(R.id.actv_location);

        where.setText("Pearl");
        // Typing alone, without Enter, fills the drop-down.
        AppDriver.waitFor("address suggestions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return where.getAdapter() != null && where.getAdapter().getCount() > 0;
            }
        });
        // Suggestions are Places predictions, and their description is the full text.
        assertEquals("Pearl District, Portland, OR, USA", ((QueryAutoCompleteResultModel.Predictions) where.getAdapter().getItem(0)).getDescription());
        // A tap on the first suggestion of the drop-down.
        where.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The suggestion's details are fetched before the draft holds it.
        CBGooglePlaceModelForLocation chosen = waitForChosenPlace();

        // A neighbourhood has no photos.
        assertEquals("ChIJpmfN1PearlDistrict", chosen.getBusiness_id());
        assertEquals("Pearl District", chosen.getBusiness_name());
        // Its gpinfo document still stores coordinates.
        assertEquals(45.5276, Double.parseDouble(localDoc("gpinfo:ChIJpmfN1PearlDistrict").get("lat").toString()), 1e-9);
        assertBackOnTheLetsGoShowing("Pearl District");
    }

    @Test
    public void letsGoUsesTypedTextWhenNothingFits() {
        openForLetsGo("Bo Chen");
        ((TextView) home.findViewById(R.id.actv_location)).setText("Grandma's porch");

        // The search button, instead of Enter.
        home.findViewById(R.id.tv_search_location).performClick();
        AppDriver.waitFor("the search to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The results list becoming visible marks the end of the search, even when nothing
                // was found.
                return home.findViewById(R.id.rv_location_google_places).getVisibility() == View.VISIBLE;
            }
        });
        // The question dialog offers the typed text itself as the place.
        android.app.Dialog ask = dialogWith(R.id.tv_yes);
        assertEquals("No search result found. Use Grandma's porch for Let's Go.",
                ((TextView) ask.findViewById(R.id.tv_successfull_message)).getText().toString());
        ask.findViewById(R.id.tv_yes).performClick();
        AppDriver.idle();

        CBGooglePlaceModelForLocation chosen = PMFApplication.getLetsGoModelForData().getCbGooglePlaceModelForLocation();
        // With nothing found, the typed text serves as both id and name, and gpinfo: plus that
        // text is written locally.
        assertEquals("Grandma's porch", chosen.getBusiness_id());
        assertEquals("Grandma's porch", chosen.getBusiness_name());
        Map<String, Object> info = localDoc("gpinfo:Grandma's porch");
        assertEquals("google-place", info.get("type"));
        assertEquals("Grandma's porch", info.get("business_name"));
        assertEquals(Arrays.asList("1001"), info.get("accessIDs"));
        assertBackOnTheLetsGoShowing("Grandma's porch");
    }

    @Test
    public void addingPlacesToANewListWritesTheExperienceAndUpdatesAccess() {
        // Dee saved the noodle bar before; the server holds its place info.
        gateway.putDocument("gpinfo:ChIJpmf02LanternNoodle", AppDriver.map("type", "google-place", "business_id", "ChIJpmf02LanternNoodle",
                "business_name", "Lantern Noodle Bar", "accessIDs", Arrays.asList("1004"), "listIDs", Arrays.asList("list-1004")));
        home = AppDriver.signIn("1001");
        // Creates the list and opens the chooser in list mode.
        String listId = openForNewList("Weekend eats");

        searchFor("noodle");
        assertEquals("Lantern Noodle Bar", googleResults(1).get(0).get(0));
        list(R.id.rv_location_google_places).getChildAt(0).performClick();
        AppDriver.idle();
        // In list mode, choosing a result opens the experience form instead of going back.
        android.app.Dialog form = dialogWith(R.id.tv_submit);
        assertEquals("Weekend eats", ((TextView) form.findViewById(R.id.tv_list_name)).getText().toString());
        ((TextView) form.findViewById(R.id.et_title)).setText("Hand-pulled noodles");
        ((TextView) form.findViewById(R.id.et_short_description)).setText("Ask for extra chili");
        ((TextView) form.findViewById(R.id.et_amount)).setText("18");
        form.findViewById(R.id.tv_submit).performClick();

        // Submitting writes a place document, which is polled for because the write is
        // asynchronous.
        Map<String, Object> place = waitForPlace("ChIJpmf02LanternNoodle");
        assertEquals("Lantern Noodle Bar", place.get("business_name"));
        assertEquals("Hand-pulled noodles", place.get("item_name"));
        assertEquals("Ask for extra chili", place.get("my_experience"));
        // The typed amount 18 is stored as a number.
        assertEquals(18.0, ((Number) place.get("money_spent")).doubleValue(), 1e-9);
        assertEquals(listId, place.get("list_id"));
        assertEquals("Weekend eats", place.get("list_name"));
        // A place added to a new list defaults to not private and not recommended, and its owner
        // is the only entry in check_out_list.
        assertEquals(false, place.get("isPrivate"));
        assertEquals(false, place.get("isrecommended"));
        assertEquals("p:1001", place.get("owner"));
        assertEquals(Arrays.asList("p:1001"), place.get("check_out_list"));
        assertEquals("Created successfully", AppDriver.visibleTexts(dialogWith(R.id.tv_alert_message).getWindow().getDecorView()).get(0));
        // updateaccess told the server that this user and list now hold the place.
        Map<String, Object> onServer = gateway.getDocument("gpinfo:ChIJpmf02LanternNoodle");
        // The server's gpinfo now includes both the user and the new list.
        assertTrue(((List<?>) onServer.get("accessIDs")).contains("1001"));
        assertTrue(((List<?>) onServer.get("listIDs")).contains(listId));
        // The local copy is polled separately because it can lag behind the server's.
        waitForLocal("gpinfo:ChIJpmf02LanternNoodle", "listIDs", listId);
    }

    @Test
    public void closingTheExperienceFormAsksAndCanStillAddThePlace() {
        // The list flow also runs as a guest, without signing in.
        home = AppDriver.startAsGuest();
        String listId = openForNewList("Rainy days");
        searchFor("coffee");
        googleResults(1);

        list(R.id.rv_location_google_places).getChildAt(0).performClick();
        AppDriver.idle();
        // rl_mylist_popup closes the form, which then asks before adding.
        dialogWith(R.id.tv_submit).findViewById(R.id.rl_mylist_popup).performClick();
        AppDriver.idle();
        android.app.Dialog ask = dialogWith(R.id.bt_ok);
        assertEquals("Do you want to add this place without an experience?",
                ((TextView) ask.findViewById(R.id.tv_alert_message)).getText().toString());
        ask.findViewById(R.id.bt_ok).performClick();

        // Confirming adds the place with empty experience fields.
        Map<String, Object> place = waitForPlace("ChIJpmf01RosewoodCoffee");
        assertEquals("", place.get("item_name"));
        // Without an experience, money_spent is an empty string rather than a number.
        assertEquals("", place.get("money_spent"));
        assertEquals(listId, place.get("list_id"));
        assertEquals("Rainy days", place.get("list_name"));
    }

    // ---- helpers ----

    /** Types into the location box and presses Enter, as the keyboard's search key does. */
    private void searchFor(String text) {
        // Sends only a key-down for Enter.
        TextView where = (TextView) home.findViewById(R.id.actv_location);
        where.setText(text);
        where.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.idle();
    }

    /** Waits until the Google results list shows that many rows, each with its address. */
    private List<List<String>> googleResults(final int count) {
        AppDriver.waitFor(count + " results with addresses", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<List<String>> rows = rowTexts(R.id.rv_location_google_places);
                // Not ready while the list is hidden or shows a different number of rows.
                if (home.findViewById(R.id.rv_location_google_places).getVisibility() != View.VISIBLE || rows.size() != count) {
                    return false;
                }
                android.view.ViewGroup list = list(R.id.rv_location_google_places);
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Any row whose address is still empty keeps the wait going.
                    if (((TextView) list.getChildAt(i).findViewById(R.id.tv_address)).getText().length() == 0) {
                        return false;
                    }
                }
                return true;
            }
        });
        return rowTexts(R.id.rv_location_google_places);
    }

    private CBGooglePlaceModelForLocation waitForChosenPlace() {
        AppDriver.waitFor("the chosen place", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Needs a draft on PMFApplication, which openForLetsGo creates.
                return PMFApplication.getLetsGoModelForData().getCbGooglePlaceModelForLocation() != null;
            }
        });
        return PMFApplication.getLetsGoModelForData().getCbGooglePlaceModelForLocation();
    }

    /** My List tab, create a list with that title, then "Yes" to add places to it: this screen for the new list. */
    private String openForNewList(String title) {
        home.findViewById(R.id.rl_my_list).performClick();
        AppDriver.idle();
        home.findViewById(R.id.iv_create_new_list).performClick();
        AppDriver.idle();
        android.app.Dialog create = dialogWith(R.id.tv_create);
        ((TextView) create.findViewById(R.id.et_title)).setText(title);
        create.findViewById(R.id.tv_create).performClick();
        AppDriver.idle();
        // Yes to adding places now opens the chooser for the new list.
        dialogWith(R.id.tv_yes).findViewById(R.id.tv_yes).performClick();
        AppDriver.idle();
        Fragment shown = AppDriver.shown(home);
        assertTrue(shown instanceof LocationFragment);
        // isLetsGoCreation false means list mode.
        assertFalse(shown.getArguments().getBoolean("isLetsGoCreation"));
        // Finds the new list's id by title among the place-list documents; if titles repeat, the
        // first match is returned.
        for (Map<String, Object> list : AppDriver.documents("place-list")) {
            if (title.equals(list.get("title"))) {
                return (String) list.get("_id");
            }
        }
        // Fails the test when no list carries that title.
        throw new AssertionError("no list " + title);
    }

    private Map<String, Object> localDoc(String id) {
        Document document = AppDriver.database().getExistingDocument(id);
        // Fails with the id in the message when the document is missing.
        assertTrue("no " + id, document != null);
        return document.getProperties();
    }

    private Map<String, Object> waitForPlace(final String businessId) {
        // A one-slot array lets the Callable hand back the last matching place document.
        final Map<String, Object>[] found = new Map[1];
        AppDriver.waitFor("a place document for " + businessId, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Map<String, Object> doc : AppDriver.documents("place")) {
                    if (businessId.equals(doc.get("business_id"))) {
                        found[0] = doc;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private void waitForLocal(final String id, final String key, final String value) {
        AppDriver.waitFor(value + " in " + key + " of " + id, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Document document = AppDriver.database().getExistingDocument(id);
                // Ready only when the property is a list that holds the value.
                return document != null && document.getProperty(key) instanceof List && ((List<?>) document.getProperty(key)).contains(value);
            }
        });
    }

    /** The last shown dialog that is still showing and holds that view. */
    private static android.app.Dialog dialogWith(int viewId) {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from newest to oldest, so a dialog on top is found before one beneath it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        // Throws at once rather than waiting, so callers idle first.
        throw new AssertionError("no dialog with that view is showing");
    }

    private static void click(View screen, int id) {
        AppDriver.tap(screen.findViewById(id));
    }

    private static Set<String> set(String... names) {
        return new HashSet<String>(Arrays.asList(names));
    }

    private Set<String> shownPlaces() {
        Set<String> names = new HashSet<String>();
        // A row's first visible text is its place name.
        for (List<String> row : rowTexts(R.id.rv_addLocation)) {
            names.add(row.get(0));
        }
        return names;
    }

    /**
     * Signed in as Ann, whose friends Bo and Cy use the app: Let's Go tab, create, "Dinner" tomorrow at 19:00,
     * these friends ticked in the friends picker, then "add location": this screen for the Let's Go.
     */
    private void openForLetsGo(String... friends) {
        // Friends have to use the app to show up in the picker.
        AppDriver.friendsUseTheApp();
        // Waits for documents p:1002 and p:1003 before opening the tab.
        LetsGoTest.openLetsGo("p:1002", "p:1003");
        // Takes the home that LetsGoTest.openLetsGo set, which the LetsGoTest helpers keep using.
        home = LetsGoTest.home;
        LetsGoTest.tap(R.id.iv_create_lets_go);
        ((TextView) home.findViewById(R.id.et_title)).setText("Dinner");
        LetsGoTest.tap(R.id.rl_tomarrow);
        // 19:00 tomorrow is never a past time.
        LetsGoTest.pickTime(19, 0);
        LetsGoTest.inviteWithThePicker(friends);
        LetsGoTest.tap(R.id.ll_add_location);
        Fragment shown = AppDriver.shown(home);
        assertTrue(shown instanceof LocationFragment);
        // The chooser is in Let's Go mode.
        assertTrue(shown.getArguments().getBoolean("isLetsGoCreation"));
    }

    /** Choosing a place leads back to the Let's Go being created (code 17), which shows it. */
    private void assertBackOnTheLetsGoShowing(String place) {
        AppDriver.idle();
        Fragment shown = AppDriver.shown(home);
        assertTrue(shown instanceof CreateLetsGoFragment);
        // show_location tells the Let's Go to show the chosen place.
        assertTrue(shown.getArguments().getBoolean("show_location"));
        assertEquals(place, ((TextView) home.findViewById(R.id.tv_place_name)).getText().toString());
        assertEquals("Dinner", ((TextView) home.findViewById(R.id.et_title)).getText().toString());
    }

    private RecyclerView list(int id) {
        RecyclerView rv = (RecyclerView) home.findViewById(id);
        // Measures and lays out at a fixed 1080 by 1920 pixels before each read, so the
        // RecyclerView has bound rows to read as children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private List<List<String>> rowTexts(int id) {
        RecyclerView rv = list(id);
        List<List<String>> rows = new ArrayList<List<String>>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // A row's texts are its visible texts as AppDriver.visibleTexts returns them.
            rows.add(AppDriver.visibleTexts(rv.getChildAt(i)));
        }
        return rows;
    }

    /** A friend's experience of a place in one of their lists, as their phone synced it. */
    private void savedOnServer(String owner, String businessId, String name, String list, String money) {
        // The document id joins owner and business id with a dash, the list id is list- plus the
        // owner, and the amount is stored as a float.
        gateway.putDocument(owner + "-" + businessId, AppDriver.map("type", "place", "business_id", businessId, "business_name", name,
                "item_name", "", "my_experience", "", "money_spent", Float.parseFloat(money), "list_id", "list-" + owner, "list_name", list,
                "isPrivate", false, "owner", "p:" + owner));
    }

    /** The gpinfo document of a place, with the same opening hours every day. */
    private void placeInfoOnServer(String id, String name, String address, double lat, double lng, String hours, String... accessIds) {
        // accessIDs names the users who have seen the place, and one hours text is given to each
        // day through AppDriver.everyDay.
        gateway.putDocument("gpinfo:" + id, AppDriver.map("type", "google-place", "business_id", id, "business_name", name, "address", address,
                "lat", lat, "longitude", lng, "accessIDs", Arrays.asList(accessIds), "opening_hours", AppDriver.map("weekday_text", AppDriver.everyDay(hours))));
    }
}
