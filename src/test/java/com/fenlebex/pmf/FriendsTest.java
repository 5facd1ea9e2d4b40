package com.fenlebex.pmf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.models.LetsGoModelForData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.SyncGatewayStandIn;

import static com.fenlebex.pmf.AppDriver.everyDay;
import static com.fenlebex.pmf.AppDriver.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friends screens: the Friends tab, a friend's lists, and picking friends and contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp") // a tall screen lays out every row of the lists used here
public class FriendsTest {

    /**
     * Each row is business id, name, item, experience and money spent, read as p[0] to p[4] by
     * place and experience. The prices 12, 40, 8, 25 and 5 drive the filter tests: a maximum of 10
     * keeps only Taco Stand (8) and Tea House (5).
     */
    private static final String[][] PLACES = {
            {"B1", "Cafe One", "Latte", "Great coffee", "12"}, {"B2", "Noodle Bar", "Ramen", "Rich broth", "40"},
            {"B3", "Taco Stand", "Tacos", "Spicy", "8"}, {"B4", "Pizza Place", "Margherita", "Thin crust", "25"},
            {"B5", "Tea House", "Oolong", "Quiet", "5"}};

    /**
     * Used as the business id of the team's featured place and of its google-place document in
     * bigListsGetFeaturedPlacesAndOpenTheirDetails.
     */
    private static final String RUNWAY = "ChIJpmf13RunwayDiner"; // a place the Places stand-in knows

    /**
     * Started anew in setUp for each test. put writes straight into it, and the server checks read
     * back what the app's sync pushed.
     */
    private SyncGatewayStandIn gateway;
    /**
     * The home screen that sign-in returns. It is null until signInAsAnnWithFriends runs, and
     * every find by id goes through it.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        AppDriver.reset();
        // Port 4984 is also the port that AppDriver.friendsUseTheApp starts the gateway on when
        // sign-in seeds the friends' profiles.
        gateway = SyncGatewayStandIn.start(4984);
    }

    /**
     * Keys and values alternate as AppDriver.map reads them in pairs. An odd count leaves a last
     * key with no value to index.
     */
    private void put(String id, Object... keysAndValues) {
        gateway.putDocument(id, map(keysAndValues));
    }

    /**
     * A public, unrecommended list with no shared members, owned by a profile id such as "p:1002".
     * Its fixed creation time is what the friend's lists show as "02-Jan-24".
     */
    private void list(String id, String title, String owner) {
        put(id, "type", "place-list", "title", title, "owner", owner, "isPrivate", false, "isrecommended", false,
                "created_at", "2024-01-02T10:00:00.000Z", "last_modified_at", "2024-01-02T10:00:00.000Z", "sharedWithMemberList", new ArrayList<String>());
    }

    /**
     * The google-place document is stored under "gpinfo:" plus the business id, with the same
     * hours on every weekday through everyDay. accessIDs starts with the one given id, so after
     * Ann adds Bo's place the test expects ["1002", "1001"]. The image "ref-" plus the id comes
     * back later as the photo reference.
     */
    private void place(String businessId, String name, String hours, String accessId) {
        put("gpinfo:" + businessId, "type", "google-place", "business_id", businessId, "business_name", name,
                "address", name + " Street", "phone", "555-0199", "lat", "40.7", "longitude", "-74.0", "images", Arrays.asList("ref-" + businessId),
                "opening_hours", map("open_now", true, "weekday_text", everyDay(hours)), "accessIDs", Arrays.asList(accessId));
    }

    /**
     * Writes a public experience in a list from one PLACES row. Its money_spent is what a row
     * shows as "$ 12" and what the price filter compares.
     */
    private void experience(String id, String owner, String listId, String listName, String[] p) {
        put(id, "type", "place", "owner", owner, "business_id", p[0], "business_name", p[1], "item_name", p[2], "my_experience", p[3],
                "money_spent", p[4], "list_id", listId, "list_name", listName, "isPrivate", false, "isrecommended", false,
                "image_ids", new ArrayList<String>(), "image_names", new ArrayList<String>(),
                "created_at", "2024-01-03T10:00:00.000Z", "last_updated_at", "2024-01-03T10:00:00.000Z");
    }

    /**
     * Ann (1001) signs in; her Facebook friends Bo (1002) and Cy (1003) use the app: Bo has the list
     * "Weekend spots" with five places and the empty "Zoo trips", Cy has "Parks". Ann has muted the given friends.
     */
    private void signInAsAnnWithFriends(Object... muted) {
        // Starts the gateway with Bo's (1002) and Cy's (1003) profiles.
        AppDriver.friendsUseTheApp();
        // With no muted ids no mutedlist document is written at all, and mutedOnServer then reads
        // an empty list.
        if (muted.length > 0) {
            // The muted entries are bare user ids such as "1003", while the owner is the profile
            // document id "p:1001".
            put("m:1001", "type", "mutedlist", "owner", "p:1001", "mutedusers", Arrays.asList(muted));
        }
        // Bo gets two lists and Cy one, which is where the counts "2" and "1" in the friend rows
        // come from.
        list("L1", "Weekend spots", "p:1002");
        list("L2", "Zoo trips", "p:1002");
        list("L3", "Parks", "p:1003");
        for (String[] p : PLACES) {
            // B3 alone has "Closed" every day, so Taco Stand shows Closed while the other four
            // show Open now. Every place lists Bo (1002) in its accessIDs.
            place(p[0], p[1], p[0].equals("B3") ? "Closed" : "Open 24 hours", "1002");
            // Experience ids run bo-B1 to bo-B5 in PLACES order, so bo-B5 is the last one written.
            experience("bo-" + p[0], "p:1002", "L1", "Weekend spots", p);
        }
        // Starts as a guest, then logs in with Facebook account 1001 and waits for the home screen
        // that the first sync brings.
        home = AppDriver.signIn("1001");
        // No screen is opened until bo-B5, the last experience written above, is in the local
        // database.
        AppDriver.waitForDocuments("bo-B5");
    }

    /** The phone's contacts, served by a contacts provider the way Android's is queried: contacts, then each one's numbers. */
    private static void phoneContacts(final String... idNameNumber) {
        // Arguments come in triples of id, name and number, such as "7", "Eve Stone", "555 0100".
        // The provider is registered under the contacts authority in Robolectric's resolver.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts", new android.content.ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                // The two kinds of query are told apart by URI. The phone-number table gets
                // contact_id and data1 columns, and any other URI gets the contact columns.
                boolean phones = uri.equals(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                android.database.MatrixCursor cursor = new android.database.MatrixCursor(phones
                        ? new String[]{"contact_id", "data1"} : new String[]{"_id", "display_name", "has_phone_number"});
                // Steps three at a time, so index i is an id, i + 1 a name and i + 2 a number.
                for (int i = 0; i < idNameNumber.length; i += 3) {
                    if (!phones) {
                        // Each contact reports "1" for has_phone_number, so the app goes on to ask
                        // for its numbers.
                        cursor.addRow(new Object[]{idNameNumber[i], idNameNumber[i + 1], "1"});
                    } else if (idNameNumber[i].equals(args[0])) {
                        cursor.addRow(new Object[]{idNameNumber[i], idNameNumber[i + 2]});
                    }
                }
                return cursor;
            }

            @Override
            public String getType(android.net.Uri uri) {
                return null;
            }

            // Writes change nothing. insert returns null, and delete and update report zero rows.
            @Override
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                return null;
            }

