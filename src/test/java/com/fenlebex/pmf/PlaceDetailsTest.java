package com.fenlebex.pmf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.fragments.PlaceDetailsFragment;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.fenlebex.pmf.models.GetPlacesModel;
import com.fenlebex.pmf.models.Results;
import com.google.gson.Gson;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsTest {

    static final String ROSEWOOD = "ChIJpmf01RosewoodCoffee";
    static final String LANTERN = "ChIJpmf02LanternNoodle";

    @Before
    public void freshInstall() {
        AppDriver.reset();
    }

    @Test
    public void showsThePlaceFromThePlacesService() {
        RecordingHome home = recording(AppDriver.startAsGuest());
        View screen = openPlace(home, ROSEWOOD).getView();

        List<String> texts = AppDriver.visibleTexts(screen);
        assertTrue(texts.containsAll(Arrays.asList("Rosewood Coffee House", "811 SW Morrison St, Portland, OR 97205, USA", "2 reviews",
                "Best flat white downtown, and the window seats are great.", "Good coffee, busy at lunch.", "\u2605\u2605\u2605\u2605\u2606")));
        // today's hours, not Monday's
        assertEquals(todaysHours(ROSEWOOD), text(screen, R.id.tv_open_status).trim());
        assertTrue(text(screen, R.id.tv_distance).matches("\\(\\d+\\.\\d\\d Miles Away\\)"));
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rv_photos)).getAdapter().getItemCount());
        assertTrue(AppDriver.imageRequests.contains(PMFApplication.PLACES_URL + "photo?maxwidth=400&photoreference=photo-rosewood-1&key=" + home.getString(R.string.key)));
        // J11: the profile icon is not offered here
        assertEquals(View.GONE, screen.findViewById(R.id.iv_profile).getVisibility());
    }

    @Test
    public void listsEachFriendWhoHasBeenHereByName() throws Exception {
        RecordingHome home = recording(AppDriver.startAsGuest());
        Database db = database(home);
        // friends' entries and profiles, as sync brings them
        for (String[] friend : new String[][]{{"1002", "Bo Chen"}, {"1003", "Cy Diaz"}}) {
            db.getDocument("p:" + friend[0]).putProperties(map("type", "profile", "name", friend[1], "user_id", friend[0]));
            db.createDocument().putProperties(map("type", "place", "business_id", ROSEWOOD, "owner", "p:" + friend[0], "item_name", "Coffee"));
        }
        View screen = openPlace(home, ROSEWOOD).getView();
        assertEquals(Arrays.asList("Bo Chen", "Cy Diaz"), sorted(AppDriver.visibleTexts(screen.findViewById(R.id.ll_friends))));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_tap_to_see_friends).getVisibility());

        // a place nobody has been to shows no friends
        screen = openPlace(home, LANTERN).getView();
        assertEquals(0, ((android.view.ViewGroup) screen.findViewById(R.id.ll_friends)).getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_tap_to_see_friends).getVisibility());
    }

    @Test
    public void lovingAPlaceIsStoredAndShownAgain() {
        RecordingHome home = recording(AppDriver.signIn("1001"));
        View screen = openPlace(home, ROSEWOOD).getView();
        assertEquals("Love", text(screen, R.id.tv_love));

        screen.findViewById(R.id.ll_love).performClick();

        assertEquals("Loved", text(screen, R.id.tv_love));
        Document love = database(home).getExistingDocument("l:1001");
        assertEquals("lovedplaceslist", love.getProperty("type"));
        assertEquals("p:1001", love.getProperty("owner"));
        assertEquals(Arrays.asList(ROSEWOOD), love.getProperty("placeslist"));
        assertEquals("Loved", text(openPlace(home, ROSEWOOD).getView(), R.id.tv_love));
        openPlace(home, LANTERN).getView().findViewById(R.id.ll_love).performClick();
        assertEquals(Arrays.asList(ROSEWOOD, LANTERN), database(home).getExistingDocument("l:1001").getProperty("placeslist"));
    }

    @Test
    public void addingToAListSavesTheExperienceWithItsPhoto() throws Exception {
        RecordingHome home = recording(AppDriver.signIn("1001"));
        File photo = pictureFile("latte.png");
        View screen = openPlace(home, ROSEWOOD).getView();

        screen.findViewById(R.id.ll_addto_list).performClick();
        String listId = pickList(home, "Perfect Date Night");
        Dialog experience = ShadowDialog.getLatestDialog();
        assertEquals("Perfect Date Night", text(experience.getWindow().getDecorView(), R.id.tv_list_name));
        ((TextView) experience.findViewById(R.id.et_title)).setText("Flat white");
        ((TextView) experience.findViewById(R.id.et_short_description)).setText("Smooth, by the window");
        ((TextView) experience.findViewById(R.id.et_amount)).setText("4.5");
        pickPhoto(home, experience, photo);
        experience.findViewById(R.id.tv_submit).performClick();

        Database db = database(home);
        Map<String, Object> entry = waitForEntry(db, ROSEWOOD, listId);
        assertEquals("Flat white", entry.get("item_name"));
        assertEquals("Smooth, by the window", entry.get("my_experience"));
        assertEquals(4.5, ((Number) entry.get("money_spent")).doubleValue(), 0.001);
        assertEquals("Perfect Date Night", entry.get("list_name"));
        assertEquals("p:1001", entry.get("owner"));
        assertEquals(Arrays.asList("latte.png"), entry.get("image_names"));
        Document image = db.getExistingDocument(((List<String>) entry.get("image_ids")).get(0));
        assertEquals("image", image.getProperty("type"));
        assertEquals(ROSEWOOD, image.getProperty("place_id"));
        assertNotNull(image.getCurrentRevision().getAttachment("latte.png"));
        Document place = db.getExistingDocument("gpinfo:" + ROSEWOOD);
        assertEquals("google-place", place.getProperty("type"));
        assertEquals(Arrays.asList(listId), place.getProperty("listIDs"));
        assertEquals(Arrays.asList("1001"), place.getProperty("accessIDs"));
        assertEquals("(503) 555-0101", place.getProperty("phone"));
        assertEquals(home.getString(R.string.created_successfully), text(AppDriver.showingDialog(AlertDialog.class).getWindow().getDecorView(), R.id.tv_alert_message));
        AppDriver.showingDialog(AlertDialog.class).findViewById(R.id.bt_ok).performClick();

        // the list now holds the place and is ticked; a second experience, in another list, has no photo
        screen.findViewById(R.id.ll_addto_list).performClick();
        ListView lists = showingLists("Perfect Date Night");
        assertEquals(View.VISIBLE, lists.getAdapter().getView(position(lists, "Perfect Date Night"), null, lists).findViewById(R.id.iv_tick).getVisibility());
        String otherListId = pickList(home, "Awesome Hangout");
        experience = ShadowDialog.getLatestDialog();
        experience.findViewById(R.id.tv_submit).performClick();
        entry = waitForEntry(db, ROSEWOOD, otherListId);
        assertEquals(Collections.emptyList(), entry.get("image_ids"));
        assertEquals(0.0, ((Number) entry.get("money_spent")).doubleValue(), 0.001);
    }

    @Test
    public void aNewListCanBeMadeAndTheEntryKeptWithoutAnExperience() throws Exception {
        RecordingHome home = recording(AppDriver.signIn("1001"));
        View screen = openPlace(home, LANTERN).getView();
        screen.findViewById(R.id.ll_checkin).performClick();
        Dialog lists = ShadowDialog.getLatestDialog();

        lists.findViewById(R.id.tv_create_new_list).performClick();
        ((TextView) lists.findViewById(R.id.et_title)).setText("Noodles");
        lists.findViewById(R.id.iv_toggle_private).performClick();
        lists.findViewById(R.id.tv_create).performClick();
        assertEquals(View.VISIBLE, lists.findViewById(R.id.rl_list).getVisibility());
        String listId = pickList(home, "Noodles");
        Document list = database(home).getExistingDocument(listId);
        assertEquals("place-list", list.getProperty("type"));
        assertEquals("p:1001", list.getProperty("owner"));
        assertEquals(true, list.getProperty("isPrivate"));

        // closing the experience without submitting asks, and "yes" keeps the place in the list
        ShadowDialog.getLatestDialog().dismiss();
        AppDriver.idle();
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.do_you_want_to_add_experience), text(question.getWindow().getDecorView(), R.id.tv_alert_message));
        question.findViewById(R.id.bt_ok).performClick();
        Map<String, Object> entry = waitForEntry(database(home), LANTERN, listId);
        assertEquals("", entry.get("item_name"));
        assertEquals("Noodles", entry.get("list_name"));
        assertEquals(Arrays.asList(listId), database(home).getExistingDocument("gpinfo:" + LANTERN).getProperty("listIDs"));
    }

    @Test
    public void letsGoHereHandsThePlaceToANewLetsGo() {
        RecordingHome home = recording(AppDriver.signIn("1001"));
        openPlace(home, ROSEWOOD).getView().findViewById(R.id.ll_lets_go_here).performClick();

        assertEquals("17 true", last(home.requests));
        CBGooglePlaceModelForLocation place = PMFApplication.getLetsGoModelForData().getCbGooglePlaceModelForLocation();
        assertEquals(ROSEWOOD, place.getBusiness_id());
        assertEquals("Rosewood Coffee House", place.getBusiness_name());
        assertEquals("811 SW Morrison St, Portland, OR 97205, USA", place.getAddress());
        assertEquals("(503) 555-0101", place.getPhone());
        assertEquals("45.5195", place.getLat());
        assertEquals("-122.6812", place.getLongitude());
        assertEquals(Arrays.asList("photo-rosewood-1"), place.getImages());
        assertEquals(7, place.getOpening_hours().getWeekday_text().size());
    }

    @Test
    public void aGuestIsAskedToLogInAndNothingIsStored() {
        RecordingHome home = recording(AppDriver.startAsGuest());
        PMFApplication.setLetsGoModelForData(null);
        View screen = openPlace(home, ROSEWOOD).getView();
        for (int id : new int[]{R.id.ll_love, R.id.ll_addto_list, R.id.ll_checkin, R.id.ll_lets_go_here}) {
            screen.findViewById(id).performClick();
            AppDriver.idle();
            assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("Love", text(screen, R.id.tv_love));
        assertNull(database(home).getExistingDocument("l:"));
        assertNull(PMFApplication.getLetsGoModelForData());
    }

    @Test
    public void shareOpensContactsWithThePlaceName() {
        RecordingHome home = recording(AppDriver.startAsGuest());
        openPlace(home, ROSEWOOD).getView().findViewById(R.id.ll_share).performClick();
        assertEquals("16 false:true:Rosewood Coffee House", last(home.requests));
    }

    @Test
    public void theMapOpensAtThePlace() {
        RecordingHome home = recording(AppDriver.startAsGuest());
        openPlace(home, ROSEWOOD).getView().findViewById(R.id.iv_map).performClick();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("45.5195:-122.6812:Rosewood Coffee House", map.getStringExtra("parameter"));
    }

    @Test
    public void anEnlargedPhotoClosesBeforeBackLeavesThePlace() {
        RecordingHome home = recording(AppDriver.startAsGuest());
        PlaceDetailsFragment place = openPlace(home, ROSEWOOD);
        View screen = place.getView();
        View enlarged = screen.findViewById(R.id.ll_fragment_photo_enlarge);
        RecyclerView thumbnails = (RecyclerView) screen.findViewById(R.id.rv_photos);

        thumbnails.getChildAt(1).findViewById(R.id.iv_photos).performClick();
        AppDriver.idle();
        assertEquals(View.VISIBLE, enlarged.getVisibility());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rv_largephotos)).getAdapter().getItemCount());
        home.onBackPressed();
        assertEquals(View.GONE, enlarged.getVisibility());
        assertFalse(home.isFinishing());

        // closed with its own back button, the next back leaves the place
        thumbnails.getChildAt(0).findViewById(R.id.iv_photos).performClick();
        AppDriver.idle();
        screen.findViewById(R.id.iv_back).performClick();
        assertEquals(View.GONE, enlarged.getVisibility());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theBadgeCountsUnreadNotificationsAndOpensThem() throws Exception {
        RecordingHome home = recording(AppDriver.startAsGuest());
        Database db = database(home);
        for (String status : new String[]{"unread", "read", "unread"}) {
            db.createDocument().putProperties(map("type", "push_notification", "message_status", status));
        }
        db.createDocument().putProperties(map("type", "push_notification"));
        final View screen = openPlace(home, ROSEWOOD).getView();
        AppDriver.waitFor("the badge", () -> "3".equals(text(screen, R.id.tv_notification_count)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_notification_count).getVisibility());

        screen.findViewById(R.id.iv_notification).performClick();
        assertEquals("19 ", last(home.requests));
    }

    // ---- helpers, also used by MoreInfoTest ----

    /**
     * The home screen as the app builds it, except that screens of other issues (every code but 4 and
     * 6) are only noted: those screens are checked by what they are handed and asked for.
     */
    public static class RecordingHome extends HomeActivity {
        final List<String> requests = new ArrayList<>();

        @Override
        public void changeFragment(int code, Object argument) {
            requests.add(code + " " + argument);
            if (code == 4 || code == 6) {
                super.changeFragment(code, argument);
            }
        }
    }

    /** Carries on from a home screen that the app opened in one that notes the screens asked for. */
    static RecordingHome recording(HomeActivity home) {
        home.finish();
        RecordingHome recording = Robolectric.buildActivity(RecordingHome.class, home.getIntent()).setup().get();
        AppDriver.idle();
        return recording;
    }

    /** Opens a place as the home screen's results do: a Nearby Search result handed over, then code 4. */
    static PlaceDetailsFragment openPlace(RecordingHome home, String placeId) {
        String nearby = get(PMFApplication.PLACES_URL + "nearbysearch/json?type=establishment&keyword=&location=45.52,-122.68&rankby=distance&key=k");
        for (Results result : new Gson().fromJson(nearby, GetPlacesModel.class).getResults()) {
            if (result.getPlace_id().equals(placeId)) {
                PMFApplication.setPlacesResults(result);
            }
        }
        HomeActivity.instance.changeFragment(4, null);
        AppDriver.idle();
        final PlaceDetailsFragment screen = (PlaceDetailsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        AppDriver.waitFor("the place's details", () -> text(screen.getView(), R.id.tv_address).length() > 0);
        return screen;
    }

    /** The weekday_text line of today, from the Places service, without the day's name. */
    static String todaysHours(String placeId) {
        String today = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
        String details = get(PMFApplication.PLACES_URL + "details/json?placeid=" + placeId + "&key=k");
        for (Object line : (List<?>) ((Map<?, ?>) ((Map<?, ?>) new Gson().fromJson(details, Map.class).get("result")).get("opening_hours")).get("weekday_text")) {
            if (line.toString().startsWith(today)) {
                return line.toString().substring(today.length() + 1).trim();
            }
        }
        throw new AssertionError("no hours for " + today);
    }

    /** Picks a list by title in the showing list dialog; returns its id. */
    static String pickList(Activity home, final String title) {
        ListView lists = showingLists(title);
        int position = position(lists, title);
        String id = ((Document) lists.getAdapter().getItem(position)).getId();
        lists.performItemClick(lists.getAdapter().getView(position, null, lists), position, position);
        AppDriver.idle();
        return id;
    }

    /** The lists of the showing list dialog, once the list with that title is among them. */
    static ListView showingLists(final String title) {
        final ListView lists = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_my_list);
        AppDriver.waitFor("the list " + title, () -> position(lists, title) >= 0);
        return lists;
    }

    static int position(ListView lists, String title) {
        for (int i = 0; i < lists.getAdapter().getCount(); i++) {
            if (title.equals(((Document) lists.getAdapter().getItem(i)).getProperty("title"))) {
                return i;
            }
        }
        return -1;
    }

    /** A photo in the device's Pictures folder, large enough for the picker to offer it. */
    static File pictureFile(String name) throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(pictures, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Taps the first photo slot of the experience dialog and ticks the photo in the picker the app opens. */
    static void pickPhoto(Activity home, Dialog experience, File photo) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        experience.findViewById(R.id.iv_add_image1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ImagesSelectorActivity.class.getName(), request.intent.getComponent().getClassName());
        ImagesSelectorActivity picker = Robolectric.buildActivity(ImagesSelectorActivity.class, request.intent).setup().get();
        picker.getWindow().getDecorView().findViewWithTag(photo.getAbsolutePath()).performClick();
        picker.getWindow().getDecorView().findViewWithTag("done").performClick();
        shadowOf(home).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppDriver.idle();
    }

    /** Waits for my "place" entry for a place in a list and returns its properties. */
    static Map<String, Object> waitForEntry(final Database db, final String placeId, final String listId) throws Exception {
        final Map<String, Object>[] found = new Map[1];
        AppDriver.waitFor("the entry", () -> {
            for (com.couchbase.lite.QueryRow row : db.createAllDocumentsQuery().run()) {
                Map<String, Object> properties = row.getDocument().getProperties();
                if ("place".equals(properties.get("type")) && placeId.equals(properties.get("business_id")) && listId.equals(properties.get("list_id"))) {
                    found[0] = properties;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static Database database(Activity home) {
        return ((PMFApplication) home.getApplication()).getDatabase();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    static String get(String url) {
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
