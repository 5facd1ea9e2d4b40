package com.fenlebex.pmf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.couchbase.lite.Database;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.fragments.ContactAndFbFriendsFragment;
import com.fenlebex.pmf.fragments.CreateLetsGoFragment;
import com.fenlebex.pmf.fragments.MoreInfoFragment;
import com.fenlebex.pmf.fragments.MyListFragment;
import com.fenlebex.pmf.fragments.MyNotificationsFragment;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.fenlebex.pmf.AppDriver.map;
import static com.fenlebex.pmf.AppDriver.shown;
import static com.fenlebex.pmf.AppDriver.text;
import static com.fenlebex.pmf.PlaceDetailsTest.DINER;
import static com.fenlebex.pmf.PlaceDetailsTest.openPlace;
import static com.fenlebex.pmf.PlaceDetailsTest.pickList;
import static com.fenlebex.pmf.PlaceDetailsTest.waitForEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * More info (screen code 6): the details of a place saved in one of my lists, opened from its card
 * in the home grid once it is saved. The device stands at Courthouse Commons in Portland; Runway
 * Diner is open around the clock, so the grid (places open now) always shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h10000dp") // a tall screen lays out every card of the home grid
public class MoreInfoTest {

    /**
     * Each test starts from a fresh install standing at Courthouse Commons, so the diner counts as
     * near.
     */
    @Before
    public void freshInstall() {
        AppDriver.reset();
        AppDriver.standAt(45.5188, -122.6793);
    }

    @Test
    public void showsTheSavedPlaceWithEveryonesExperiences() throws Exception {
        HomeActivity home = AppDriver.signIn("1001");
        String listId = saveDiner(home);
        Database db = AppDriver.database();
        // a friend's entries and profile, as sync brings them
        db.getDocument("p:1002").putProperties(map("type", "profile", "name", "Bo Chen", "user_id", "1002"));
        // Three friend entries plus my own make four experiences, one more than the three shown at
        // first.
        for (String item : new String[]{"Cortado", "Scone", "Chai"}) {
            db.createDocument().putProperties(map("type", "place", "business_id", DINER, "owner", "p:1002", "item_name", item,
                    "my_experience", item + " was good", "money_spent", 3.0, "list_name", "Bo's cafes",
                    "image_ids", Arrays.asList("img-a", "img-b"), "image_names", Arrays.asList("a.jpg", "b.jpg")));
        }
        View screen = openSavedPlace(home, "Runway Diner");

        List<String> texts = AppDriver.visibleTexts(screen);
        assertTrue(texts.containsAll(Arrays.asList("Runway Diner", "7000 NE Airport Way, Portland, OR 97205, USA", "(503) 555-0113",
                "Already in 1 of your lists", "Show all")));
        // Today's line of the opening hours, which depends on the weekday the test runs.
        assertEquals(PlaceDetailsTest.todaysHours(DINER), text(screen, R.id.tv_open_status).trim());
        // Only friends are listed here. My own entry does not add me.
        assertEquals(Arrays.asList("Bo Chen"), AppDriver.visibleTexts(screen.findViewById(R.id.ll_friends)));
        // the gallery: one page and one dot per photo (the grid's photo, then those of the details), the dot of the page shown marked
        ViewPager gallery = (ViewPager) screen.findViewById(R.id.vp_gallery);
        ViewGroup dots = (ViewGroup) screen.findViewById(R.id.ll_slider_category);
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        // Moving to page 1 must move the marked dot with it.
        gallery.setCurrentItem(1);
        assertEquals(R.drawable.shape_details_dot_selected, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.shape_details_dot, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // three of the four experiences, then all
        RecyclerView experiences = (RecyclerView) screen.findViewById(R.id.rv_reviews);
        assertEquals(3, experiences.getAdapter().getItemCount());
        screen.findViewById(R.id.tv_show_all).performClick();
        AppDriver.idle();
        assertEquals(4, experiences.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_show_all).getVisibility());

        // a friend's entry opens to its photos, and a photo opens large
        View friends = AppDriver.row(experiences, "Cortado");
        // A friend's entry has no edit action. Only my own does.
        assertEquals(View.GONE, friends.findViewById(R.id.tv_edit).getVisibility());
        friends.performClick();
        assertEquals(View.VISIBLE, friends.findViewById(R.id.ll_image).getVisibility());
        // The large view holds both of the friend's photos (img-a and img-b).
        friends.findViewById(R.id.iv_add_image2).performClick();
        AppDriver.idle();
        RecyclerView large = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_largephotos);
        assertEquals(2, large.getAdapter().getItemCount());