            @Override
            public int delete(android.net.Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // Granted up front so that the app reads contacts without a permission prompt.
        // contactsLoadOnceTheUserAllowsReadingThem denies it again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
    }

    private void waitForContacts(final int count) {
        // Waits for the adapter count to equal count exactly, not just to be at least count.
        AppDriver.waitFor(count + " phone contacts", () -> ((RecyclerView) home.findViewById(R.id.rv_phoneContact_invite)).getAdapter().getItemCount() == count);
    }

    private List<String> screen() {
        // The texts of whichever fragment the home screen currently holds in its container.
        return AppDriver.visibleTexts(home.findViewById(R.id.fl_container));
    }

    /** The laid-out row of a list that shows the text. */
    private View row(int listId, String text) {
        // AppDriver.row runs the looper first, so rows that were just laid out are found.
        return AppDriver.row((ViewGroup) home.findViewById(listId), text);
    }

    private void type(int editTextId, String text) {
        ((EditText) home.findViewById(editTextId)).setText(text);
        // Runs the looper so that whatever the text change posted is done before the next tap or
        // assertion.
        AppDriver.idle();
    }

    /** The overflow menu of a list or of a place in an open list, then one of its entries. */
    private void placeMenu(String place, int entryId) {
        // Opens the overflow menu of the row that shows the text. This works both for a list's row
        // and for a place's row in an open list.
        AppDriver.tap(row(R.id.rv_my_list, place).findViewById(R.id.iv_menu));
        // The menu's entry is looked up in the latest popup window, which the tap above has just
        // opened.
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entryId));
    }

    /**
     * Collects the business names in the list's own order, so assertions can compare the order of
     * a pager.
     */
    private static List<String> names(List<com.fenlebex.pmf.models.CBGooglePlaceModel> places) {
        List<String> names = new ArrayList<String>();
        for (com.fenlebex.pmf.models.CBGooglePlaceModel place : places) {
            names.add(place.getBusiness_name());
        }
        return names;
    }

    private void openFriendsTab() {
        // The Friends tab of the home screen.
        AppDriver.tap(home.findViewById(R.id.rl_friends_list));
    }

    /** Friends tab, then the friend's name: the friend's lists, with the list of that title opened. */
    private void openListOf(String friend, String title) {
        openFriendsTab();
        // It is the name text, not the whole row, that opens the friend's lists.
        AppDriver.tap(row(R.id.rv_friendlist, friend).findViewById(R.id.tv_profilename));
        // The friend's lists load after the tap. The wait holds until rv_my_list exists, has an
        // adapter and has at least one item.
        AppDriver.waitFor("the lists of " + friend, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView lists = home.findViewById(R.id.rv_my_list);
                return lists != null && lists.getAdapter() != null && lists.getAdapter().getItemCount() > 0;
            }
        });
        // Tapping the list's row opens that list, with its places shown under it.
        AppDriver.tap(row(R.id.rv_my_list, title));
    }

    @Test
    public void friendsTabListsFriendsWithListCountsAndMuteState() {
        // Cy (1003) is muted from the start through the mutedlist document.
        signInAsAnnWithFriends("1003");

        openFriendsTab();

        // A friend's row reads name, list count and the mute label. Bo has two lists.
        assertEquals(Arrays.asList("Bo Chen", "2", "Mute"), AppDriver.visibleTexts(row(R.id.rv_friendlist, "Bo Chen")));
        View cy = row(R.id.rv_friendlist, "Cy Diaz");
        assertEquals(Arrays.asList("Cy Diaz", "1", "Mute"), AppDriver.visibleTexts(cy));
        // Cy's checkbox is ticked because the mutedlist names 1003. Bo's is not.
        assertTrue(((CheckBox) cy.findViewById(R.id.checkb_mute)).isChecked());
        assertFalse(((CheckBox) row(R.id.rv_friendlist, "Bo Chen").findViewById(R.id.checkb_mute)).isChecked());

        // a friend's profile changing while the tab is open still lists each friend once
        put("p:1002", "type", "profile", "user_id", "1002", "name", "Bo Chen-Li");
        // put overwrites p:1002 on the gateway. Sync brings the new name in while the tab stays
        // open.
        AppDriver.waitFor("Bo's new name", () -> AppDriver.visibleTexts(home.findViewById(R.id.rv_friendlist)).contains("Bo Chen-Li"));
        // After the update each friend must appear once. The old name must be gone and Cy must not
        // be doubled.
        List<String> names = AppDriver.visibleTexts(home.findViewById(R.id.rv_friendlist));
        assertFalse(names.contains("Bo Chen"));
        assertEquals(1, Collections.frequency(names, "Cy Diaz"));
    }

    @Test
    public void friendsListsShowTheirPlacesWithPriceAndOpeningState() {
        signInAsAnnWithFriends();
        // two ranges a day: open in the second one, closed between them
        AppDriver.itIsThreePm();
        // At about 3 PM, Pizza Place's second range (2 to 10 PM) has begun, so it shows Open now.
        // Tea House's second range starts at 5 PM, so it shows Closed.
        place("B4", "Pizza Place", "7:00 AM – 11:00 AM, 2:00 – 10:00 PM", "1002");
        place("B5", "Tea House", "7:00 AM – 11:00 AM, 5:00 – 10:00 PM", "1002");
        // place only rewrites the gateway document. The wait holds until the local copy of
        // gpinfo:B5 carries the new hours.
        AppDriver.waitFor("the new hours", () -> String.valueOf(AppDriver.database().getExistingDocument("gpinfo:B5").getProperty("opening_hours")).contains("5:00"));

        openListOf("Bo Chen", "Weekend spots");

        assertTrue(AppDriver.visibleTexts(row(R.id.rv_my_list, "Pizza Place")).contains("Open now"));
        assertTrue(AppDriver.visibleTexts(row(R.id.rv_my_list, "Tea House")).contains("Closed"));
        List<String> shown = screen();
        // "+0" belongs to the empty "Zoo trips" and "+5" to the five places of "Weekend spots".
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Bo Chen", "Zoo trips", "+0", "Weekend spots", "02-Jan-24", "+5")));
        // A place row reads name, address, open state, the day's hours with a leading space, and
        // the price as "$ " plus money_spent.
        assertEquals(Arrays.asList("Cafe One", "Cafe One Street", "Open now", " Open 24 hours", "$ 12"),
                AppDriver.visibleTexts(row(R.id.rv_my_list, "Cafe One")));
        // Taco Stand's "Closed" hours show as the Closed state as well as the hours text.
        assertEquals(Arrays.asList("Taco Stand", "Taco Stand Street", "Closed", " Closed", "$ 8"),
                AppDriver.visibleTexts(row(R.id.rv_my_list, "Taco Stand")));

        // Android brings the screen back after it ended the app's process, which forgot the friend
        PMFApplication.setFrienduserid("");
        // A recreated activity replaces home, so the check goes through HomeActivity.instance. The
        // screen is expected to fall back to the friends list.
        home.recreate();
        AppDriver.idle();
        assertTrue(AppDriver.shown(HomeActivity.instance) instanceof com.fenlebex.pmf.fragments.FriendListFragment);
    }

    /**
     * Adds " on the server" to the message shown on timeout.
     */
    private void waitForServer(final String what, final Callable<Boolean> condition) {
        AppDriver.waitFor(what + " on the server", condition);
    }

    private List<?> mutedOnServer() {
        // A missing m:1001 reads as an empty list, so the checks work before anything was ever
        // muted.
        Map<String, Object> muted = gateway.getDocument("m:1001");
        return muted == null ? Collections.emptyList() : (List<?>) muted.get("mutedusers");
    }

    @Test
    public void muteAndUnmuteAFriend() {
        signInAsAnnWithFriends();
        openFriendsTab();
        View bo = row(R.id.rv_friendlist, "Bo Chen");

        // A tap on the checkbox mutes Bo. The app writes the change to m:1001, which sync pushes.
        AppDriver.tap(bo.findViewById(R.id.checkb_mute));

        waitForServer("Bo muted", () -> mutedOnServer().contains("1002"));
        // A muted friend's row gets the ash background.
        assertEquals(home.getResources().getColor(R.color.ash_background),
                ((android.graphics.drawable.ColorDrawable) bo.findViewById(R.id.ll_content).getBackground()).getColor());
        // A muted friend's lists do not open.
        AppDriver.tap(bo.findViewById(R.id.tv_profilename));
        // A tap on a muted friend's name only shows the toast "Muted".
        assertEquals("Muted", ShadowToast.getTextOfLatestToast());
        // rv_my_list being absent shows that Bo's lists were not opened.
        assertNull(home.findViewById(R.id.rv_my_list));

        // A second tap unmutes. The server list loses 1002 and the row turns white again.
        AppDriver.tap(bo.findViewById(R.id.checkb_mute));

        waitForServer("Bo unmuted", () -> !mutedOnServer().contains("1002"));
        assertEquals(home.getResources().getColor(R.color.colorWhite),
                ((android.graphics.drawable.ColorDrawable) bo.findViewById(R.id.ll_content).getBackground()).getColor());
    }

    @Test
    public void bigListsGetFeaturedPlacesAndOpenTheirDetails() {
        // A place owned by p:PMF_TEAM, with list_flag "2" and Bo's list name. The test expects it
        // to be added to Bo's "Weekend spots" as a featured place.
        put("team-F1", "type", "place", "owner", "p:PMF_TEAM", "business_id", RUNWAY, "business_name", "Runway Diner",
                "list_name", "Weekend spots", "list_flag", "2", "list_id", "team-list");
        // The featured place's google-place document gives it its address and opening state.
        place(RUNWAY, "Runway Diner", "Open 24 hours", "PMF_TEAM");
        signInAsAnnWithFriends();

        // The list with five places is the second one shown.
        openListOf("Bo Chen", "Weekend spots");

        // The featured place appears later than the list's own places, hence the wait.
        AppDriver.waitFor("the featured place", () -> screen().contains("Runway Diner"));
        List<String> names = screen();
        // retainAll keeps only the place names and the count label, in the order the screen shows
        // them.
        names.retainAll(Arrays.asList("Cafe One", "Noodle Bar", "Taco Stand", "Pizza Place", "Tea House", "Runway Diner", "+6"));
        // "+6" is Bo's five places plus the featured one. Runway Diner sits between Noodle Bar and
        // Cafe One.
        assertEquals(Arrays.asList("+6", "Tea House", "Pizza Place", "Taco Stand", "Noodle Bar", "Runway Diner", "Cafe One"), names);
        View featured = row(R.id.rv_my_list, "Runway Diner");
        assertTrue(AppDriver.visibleTexts(featured).containsAll(Arrays.asList("Runway Diner Street", "Open now")));

        // ll_child is the part of a place row that opens the place's details.
        AppDriver.tap(featured.findViewById(R.id.ll_child));

        AppDriver.waitFor("the place's details", () -> screen().contains("Runway Diner"));
        assertTrue(AppDriver.shown(home) instanceof com.fenlebex.pmf.fragments.PlaceDetailsFragment);
        // The details come from the google-place document: name, place id, first image as photo
        // reference, and latitude and longitude.
        com.fenlebex.pmf.models.Results details = PMFApplication.getPlacesResults();
        assertEquals(Arrays.asList("Runway Diner", RUNWAY, "ref-" + RUNWAY, "40.7", "-74.0"), Arrays.asList(details.getName(), details.getPlace_id(),
                details.getPhotos().get(0).getPhoto_reference(), details.getGeometry().getLocation().getLat(), details.getGeometry().getLocation().getLng()));
    }

    @Test
    public void aPlaceWithAnExperienceOpensAmongItsListsPlaces() {
        signInAsAnnWithFriends();
        openListOf("Bo Chen", "Weekend spots");

        // Opening one place of the list sets up a pager over all of that list's places.
        AppDriver.tap(row(R.id.rv_my_list, "Taco Stand").findViewById(R.id.ll_child));

        List<com.fenlebex.pmf.models.CBGooglePlaceModel> pager = PMFApplication.getCbGooglePlaceModelListForSinglePlaces();
        // The pager holds the places in the order shown, newest first, with Taco Stand at index 2.
        assertEquals(Arrays.asList("Tea House", "Pizza Place", "Taco Stand", "Noodle Bar", "Cafe One"), names(pager));
        // The tapped place's index is stored in its model. Its experience's item is "Tacos".
        assertEquals(2, pager.get(2).getChildPosition());
        assertEquals("Tacos", pager.get(2).getCbPlacesModel().getItem_name());
    }

    @Test
    public void addAFriendsPlaceToMyListWithAnExperience() throws Exception {
        signInAsAnnWithFriends();
        openListOf("Bo Chen", "Weekend spots");

        // "Add to list" opens a dialog of Ann's own lists.
        placeMenu("Noodle Bar", R.id.rl_add_to_list);
        final android.widget.ListView myLists = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_my_list);
        // Ann has three lists, the ones the app gives a new user.
        AppDriver.waitFor("my lists in the dialog", () -> myLists.getCount() == 3);
        // Steps through the dialog's positions until the document titled "Perfect Date Night" is
        // found.
        int date = 0;
        while (!"Perfect Date Night".equals(((com.couchbase.lite.Document) myLists.getItemAtPosition(date)).getProperty("title"))) {
            date++;
        }
        // The list's document id is kept so the saved place can be checked against it.
        String listId = ((com.couchbase.lite.Document) myLists.getItemAtPosition(date)).getId();
        // Performs the click with the found index as both position and id.
        myLists.performItemClick(null, date, date);
        AppDriver.idle();
        // Choosing a list opens the experience dialog, which is now the latest dialog.
        android.app.Dialog experience = ShadowDialog.getLatestDialog();
        assertEquals("Perfect Date Night", ((TextView) experience.findViewById(R.id.tv_list_name)).getText().toString());
        ((EditText) experience.findViewById(R.id.et_title)).setText("Ramen for two");
        ((EditText) experience.findViewById(R.id.et_short_description)).setText("Bo was right");
        ((EditText) experience.findViewById(R.id.et_amount)).setText("30");
        // Submit saves Ann's own place document, with her item, experience and price, into the
        // chosen list.
        AppDriver.tap(experience.findViewById(R.id.tv_submit));

        // The confirmation is read from the latest dialog's texts, since it comes after the save.
        AppDriver.waitFor("the confirmation", () -> AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Added successfully"));
        // Keeps the place document owned by p:1001, which is Ann's new experience.
        Map<String, Object> mine = null;
        for (Map<String, Object> doc : AppDriver.documents("place")) {
            if ("p:1001".equals(doc.get("owner"))) {
                mine = doc;
            }
        }
        assertEquals(Arrays.asList("B2", "Noodle Bar", "Ramen for two", "Bo was right", "30", listId, "Perfect Date Night"),
                Arrays.asList(mine.get("business_id"), mine.get("business_name"), mine.get("item_name"), mine.get("my_experience"),
                        mine.get("money_spent"), mine.get("list_id"), mine.get("list_name")));
        // Ann's id is added after Bo's in the place's accessIDs.
        assertEquals(Arrays.asList("1002", "1001"), AppDriver.database().getExistingDocument("gpinfo:B2").getProperty("accessIDs"));
        // The google-place document now names the chosen list in its listIDs.
        assertTrue(((List<?>) AppDriver.database().getExistingDocument("gpinfo:B2").getProperty("listIDs")).contains(listId));
        // The access change must also reach the gateway through sync.
        waitForServer("Ann's access", () -> ((List<?>) gateway.getDocument("gpinfo:B2").get("accessIDs")).contains("1001"));
    }

    @Test
    public void letsGoAtAFriendsPlaceStartsADraftWithThePlace() {
        signInAsAnnWithFriends();
        openListOf("Bo Chen", "Weekend spots");

        // "Let's go" starts a draft event for the place and opens the create screen.
        placeMenu("Noodle Bar", R.id.rl_lets_go);

        // The draft carries the google-place data, with Bo's experience (item "Ramen") as its
        // first places model.
        com.fenlebex.pmf.models.CBGooglePlaceModelForLocation place = PMFApplication.getLetsGoModelForData().getCbGooglePlaceModelForLocation();
        assertEquals(Arrays.asList("B2", "Noodle Bar", "Noodle Bar Street", "555-0199", "40.7", "-74.0", "ref-B2", "Ramen"),
                Arrays.asList(place.getBusiness_id(), place.getBusiness_name(), place.getAddress(), place.getPhone(),
                        place.getLat(), place.getLongitude(), place.getImages().get(0), place.getCbPlacesModel().get(0).getItem_name()));
        assertTrue(AppDriver.shown(home) instanceof com.fenlebex.pmf.fragments.CreateLetsGoFragment);
        assertEquals("Noodle Bar", ((TextView) home.findViewById(R.id.tv_place_name)).getText().toString());
    }

    @Test
    public void viewAFriendsPlaceOnTheMap() {
        signInAsAnnWithFriends();
        openListOf("Bo Chen", "Weekend spots");

        // "View on map" starts MapsActivity for the place.
        placeMenu("Noodle Bar", R.id.rl_view_on_map);

        MapsActivity map = (MapsActivity) AppDriver.followStartedActivity();
        // The place reaches the map as "lat:lng:name".
        assertEquals("40.7:-74.0:Noodle Bar", map.getIntent().getStringExtra("parameter"));
        // A one-element array, so the map callback can hand back the marker.
        final com.google.android.gms.maps.model.Marker[] marker = new com.google.android.gms.maps.model.Marker[1];
        ((com.google.android.gms.maps.SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> marker[0] = googleMap.getStandInMarkers().get(0));
        // The looper run lets the asynchronous map callback fill the array.
        AppDriver.idle();
        assertEquals("Noodle Bar", marker[0].getTitle());
        assertEquals(40.7, marker[0].getPosition().latitude, 1e-9);
    }

    @Test
    public void shareAFriendsPlaceWithPhoneContactsBySms() {
        // Eve's number has no country code and shows with "+1" in front. Flo's already starts with
        // "+44" and shows as given.
        phoneContacts("7", "Eve Stone", "555 0100", "8", "Flo Hart", "+44 20 7946 0000");
        signInAsAnnWithFriends();
        openListOf("Bo Chen", "Weekend spots");

        // Sharing a friend's place opens the contacts picker, with the type tabs hidden.
        placeMenu("Noodle Bar", R.id.rl_share);

        // Contacts load from the provider after the screen opens, so the test waits for both.
        waitForContacts(2);
        assertEquals(View.GONE, home.findViewById(R.id.ll_type).getVisibility());
        assertEquals(Arrays.asList("Select all contacts", "Eve Stone", "+1555 0100", "Flo Hart", "+44 20 7946 0000", "Invite"), screen());
        // Only Eve is ticked, so the SMS goes to her number alone.
        AppDriver.tap(row(R.id.rv_phoneContact_invite, "Eve Stone").findViewById(R.id.cb_select));
        AppDriver.tap(home.findViewById(R.id.rl_invite));

        // Invite starts an SMS view intent with the number in the "address" extra and the message
        // in "sms_body".
        Intent sms = AppDriver.nextStarted();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "sms:", "+1555 0100"), Arrays.asList(sms.getAction(), sms.getDataString(), sms.getStringExtra("address")));
        // The body names the place and the signed-in user, Ann Lee.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith(" Hey, check out Noodle Bar on WANDERLIST App."));
        assertTrue(sms.getStringExtra("sms_body").contains("to see what Ann Lee says about this Noodle Bar."));
        // Back on the friend's lists.
        assertTrue(screen().contains("Weekend spots"));
    }

    @Test
    public void searchInsideAFriendsListsAndBackToTheLists() {
        signInAsAnnWithFriends();
        openListOf("Bo Chen", "Weekend spots");

        // The uppercase query still finds Noodle Bar through its item "Ramen", so the match
        // ignores case.
        type(R.id.et_search, "RAMEN");
        // The footer search runs the query over the friend's lists.
        AppDriver.tap(home.tvSearchFooter);

        // The list content is hidden while results show, and the friends-list fragment reference
        // is set.
        assertEquals(View.GONE, home.findViewById(R.id.ll_mylistContent).getVisibility());
        assertEquals(Arrays.asList("Noodle Bar", "Noodle Bar Street"), AppDriver.visibleTexts(home.findViewById(R.id.rv_search)));
        assertTrue(home.friendsListFragment != null);

        // Back leaves the results. The lists show again, the search text is cleared and the
        // fragment reference goes back to null.
        home.onBackPressed();
        AppDriver.idle();

        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_mylistContent).getVisibility());
        assertEquals("", ((EditText) home.findViewById(R.id.et_search)).getText().toString());
        assertNull(home.friendsListFragment);
    }

    @Test
    public void filterTheSearchResultsByPriceAndOpeningHours() {
        signInAsAnnWithFriends();
        openListOf("Bo Chen", "Weekend spots");
        // "weekend" matches the list name, so all five places are results.
        type(R.id.et_search, "weekend");
        AppDriver.tap(home.tvSearchFooter);
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.rv_search)).getAdapter().getItemCount());

        // The filter panel takes a maximum price and an open-now switch.
        AppDriver.tap(home.findViewById(R.id.ll_filter));
        type(R.id.et_max, "10");
        AppDriver.tap(home.findViewById(R.id.ll_open_now));
        AppDriver.tap(home.findViewById(R.id.tv_done_or_apply));

        // Of prices 12, 40, 8, 25 and 5, the maximum of 10 keeps Taco Stand and Tea House. Open
        // now then drops Taco Stand, whose hours are "Closed".
        assertEquals(Arrays.asList("Tea House", "Tea House Street"), AppDriver.visibleTexts(home.findViewById(R.id.rv_search)));
        // The chosen filters show as chips; the price chip reads "Below10.0".
        assertEquals(Arrays.asList("Below10.0", "Open now"), AppDriver.visibleTexts(home.findViewById(R.id.ll_filter_selection)));

        // Reset drops the search as well and returns to the list content.
        AppDriver.tap(home.findViewById(R.id.ll_reset));

        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_mylistContent).getVisibility());
        assertNull(home.friendsListFragment);
    }

    @Test
    public void unreadNotificationsShowAsABadgeOnBothFriendsScreens() {
        // Three notifications for Ann, two of them unread. Random ids keep them from overwriting
        // each other.
        for (String status : new String[]{"unread", "unread", "read"}) {
            put("n-" + Math.random(), "type", "push_notification", "user_id", "1001", "message_status", status, "created_at", "2024-05-01T10:00:00.000Z",
                    "last_updated_at", "2024-05-01T10:00:00.000Z", "data", map("type", "share", "name", "Bo Chen", "place_name", "Noodle Bar", "list_name", ""));
        }
        signInAsAnnWithFriends();

        openFriendsTab();
        // The badge counts unread notifications only, so 2 of 3.
        AppDriver.waitForText(home.findViewById(R.id.tv_notification_count), "2");
        AppDriver.tap(row(R.id.rv_friendlist, "Bo Chen").findViewById(R.id.tv_profilename));

        // The friend's lists screen shows the same badge.
        AppDriver.waitFor("the badge on Bo's lists", () -> screen().contains("Bo Chen")
                && "2".equals(((TextView) home.findViewById(R.id.tv_notification_count)).getText().toString()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_notification_count).getVisibility());

        // The bell opens the notifications screen.
        AppDriver.tap(home.findViewById(R.id.iv_notification));

        assertTrue(AppDriver.shown(home) instanceof com.fenlebex.pmf.fragments.MyNotificationsFragment);
    }

    /** The activities the app asked for since the last call, by class name. */
    private static List<String> startedActivities() {
        // Drains every started intent past the permission dialogs, naming each by class or,
        // without a component, by action. Calling it also clears what was started earlier.
        List<String> started = new ArrayList<String>();
        for (Intent next; (next = AppDriver.nextStarted()) != null; ) {
            started.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
        }
        return started;
    }

    @Test
    public void newFacebookUserIsAskedOnceToVerifyTheirPhoneAndAFriendsListsSendIt() {
        signInAsAnnWithFriends();
        // The home screen asked first.
        assertTrue(startedActivities().contains(com.facebook.accountkit.ui.AccountKitActivity.class.getName()));
        // The first-time flag is still set after that first prompt.
        assertTrue(com.fenlebex.pmf.common.SharedPreferenceUtility.IsFirstTime_Fb_AccountKit());

        // Opening a friend's list with no verified account must start nothing.
        openListOf("Bo Chen", "Weekend spots");
        assertEquals(Collections.emptyList(), startedActivities());
        com.facebook.accountkit.AccountKitStandIn.setVerifiedAccount("ak-77", "1", "5550100");
        openListOf("Bo Chen", "Weekend spots");

        AppDriver.waitFor("the phone number on the server", () -> "+15550100".equals(standin.RestStandIn.start(gateway).phoneNumberOf("ak-77")));
        // Once the number has been sent, the first-time flag is cleared.
        assertFalse(com.fenlebex.pmf.common.SharedPreferenceUtility.IsFirstTime_Fb_AccountKit());
    }

    @Test
    public void placesSharedWithMeOpenFromTheFriendsTab() throws Exception {
        // A place that Bo shared with Ann (1001), with his experience and list.
        put("share-1", "type", "sharedplace", "owner", "p:1002", "shared_members_list", Arrays.asList("1001"), "business_id", "B2",
                "business_name", "Noodle Bar", "item_name", "Ramen", "my_experience", "Rich broth", "money_spent", "40",
                "check_out_list", Arrays.asList("p:1002"), "list_id", "L1", "list_name", "Weekend spots", "image_names", new ArrayList<String>(),
                "image_ids", new ArrayList<String>(), "created_at", "2024-02-01T10:00:00.000Z", "last_updated_at", "2024-02-01T10:00:00.000Z",
                "shared_Time", "2024-02-01T10:00:00.000Z", "isrecommended", false);
        // Posted before sign-in, as Bo's app would, so that Ann's notification exists when she
        // opens the bell.
        AppDriver.sendAsFriend(new com.fenlebex.pmf.models.FCMNotificationShareModel(Arrays.asList("1001"), "Bo Chen", "1002", "Noodle Bar", "", "share"));
        signInAsAnnWithFriends();
        // The shared place must be local before the Friends tab can list it.
        AppDriver.waitForDocuments("share-1");
        openFriendsTab();

        // "Friends shared for you" is a row in the friends list that opens the places shared with
        // Ann.
        AppDriver.tap(row(R.id.rv_friendlist, "Friends shared for you").findViewById(R.id.tv_profilename));

        // The places show in the keyword-search panel, each with who shared it and from which
        // list.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_keywordsearch).getVisibility());
        View noodles = row(R.id.rv_keywordsearch, "Noodle Bar");
        assertEquals(Arrays.asList("Noodle Bar", "Noodle Bar Street", "Bo Chen List: Weekend spots"), AppDriver.visibleTexts(noodles));
        // Tapping the place lists each friend's saved version, as "Bo Chen saved it as Ramen :$
        // 40".
        AppDriver.tap(noodles);
        View saved = row(R.id.rv_keywordsearch, "Bo Chen saved it as Ramen :$ 40");
        // That saved version opens the more-info screen for the place.
        AppDriver.tap(saved.findViewById(R.id.ll_child));
        AppDriver.waitFor("more about the place", () -> AppDriver.shown(home)
                instanceof com.fenlebex.pmf.fragments.MoreInfoFragment && screen().contains("Noodle Bar"));
        assertEquals(Arrays.asList("B2", "Noodle Bar", "Noodle Bar Street"), Arrays.asList(PMFApplication.getCbGooglePlaceModel().getBusiness_id(),
                PMFApplication.getCbGooglePlaceModel().getBusiness_name(), PMFApplication.getCbGooglePlaceModel().getAddress()));

        // Bo's share notification opens the Friends tab on the same places.
        openFriendsTab();
        // The share notification from sendAsFriend is the only one.
        AppDriver.tap(home.findViewById(R.id.iv_notification));
        AppDriver.waitFor("the notification", () -> ((RecyclerView) home.findViewById(R.id.rv_push_notification)).getAdapter().getItemCount() == 1);
        // Tapping the notification opens the friends screen with isNotification set and the friend
        // search hidden.
        AppDriver.tap(row(R.id.rv_push_notification, "Bo Chen shared Place Noodle Bar to you.").findViewById(R.id.ll_notification));
        android.support.v4.app.Fragment shown = AppDriver.shown(home);
        assertTrue(shown instanceof com.fenlebex.pmf.fragments.MyFriendsListFragment && shown.getArguments().getBoolean("isNotification"));
        assertEquals(View.GONE, home.findViewById(R.id.ll_friendsearch).getVisibility());
        assertTrue(AppDriver.visibleTexts(home.findViewById(R.id.rv_keywordsearch)).contains("Bo Chen List: Weekend spots"));
    }

    @Test
    public void keywordSearchFindsFriendsExperiences() {
        signInAsAnnWithFriends();
        openFriendsTab();

        // "BROTH" matches Bo's experience "Rich broth" on Noodle Bar, again ignoring case.
        type(R.id.et_search_text, "BROTH");
        AppDriver.tap(home.tvSearchFooter);

        // A keyword search hides the friend search and shows matching experiences.
        assertEquals(View.GONE, home.findViewById(R.id.ll_friendsearch).getVisibility());
        assertEquals(Arrays.asList("Noodle Bar", "Noodle Bar Street", "Bo Chen List: Weekend spots"),
                AppDriver.visibleTexts(home.findViewById(R.id.rv_keywordsearch)));

        // a price filter keeps to the keyword's matches
        AppDriver.tap(home.findViewById(R.id.ll_filter));
        // Every PLACES price is below 50, so a count of one shows that the price filter works only
        // on the keyword's match, Noodle Bar at 40.
        type(R.id.et_max, "50");
        AppDriver.tap(home.findViewById(R.id.tv_done_or_apply));
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.rv_keywordsearch)).getAdapter().getItemCount());
        assertTrue(AppDriver.visibleTexts(home.findViewById(R.id.rv_keywordsearch)).contains("Noodle Bar"));
    }

    @Test
    public void searchFriendsByName() {
        signInAsAnnWithFriends();
        openFriendsTab();

        // tv_friends switches the search to friends' names.
        AppDriver.tap(home.findViewById(R.id.tv_friends));
        // The lowercase "cy" finds Cy Diaz.
        type(R.id.et_search_text, "cy");
        AppDriver.tap(home.tvSearchFooter);

        assertEquals(Arrays.asList("Cy Diaz", "1", "Mute"), AppDriver.visibleTexts(home.findViewById(R.id.rv_friendlist)));
    }

    private void tick(int listId, String text) {
        // Ticks a row by tapping its cb_select checkbox.
        AppDriver.tap(row(listId, text).findViewById(R.id.cb_select));
    }

    private boolean ticked(int listId, String text) {
        return ((CheckBox) row(listId, text).findViewById(R.id.cb_select)).isChecked();
    }

    private void waitForFriendsToPick() {
        AppDriver.idle();
        // The friends picker is ready once its adapter is set.
        AppDriver.waitFor("Ann's friends", () -> ((RecyclerView) home.findViewById(R.id.rv_friends_invite)).getAdapter() != null);
    }

    /** Let's Go tab, a new Let's Go, then its friends tab: the friends to invite. */
    private void inviteToANewLetsGo() {
        // Let's Go tab, then the create button, a title, and the Friends picker of the new event.
        AppDriver.tap(home.findViewById(R.id.rl_lets_go));
        AppDriver.tap(home.findViewById(R.id.iv_create_lets_go));
        type(R.id.et_title, "Ramen night");
        AppDriver.tap(home.findViewById(R.id.rl_friends));
        waitForFriendsToPick();
    }

    @Test
    public void pickedFriendsAndContactsGoIntoTheDraftAndStayTickedWithSearchAndSelectAll() {
        // Flo's number carries spaces, brackets and a hyphen. The draft keeps it as
        // "+442079460000", with only the digits after the plus.
        phoneContacts("7", "Eve Stone", "555 0100", "8", "Flo Hart", "+44 (20) 7946-0000");
        signInAsAnnWithFriends();
        inviteToANewLetsGo();
        // Each friend shows a list count, written "1 lists" for one.
        assertEquals(Arrays.asList("Bo Chen", "2 lists", "Cy Diaz", "1 lists"), AppDriver.visibleTexts(home.findViewById(R.id.rv_friends_invite)));
        tick(R.id.rv_friends_invite, "Cy Diaz");
        AppDriver.tap(home.findViewById(R.id.rl_contacts_invite));
        waitForContacts(2);
        tick(R.id.rv_phoneContact_invite, "Flo Hart");
        // Invite puts the picks into the draft and returns to the create screen.
        AppDriver.tap(home.findViewById(R.id.rl_invite));

        LetsGoModelForData draft = PMFApplication.getLetsGoModelForData();
        assertEquals(Arrays.asList("Ramen night", Arrays.asList("1003"), Arrays.asList("Cy Diaz"), Arrays.asList("+442079460000"), Arrays.asList("Flo Hart")),
                Arrays.asList(draft.getTitle(), draft.getMembers(), draft.getMembersName(), draft.getPhonecontacts(), draft.getMemberNamePhone()));
        assertEquals("Cy Diaz", draft.getCbInvitedFriends().get(0).getsName());
        assertEquals("Flo Hart", draft.getContactVOs().get(0).getContactName());
        assertTrue(AppDriver.shown(home) instanceof com.fenlebex.pmf.fragments.CreateLetsGoFragment);
        // One friend plus one contact gives "Invited (2)".
        assertEquals("Invited (2)", ((TextView) home.findViewById(R.id.tv_invited)).getText().toString());

        // Back to the Let's Go's friends: the picks so far are ticked.
        AppDriver.tap(home.findViewById(R.id.rl_friends));
        // Reopening the picker shows the draft's picks ticked.
        waitForFriendsToPick();

        assertFalse(ticked(R.id.rv_friends_invite, "Bo Chen"));
        assertTrue(ticked(R.id.rv_friends_invite, "Cy Diaz"));
        // Select all ticks every friend, Bo included.
        AppDriver.tap(home.findViewById(R.id.cb_select_all_fb_friends));
        assertTrue(ticked(R.id.rv_friends_invite, "Bo Chen") && ticked(R.id.rv_friends_invite, "Cy Diaz"));
        // The name filter "BO" shows only Bo, who stays ticked.
        type(R.id.et_search, "BO");
        assertEquals(Arrays.asList("Bo Chen", "2 lists"), AppDriver.visibleTexts(home.findViewById(R.id.rv_friends_invite)));
        assertTrue(ticked(R.id.rv_friends_invite, "Bo Chen"));
        AppDriver.tap(home.findViewById(R.id.rl_contacts_invite));
        waitForContacts(2);
        // The contacts tab hides the friends list. Flo stays ticked until select all ticks Eve
        // too.
        assertEquals(View.GONE, home.findViewById(R.id.rv_friends_invite).getVisibility());
        assertTrue(ticked(R.id.rv_phoneContact_invite, "Flo Hart"));
        assertFalse(ticked(R.id.rv_phoneContact_invite, "Eve Stone"));
        AppDriver.tap(home.findViewById(R.id.cb_select_all_contact));
        assertTrue(ticked(R.id.rv_phoneContact_invite, "Eve Stone"));
    }

    @Test
    public void inviteMoreFriendsToAnEventNotifiesOnlyTheNewOnes() {
        // Today's date in the event's format, with a time of 23:59:00, so the event is still ahead
        // today.
        String today = new java.text.SimpleDateFormat("yyyy/MM/dd", java.util.Locale.ENGLISH).format(new java.util.Date());
        // Ann's event already has Cy (1003) as a member.
        put("lg-1", "type", "letsgo", "owner", "p:1001", "title", "Ramen night", "date", today, "time", "23:59:00", "business_id", "B2",
                "message", "", "members", Arrays.asList("1003"), "membersName", Arrays.asList("Cy Diaz"), "phonecontacts", new ArrayList<String>(),
                "membersNamePhone", new ArrayList<String>(), "acceptedList", new ArrayList<String>(), "rejectedlist", new ArrayList<String>());
        signInAsAnnWithFriends();
        AppDriver.waitForDocuments("lg-1");
        AppDriver.tap(home.findViewById(R.id.rl_lets_go));
        AppDriver.waitFor("the event", () -> screen().contains("Ramen night"));
        // The event row's menu offers "invite others", which opens the friends picker.
        AppDriver.tap(row(R.id.rv_lets_go, "Ramen night").findViewById(R.id.iv_menu));
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_invite_others));
        waitForFriendsToPick();
        // Existing members come up ticked.
        assertTrue(ticked(R.id.rv_friends_invite, "Cy Diaz"));

        tick(R.id.rv_friends_invite, "Bo Chen");
        AppDriver.tap(home.findViewById(R.id.rl_invite));

        // Exactly one notification is awaited, and it goes to Bo (1002), not to Cy.
        Map<String, Object> invitation = notificationOnServer();
        assertEquals("1002", invitation.get("user_id"));
        assertEquals(map("type", "invite", "action", "create", "name", "Ann Lee", "user_id", "1001", "event_document_id", "lg-1",
                "event_name", "Ramen night", "event_location", "Noodle Bar", "event_date", today, "event_time", "23:59:00"), invitation.get("data"));
        // The event's members become 1002 then 1003, with names in the same order.
        waitForServer("the event's members", () -> Arrays.asList("1002", "1003").equals(gateway.getDocument("lg-1").get("members")));
        assertEquals(Arrays.asList("Bo Chen", "Cy Diaz"), gateway.getDocument("lg-1").get("membersName"));
        okSharedDialog();
        assertTrue(AppDriver.shown(home) instanceof com.fenlebex.pmf.fragments.LetsGoFragment);
    }

    /** The id of Ann's own list of that title (the app gives a new user a few lists). */
    private String myList(String title) throws Exception {
        // Walks Ann's lists view. Keys are titles, so this keeps the id of the last row with that
        // title, or null if none.
        String id = null;
        for (com.couchbase.lite.QueryEnumerator lists = ((PMFApplication) home.getApplication()).getListsViewDocument().createQuery().run(); lists.hasNext(); ) {
            com.couchbase.lite.QueryRow list = lists.next();
            id = title.equals(list.getKey()) ? list.getDocumentId() : id;
        }
        return id;
    }

    /** One of Ann's places with her experience in her list, as the app saves it: its google-place and place documents. */
    private void myPlace(String listId, String listName, String businessId, String name, String item) throws Exception {
        // Writes straight into the local database, as the app would, a google-place document that
        // gives Ann access and names the list.
        AppDriver.database().getDocument("gpinfo:" + businessId).putProperties(map("type", "google-place", "business_id", businessId, "business_name", name,
                "address", name + " Street", "lat", "40.7", "longitude", "-74.0", "images", Arrays.asList("ref-" + businessId), "listIDs", Arrays.asList(listId),
                "accessIDs", Arrays.asList("1001"), "opening_hours", map("open_now", true, "weekday_text", everyDay("Open 24 hours")),
                "created_at", "2024-03-01T10:00:00.000Z"));
        // Ann's private experience in the list: "Loved it", with 30 spent.
        AppDriver.database().createDocument().putProperties(map("type", "place", "owner", "p:1001", "business_id", businessId, "business_name", name, "item_name", item,
                "my_experience", "Loved it", "money_spent", "30", "list_id", listId, "list_name", listName, "isPrivate", true, "isrecommended", false,
                "image_ids", new ArrayList<String>(), "image_names", new ArrayList<String>(),
                "created_at", "2024-03-01T10:00:00.000Z", "last_updated_at", "2024-03-01T10:00:00.000Z"));
    }

    /** The My List tab, once the list shows that many places. */
    private void openMyList(String title, int places) {
        // Waits until the list's row shows "+" and the expected number of places, meaning the
        // local writes have reached the screen.
        AppDriver.tap(home.findViewById(R.id.rl_my_list));
        AppDriver.waitFor(title + " with its places", () -> screen().contains(title)
                && AppDriver.visibleTexts(row(R.id.rv_my_list, title)).contains("+" + places));
    }

    /** The friends picker that a "Share" opened, to share with Facebook friends. */
    private void waitForSharePicker() {
        // A share opens ContactAndFbFriendsFragment, with both isFbFriends and isShare set.
        waitForFriendsToPick();
        android.support.v4.app.Fragment shown = AppDriver.shown(home);
        assertTrue(shown instanceof com.fenlebex.pmf.fragments.ContactAndFbFriendsFragment);
        assertTrue(shown.getArguments().getBoolean("isFbFriends") && shown.getArguments().getBoolean("isShare"));
    }

    private List<Map<String, Object>> sharedOnServer(int count) {
        // Waits for exactly count shared places on the gateway before reading them.
        waitForServer(count + " shared places", () -> gateway.documentsOfType("sharedplace").size() == count);
        return gateway.documentsOfType("sharedplace");
    }

    private Map<String, Object> notificationOnServer() {
        // Expects exactly one notification on the gateway.
        waitForServer("the notification", () -> gateway.documentsOfType("push_notification").size() == 1);
        return gateway.documentsOfType("push_notification").get(0);
    }

    private void okSharedDialog() {
        android.app.Dialog done = ShadowDialog.getLatestDialog();
        // The dialog must be showing and say "Successfully shared" before its OK button is tapped.
        AppDriver.waitFor("the shared message", () -> done.isShowing()
                && AppDriver.visibleTexts(done.getWindow().getDecorView()).contains("Successfully shared"));
        AppDriver.tap(done.findViewById(R.id.bt_ok));
    }

    @Test
    public void shareOneOfMyPlacesWithAFriend() throws Exception {
        signInAsAnnWithFriends();
        // Ann's own "Perfect Date Night", one of the lists the app gives a new user.
        String dateNight = myList("Perfect Date Night");
        myPlace(dateNight, "Perfect Date Night", "B9", "Sushi Spot", "Salmon");
        openMyList("Perfect Date Night", 1);
        // Opens the list so that the place's row and its menu can be reached.
        AppDriver.tap(row(R.id.rv_my_list, "Perfect Date Night"));
        placeMenu("Sushi Spot", R.id.rl_share);
        waitForSharePicker();

        tick(R.id.rv_friends_invite, "Bo Chen");
        AppDriver.tap(home.findViewById(R.id.rl_invite));

        // Sharing one place makes one sharedplace document that copies her experience and names Bo
        // as member.
        Map<String, Object> shared = sharedOnServer(1).get(0);
        assertEquals(Arrays.asList("p:1001", Arrays.asList("1002"), "B9", "Sushi Spot", "Salmon", "Loved it", "30", dateNight, "Perfect Date Night"),
                Arrays.asList(shared.get("owner"), shared.get("shared_members_list"), shared.get("business_id"), shared.get("business_name"),
                        shared.get("item_name"), shared.get("my_experience"), shared.get("money_spent"), shared.get("list_id"), shared.get("list_name")));
        Map<String, Object> notification = notificationOnServer();
        assertEquals("1002", notification.get("user_id"));
        // For a shared place the notification carries the place name and an empty list_name.
        assertEquals(map("type", "share", "name", "Ann Lee", "user_id", "1001", "place_name", "Sushi Spot", "list_name", ""), notification.get("data"));
        okSharedDialog();
        // After OK the app returns to My List.
        assertTrue(AppDriver.shown(home) instanceof com.fenlebex.pmf.fragments.MyListFragment);
        assertTrue(screen().contains("Perfect Date Night"));
    }

    @Test
    public void shareOneOfMyListsWithFriends() throws Exception {
        signInAsAnnWithFriends();
        String dateNight = myList("Perfect Date Night");
        myPlace(dateNight, "Perfect Date Night", "B8", "Wine Bar", "Merlot");
        myPlace(dateNight, "Perfect Date Night", "B9", "Sushi Spot", "Salmon");
        openMyList("Perfect Date Night", 2);
        // Here the share is taken from the list's own menu, not from a place's menu.
        placeMenu("Perfect Date Night", R.id.rl_share);
        waitForSharePicker();

        // Select all picks both friends.
        AppDriver.tap(home.findViewById(R.id.cb_select_all_fb_friends));
        AppDriver.tap(home.findViewById(R.id.rl_invite));

        // Sharing the list makes one sharedplace per place, here two, each naming both friends.
        List<Map<String, Object>> shared = sharedOnServer(2);
        assertEquals(Arrays.asList("1002", "1003"), shared.get(0).get("shared_members_list"));
        assertEquals(new java.util.HashSet<Object>(Arrays.asList("Wine Bar", "Sushi Spot")),
                new java.util.HashSet<Object>(Arrays.asList(shared.get(0).get("business_name"), shared.get(1).get("business_name"))));
        final String listId = dateNight;
        // The list document records both friends in sharedWithMemberList.
        waitForServer("the list shared", () -> Arrays.asList("1002", "1003").equals(gateway.getDocument(listId).get("sharedWithMemberList")));
        // One notification per friend, each naming the list and leaving place_name empty.
        waitForServer("two notifications", () -> gateway.documentsOfType("push_notification").size() == 2);
        for (Map<String, Object> notification : gateway.documentsOfType("push_notification")) {
            assertEquals(map("type", "share", "name", "Ann Lee", "user_id", "1001", "place_name", "", "list_name", "Perfect Date Night"), notification.get("data"));
        }
        okSharedDialog();
    }

    @Test
    public void invitingWithNoContactTickedSendsNothing() {
        // One contact, who is never ticked.
        phoneContacts("7", "Eve Stone", "555 0100");
        signInAsAnnWithFriends();
        openListOf("Bo Chen", "Weekend spots");
        placeMenu("Noodle Bar", R.id.rl_share);
        waitForContacts(1);
        // Drains what was started so far, so that only the tap below is checked.
        startedActivities();

        AppDriver.tap(home.findViewById(R.id.rl_invite));

        // With nothing ticked, Invite starts no SMS and the picker stays open.
        assertEquals(Collections.emptyList(), startedActivities());
        assertTrue(screen().contains("Eve Stone"));
    }

    @Test
    public void contactsLoadOnceTheUserAllowsReadingThem() {
        signInAsAnnWithFriends();
        openListOf("Bo Chen", "Weekend spots");
        // The provider is registered after sign-in, and reading contacts is then denied.
        phoneContacts("7", "Eve Stone", "555 0100");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_CONTACTS);

        placeMenu("Noodle Bar", R.id.rl_share);

        // The share asked for READ_CONTACTS alone, and the list stays empty until it is answered.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(android.Manifest.permission.READ_CONTACTS), Arrays.asList(asked.requestedPermissions));
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rv_phoneContact_invite)).getAdapter().getItemCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // Grants the permission, then hands the result straight to the home screen as the system
        // would.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});

        waitForContacts(1);
        assertTrue(screen().containsAll(Arrays.asList("Eve Stone", "+1555 0100")));
    }

    @Test
    public void backFromASearchResultOfAFriendsListsReturnsToTheirLists() {
        signInAsAnnWithFriends();
        openListOf("Bo Chen", "Weekend spots");
        type(R.id.et_search, "ramen");
        AppDriver.tap(home.tvSearchFooter);
        // A search result opens the more-info screen.
        AppDriver.tap(row(R.id.rv_search, "Noodle Bar"));
        AppDriver.waitFor("more about the place", () -> AppDriver.shown(home)
                instanceof com.fenlebex.pmf.fragments.MoreInfoFragment);

        // The first back returns to the friend's lists with their content showing.
        home.onBackPressed();
        AppDriver.idle();

        assertTrue(AppDriver.shown(home) instanceof com.fenlebex.pmf.fragments.FriendListFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_mylistContent).getVisibility());
        // A second back returns to the Friends tab with both friends listed.
        home.onBackPressed();
        AppDriver.idle();
        assertTrue(screen().containsAll(Arrays.asList("Bo Chen", "Cy Diaz")));
    }
}
