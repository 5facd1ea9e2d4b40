/*
 * Tests the home screen's place grid end to end under Robolectric, from starting the app as a
 * guest or as user 1001 through searching, filtering, saving places to lists, opening maps and
 * details, and signing out. Each test drives the real HomeActivity through AppDriver, then finds
 * cards by their title with cards(), names() and card(), taps views, and checks both the screen
 * and the documents written to the local database. The field home is the state every helper
 * shares: setUp resets AppDriver and fixes the device location, and a test must then set home
 * through startAsGuest, signIn or AppDriver before any helper runs. waitForDetails runs again
 * after each test so that late answers for the cards land before the next test's reset.
 */
package com.fenlebex.pmf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.facebook.AccessToken;
import com.facebook.accountkit.AccountKitStandIn;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.fragments.CreateLetsGoFragment;
import com.fenlebex.pmf.fragments.ListingFragment;
import com.fenlebex.pmf.fragments.MoreInfoFragment;
import com.fenlebex.pmf.fragments.MyNotificationsFragment;
import com.fenlebex.pmf.fragments.PlaceDetailsFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.RestStandIn;
import standin.SyncGatewayStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen (ListingFragment), driven from the app's start. The device stands at Courthouse
 * Commons in Portland; the Places stand-in answers from stubs/data/places.json and, as the app asks
 * for places open now, the places open around the clock (Courthouse Commons, Twenty-Four Seven
 * Market, Runway Diner) are the ones a test can count on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h10000dp")
public class ListingTest {