        final View mine = AppDriver.row(experiences, "Flat white");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_edit).getVisibility());
        // my photo comes from the Sync Gateway; opening my entry closes the friend's
        mine.performClick();
        AppDriver.idle();
        assertEquals(View.GONE, AppDriver.row(experiences, "Cortado").findViewById(R.id.ll_image).getVisibility());
        // The photo is downloaded asynchronously. The drawable counts only once it is a bitmap
        // drawable that holds a bitmap.
        AppDriver.waitFor("my photo", () -> ((ImageView) mine.findViewById(R.id.iv_add_image1)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.iv_add_image1)).getDrawable()).getBitmap() != null);
        // editing it opens my list that holds it
        mine.findViewById(R.id.tv_edit).performClick();
        AppDriver.idle();
        assertTrue(shown(home) instanceof MyListFragment);
        // Edit opens the list from saveDiner, passed as the listID argument.
        assertEquals(listId, shown(home).getArguments().getString("listID"));
    }

    @Test
    public void theActionsRunForTheSavedPlace() throws Exception {
        HomeActivity home = AppDriver.signIn("1001");
        String firstList = saveDiner(home);
        View screen = openSavedPlace(home, "Runway Diner");

        screen.findViewById(R.id.ll_love).performClick();
        AppDriver.idle();
        assertEquals("Loved", text(screen, R.id.tv_love));
        // Love records the place id in the user's l:1001 document.
        assertEquals(Arrays.asList(DINER), AppDriver.database().getExistingDocument("l:1001").getProperty("placeslist"));

        screen.findViewById(R.id.ll_add_to_list).performClick();
        String secondList = pickList(home, "Awesome Hangout");
        Dialog experience = ShadowDialog.getLatestDialog();
        ((TextView) experience.findViewById(R.id.et_title)).setText("Mocha");
        // an amount that is no number is refused and the form stays open
        ((TextView) experience.findViewById(R.id.et_amount)).setText(".");
        experience.findViewById(R.id.tv_submit).performClick();
        // The "." is refused before anything is saved.
        assertTrue(experience.isShowing());
        ((TextView) experience.findViewById(R.id.et_amount)).setText("5");
        experience.findViewById(R.id.tv_submit).performClick();
        Map<String, Object> entry = waitForEntry(DINER, secondList);
        assertEquals("Mocha", entry.get("item_name"));
        assertEquals(5.0, ((Number) entry.get("money_spent")).doubleValue(), 0.001);
        assertEquals("Awesome Hangout", entry.get("list_name"));
        assertEquals("p:1001", entry.get("owner"));
        // The place's listIDs keep the order in which the lists were added.
        assertEquals(Arrays.asList(firstList, secondList), AppDriver.database().getExistingDocument("gpinfo:" + DINER).getProperty("listIDs"));
        // The list count updates after the save, so this waits for the text.
        AppDriver.waitForText(screen, "Already in 2 of your lists");

        screen.findViewById(R.id.iv_map).performClick();
        AppDriver.idle();
        Intent map = AppDriver.nextStarted();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        // The map receives "lat:lng:name" in a single string extra.
        assertEquals("45.5887:-122.5975:Runway Diner", map.getStringExtra("parameter"));

        screen.findViewById(R.id.ll_lets_go_here).performClick();
        AppDriver.idle();
        assertTrue(shown(home) instanceof CreateLetsGoFragment);
        assertTrue(shown(home).getArguments().getBoolean("show_location"));
        CBGooglePlaceModelForLocation place = PMFApplication.getLetsGoModelForData().getCbGooglePlaceModelForLocation();
        assertEquals(DINER, place.getBusiness_id());
        assertEquals("7000 NE Airport Way, Portland, OR 97205, USA", place.getAddress());
        // The place's latitude is carried as a string, not a number.
        assertEquals("45.5887", place.getLat());
        // Two entries exist for the diner in this test: the Flat white and the Mocha.
        assertEquals(2, place.getCbPlacesModel().size());

        // Each action leaves more info, so back is needed before the next one.
        screen = back(home);
        screen.findViewById(R.id.ll_share).performClick();
        AppDriver.idle();
        assertTrue(shown(home) instanceof ContactAndFbFriendsFragment);
        Bundle arguments = shown(home).getArguments();
        assertFalse(arguments.getBoolean("isFbFriends"));
        assertTrue(arguments.getBoolean("isShare"));
        assertEquals("Runway Diner", arguments.getString("placeName"));

        screen = back(home);
        screen.findViewById(R.id.iv_notification).performClick();
        AppDriver.idle();
        assertTrue(shown(home) instanceof MyNotificationsFragment);
    }

    /**
     * Saves Runway Diner to "Perfect Date Night" with a "Flat white" experience and a photo, through
     * place details, and waits until sync has taken the photo to the Sync Gateway; returns the list's id.
     */
    private static String saveDiner(HomeActivity home) throws Exception {
        File photo = AppDriver.picture("latte.png");
        openPlace(home, "Runway Diner").getView().findViewById(R.id.ll_addto_list).performClick();
        String listId = pickList(home, "Perfect Date Night");
        Dialog experience = ShadowDialog.getLatestDialog();
        ((TextView) experience.findViewById(R.id.et_title)).setText("Flat white");
        PlaceDetailsTest.pickPhoto(home, experience, photo);
        experience.findViewById(R.id.tv_submit).performClick();
        // The first image id names the document that holds the photo as an attachment called
        // latte.png.
        final String imageId = ((List<String>) waitForEntry(DINER, listId).get("image_ids")).get(0);
        // The success dialog is dismissed first so that it does not cover later taps.
        AppDriver.showingDialog(android.support.v7.app.AlertDialog.class).findViewById(R.id.bt_ok).performClick();
        AppDriver.waitFor("the photo on the Sync Gateway", () -> {
            // A 200 means the attachment has reached the gateway. Any other code keeps the wait
            // going.
            HttpURLConnection connection = (HttpURLConnection) new URL(PMFApplication.SYNC_URL_HTTP + imageId + "/latte.png").openConnection();
            return connection.getResponseCode() == 200;
        });
        return listId;
    }

    /** Opens a saved place as a user does: back to the home grid and a tap on the place's card. */
    private static View openSavedPlace(HomeActivity home, String name) {
        // Only a saved place opens more info from its card. An unsaved one opens place details.
        PlaceDetailsTest.tapCard(home, name);
        assertTrue(shown(home) instanceof MoreInfoFragment);
        return shown(home).getView();
    }

    /** System back from the screen that more info opened; returns more info's view, shown again. */
    private static View back(HomeActivity home) {
        home.onBackPressed();
        AppDriver.idle();
        assertTrue(shown(home) instanceof MoreInfoFragment);
        return shown(home).getView();
    }
}
