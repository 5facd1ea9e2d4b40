package com.fenlebex.pmf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.couchbase.lite.Database;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.fragments.LocationFragment;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.fenlebex.pmf.models.CBMyFriendsListModel;
import com.fenlebex.pmf.models.LetsGoModelForData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    @BeforeClass
    public static void props() {
        System.setProperty("pmf.server.host", "127.0.0.1");
        System.setProperty("pmf.places.url", "http://127.0.0.1:4990/maps/api/place/");
    }

    private HomeActivity home;

    @Before
    public void fresh() {
        AppDriver.reset();
        // The device knows where the user is.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.0);
        here.setLongitude(-75.0);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Test
    public void letsGoListsPlacesSavedByInvitedFriendsAndHandsTheChosenOneBack() throws Exception {
        home = AppDriver.startAsGuest();
        Database db = ((PMFApplication) home.getApplication()).getDatabase();
        savedPlace(db, "p:1002", "pl-a", "Corner Cafe", "Coffee spots", "12");
        savedPlace(db, "p:1003", "pl-a", "Corner Cafe", "Breakfast", "8");
        savedPlace(db, "p:1002", "pl-b", "Blue Bar", "Nights out", "30");
        savedPlace(db, "p:1004", "pl-c", "Hidden Deli", "Lunch", "9");
        googlePlace(db, "pl-a", "Corner Cafe", "1 Main St", 0.0, 0.0, "Open 24 hours");
        googlePlace(db, "pl-b", "Blue Bar", "2 High St", 0.0, 0.0, "Closed");
        googlePlace(db, "pl-c", "Hidden Deli", "3 Low St", 0.0, 0.0, "Open 24 hours");

        LetsGoModelForData draft = new LetsGoModelForData();
        draft.setTitle("Dinner");
        draft.setDate("2027/01/15");
        draft.setTime("19:00:00");
        draft.setCbInvitedFriends(Arrays.asList(friend("p:1002", "Bea Park"), friend("p:1003", "Cid Moss")));
        draft.setMembers(new ArrayList<String>(Arrays.asList("p:1002", "p:1003")));
        draft.setMembersName(new ArrayList<String>(Arrays.asList("Bea Park", "Cid Moss")));
        PMFApplication.setLetsGoModelForData(draft);
        home.changeFragment(18, true);
        AppDriver.idle();

        RecyclerView rows = (RecyclerView) home.findViewById(R.id.rv_addLocation);
        // Most savers first; the place saved only by someone not invited is left out.
        List<List<String>> shown = rowTexts(rows);
        assertEquals(2, shown.size());
        assertEquals(Arrays.asList("Corner Cafe", "1 Main St"), shown.get(0).subList(0, 2));
        assertTrue(shown.get(0).get(2), shown.get(0).get(2).matches("(Bea Park|Cid Moss) & 1 others have saved this place\\."));
        assertEquals(Arrays.asList("Blue Bar", "2 High St", "Bea Park List: Nights out"), shown.get(1));

        rows.getChildAt(1).performClick();
        AppDriver.idle();

        CBGooglePlaceModelForLocation chosen = PMFApplication.getLetsGoModelForData().getCbGooglePlaceModelForLocation();
        assertEquals("pl-b", chosen.getBusiness_id());
        assertEquals("Blue Bar", chosen.getBusiness_name());
        assertEquals("2 High St", chosen.getAddress());
        assertEquals("Dinner", PMFApplication.getLetsGoModelForData().getTitle());
        assertFalse(home.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof LocationFragment);
    }

    @Test
    public void savedPlacesFilterByPriceDistanceAndOpeningHours() throws Exception {
        home = AppDriver.startAsGuest();
        Database db = ((PMFApplication) home.getApplication()).getDatabase();
        savedPlace(db, "p:1002", "pl-a", "Alley Noodles", "Eats", "5");
        savedPlace(db, "p:1002", "pl-b", "Bistro Grand", "Eats", "50");
        savedPlace(db, "p:1002", "pl-c", "Country Diner", "Eats", "8");
        savedPlace(db, "p:1002", "pl-d", "Dusty Tavern", "Eats", "5");
        googlePlace(db, "pl-a", "Alley Noodles", "", 40.001, -75.0, "Open 24 hours");
        googlePlace(db, "pl-b", "Bistro Grand", "", 40.002, -75.0, "Open 24 hours");
        googlePlace(db, "pl-c", "Country Diner", "", 40.1, -75.0, "Open 24 hours");
        googlePlace(db, "pl-d", "Dusty Tavern", "", 40.003, -75.0, "Closed");
        LetsGoModelForData draft = new LetsGoModelForData();
        draft.setCbInvitedFriends(Arrays.asList(friend("p:1002", "Bea Park")));
        PMFApplication.setLetsGoModelForData(draft);
        home.changeFragment(18, true);
        AppDriver.idle();
        View screen = home.findViewById(R.id.layout_location);

        click(screen, R.id.ll_filter);
        click(screen, R.id.cb_$);
        click(screen, R.id.tv_done_or_apply);
        assertEquals(set("Alley Noodles", "Country Diner", "Dusty Tavern"), shownPlaces());

        click(screen, R.id.ll_filter);
        click(screen, R.id.cb_$);
        click(screen, R.id.ll_birds_eye);
        click(screen, R.id.tv_done_or_apply);
        assertEquals(set("Alley Noodles", "Bistro Grand", "Dusty Tavern"), shownPlaces());

        click(screen, R.id.ll_filter);
        click(screen, R.id.ll_weekend);
        click(screen, R.id.tv_done_or_apply);
        assertEquals(set("Alley Noodles", "Bistro Grand", "Country Diner"), shownPlaces());

        click(screen, R.id.ll_filter);
        click(screen, R.id.ll_open_now);
        ((TextView) screen.findViewById(R.id.et_min)).setText("40");
        ((TextView) screen.findViewById(R.id.et_max)).setText("60");
        click(screen, R.id.tv_done_or_apply);
        assertEquals(set("Bistro Grand"), shownPlaces());

        // Cancel in the filter form goes back to the list as it was.
        click(screen, R.id.ll_filter);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_filter_layout).getVisibility());
        click(screen, 2131755541);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_filter_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_content_add_location).getVisibility());
        assertEquals(set("Bistro Grand"), shownPlaces());
    }

    private static void click(View screen, int id) {
        screen.findViewById(id).performClick();
        AppDriver.idle();
    }

    private static java.util.Set<String> set(String... names) {
        return new java.util.HashSet<String>(Arrays.asList(names));
    }

    private java.util.Set<String> shownPlaces() {
        java.util.Set<String> names = new java.util.HashSet<String>();
        for (List<String> row : rowTexts((RecyclerView) home.findViewById(R.id.rv_addLocation))) {
            names.add(row.get(0));
        }
        return names;
    }

    private List<List<String>> rowTexts(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<List<String>> rows = new ArrayList<List<String>>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(AppDriver.visibleTexts(rv.getChildAt(i)));
        }
        return rows;
    }

    private static CBMyFriendsListModel friend(String id, String name) {
        CBMyFriendsListModel f = new CBMyFriendsListModel();
        f.setsID(id);
        f.setsName(name);
        return f;
    }

    private static void savedPlace(Database db, String owner, String businessId, String name, String list, String money) throws Exception {
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("type", "place");
        p.put("business_id", businessId);
        p.put("business_name", name);
        p.put("item_name", "Good " + name);
        p.put("my_experience", "");
        p.put("money_spent", Float.parseFloat(money));
        p.put("list_name", list);
        p.put("owner", owner);
        db.createDocument().putProperties(p);
    }

    private static void googlePlace(Database db, String id, String name, String address, double lat, double lng, String hours) throws Exception {
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("type", "google-place");
        p.put("business_id", id);
        p.put("business_name", name);
        p.put("address", address);
        p.put("lat", lat);
        p.put("longitude", lng);
        List<String> week = new ArrayList<String>();
        for (String day : new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}) {
            week.add(day + ": " + hours);
        }
        Map<String, Object> opening = new HashMap<String, Object>();
        opening.put("weekday_text", week);
        p.put("opening_hours", opening);
        db.getDocument("gpinfo:" + id).putProperties(p);
    }
}
