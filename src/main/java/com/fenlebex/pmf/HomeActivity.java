/*
 * Runs the app's single-container navigation. Each screen has a numeric code, and changeFragment
 * builds that screen's fragment with its arguments, puts it in fl_container and records it on the
 * back stack. onCreate binds the views, refreshes the device position, asks for any missing
 * permissions, fills the lists strip from the Couchbase lists view and shows the screen named by
 * the "from" extra. Fragments reach the activity through the static instance and call the show,
 * hide and tab-selection methods to shape the bottom area. A back press goes first to whichever of
 * four fragment fields is set, and only then to the back stack.
 */
package com.fenlebex.pmf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.fenlebex.pmf.common.BaseActivity;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.fragments.ContactAndFbFriendsFragment;
import com.fenlebex.pmf.fragments.CreateLetsGoFragment;
import com.fenlebex.pmf.fragments.FriendListFragment;
import com.fenlebex.pmf.fragments.LetsGoFragment;
import com.fenlebex.pmf.fragments.ListingFragment;
import com.fenlebex.pmf.fragments.LocationFragment;
import com.fenlebex.pmf.fragments.MoreInfoFragment;
import com.fenlebex.pmf.fragments.MyFriendsListFragment;
import com.fenlebex.pmf.fragments.MyListFragment;
import com.fenlebex.pmf.fragments.MyListSinglePlacesFragment;
import com.fenlebex.pmf.fragments.MyNotificationsFragment;
import com.fenlebex.pmf.fragments.PlaceDetailsFragment;
import com.fenlebex.pmf.utils.AppUtils;

