package com.fenlebex.pmf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.fenlebex.pmf.PlaceDetailsTest.RecordingHome;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.fragments.MoreInfoFragment;
import com.fenlebex.pmf.models.CBGooglePlaceModel;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.fenlebex.pmf.models.OpeningHours;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.fenlebex.pmf.PlaceDetailsTest.ROSEWOOD;
import static com.fenlebex.pmf.PlaceDetailsTest.database;
import static com.fenlebex.pmf.PlaceDetailsTest.last;
import static com.fenlebex.pmf.PlaceDetailsTest.map;
import static com.fenlebex.pmf.PlaceDetailsTest.openPlace;
import static com.fenlebex.pmf.PlaceDetailsTest.pickList;
import static com.fenlebex.pmf.PlaceDetailsTest.recording;
import static com.fenlebex.pmf.PlaceDetailsTest.text;
import static com.fenlebex.pmf.PlaceDetailsTest.waitForEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreInfoTest {

    @Before
    public void freshInstall() {
        AppDriver.reset();
    }

    @Test
    public void showsTheSavedPlaceWithEveryonesExperiences() throws Exception {
        RecordingHome home = recording(AppDriver.signIn("1001"));
        String listId = saveRosewood(home);
        Database db = database(home);
        // a friend's entries and profile, as sync brings them
        db.getDocument("p:1002").putProperties(map("type", "profile", "name", "Bo Chen", "user_id", "1002"));
        for (String item : new String[]{"Cortado", "Scone", "Chai"}) {
            db.createDocument().putProperties(map("type", "place", "business_id", ROSEWOOD, "owner", "p:1002", "item_name", item,
                    "my_experience", item + " was good", "money_spent", 3.0, "list_name", "Bo's cafes",
                    "image_ids", Arrays.asList("img-a", "img-b"), "image_names", Arrays.asList("a.jpg", "b.jpg")));
        }
        View screen = openSavedPlace(home, ROSEWOOD);

        List<String> texts = AppDriver.visibleTexts(screen);
        assertTrue(texts.containsAll(Arrays.asList("Rosewood Coffee House", "811 SW Morrison St, Portland, OR 97205, USA", "(503) 555-0101",
                "Already in 1 of your lists", "Show all")));
        assertEquals(PlaceDetailsTest.todaysHours(ROSEWOOD), text(screen, R.id.tv_open_status).trim());
        assertEquals(Arrays.asList("Bo Chen"), AppDriver.visibleTexts(screen.findViewById(R.id.ll_friends)));
        // the gallery: one page and one dot per photo, the dot of the page shown marked
        ViewPager gallery = (ViewPager) screen.findViewById(R.id.vp_gallery);
        ViewGroup dots = (ViewGroup) screen.findViewById(R.id.ll_slider_category);
        assertEquals(4, gallery.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        gallery.setCurrentItem(2);
        assertEquals(R.drawable.shape_details_dot_selected, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.shape_details_dot, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // three of the four experiences, then all
        RecyclerView experiences = (RecyclerView) screen.findViewById(R.id.rv_reviews);
        assertEquals(3, experiences.getAdapter().getItemCount());
        screen.findViewById(R.id.tv_show_all).performClick();
        AppDriver.idle();
        assertEquals(4, experiences.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_show_all).getVisibility());
        final View mine = row(experiences, "Flat white");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_edit).getVisibility());
        // my photo comes from the Sync Gateway
        mine.performClick();
        AppDriver.waitFor("my photo", () -> ((ImageView) mine.findViewById(R.id.iv_add_image1)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.iv_add_image1)).getDrawable()).getBitmap() != null);
        mine.findViewById(R.id.tv_edit).performClick();
        assertEquals("5 " + listId, last(home.requests));

        // a friend's entry opens to its photos, and a photo opens large
        View friends = row(experiences, "Cortado");
        assertEquals(View.GONE, friends.findViewById(R.id.tv_edit).getVisibility());
        friends.performClick();
        assertEquals(View.VISIBLE, friends.findViewById(R.id.ll_image).getVisibility());
        friends.findViewById(R.id.iv_add_image2).performClick();
        AppDriver.idle();
        RecyclerView large = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_largephotos);
        assertEquals(2, large.getAdapter().getItemCount());
    }

    @Test
    public void theActionsRunForTheSavedPlace() throws Exception {
        RecordingHome home = recording(AppDriver.signIn("1001"));
        String firstList = saveRosewood(home);
        View screen = openSavedPlace(home, ROSEWOOD);

        screen.findViewById(R.id.ll_love).performClick();
        AppDriver.idle();
        assertEquals("Loved", text(screen, R.id.tv_love));
        assertEquals(Arrays.asList(ROSEWOOD), database(home).getExistingDocument("l:1001").getProperty("placeslist"));

        screen.findViewById(R.id.ll_add_to_list).performClick();
        String secondList = pickList(home, "Awesome Hangout");
        Dialog experience = ShadowDialog.getLatestDialog();
        ((TextView) experience.findViewById(R.id.et_title)).setText("Mocha");
        ((TextView) experience.findViewById(R.id.et_amount)).setText("5");
        experience.findViewById(R.id.tv_submit).performClick();
        Map<String, Object> entry = waitForEntry(database(home), ROSEWOOD, secondList);
        assertEquals("Mocha", entry.get("item_name"));
        assertEquals(5.0, ((Number) entry.get("money_spent")).doubleValue(), 0.001);
        assertEquals("Awesome Hangout", entry.get("list_name"));
        assertEquals("p:1001", entry.get("owner"));
        assertEquals(Arrays.asList(firstList, secondList), database(home).getExistingDocument("gpinfo:" + ROSEWOOD).getProperty("listIDs"));
        AppDriver.waitFor("the count of my lists", () -> AppDriver.visibleTexts(screen).contains("Already in 2 of your lists"));

        screen.findViewById(R.id.ll_lets_go_here).performClick();
        AppDriver.idle();
        assertEquals("17 true", last(home.requests));
        CBGooglePlaceModelForLocation place = PMFApplication.getLetsGoModelForData().getCbGooglePlaceModelForLocation();
        assertEquals(ROSEWOOD, place.getBusiness_id());
        assertEquals("811 SW Morrison St, Portland, OR 97205, USA", place.getAddress());
        assertEquals("45.5195", place.getLat());
        assertEquals(2, place.getCbPlacesModel().size());

        screen.findViewById(R.id.ll_share).performClick();
        AppDriver.idle();
        assertEquals("16 false:true:Rosewood Coffee House", last(home.requests));

        screen.findViewById(R.id.iv_map).performClick();
        AppDriver.idle();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("45.5195:-122.6812:Rosewood Coffee House", map.getStringExtra("parameter"));

        screen.findViewById(R.id.iv_notification).performClick();
        AppDriver.idle();
        assertEquals("19 ", last(home.requests));
    }

    /**
     * Saves Rosewood to "Perfect Date Night" with a "Flat white" experience and a photo, through place
     * details, and waits until sync has taken the photo to the Sync Gateway; returns the list's id.
     */
    private static String saveRosewood(RecordingHome home) throws Exception {
        File photo = PlaceDetailsTest.pictureFile("latte.png");
        openPlace(home, ROSEWOOD).getView().findViewById(R.id.ll_addto_list).performClick();
        String listId = pickList(home, "Perfect Date Night");
        Dialog experience = ShadowDialog.getLatestDialog();
        ((TextView) experience.findViewById(R.id.et_title)).setText("Flat white");
        PlaceDetailsTest.pickPhoto(home, experience, photo);
        experience.findViewById(R.id.tv_submit).performClick();
        final String imageId = ((List<String>) waitForEntry(database(home), ROSEWOOD, listId).get("image_ids")).get(0);
        AppDriver.showingDialog(android.support.v7.app.AlertDialog.class).findViewById(R.id.bt_ok).performClick();
        AppDriver.waitFor("the photo on the Sync Gateway", () -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(PMFApplication.SYNC_URL_HTTP + imageId + "/latte.png").openConnection();
            return connection.getResponseCode() == 200;
        });
        return listId;
    }

    /** Opens a saved place as the home screen does: a model made from its "gpinfo:" document, then code 6. */
    private static View openSavedPlace(RecordingHome home, String placeId) throws Exception {
        Document document = database(home).getExistingDocument("gpinfo:" + placeId);
        CBGooglePlaceModel place = new CBGooglePlaceModel();
        place.set_id(document.getId());
        place.setBusiness_id((String) document.getProperty("business_id"));
        place.setBusiness_name((String) document.getProperty("business_name"));
        place.setAddress((String) document.getProperty("address"));
        place.setPhone((String) document.getProperty("phone"));
        place.setOpening_hours(new Gson().fromJson(new JSONObject((Map) document.getProperty("opening_hours")).toString(), OpeningHours.class));
        place.setImages((List<String>) document.getProperty("images"));
        place.setLat(document.getProperty("lat").toString());
        place.setLongitude(document.getProperty("longitude").toString());
        place.setAccessIDs((List<String>) document.getProperty("accessIDs"));
        PMFApplication.setCbGooglePlaceModel(place);
        HomeActivity.instance.changeFragment(6, "");
        AppDriver.idle();
        return ((MoreInfoFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_container)).getView();
    }

    /** The laid-out row of the experience with that title. */
    private static View row(RecyclerView experiences, String title) {
        for (int i = 0; i < experiences.getChildCount(); i++) {
            if (title.equals(text(experiences.getChildAt(i), R.id.tv_name))) {
                return experiences.getChildAt(i);
            }
        }
        throw new AssertionError("no experience " + title);
    }
}