    /**
     * Card titles the tests look up; from the device's position the nearby grid lists them in this
     * order, nearest first.
     */
    private static final String COMMONS = "Courthouse Commons";
    private static final String MARKET = "Twenty-Four Seven Market";
    private static final String DINER = "Runway Diner";
    /**
     * Prefix of the place-photo request that the grid test expects to find in
     * AppDriver.imageRequests.
     */
    private static final String PLACES = "http://127.0.0.1:4990/maps/api/place/";

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Clears what AppDriver kept from the previous test before the location is set, so that no
        // earlier activity, document or request leaks in.
        AppDriver.reset();
        // Places the device on Courthouse Commons itself, which is why that card shows 0.00 miles
        // and why the map launch parameter begins with these same coordinates.
        AppDriver.standAt(45.5188, -122.6793);
    }

    @Test
    public void nearbyPlacesFillTheGridWithDistanceHoursAndPhotos() {
        startAsGuest();
        // With no keyword and no other place chosen, the banner names no type and searches near
        // the current location.
        assertEquals("Showing all Near My Current Location", text(home.findViewById(R.id.tv_search_text)));
        final View commons = card(COMMONS);
        // The hours come with the card's details answer, after the grid first draws, so the test
        // waits for the field to fill before it compares the text.
        AppDriver.waitFor("today's hours", () -> text(commons.findViewById(R.id.tv_open_time)).length() > 0);
        assertEquals(" Open 24 hours", text(commons.findViewById(R.id.tv_open_time)));
        assertEquals("Open now", text(commons.findViewById(R.id.tv_open_now)));
        // Zero distance because the device stands on the place; before the details arrive this
        // field held only the parenthesised distance, and the address is added in front of it
        // afterwards.
        assertEquals("701 SW 6th Ave (0.00 Miles Away)", text(commons.findViewById(R.id.tv_distance)));
        assertEquals(View.VISIBLE, commons.findViewById(R.id.tv_this_venue_not_added).getVisibility());
        // names() reads the cards in display order, so these two checks prove the grid is sorted
        // by distance from the device.
        assertTrue(names().indexOf(COMMONS) < names().indexOf(MARKET));
        assertTrue(names().indexOf(MARKET) < names().indexOf(DINER));
        // The grid asks for each place's first photo at a width of 400.
        assertTrue(AppDriver.imageRequests.contains(PLACES + "photo?maxwidth=400&photoreference=photo-commons-1&key=YOUR_PLACES_API_KEY"));
    }

    @Test
    public void typeStripSearchesOneType() {
        startAsGuest();
        // typeItem finds the strip entry by its text; in the place data only Courthouse Commons
        // answers a park search.
        typeItem("park").performClick();
        AppDriver.waitFor("the parks", () -> names().equals(Collections.singletonList(COMMONS)));
        assertEquals("Showing park Near My Current Location", text(home.findViewById(R.id.tv_search_text)));
    }

    @Test
    public void keywordSuggestionIsSearchedAroundMe() {
        startAsGuest();
        AutoCompleteTextView keyword = home.findViewById(R.id.actv_places);
        // A touch on the keyword box is what shows the search footer; setting its text alone does
        // not.
        touch(keyword);
        assertEquals(View.VISIBLE, home.llSearchFooter.getVisibility());
        keyword.setText("conv");
        // Choosing the suggestion replaces the typed prefix "conv" with the whole suggestion, as
        // the next assertion checks.
        pickSuggestion(keyword, "convenience store");
        assertEquals("convenience store", keyword.getText().toString());
        // The footer's search button runs the search and hides the footer again.
        home.tvSearchFooter.performClick();
        AppDriver.waitFor("the search", () -> names().equals(Collections.singletonList(MARKET)));
        assertEquals("Showing convenience store Near My Current Location", text(home.findViewById(R.id.tv_search_text)));
        assertEquals(View.GONE, home.llSearchFooter.getVisibility());
    }

    @Test
    public void searchNearAnotherPlaceRanksFromThere() {
        startAsGuest();
        // Baseline order as seen from the device, to set against the reversed order after
        // searching near Nob Hill.
        assertTrue(names().indexOf(COMMONS) < names().indexOf(MARKET));
        AutoCompleteTextView near = home.findViewById(R.id.actv_lets_near_me);
        touch(near);
        near.setText("Nob");
        pickSuggestion(near, "Nob Hill, Portland, OR, USA");
        home.tvSearchFooter.performClick();
        // With the keyword box empty, the banner names "establishment" as the type and the chosen
        // place as the centre.
        AppDriver.waitFor("the search near Nob Hill", () -> text(home.findViewById(R.id.tv_search_text)).equals("Showing establishment Near Nob Hill"));
        // Market now comes before Commons, so the distances are measured from Nob Hill and no
        // longer from the device.
        AppDriver.waitFor("places ranked from Nob Hill", () -> names().contains(COMMONS) && names().indexOf(MARKET) < names().indexOf(COMMONS));
    }

    @Test
    public void cancelClearsBothSearchBoxes() {
        startAsGuest();
        AutoCompleteTextView keyword = home.findViewById(R.id.actv_places);
        AutoCompleteTextView near = home.findViewById(R.id.actv_lets_near_me);
        touch(keyword);
        keyword.setText("park");
        touch(near);
        near.setText("Nob");
        // Cancel empties both boxes, hides the footer and shows the bottom tabs again; idle lets
        // the work that cancel posts run before the checks.
        home.tvCancel.performClick();
        AppDriver.idle();
        assertEquals("", keyword.getText().toString());
        assertEquals("", near.getText().toString());
        assertEquals(View.GONE, home.llSearchFooter.getVisibility());
        assertEquals(View.VISIBLE, home.ll_bottomtab.getVisibility());
    }

    @Test
    public void mapAndDetailsOfAPlaceNotInAnyList() throws Exception {
        startAsGuest();
        // View on map starts MapsActivity, whose parameter packs the place as latitude, longitude
        // and name joined by colons.
        card(COMMONS).findViewById(R.id.rl_view_on_map).performClick();
        AppDriver.idle();
        MapsActivity maps = (MapsActivity) AppDriver.followStartedActivity();
        assertEquals("45.5188:-122.6793:" + COMMONS, maps.getIntent().getStringExtra("parameter"));
        // The GoogleMap is kept in a private field of SupportMapFragment, so it is read through
        // reflection with setAccessible.
        java.lang.reflect.Field map = SupportMapFragment.class.getDeclaredField("map");
        map.setAccessible(true);
        GoogleMap googleMap = (GoogleMap) map.get(maps.getSupportFragmentManager().findFragmentById(R.id.map));
        // The first marker the map recorded is the place passed in the parameter.
        Marker marker = googleMap.getStandInMarkers().get(0);
        assertEquals(COMMONS, marker.getTitle());
        assertEquals(45.5188, marker.getPosition().latitude, 1e-9);
        assertEquals(-122.6793, marker.getPosition().longitude, 1e-9);

        // A place held in no list opens PlaceDetailsFragment, and the tapped result is kept in
        // PMFApplication; a place held in a list opens MoreInfoFragment instead, as the list test
        // shows.
        card(COMMONS).findViewById(R.id.rl_details).performClick();
        AppDriver.idle();
        assertEquals(COMMONS, PMFApplication.getPlacesResults().getName());
        assertTrue(AppDriver.shown(home) instanceof PlaceDetailsFragment);
    }

    @Test
    public void guestIsSentToLogInToSaveFilterOrGo() {
        startAsGuest();
        // A guest is sent to LoginActivity for each of the three actions; each nextStarted call
        // takes the next started intent, so the three checks line up one to one with the taps.
        card(COMMONS).findViewById(R.id.rl_add_to_list).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        card(COMMONS).findViewById(R.id.rl_lets_go_here).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        typeItem("Filter").performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The filter panel never opens for a guest.
        assertEquals(View.GONE, home.findViewById(R.id.ll_filter_layout).getVisibility());
    }

    @Test
    public void newListThenAnotherListForTheSamePlace() throws Exception {
        // User 1001 starts with three lists already, which is why the count below stays at 3 and
        // why openAddToList waits for at least three rows.
        signIn();
        Dialog lists = openAddToList(COMMONS);
        lists.findViewById(R.id.tv_create_new_list).performClick();
        assertEquals(View.VISIBLE, lists.findViewById(R.id.rl_create_new_list).getVisibility());
        // Create with an empty title leaves the dialog open and writes no list.
        lists.findViewById(R.id.tv_create).performClick();
        assertTrue("an empty title creates nothing", lists.isShowing());
        assertEquals(3, AppDriver.documents("place-list").size());
        ((TextView) lists.findViewById(R.id.et_title)).setText("Coffee runs");
        // Toggling makes the new list private; its owner is stored as "p:" followed by the user
        // id.
        lists.findViewById(R.id.iv_toggle_private).performClick();
        lists.findViewById(R.id.tv_create).performClick();
        AppDriver.idle();
        // only() also proves that exactly one list with this title was written.
        Map<String, Object> list = only(AppDriver.documents("place-list"), "title", "Coffee runs");
        assertEquals(true, list.get("isPrivate"));
        assertEquals("p:1001", list.get("owner"));
        // Creating a list goes straight to the experience form for that list.
        Dialog experience = AppDriver.showingDialog(Dialog.class);
        assertEquals("Coffee runs", text(experience.findViewById(R.id.tv_list_name)));
        ((TextView) experience.findViewById(R.id.et_title)).setText("Flat white");
        submit(experience);
        Map<String, Object> place = only(AppDriver.documents("place"), "list_name", "Coffee runs");
        assertEquals("ChIJpmf07CourthouseCommons", place.get("business_id"));
        assertEquals("Flat white", place.get("item_name"));
        assertEquals(list.get("_id"), place.get("list_id"));
        // The per-place document, keyed "gpinfo:" plus the place id, records which lists hold the
        // place and which users can see it.
        Map<String, Object> gpinfo = AppDriver.database().getExistingDocument("gpinfo:ChIJpmf07CourthouseCommons").getProperties();
        assertEquals(Collections.singletonList(list.get("_id")), gpinfo.get("listIDs"));
        assertEquals(Collections.singletonList("1001"), gpinfo.get("accessIDs"));

        // Reopening shows a tick on the list that already holds the place.
        lists = openAddToList(COMMONS);
        View coffeeRuns = AppDriver.row((ListView) lists.findViewById(R.id.lv_my_list), "Coffee runs");
        assertEquals(View.VISIBLE, coffeeRuns.findViewById(R.id.iv_tick).getVisibility());
        clickRow(lists, "Coffee runs");
        assertTrue("a list already holding the place is not offered again", lists.isShowing());
        // Choosing a second list and submitting adds that list's id, so the per-place document now
        // holds two.
        clickRow(lists, "Awesome Hangout");
        submit(AppDriver.showingDialog(Dialog.class));
        assertEquals(2, ((List<?>) AppDriver.database().getExistingDocument("gpinfo:ChIJpmf07CourthouseCommons").getProperty("listIDs")).size());
        final View commons = card(COMMONS);
        // Once the place is in a list, the card names the lists and hides the not-added note.
        AppDriver.waitFor("the lists on the card", () -> commons.findViewById(R.id.ll_list).getVisibility() == View.VISIBLE
                && commons.findViewById(R.id.tv_this_venue_not_added).getVisibility() == View.GONE);

        // Details of a place that is in a list open MoreInfoFragment with the stored place model,
        // which includes the weekly hours from Monday on.
        commons.findViewById(R.id.rl_details).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.shown(home) instanceof MoreInfoFragment);
        assertEquals("ChIJpmf07CourthouseCommons", PMFApplication.getCbGooglePlaceModel().getBusiness_id());
        assertEquals(COMMONS, PMFApplication.getCbGooglePlaceModel().getBusiness_name());
        assertEquals("Monday: Open 24 hours", PMFApplication.getCbGooglePlaceModel().getOpening_hours().getWeekday_text().get(0));
    }

    @Test
    public void experienceWithAPhotoAndAPlaceSavedWithoutOne() throws Exception {
        // The picture file is made before sign-in so that the picker later has a file to return.
        File photo = AppDriver.picture("picnic.bmp");
        signIn();
        clickRow(openAddToList(COMMONS), "Perfect Date Night");
        Dialog experience = AppDriver.showingDialog(Dialog.class);
        // The first tap only asks for storage permission, because none has been granted yet; the
        // second tap, after the grant, opens the picker.
        experience.findViewById(R.id.iv_add_image1).performClick();
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        experience.findViewById(R.id.iv_add_image1).performClick();
        AppDriver.pickPicture(home, photo);
        // Filling the first image slot reveals the second.
        assertEquals(View.VISIBLE, experience.findViewById(R.id.iv_add_image2).getVisibility());
        ((TextView) experience.findViewById(R.id.et_title)).setText("Picnic");
        ((TextView) experience.findViewById(R.id.et_short_description)).setText("Sunny lawn");
        ((TextView) experience.findViewById(R.id.et_amount)).setText("12.5");
        // The amount typed as "12.5" is stored as a number, as the check on money_spent shows.
        submit(experience);
        Map<String, Object> place = only(AppDriver.documents("place"), "list_name", "Perfect Date Night");
        assertEquals("Sunny lawn", place.get("my_experience"));
        assertEquals(12.5, ((Number) place.get("money_spent")).doubleValue(), 1e-6);
        assertEquals(Collections.singletonList("picnic.bmp"), place.get("image_names"));
        // Perfect Date Night is private, so the entry takes isPrivate true from the list and not
        // from the form.
        assertEquals("the entry takes the private list's privacy", true, place.get("isPrivate"));
        // The first id in image_ids names a separate image document tied to the same place and
        // list.
        Document image = AppDriver.database().getExistingDocument((String) ((List<?>) place.get("image_ids")).get(0));
        assertEquals("image", image.getProperty("type"));
        assertEquals("ChIJpmf07CourthouseCommons", image.getProperty("place_id"));
        assertEquals(place.get("list_id"), image.getProperty("list_id"));
        // The attachment keeps the file's name but is stored with the content type image/jpg, even
        // though the file is a .bmp.
        assertEquals("image/jpg", image.getCurrentRevision().getAttachment("picnic.bmp").getContentType());

        // Second case: a different place and a different list, left with an empty experience form.
        clickRow(openAddToList(MARKET), "Awesome Hangout");
        experience = AppDriver.showingDialog(Dialog.class);
        // Tapping this area with no experience entered brings up a confirmation instead of saving
        // at once.
        experience.findViewById(R.id.rl_mylist_popup).performClick();
        AppDriver.idle();
        Dialog confirm = AppDriver.showingDialog(Dialog.class);
        assertEquals("Do you want to add this place without an experience?", text(confirm.findViewById(R.id.tv_alert_message)));
        confirm.findViewById(R.id.bt_ok).performClick();
        // Saving after OK does not finish at once, so the test waits for the second place
        // document.
        AppDriver.waitFor("the place without an experience", () -> AppDriver.documents("place").size() == 2);
        Map<String, Object> empty = only(AppDriver.documents("place"), "list_name", "Awesome Hangout");
        assertEquals("ChIJpmf12TwentyFourSevenMarket", empty.get("business_id"));
        // With no experience the text and money fields are stored as empty strings, not left out.
        assertEquals("", empty.get("item_name"));
        assertEquals("", empty.get("money_spent"));
        assertEquals(true, empty.get("isPrivate"));
        AlertDialog done = AppDriver.showingDialog(AlertDialog.class);
        assertEquals("Created successfully", text(done.findViewById(R.id.tv_alert_message)));
    }

    @Test
    public void cardNamesEachListHoldingThePlaceOnce() throws Exception {
        startAsGuest();
        // Writes a place document straight into the database for a list named Tea; the card picks
        // it up by itself with no action on screen.
        AppDriver.database().createDocument().putProperties(AppDriver.map("type", "place", "owner", "p:", "business_id", "ChIJpmf07CourthouseCommons", "list_name", "Tea"));
        final View commons = card(COMMONS);
        AppDriver.waitForText(commons, "Tea");
        AppDriver.database().createDocument().putProperties(AppDriver.map("type", "place", "owner", "p:", "business_id", "ChIJpmf07CourthouseCommons", "list_name", "Pie"));
        AppDriver.waitFor("both lists", () -> text(commons.findViewById(R.id.tv_list)).contains("Pie"));
        // Both list names appear, each once, in whichever order the query returns them.
        assertTrue(Arrays.asList("Tea, Pie", "Pie, Tea").contains(text(commons.findViewById(R.id.tv_list))));
    }

    @Test
    public void letsGoHereOpensANewLetsGoAtThatPlace() {
        signIn();
        // Let's Go Here builds a new Let's Go whose location is the tapped place.
        card(MARKET).findViewById(R.id.rl_lets_go_here).performClick();
        AppDriver.waitFor("the new Let's Go", () -> AppDriver.shown(home) instanceof CreateLetsGoFragment);
        assertEquals("ChIJpmf12TwentyFourSevenMarket", PMFApplication.getLetsGoModelForData().getCbGooglePlaceModelForLocation().getBusiness_id());
        assertEquals(MARKET, PMFApplication.getLetsGoModelForData().getCbGooglePlaceModelForLocation().getBusiness_name());
        // The per-place document is created with the user's access and no lists yet.
        Document gpinfo = AppDriver.database().getExistingDocument("gpinfo:ChIJpmf12TwentyFourSevenMarket");
        assertEquals(Collections.singletonList("1001"), gpinfo.getProperty("accessIDs"));
        assertEquals(Collections.emptyList(), gpinfo.getProperty("listIDs"));

        // Back returns to the grid, which loads again, so the test waits for it before tapping.
        home.onBackPressed();
        AppDriver.idle();
        assertTrue(AppDriver.shown(home) instanceof ListingFragment);
        waitForGrid();
        // Clears the stored model so the check after the second tap proves that tap set it again,
        // not that a leftover value was read.
        PMFApplication.setLetsGoModelForData(null);
        card(MARKET).findViewById(R.id.rl_lets_go_here).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.shown(home) instanceof CreateLetsGoFragment);
        assertEquals(MARKET, PMFApplication.getLetsGoModelForData().getCbGooglePlaceModelForLocation().getBusiness_name());
    }

    @Test
    public void filtersByNeighbourhoodOrDistance() {
        signIn();
        openFilter();
        View nobHill = AppDriver.row((RecyclerView) home.findViewById(R.id.rv_neighbourhood), "Nob Hill");
        // Choosing Nob Hill and applying closes the panel and ranks places from that
        // neighbourhood.
        AppDriver.tap(nobHill.findViewById(R.id.cb_neighbourhood));
        AppDriver.tap(home.findViewById(R.id.tv_done_or_apply));
        assertEquals(View.GONE, home.findViewById(R.id.ll_filter_layout).getVisibility());
        AppDriver.waitFor("places ranked from Nob Hill", () -> names().contains(COMMONS) && names().indexOf(MARKET) < names().indexOf(COMMONS));
        // The distance filter redraws the cards it keeps once; details that came after would not show.
        waitForDetails();

        openFilter();
        // Back while the panel is open closes only the panel; the activity keeps running.
        home.onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.ll_filter_layout).getVisibility());
        assertFalse(home.isFinishing());

        openFilter();
        // Within four blocks keeps Commons, at zero distance, and drops Market; names() idles
        // first, so the redrawn grid is already in place.
        AppDriver.tap(home.findViewById(R.id.ll_within_4_blocks));
        AppDriver.tap(home.findViewById(R.id.tv_done_or_apply));
        assertTrue(names().contains(COMMONS));
        assertFalse(names().contains(MARKET));
    }

    @Test
    public void phoneVerificationAfterSignInThenSignOut() throws Exception {
        signIn();
        // A signed-in user gets the profile image, and its picture is requested at 720 by 720.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_profile).getVisibility());
        assertTrue(AppDriver.imageRequests.contains("https://graph.facebook.com/1001/picture?type=large&w??idth=720&height=720"));
        // Sign-in also starts phone verification for a result, asking for a phone login that
        // returns a token.
        ShadowActivity.IntentForResult phone = AppDriver.nextStartedForResult(home);
        AccountKitConfiguration configuration = phone.intent.getParcelableExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        assertEquals(LoginType.PHONE, configuration.getLoginType());
        assertEquals(AccountKitActivity.ResponseType.TOKEN, configuration.getResponseType());
        // Set before the verification activity is built, so that it finishes with this verified
        // number for account ak-77.
        AccountKitStandIn.setVerifiedAccount("ak-77", "1", "5035550199");
        final RecyclerView grid = home.findViewById(R.id.rv_places);
        // Kept so the test can see that a fresh search replaced the adapter on return.
        final RecyclerView.Adapter<?> results = grid.getAdapter();
        // Pause before the result and resume after it, as on a real return from another activity;
        // the resume repeats the search.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        Activity accountKit = Robolectric.buildActivity(AccountKitActivity.class, phone.intent).setup().get();
        shadowOf(home).receiveResult(phone.intent, shadowOf(accountKit).getResultCode(), shadowOf(accountKit).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // The REST service is started over the sync gateway on port 4984, and the number reaches
        // it joined to the country code: "1" and "5035550199" give "+15035550199".
        final RestStandIn rest = RestStandIn.start(SyncGatewayStandIn.start(4984));
        AppDriver.waitFor("the phone number on the server", () -> "+15035550199".equals(rest.phoneNumberOf("ak-77")));
        // After a verified number the first-run verification flag is cleared.
        assertFalse(SharedPreferenceUtility.IsFirstTime_Fb_AccountKit());
        AppDriver.waitFor("the search repeated on return", () -> grid.getAdapter() != results);
        waitForDetails();

        // Kept before logout so the test can check that this database is closed afterwards.
        Database database = AppDriver.database();
        View menu = menu();
        assertEquals("Logout", text(menu.findViewById(R.id.tv_login_logout)));
        // Logout clears the access token and the user id, closes the database, finishes this
        // activity and starts a fresh HomeActivity with "from" set to "3".
        menu.findViewById(R.id.rl_login_logout).performClick();
        AppDriver.idle();
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("", SharedPreferenceUtility.getUserID());
        assertFalse(database.isOpen());
        HomeActivity guest = (HomeActivity) AppDriver.followStartedActivity();
        assertEquals("3", guest.getIntent().getStringExtra("from"));
        assertTrue(home.isFinishing());
        // Switch to the new activity so that the helpers and the @After hook use it.
        home = guest;
        waitForGrid();
        // The guest database is named "db" followed by the MD5 of "guest".
        assertEquals("db" + com.fenlebex.pmf.utils.StringUtil.MD5("guest"), AppDriver.database().getName());
        assertEquals(View.GONE, home.findViewById(R.id.iv_profile).getVisibility());
        menu = menu();
        assertEquals("Login", text(menu.findViewById(R.id.tv_login_logout)));
        menu.findViewById(R.id.rl_login_logout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void overflowMenuOpensTheTutorialAndWebPages() {
        startAsGuest();
        // Each item closes the menu, so menu() reopens it before every tap; the web pages differ
        // only in the "type" extra, and 0 is the value when it is missing.
        menu().findViewById(R.id.rl_tutorial).performClick();
        assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu().findViewById(R.id.rl_contact_us).performClick();
        assertEquals(1, nextStarted().getIntExtra("type", 0));
        menu().findViewById(R.id.rl_terms_and_condition).performClick();
        assertEquals(2, nextStarted().getIntExtra("type", 0));
    }

    @Test
    public void giftBoxShowsTheOfferAndItsTerms() {
        startAsGuest();
        // The gift box opens a dialog; tapping its terms closes the dialog and opens the terms
        // page as web page type 3.
        home.findViewById(R.id.iv_gift_box).performClick();
        AppDriver.idle();
        Dialog gift = AppDriver.showingDialog(Dialog.class);
        TextView terms = gift.findViewById(R.id.tv_terms_and_condition);
        assertEquals("*Terms and conditions apply.", terms.getText().toString());
        terms.performClick();
        assertFalse(gift.isShowing());
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(3, page.getIntExtra("type", 0));
    }

    @Test
    public void notificationBadgeCountsUnreadAndTheBellOpensThem() throws Exception {
        startAsGuest();
        final TextView badge = home.findViewById(R.id.tv_notification_count);
        assertEquals(View.GONE, badge.getVisibility());
        // Of three notifications only n1 is read; n2 is unread and n3 has no status, so the badge
        // shows 2.
        notification("n1", "read");
        notification("n2", "unread");
        notification("n3", null);
        AppDriver.waitForText(badge, "2");
        home.findViewById(R.id.iv_notification).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.shown(home) instanceof MyNotificationsFragment);
    }

    @Test
    public void offlineHomeSaysToCheckTheConnectionAndSearchesNothing() {
        // A null active network makes the app treat the device as offline.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Calls AppDriver directly and not the startAsGuest helper, because with no cards
        // waitForGrid would wait for a grid that never fills.
        home = AppDriver.startAsGuest();
        AlertDialog alert = AppDriver.showingDialog(AlertDialog.class);
        assertEquals("Please check your internet connection", text(alert.findViewById(R.id.tv_alert_message)));
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rv_places)).getChildCount());
        assertEquals("", text(home.findViewById(R.id.tv_search_text)));
    }

    // ---- helpers ----

    private void signIn() {
        // Signs in as user 1001 and waits until the grid and its card details are shown.
        home = AppDriver.signIn("1001");
        waitForGrid();
    }

    /**
     * Returns the one document whose key equals value, and fails when there are none or several;
     * value must not be null, since its equals is what gets called.
     */
    private static Map<String, Object> only(List<Map<String, Object>> docs, String key, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> doc : docs) {
            if (value.equals(doc.get(key))) {
                found.add(doc);
            }
        }
        assertEquals("documents with " + key + "=" + value, 1, found.size());
        return found.get(0);
    }

    private Dialog openAddToList(String place) {
        card(place).findViewById(R.id.rl_add_to_list).performClick();
        AppDriver.idle();
        final Dialog lists = AppDriver.showingDialog(Dialog.class);
        // The signed-in user already has three lists, so at least three rows means the user's
        // lists have loaded.
        AppDriver.waitFor("my lists", () -> ((ListView) lists.findViewById(R.id.lv_my_list)).getCount() >= 3);
        return lists;
    }

    private static void clickRow(Dialog lists, String title) {
        ListView rows = lists.findViewById(R.id.lv_my_list);
        View row = AppDriver.row(rows, title);
        // performItemClick needs the row's position and item id, both taken from the list view
        // itself.
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        AppDriver.idle();
    }

    private static void submit(final Dialog experience) {
        experience.findViewById(R.id.tv_submit).performClick();
        // The dialog closes only once the save has gone through, so its closing is what the test
        // waits on.
        AppDriver.waitFor("the experience saved", () -> !experience.isShowing());
    }

    /** Opens the filter form and waits for its freshly loaded neighbourhoods. */
    private void openFilter() {
        final RecyclerView neighbourhoods = home.findViewById(R.id.rv_neighbourhood);
        // The adapter is kept so that only a newly set one, holding all four neighbourhoods,
        // counts as loaded.
        final RecyclerView.Adapter<?> before = neighbourhoods.getAdapter();
        typeItem("Filter").performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_filter_layout).getVisibility());
        AppDriver.waitFor("the neighbourhoods", () -> neighbourhoods.getAdapter() != before && neighbourhoods.getAdapter().getItemCount() == 4);
    }

    private View typeItem(String type) {
        return AppDriver.row((RecyclerView) home.findViewById(R.id.rv_type), type);
    }

    private static void touch(View view) {
        // A single ACTION_DOWN with no matching ACTION_UP is enough to give the box the touch that
        // shows the search footer.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Waits for the suggestions, opens the drop-down and taps the suggestion with that text. */
    private static void pickSuggestion(final AutoCompleteTextView box, String suggestion) {
        // Suggestions load asynchronously; the drop-down is opened only once the adapter has
        // something to show.
        AppDriver.waitFor("suggestions", () -> box.getAdapter() != null && box.getAdapter().getCount() > 0);
        box.showDropDown();
        AppDriver.idle();
        ListPopupWindow dropDown = ShadowListPopupWindow.getLatestListPopupWindow();
        AppDriver.idle();
        // Matches on the texts a row shows, so a row counts when its visible text contains the
        // suggestion; with no match the test fails.
        for (int i = 0; i < dropDown.getListView().getChildCount(); i++) {
            if (AppDriver.visibleTexts(dropDown.getListView().getChildAt(i)).contains(suggestion)) {
                dropDown.performItemClick(i);
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no suggestion " + suggestion);
    }

    private void startAsGuest() {
        home = AppDriver.startAsGuest();
        // Guests land on ListingFragment; the grid is then awaited with its details.
        assertTrue(AppDriver.shown(home) instanceof ListingFragment);
        waitForGrid();
    }

    private void waitForGrid() {
        final RecyclerView grid = home.findViewById(R.id.rv_places);
        // The adapter is set only when results arrive, so the test waits for a non-null adapter
        // with at least one item before it waits for the details.
        AppDriver.waitFor("the places", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        waitForDetails();
    }

    /**
     * Each card asks for its place's details and is redrawn when they come (the address joins the
     * distance); a test waits for them so that no late answer redraws its screen after it ends.
     */
    @After
    public void waitForDetails() {
        // Skipped when no activity was started or another screen is shown, since only
        // ListingFragment has these cards.
        if (home == null || !(AppDriver.shown(home) instanceof ListingFragment)) {
            return;
        }
        AppDriver.waitFor("the details of every place shown", () -> {
            for (View card : cards()) {
                // A distance text that still begins with "(" has no address in front of it, so
                // that card's details have not arrived yet.
                if (text(card.findViewById(R.id.tv_distance)).startsWith("(")) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The cards of the grid (the screen is tall enough to show them all). */
    private List<View> cards() {
        RecyclerView grid = home.findViewById(R.id.rv_places);
        // Idles first so that pending adapter changes are laid out before the children are read.
        AppDriver.idle();
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            cards.add(grid.getChildAt(i));
        }
        return cards;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (View card : cards()) {
            // Titles in display order, which is what the ordering checks compare.
            names.add(text(card.findViewById(R.id.tv_place_name)));
        }
        return names;
    }

    private View card(String name) {
        for (View card : cards()) {
            if (name.equals(text(card.findViewById(R.id.tv_place_name)))) {
                return card;
            }
        }
        // The failure message lists the titles on screen to show what was there instead.
        throw new AssertionError("no card for " + name + " in " + names());
    }

    /** Opens the overflow menu; every item in it closes it. */
    private View menu() {
        home.findViewById(R.id.iv_menu).performClick();
        AppDriver.idle();
        // The overflow menu is a PopupWindow, so it is found as the latest one shown and not
        // through the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static Intent nextStarted() {
        // Idles so the click's posted work, which starts the activity, has run before the intent
        // is read.
        AppDriver.idle();
        return AppDriver.nextStarted();
    }

    private void notification(String id, String status) throws CouchbaseLiteException {
        Map<String, Object> properties = new HashMap<>();
        properties.put("type", "push_notification");
        // A null status leaves message_status out of the document; the badge test shows such a
        // notification counts as unread.
        if (status != null) {
            properties.put("message_status", status);
        }
        AppDriver.database().getDocument(id).putProperties(properties);
    }

    private static String text(View view) {
        // Fails with a ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