import org.lucasr.twowayview.TwoWayView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hosts every fragment screen in one container, with the bottom tabs, the strip of the user's
 * lists and the search footer that the screens show and hide.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Set in both onCreate and onResume, so it points at the HomeActivity most recently created or
     * resumed.
     */
    public static HomeActivity instance;

    /**
     * onRequestPermissionsResult acts only on results carrying this code.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1;

    /** The permissions that AppUtils.isAppPermissionEnabled checks. */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.RECEIVE_SMS};

    /** Number of the user's lists shown in the strip; 0 hides the strip. */
    public int count;

    /**
     * When non-null, onBackPressed hands the press to this fragment. changeFragment clears it
     * before every new screen.
     */
    public FriendListFragment friendsListFragment;
    /**
     * When non-null, onBackPressed passes the press to this fragment instead of popping the stack.
     * It is checked before every other field.
     */
    public ListingFragment listingFragment;
    /**
     * Checked by onBackPressed after listingFragment and before myListFragment.
     */
    public PlaceDetailsFragment placeDetailsFragment;

    /** The My List screen while it shows search results or filters; back goes to it first. */
    public MyListFragment myListFragment;

    /**
     * Its visibility follows count: hidden when the user has no lists.
     */
    @BindView(R.id.rl_my_list_view)
    public RelativeLayout rlMyListView;
    /**
     * Item positions line up with myListIds, so a tap at position p opens the list with id
     * myListIds.get(p).
     */
    @BindView(R.id.twv_my_list)
    TwoWayView twvMyList;
    @BindView(R.id.iv_create_new_list)
    ImageView ivCreateNewList;
    @BindView(R.id.ll_search_footer)
    public LinearLayout llSearchFooter;
    @BindView(R.id.tv_search_footer)
    public TextView tvSearchFooter;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    @BindView(R.id.ll_bottomtab)
    public LinearLayout ll_bottomtab;
    @BindView(R.id.ll_tab)
    LinearLayout llTab;
    @BindView(R.id.rl_home)
    RelativeLayout rlHome;
    @BindView(R.id.rl_my_list)
    RelativeLayout rlMyList;
    @BindView(R.id.rl_friends_list)
    RelativeLayout rlFriendList;
    @BindView(R.id.rl_lets_go)
    RelativeLayout rlLetsGo;
    /**
     * Shows count as text after every refill of the strip.
     */
    @BindView(R.id.tv_count)
    TextView tvCount;

    /**
     * Document ids of the strip's rows, in the same order as the titles given to the adapter.
     * setMyListAtTheBottom clears and refills it.
     */
    private final List<String> myListIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must run before anything touches the bound views, such as the twvMyList listener and
        // setMyListAtTheBottom below.
        ButterKnife.bind(this);
        instance = this;
        PMFApplication.setCurrentContext(this);
        // Runs before the permission check, so a location permission granted on an earlier run is
        // used at once.
        updateCurrentLocation();
        // The permissions that are missing are asked for at run time.
        if (!AppUtils.isAppPermissionEnabled()) {
            // Only the permissions not yet granted are requested. For example, if just CAMERA and
            // READ_CONTACTS are denied, the request carries those two.
            List<String> missing = new ArrayList<String>();
            for (String permission : PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // The answer comes back in onRequestPermissionsResult with PERMISSIONS_REQUEST_CODE.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), PERMISSIONS_REQUEST_CODE);
        }
        twvMyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Code 5 opens My List, and the tapped row's document id becomes its "listID".
                changeFragment(5, myListIds.get(position));
            }
        });
        // Opening the database through the lists view also reopens it when no sign-in ran
        // first, as after an offline start or a sign-out.
        setMyListAtTheBottom();
        // On recreation the fragment manager restores the back stack itself, so adding the start
        // screen again would stack a duplicate.
        if (savedInstanceState == null) {
            changeFragment(fragmentCodeFrom(getIntent().getStringExtra("from")), "");
        }
    }

    /**
     * A numeric "from" is the code of the screen to show; the sign-in origins and anything else
     * open the home screen.
     */
    static int fragmentCodeFrom(String from) {
        // matches needs the whole string to be digits. "5" gives 5 (My List), while null, "login"
        // or "-1" give 3, the home screen.
        if (from != null && from.matches("\\d+")) {
            return Integer.parseInt(from);
        }
        return 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        PMFApplication.setCurrentContext(this);
        updateCurrentLocation();
    }

    /** Once the asked-for location is granted, the home screen searches again from where the device is. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is parallel to permissions, so this index finds the fine-location result.
        // It is -1 when that permission was not part of the request.
        int location = Arrays.asList(permissions).indexOf(Manifest.permission.ACCESS_FINE_LOCATION);
        if (requestCode == PERMISSIONS_REQUEST_CODE && location >= 0 && grantResults[location] == PackageManager.PERMISSION_GRANTED
                && getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ListingFragment) {
            updateCurrentLocation();
            // Popping the listing entry and pushing a fresh listing makes it search again with the
            // new coordinates, and the stack depth stays the same.
            getSupportFragmentManager().popBackStack();
            changeFragment(3, "");
        }
    }

    /** Distances and nearby searches are measured from the device's last known position. */
    private void updateCurrentLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A GPS fix is preferred and the network fix is the fallback. When both are null, the
        // stored coordinates keep their earlier values.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            PMFApplication.setCurrentLatitude(location.getLatitude());
            PMFApplication.setCurrentLongitude(location.getLongitude());
        }
    }

    /**
     * Shows the screen with the given code; the argument goes into the Bundle key that screen
     * reads. An unknown code changes nothing.
     */
    public void changeFragment(int code, Object object) {
        // fragment stays null for unknown codes, so the method returns before touching the back
        // stack.
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        switch (code) {
            case 3:
                fragment = new ListingFragment();
                break;
            case 4:
                fragment = new PlaceDetailsFragment();
                break;
            case 5:
                fragment = new MyListFragment();
                // object must be a String or null here, or the cast throws. The tab and
                // create-list clicks pass "".
                bundle.putString("listID", (String) object);
                break;
            case 6:
                fragment = new MoreInfoFragment();
                break;
            case 7:
                fragment = new LetsGoFragment();
                // Only an Integer sets the category; any other value leaves the key absent.
                // rlLetsGoClick passes 0, which autoboxes to Integer.
                if (object instanceof Integer) {
                    bundle.putInt("letsGoCategory", (Integer) object);
                }
                break;
            case 12:
                fragment = new MyFriendsListFragment();
                // Boolean.TRUE.equals treats null and any non-Boolean as false. The same holds for
                // codes 17 and 18.
                bundle.putBoolean("isNotification", Boolean.TRUE.equals(object));
                break;
            case 13:
                fragment = new FriendListFragment();
                break;
            case 14:
                fragment = new MyListSinglePlacesFragment();
                bundle.putString("fragment_name_and_position", (String) object);
                break;
            case 16:
                // The limit of 3 keeps colons inside the place name. "true:false:Cafe: Bar" gives
                // isFbFriends true, isShare false and placeName "Cafe: Bar". A bare "true" gives
                // isShare false and no placeName. A null object becomes "null", which parses as
                // false.
                String[] parts = String.valueOf(object).split(":", 3);
                fragment = new ContactAndFbFriendsFragment();
                bundle.putBoolean("isFbFriends", Boolean.parseBoolean(parts[0]));
                bundle.putBoolean("isShare", parts.length > 1 && Boolean.parseBoolean(parts[1]));
                if (parts.length > 2) {
                    bundle.putString("placeName", parts[2]);
                }
                break;
            case 17:
                fragment = new CreateLetsGoFragment();
                bundle.putBoolean("show_location", Boolean.TRUE.equals(object));
                break;
            case 18:
                fragment = new LocationFragment();
                bundle.putBoolean("isLetsGoCreation", Boolean.TRUE.equals(object));
                break;
            case 19:
                fragment = new MyNotificationsFragment();
                break;
            default:
                break;
        }
        if (fragment == null) {
            return;
        }
        fragment.setArguments(bundle);
        // The friend's lists take the back button only while their search shows, not under another screen.
        friendsListFragment = null;
        // commitAllowingStateLoss lets the switch go through even after the activity saved its
        // state, at the cost of losing that switch if the activity is then recreated. Each entry
        // is named by the fragment's class.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The first non-null field wins and consumes the press. Later fields and the back stack
        // are not consulted.
        if (listingFragment != null) {
            listingFragment.backButtonWasPressed();
            return;
        }
        if (placeDetailsFragment != null) {
            placeDetailsFragment.backButtonWasPressed();
            return;
        }
        if (myListFragment != null) {
            myListFragment.backButtonWasPressed();
            return;
        }
        if (friendsListFragment != null) {
            friendsListFragment.backButtonWasPressed();
            return;
        }
        // More than one entry means there is a screen below the current one. With only the start
        // screen left, back closes the activity instead of popping to an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /** Fills the strip of the user's lists at the bottom of the home screen. */
    public void setMyListAtTheBottom() {
        List<String> titles = new ArrayList<String>();
        // Cleared before refilling, so the ids stay aligned with the titles built below.
        myListIds.clear();
        // When the application has no lists view, the strip ends up empty and hidden.
        com.couchbase.lite.View listsView = ((PMFApplication) getApplication()).getListsViewDocument();
        if (listsView != null) {
            try {
                QueryEnumerator rows = listsView.createQuery().run();
                for (QueryRow row : rows) {
                    // The row key serves as the list's title. String.valueOf turns a null key into
                    // "null" rather than failing.
                    titles.add(String.valueOf(row.getKey()));
                    myListIds.add(row.getDocumentId());
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
        // count feeds both the badge and showMyListBottomTab's visibility decision.
        count = titles.size();
        tvCount.setText(String.valueOf(count));
        twvMyList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        rlMyListView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Each of the four show/hide methods sets all three bottom areas, so the last one called
     * decides the whole bottom layout.
     */
    public void showBottomTab() {
        ll_bottomtab.setVisibility(View.VISIBLE);
        rlMyListView.setVisibility(View.GONE);
        llSearchFooter.setVisibility(View.GONE);
    }

    public void hideBottomTab() {
        ll_bottomtab.setVisibility(View.GONE);
        rlMyListView.setVisibility(View.GONE);
        llSearchFooter.setVisibility(View.GONE);
    }

    /**
     * The strip is shown only if the last setMyListAtTheBottom found at least one list.
     */
    public void showMyListBottomTab() {
        ll_bottomtab.setVisibility(View.VISIBLE);
        rlMyListView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        llSearchFooter.setVisibility(View.GONE);
    }

    public void showSearchTab() {
        ll_bottomtab.setVisibility(View.GONE);
        rlMyListView.setVisibility(View.GONE);
        llSearchFooter.setVisibility(View.VISIBLE);
    }

    public void setHomeSelection() {
        selectTab(rlHome);
    }

    public void setMyListselection() {
        selectTab(rlMyList);
    }

    public void setFriendsListSelection() {
        selectTab(rlFriendList);
    }

    public void setLetsGoSelection() {
        selectTab(rlLetsGo);
    }

    public void setNoTabSelection() {
        selectTab(null);
    }

    /**
     * Passing null deselects every tab, since no tab equals null.
     */
    private void selectTab(View selected) {
        for (View tab : new View[]{rlHome, rlMyList, rlFriendList, rlLetsGo}) {
            tab.setSelected(tab == selected);
        }
    }

    @OnClick(R.id.iv_create_new_list)
    void ivCreateNewListClick() {
        // Opens My List with an empty list id, the same as the My List tab does.
        changeFragment(5, "");
    }

    @OnClick(R.id.rl_home)
    void rlHomeClick() {
        changeFragment(3, "");
    }

    @OnClick(R.id.rl_my_list)
    void rlMyListClick() {
        changeFragment(5, "");
    }

    @OnClick(R.id.rl_friends_list)
    void rlFriendsListClick() {
        // Opens the friends list with isNotification false.
        changeFragment(12, false);
    }

    @OnClick(R.id.rl_lets_go)
    void rlLetsGoClick() {
        // Opens Let's Go with letsGoCategory 0.
        changeFragment(7, 0);
    }
}
