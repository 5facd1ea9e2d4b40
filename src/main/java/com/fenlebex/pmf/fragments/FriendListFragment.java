package com.fenlebex.pmf.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.facebook.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.adapters.FriendsListExpandableRecyclarViewAdapter;
import com.fenlebex.pmf.adapters.LiveQueryAdapter;
import com.fenlebex.pmf.adapters.MyListSearchResultRecyclerViewAdapter;
import com.fenlebex.pmf.adapters.SwipeController;
import com.fenlebex.pmf.common.ActivityChooser;
import com.fenlebex.pmf.common.CommonFunctions;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.managers.DialogManager;
import com.fenlebex.pmf.models.CBGooglePlaceModel;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.fenlebex.pmf.models.CBMyNotificationModel;
import com.fenlebex.pmf.models.CBPlacesModel;
import com.fenlebex.pmf.models.GPInfoFromApiModel;
import com.fenlebex.pmf.models.LetsGoModelForData;
import com.fenlebex.pmf.models.MyListModel;
import com.fenlebex.pmf.models.OpeningHours;
import com.fenlebex.pmf.models.Photos;
import com.fenlebex.pmf.models.Results;
import com.fenlebex.pmf.utils.AppUtils;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Lifecycle order matters here: onCreate keeps the hosting HomeActivity, onCreateView binds views
 * and starts the list and notification live queries, onResume syncs the Account Kit account, and
 * onDestroyView stops the list query. Screens are switched through
 * HomeActivity.instance.changeFragment with numeric codes, and any data a target screen needs is
 * put into static PMFApplication setters before the call.
 */
public class FriendListFragment extends Fragment {

    @BindView(R.id.iv_create_new_list)
    ImageView ivCreateNewList;
    @BindView(R.id.rv_my_list)
    RecyclerView rvMyList;
    LinearLayoutManager linearLayoutManager;
    @BindView(R.id.ll_mylistContent)
    LinearLayout llMyListContent;
    @BindView(R.id.iv_notification)
    ImageView ivNotification;
    @BindView(R.id.iv_profile)
    ImageView ivProfile;
    /**
     * The view with id tv_lets_go is used by onCreateView to show the name returned by
     * PMFApplication.getFriendsName() in black.
     */
    @BindView(R.id.tv_lets_go)
    TextView tvProfileName;
    @BindView(R.id.ll_search_content)
    LinearLayout llSearchResult;
    @BindView(R.id.rv_search)
    RecyclerView rvSearh;
    @BindView(R.id.tv_notification_count)
    TextView tvNotificationCount;
    @BindView(R.id.iv_view_on_map)
    ImageView ivMap;
    @BindView(R.id.ll_filter_layout)
    LinearLayout llFilterLayout;
    @BindView(R.id.et_min)
    EditText etMin;
    @BindView(R.id.et_max)
    EditText etMax;
    @BindView(R.id.ll_reset)
    LinearLayout llReset;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.tv_lists)
    TextView tvList;
    /**
     * The four price-level rows. tvDoneOrApplyClick turns their checkboxes into a price range
     * built from the steps 10, 100, 1000 and 10000, and does so only when the min or the max field
     * was left empty.
     */
    @BindView(R.id.ll_$)
    LinearLayout llPriceLevel1;
    @BindView(R.id.ll_$$)
    LinearLayout llPriceLevel2;
    @BindView(R.id.ll_$$$)
    LinearLayout llPriceLevel3;
    @BindView(R.id.ll_$$$$)
    LinearLayout llPriceLevel4;
    @BindView(R.id.cb_$)
    CheckBox cbPriceLevel1;
    @BindView(R.id.cb_$$)
    CheckBox cbPriceLevel2;
    @BindView(R.id.cb_$$$)
    CheckBox cbPriceLevel3;
    @BindView(R.id.cb_$$$$)
    CheckBox cbPriceLevel4;
    /**
     * Five distance options that act as one choice: each row and its checkbox share a handler body
     * that checks only its own box and sets distance to 0.5, 1, 5, 0.2 or 2.
     */
    @BindView(R.id.ll_birds_eye)
    LinearLayout llBirdEye;
    @BindView(R.id.cb_birds_eye)
    CheckBox cbBirdsEye;
    @BindView(R.id.ll_walking_1_mile)
    LinearLayout llWalking1Mile;
    @BindView(R.id.cb_walking_1_mile)
    CheckBox cbWalking1Mile;
    @BindView(R.id.ll_driving_5_miles)
    LinearLayout llDriving5Miles;
    @BindView(R.id.cb_driving_5_miles)
    CheckBox cbDriving5Miles;
    @BindView(R.id.ll_within_4_blocks)
    LinearLayout llWithin4Blocks;
    @BindView(R.id.cb_within_4_blocks)
    CheckBox cbWithin4Blocks;
    @BindView(R.id.ll_biking_2_mile)
    LinearLayout llBiking2Mile;
    @BindView(R.id.cb_biking_2_mile)
    CheckBox cbBiking2Miles;
    /**
     * The open-now, weekend and next-two-hours options. They feed the opening-hours branch of
     * tvDoneOrApplyClick, which reads opening_hours and its weekday_text strings.
     */
    @BindView(R.id.ll_open_now)
    LinearLayout llOpenNow;
    @BindView(R.id.cb_open_now)
    CheckBox cbOpenNow;
    @BindView(R.id.ll_weekend)
    LinearLayout llWeekend;
    @BindView(R.id.cb_weekend)
    CheckBox cbWeekend;
    @BindView(R.id.ll_next_two_hours)
    LinearLayout llNextTwoHours;
    @BindView(R.id.cb_next_two_hours)
    CheckBox cbNextTwoHours;
    @BindView(R.id.ll_common)
    LinearLayout llCommon;
    /**
     * When this box is checked, tvDoneOrApplyClick keeps only places whose accessIDs include the
     * user id from SharedPreferenceUtility.
     */
    @BindView(R.id.cb_common)
    CheckBox cbCommon;
    @BindView(R.id.tv_common)
    TextView tvcommon;
    @BindView(R.id.tv_done_or_apply)
    TextView tvDomeOrApply;
    @BindView(R.id.tv_neighbourhood)
    TextView tvNeighbourhood;
    @BindView(R.id.rv_neighbourhood)
    RecyclerView rvNeighbourhood;
    /**
     * The horizontal bar that shows one chip per active filter after Apply. tvDoneOrApplyClick
     * makes it visible and hides the Filter button at the same time.
     */
    @BindView(R.id.hl_filter_selection)
    HorizontalScrollView hsFilterSelection;
    @BindView(R.id.ll_filter_selection)
    LinearLayout llFilterSelection;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_pmf_filters)
    TextView tvPMFFilters;
    @BindView(R.id.view_pmf_filters)
    View viewPmfFilters;
    /**
     * Both adapters are rebuilt rather than updated: callNotify creates a new list adapter on each
     * call, and search and Apply each create a new results adapter.
     */
    FriendsListExpandableRecyclarViewAdapter myListExpandableRecyclerViewAdapter;
    MyListSearchResultRecyclerViewAdapter myListSearchRecyclarViewAdapter;

    /**
     * One model per row of the list live query, in row order. The place models written by
     * getPlaceAndGooglePlaceQuery carry this index as their parent position, and the click
     * handlers use that index to look the list up again.
     */
    List<MyListModel> myListModels = new ArrayList<>();
    /**
     * The businesses that passed the last Apply, one per business id. It backs the results adapter
     * that tvDoneOrApplyClick creates.
     */
    List<CBGooglePlaceModel> filterResult = new ArrayList<>();
    /**
     * Search hits grouped by business id. The LinkedHashMap keeps first-hit order, and each value
     * holds every hit for that business across all lists, so a business passes the filter if any
     * one of its entries passes.
     */
    HashMap<String, List<CBGooglePlaceModel>> searchResultModelHashMap = new LinkedHashMap<>();
    HomeActivity homeActivity;
    PMFApplication application;
    LayoutInflater inflator;
    /**
     * The maximum distance for the filter, in the units returned by AppUtils.distanceInMiles. The
     * value -1.0 means no limit; llFilterClick resets it and the distance handlers set it.
     */
    Double distance = -1.0;
    /**
     * Flipped by the toggle in addToListDialog and written into new list and place documents as
     * isPrivate. Because it is a field, the last choice carries over into later dialogs.
     */
    boolean isListPrivate = false;
    /**
     * The ids of lists that already hold businessID. The ListAdapter constructor fills it; rows in
     * this set get a tick and are ignored on tap.
     */
    List<String> listIds = new ArrayList<>();
    private Database mDatabase = null;
    /**
     * addToListClick sets this before addToListDialog runs, because the ListAdapter constructor
     * reads it to fill listIds.
     */
    String businessID = "";
    /**
     * Set in onCreateView and called by getPlaceAndGooglePlaceQuery on the UI thread each time one
     * list's places have been loaded.
     */
    IFetchData iFetchData;
    String previousListId = "";
    String placeDocumentId = "";
    SwipeController swipeController = null;
    List<CBGooglePlaceModel> cbGooglePlaceModelsAfterSearch = new ArrayList<>();
    boolean myListVisible = true;
    /**
     * Copied from the experience dialog when Submit is tapped. createMyExperience writes them only
     * after the getGPInfoApi request has returned, which is why they are held in fields rather
     * than passed along.
     */
    String experienceTitle = "";
    String experienceShortDescription = "";
    String amount = "";
    private final int PERMISSION_REQUEST_CODE = 100;
    /**
     * The ids and names of image documents saved by uploadImage for the current experience.
     * showExperienceDialog clears them each time it opens.
     */
    List<String> image_ids = new ArrayList<>();
    List<String> image_names = new ArrayList<>();
    /**
     * The file paths chosen in the image selector. Its size decides which add-image slot opens the
     * picker next, and checkPermission passes it back to the selector as the initial selection.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * Becomes true once Submit is tapped. The dismiss listener reads it to skip the "add
     * experience?" prompt, and createPlaceGoogle reads it to choose between the full place
     * document and the empty one.
     */
    boolean isSubmitClick = false;
    private boolean isMyAccount = true;
    /**
     * A shared format for created_at and last-updated stamps and for image document ids. The
     * trailing Z is a quoted literal, so the time itself is formatted in the device's default
     * zone.
     */
    private static SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * The request code for the Account Kit phone login that onCreateView starts.
     */
    public static int APP_REQUEST_CODE = 99;

    boolean frinedsListVisible = true;
    String listId;
    String listName;
    /**
     * True while the filter panel is open. backButtonWasPressed uses it together with
     * myListVisible to go back to the search results instead of the lists.
     */
    boolean isFilterScreen = false;
    /**
     * The five image slots of the current experience dialog. showExperienceDialog reassigns them
     * each time, and onActivityResult fills them with thumbnails.
     */
    ImageView ivAddImage1;
    ImageView ivAddImage2;
    ImageView ivAddImage3;
    ImageView ivAddImage4;
    ImageView ivAddImage5;
    /**
     * The request code for the image selector. onActivityResult handles its slot refresh only for
     * this code.
     */
    private static final int REQUEST_CODE = 123;
    /**
     * The experience dialog currently on screen. Both place-saving methods dismiss it after a
     * successful write; addToListDialog uses its own local dialog instead.
     */
    Dialog dialog;
    /**
     * The unread count, written by the notification query listener and read by the Runnable that
     * listener posts to update the badge.
     */
    int notificationCount = 0;
    /**
     * Kept so that onDestroyView can stop the live query that rebuilds myListModels.
     */
    LiveQuery friendsListQuery;

    /**
     * The callback run after a list's places are loaded. Its only implementation, in onCreateView,
     * rebuilds the list adapter.
     */
    public interface IFetchData {
        void callNotify();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the fragment is hosted by HomeActivity. onCreateView and the saving
        // methods then use this field for the application object and the busy animation.
        homeActivity = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_my_list, container, false);
        // ButterKnife.bind must run before any bound field is used below; it also wires the
        // @OnClick handlers of this class to the inflated view.
        inflator = (LayoutInflater) homeActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ButterKnife.bind(this, rootView);
        // The database handle is taken once per view creation. All document reads and writes in
        // this class use it.
        application = (PMFApplication) homeActivity.getApplication();
        mDatabase = application.getDatabase();
        // The host's search footer and its own list view are hidden while this screen shows;
        // HomeActivity.instance is the host's static reference to itself.
        ivCreateNewList.setVisibility(View.GONE);
        HomeActivity.instance.llSearchFooter.setVisibility(View.GONE);
        HomeActivity.instance.rlMyListView.setVisibility(View.GONE);
        llSearchResult.setVisibility(View.GONE);
        llFilterLayout.setVisibility(View.GONE);
        ivMap.setVisibility(View.GONE);
        // The title area shows the name from PMFApplication.getFriendsName() instead of the usual
        // label, and the list header stays visible.
        tvProfileName.setVisibility(View.VISIBLE);
        tvProfileName.setTextColor(getResources().getColor(R.color.black));
        tvProfileName.setText(PMFApplication.getFriendsName());
        tvList.setVisibility(View.VISIBLE);
        hsFilterSelection.setVisibility(View.GONE);
        // Account Kit is initialised here because the login below may start AccountKitActivity and
        // onResume calls AccountKit.getCurrentAccount.
        AccountKit.initialize(PMFApplication.getCurrentContext());
        // The results list scrolls vertically; the lists view gets its own LinearLayoutManager
        // just below.
        rvSearh.setLayoutManager(new LinearLayoutManager(PMFApplication.getCurrentContext(), LinearLayoutManager.VERTICAL, false));

        linearLayoutManager = new LinearLayoutManager(PMFApplication.getCurrentContext());

        rvMyList.setLayoutManager(linearLayoutManager);

        PMFApplication.getFrienduserid();

        // Starts the live query for this user id's lists; an empty id returns at once and leaves
        // the lists empty. Rows arrive through a listener that posts to the main looper, so its
        // work runs only after onCreateView returns, by which time iFetchData below has been
        // assigned.
        getListQuery(PMFApplication.getFrienduserid());

        // Runs once per list as its places finish loading. For each place model it attaches the
        // CBPlacesModel with the same business id from that list, taking the first match. It then
        // builds a new adapter over myListModels, so each call shows the lists loaded so far.
        iFetchData = new IFetchData() {
            @Override
            public void callNotify() {
                for (MyListModel myListModel : myListModels) {
                    for (CBGooglePlaceModel cbGooglePlaceModel : myListModel.getGooglePlaceModels()) {
                        for (CBPlacesModel cbPlacesModel : myListModel.getCbPlacesModels()) {
                            if (cbPlacesModel.getBusiness_id().equals(cbGooglePlaceModel.getBusiness_id())) {
                                cbGooglePlaceModel.setCbPlacesModel(cbPlacesModel);
                                break;
                            }
                        }
                    }
                }

                // The listener routes taps on a place to detail screens, the add-to-list dialog or
                // goToCreateLetsGoActivity, and taps on a featured header to expanding that
                // parent.
                myListExpandableRecyclerViewAdapter = new FriendsListExpandableRecyclarViewAdapter(PMFApplication.getCurrentContext(), myListModels, new FriendsListExpandableRecyclarViewAdapter.PlacesClickListener() {
                    @Override
                    public void onLayoutDetailsClick(CBGooglePlaceModel getPlaceModel) {
                        // A place with an attached CBPlacesModel opens screen 14 with the places
                        // of its list; a place without one opens screen 4 from a minimal Results
                        // object.
                        if (getPlaceModel.getCbPlacesModel() != null) {
                            List<CBGooglePlaceModel> cbGooglePlaceModels = new ArrayList<>();
                            // With more than five places, only entries that carry a CBPlacesModel
                            // are passed on, so the start index is recounted within that shorter
                            // list. Example: A has a model, B has none and C has one; tapping C
                            // passes [A, C] with moveToPosition 1, because positon counts only
                            // added entries.
                            if (myListModels.get(getPlaceModel.getParentPosition()).getGooglePlaceModels().size() > 5) {
                                int positon = 0;
                                int moveToPosition = 0;
                                for (CBGooglePlaceModel cbGooglePlaceModel : myListModels.get(getPlaceModel.getParentPosition()).getGooglePlaceModels()) {
                                    if (cbGooglePlaceModel.getBusiness_id().equals(getPlaceModel.getBusiness_id())) {
                                        moveToPosition = positon;
                                    }

                                    if (cbGooglePlaceModel.getCbPlacesModel() != null) {
                                        cbGooglePlaceModels.add(cbGooglePlaceModel);
                                        positon++;
                                    }
                                }

                                PMFApplication.setCbGooglePlaceModelListForSinglePlaces(cbGooglePlaceModels);
                                // The argument has the form "FriendsList:<index>", with the index
                                // into the list stored by
                                // setCbGooglePlaceModelListForSinglePlaces.
                                HomeActivity.instance.changeFragment(14, "FriendsList" + ":" + moveToPosition);
                            } else {
                                // With five places or fewer, the whole list is passed unchanged,
                                // so the adapter's child position serves directly as the start
                                // index.
                                cbGooglePlaceModels.addAll(myListModels.get(getPlaceModel.getParentPosition()).getGooglePlaceModels());
                                PMFApplication.setCbGooglePlaceModelListForSinglePlaces(cbGooglePlaceModels);
                                HomeActivity.instance.changeFragment(14, "FriendsList" + ":" + getPlaceModel.getChildPosition());
                            }

                        } else {
                            // The Results object holds the name, place id, opening hours and
                            // coordinates. PMFApplication.setPlacesResults hands it to screen 4.
                            Results results = new Results();
                            results.setName(getPlaceModel.getBusiness_name());
                            results.setPlace_id(getPlaceModel.getBusiness_id());
                            results.setOpening_hours(getPlaceModel.getOpening_hours());

                            // Only the first image is carried over, as a single photo reference;
                            // with no images, no photos are set.
                            if (getPlaceModel.getImages() != null && getPlaceModel.getImages().size() > 0) {
                                List<Photos> photosList = new ArrayList<>();
                                Photos photo = new Photos();
                                photo.setPhoto_reference(getPlaceModel.getImages().get(0));
                                photosList.add(photo);
                                results.setPhotos(photosList);
                            }
                            results.getGeometry().getLocation().setLat(getPlaceModel.getLat());
                            results.getGeometry().getLocation().setLng(getPlaceModel.getLongitude());
                            PMFApplication.setPlacesResults(results);
                            HomeActivity.instance.changeFragment(4, "");
                        }
                    }

                    @Override
                    public void addToListClick(CBGooglePlaceModel cbGooglePlaceModel) {
                        // businessID must be set before the dialog is built, because the
                        // ListAdapter constructor looks up the lists that already contain it.
                        businessID = cbGooglePlaceModel.getBusiness_id();
                        addToListDialog(cbGooglePlaceModel);
                    }

                    @Override
                    public void onLetsGoHereClick(CBGooglePlaceModel cbGooglePlaceModel) {
                        goToCreateLetsGoActivity(cbGooglePlaceModel);
                    }

                    // Redraws the tapped parent row and expands it.
                    @Override
                    public void onFeaturedPlaceClick(int parentPosition) {
                        myListExpandableRecyclerViewAdapter.notifyItemChanged(parentPosition);
                        myListExpandableRecyclerViewAdapter.expandParent(parentPosition);
                    }
                });
                rvMyList.setAdapter(myListExpandableRecyclerViewAdapter);
            }
        };

        // Returning false lets the EditText still handle the touch, so it gets focus and the
        // keyboard while the host switches to its search tab.
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((HomeActivity) getActivity()).showSearchTab();
                return false;
            }
        });

        // The picture for the shown user id is loaded from the Facebook Graph picture endpoint
        // only when a Facebook access token exists. NO_CACHE makes Picasso skip its memory cache,
        // and a failed load shows home_bg.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            String imageUrls = "https://graph.facebook.com/" + PMFApplication.getFrienduserid() + "/picture?type=large&w??idth=720&height=720";
            if (imageUrls != null && imageUrls != null) {
                Picasso.with(PMFApplication.getCurrentContext()).load(imageUrls).error(R.drawable.home_bg)
                        .memoryPolicy(MemoryPolicy.NO_CACHE).into(ivProfile);
            }
        }

        // Cancel in the host's search bar clears the text and hides the keyboard; it does not
        // change which view is showing.
        HomeActivity.instance.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
                AppUtils.hideSoftKeyboard();
            }
        });

        // Search runs over the lists already loaded in myListModels, not the database. Matching is
        // a case-insensitive substring test: a list whose name matches adds all its places;
        // otherwise a place is a hit when its business name, item_name or my_experience contains
        // the text. Example: "cafe" matches a list titled "Cafes" and adds all of its places.
        HomeActivity.instance.tvSearchFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!etSearch.getText().toString().isEmpty()) {
                    cbGooglePlaceModelsAfterSearch.clear();
                    String searchText = etSearch.getText().toString().toLowerCase();
                    // The flag applies to the current list only. It is reset at the end of each
                    // pass so a matching name does not pull in places from later lists.
                    boolean listNameContainsKeyWord = false;
                    for (int i = 0; i < myListModels.size(); i++) {
                        if (myListModels.get(i).getListName().toLowerCase().contains(searchText)) {
                            listNameContainsKeyWord = true;
                        }
                        // Lists whose places have not been loaded yet have a null place list and
                        // contribute nothing.
                        if (myListModels.get(i).getGooglePlaceModels() != null) {
                            for (int j = 0; j < myListModels.get(i).getGooglePlaceModels().size(); j++) {
                                if (listNameContainsKeyWord) {
                                    cbGooglePlaceModelsAfterSearch.add(myListModels.get(i).getGooglePlaceModels().get(j));
                                } else {
                                    if (myListModels.get(i).getGooglePlaceModels().get(j).getBusiness_name().toLowerCase().contains(searchText)) {
                                        cbGooglePlaceModelsAfterSearch.add(myListModels.get(i).getGooglePlaceModels().get(j));
                                    } else if (myListModels.get(i).getGooglePlaceModels().get(j).getCbPlacesModel() != null) {
                                        CBPlacesModel cbPlacesModel = myListModels.get(i).getGooglePlaceModels().get(j).getCbPlacesModel();
                                        if (cbPlacesModel.getItem_name() != null && cbPlacesModel.getItem_name().toLowerCase().contains(searchText)) {
                                            cbGooglePlaceModelsAfterSearch.add(myListModels.get(i).getGooglePlaceModels().get(j));
                                        } else if (cbPlacesModel.getMy_experience() != null && cbPlacesModel.getMy_experience().toLowerCase().contains(searchText)) {
                                            cbGooglePlaceModelsAfterSearch.add(myListModels.get(i).getGooglePlaceModels().get(j));
                                        }
                                    }
                                }
                            }
                        }
                        listNameContainsKeyWord = false;
                    }

                }
                // Groups the hits by business id: map keeps the first hit per id, and
                // searchResultModelHashMap keeps every hit per id for the filter. Example: the
                // same business in two lists gives one entry in map and a two-element list in the
                // hash map.
                searchResultModelHashMap.clear();
                Map<String, CBGooglePlaceModel> map = new HashMap<String, CBGooglePlaceModel>();
                for (CBGooglePlaceModel cbGooglePlaceModel : cbGooglePlaceModelsAfterSearch) {
                    if (!map.containsKey(cbGooglePlaceModel.getBusiness_id())) {
                        map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                        List<CBGooglePlaceModel> cbGooglePlaceModels = new ArrayList<>();
                        cbGooglePlaceModels.add(cbGooglePlaceModel);
                        searchResultModelHashMap.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModels);
                    } else {
                        List<CBGooglePlaceModel> cbGooglePlaceModels = searchResultModelHashMap.get(cbGooglePlaceModel.getBusiness_id());
                        cbGooglePlaceModels.add(cbGooglePlaceModel);
                        searchResultModelHashMap.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModels);
                    }
                }
                // The visible results become one model per business, taken from map in HashMap
                // order.
                cbGooglePlaceModelsAfterSearch.clear();
                cbGooglePlaceModelsAfterSearch.addAll(map.values());
                myListSearchRecyclarViewAdapter = new MyListSearchResultRecyclerViewAdapter(PMFApplication.getCurrentContext(), cbGooglePlaceModelsAfterSearch);
                rvSearh.setAdapter(myListSearchRecyclarViewAdapter);

                // Views switch only when there is at least one hit. With none, the lists stay
                // visible, although the results adapter has already been replaced.
                if (cbGooglePlaceModelsAfterSearch.size() > 0) {
                    myListVisible = false;
                    llSearchResult.setVisibility(View.VISIBLE);
                    llMyListContent.setVisibility(View.GONE);
                    ((HomeActivity) getActivity()).showMyListBottomTab();
                    AppUtils.hideSoftKeyboard();

                    // Registers this fragment on the host while the results show; llResetClick and
                    // backButtonWasPressed set the field back to null.
                    setFriendsListFragmentInstance();
                }
            }
        });
        // Enter on key-down runs the same search as the footer button. Returning false lets the
        // EditText process the key as well.
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ((HomeActivity) getActivity()).tvSearchFooter.performClick();
                }
                return false;
            }
        });

        // Phone login starts only on the first run after a Facebook login click. The click flag is
        // cleared right away so that creating the view again does not launch it twice; the result
        // comes back through onActivityResult with APP_REQUEST_CODE.
        if (SharedPreferenceUtility.IsFirstTime_Fb_AccountKit() && PMFApplication.isIsClickOnFBLogin()) {
            Intent intent = new Intent(PMFApplication.getCurrentContext(), AccountKitActivity.class);
            AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                    new AccountKitConfiguration.AccountKitConfigurationBuilder(
                            LoginType.PHONE,
                            AccountKitActivity.ResponseType.TOKEN);
            intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
            startActivityForResult(intent, APP_REQUEST_CODE);
            PMFApplication.setIsClickOnFBLogin(false);
        }


        // Starts the live query that keeps the unread-notification badge up to date.
        getPushNotificationQuery();

        return rootView;

    }

    @OnClick(R.id.iv_notification)
    protected void ivNotificationClick() {
        HomeActivity.instance.changeFragment(19, "");
    }

    @OnClick(R.id.iv_profile)
    public void ivProfileClick() {
        HomeActivity.instance.changeFragment(3, "");
    }

    /**
     * Opening the panel clears every checkbox and the distance choice, so each Apply starts from a
     * fresh selection. The min and max price fields keep their text.
     */
    @OnClick(R.id.ll_filter)
    protected void llFilterClick() {
        isFilterScreen = true;
        llFilterLayout.setVisibility(View.VISIBLE);
        llSearchResult.setVisibility(View.GONE);
        llMyListContent.setVisibility(View.GONE);
        tvNeighbourhood.setVisibility(View.GONE);
        rvNeighbourhood.setVisibility(View.GONE);
        distance = -1.0;
        cbPriceLevel1.setChecked(false);
        cbPriceLevel2.setChecked(false);
        cbPriceLevel3.setChecked(false);
        cbPriceLevel4.setChecked(false);
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        cbOpenNow.setChecked(false);
        cbWeekend.setChecked(false);
        cbNextTwoHours.setChecked(false);
        cbCommon.setChecked(false);
        setFriendsListFragmentInstance();
    }

    /**
     * Goes back to the search results without applying anything. The checkbox states chosen so far
     * stay as they are.
     */
    @OnClick(R.id.tv_cancel)
    protected void tvCancelClick() {
        isFilterScreen = false;
        llFilterLayout.setVisibility(View.GONE);
        llSearchResult.setVisibility(View.VISIBLE);
        llMyListContent.setVisibility(View.GONE);
    }

    /**
     * A row and its checkbox run the same body, so tapping either one acts like a radio button;
     * this option sets distance to 0.5.
     */
    @OnClick(R.id.ll_birds_eye)
    protected void llBirdEyeClick() {
        cbBirdsEye.setChecked(true);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        distance = 0.5;
    }

    /**
     * Same effect as tapping the bird's-eye row.
     */
    @OnClick(R.id.cb_birds_eye)
    protected void cbBirdsEyeClick() {
        cbBirdsEye.setChecked(true);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        distance = 0.5;
    }

    /**
     * Sets the walking option alone and distance to 1.0.
     */
    @OnClick(R.id.ll_walking_1_mile)
    protected void llWalking1MileClick() {
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(true);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        distance = 1.0;
    }

    @OnClick(R.id.cb_walking_1_mile)
    protected void cbWalking1MileClick() {
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(true);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        distance = 1.0;
    }

    /**
     * Sets the driving option alone and distance to 5.0.
     */
    @OnClick(R.id.ll_driving_5_miles)
    protected void llDriving5Miles() {
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(true);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        distance = 5.0;
    }

    @OnClick(R.id.cb_driving_5_miles)
    protected void cbDriving5MilesClick() {
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(true);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        distance = 5.0;
    }

    /**
     * Sets the within-blocks option alone and distance to 0.2, the smallest radius offered.
     */
    @OnClick(R.id.ll_within_4_blocks)
    protected void llWithin4Blocks() {
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(true);
        cbBiking2Miles.setChecked(false);
        distance = 0.2;
    }

    @OnClick(R.id.cb_within_4_blocks)
    protected void cbWithin4BlocksClick() {
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(true);
        cbBiking2Miles.setChecked(false);
        distance = 0.2;
    }

    /**
     * Sets the biking option alone and distance to 2.0.
     */
    @OnClick(R.id.ll_biking_2_mile)
    protected void llBiking2MilesClick() {
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(true);
        distance = 2.0;
    }

    @OnClick(R.id.cb_biking_2_mile)
    protected void cbBiking2MilesClick() {
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(true);
        distance = 2.0;
    }

    /**
     * The row handlers keep these three options mutually exclusive; their checkboxes have no
     * handler in this class.
     */
    @OnClick(R.id.ll_open_now)
    protected void llOpenNowClick() {
        cbOpenNow.setChecked(true);
        cbWeekend.setChecked(false);
        cbNextTwoHours.setChecked(false);
    }

    @OnClick(R.id.ll_weekend)
    protected void llWeekendClick() {
        cbOpenNow.setChecked(false);
        cbWeekend.setChecked(true);
        cbNextTwoHours.setChecked(false);
    }

    @OnClick(R.id.ll_next_two_hours)
    protected void llNExtTwoHoursClick() {
        cbOpenNow.setChecked(false);
        cbWeekend.setChecked(false);
        cbNextTwoHours.setChecked(true);
    }

    /**
     * Returns from search or filter to the lists, clears the query, hides the keyboard and
     * unregisters this fragment from the host.
     */
    @OnClick(R.id.ll_reset)
    public void llResetClick() {
        llSearchResult.setVisibility(View.GONE);
        llFilterLayout.setVisibility(View.GONE);
        llMyListContent.setVisibility(View.VISIBLE);
        etSearch.setText("");
        ((HomeActivity) getActivity()).showMyListBottomTab();
        AppUtils.hideSoftKeyboard();
        myListVisible = true;
        HomeActivity.instance.friendsListFragment = null;
    }

    /**
     * Applies the panel to searchResultModelHashMap. It derives a price range, then accepts for
     * each business the first of its entries that passes the price, distance and opening-hours
     * checks. It may then keep only places shared with the user, shows the result list, and adds
     * one chip per active filter.
     */
    @OnClick(R.id.tv_done_or_apply)
    protected void tvDoneOrApplyClick() {
        isFilterScreen = false;
        llFilterLayout.setVisibility(View.GONE);
        llSearchResult.setVisibility(View.VISIBLE);
        llMyListContent.setVisibility(View.GONE);

        // The value -1.0 marks an open bound on that side; a typed number replaces it.
        Double minPrice = -1.0, maxPrice = -1.0;

        int selectedPriceCount = 0;
        if (!etMin.getText().toString().isEmpty()) {
            minPrice = Double.parseDouble(etMin.getText().toString());
        }

        if (!etMax.getText().toString().isEmpty()) {
            maxPrice = Double.parseDouble(etMax.getText().toString());
        }

        // Checked price levels shape the range only when at least one bound was left empty. With
        // both fields filled, the checkboxes are ignored.
        if (minPrice.doubleValue() == -1.0 || maxPrice.doubleValue() == -1.0) {

            // The count decides whether the lowest checked level may set the minimum. With one
            // level checked only the maximum is set; with several, the smallest checked level
            // becomes the minimum.
            if (cbPriceLevel1.isChecked()) {
                selectedPriceCount++;
            }

            if (cbPriceLevel2.isChecked()) {
                selectedPriceCount++;
            }

            if (cbPriceLevel3.isChecked()) {
                selectedPriceCount++;
            }

            if (cbPriceLevel4.isChecked()) {
                selectedPriceCount++;
            }

            // Example, with only $$ checked and both fields empty: the count is 1, min stays -1
            // and max becomes 100, so prices up to 100 pass. With $ and $$$ checked: $ sets min
            // and max to 10, then $$$ keeps min 10 and raises max to 1000, so 10 to 1000 passes.
            if (cbPriceLevel1.isChecked()) {
                // A typed minimum above a checked level is lowered to that level. Example: a min
                // of 50 with $ checked becomes 10.
                if (minPrice > 10) {
                    minPrice = 10.0;
                } else {
                    if (selectedPriceCount > 1 && minPrice.doubleValue() == -1.0) {
                        minPrice = 10.0;
                    }
                }
                if (maxPrice < 10) {
                    maxPrice = 10.0;
                }
            }

            if (cbPriceLevel2.isChecked()) {
                if (minPrice > 100) {
                    minPrice = 100.0;
                } else {
                    if (selectedPriceCount > 1 && minPrice.doubleValue() == -1.0) {
                        minPrice = 100.0;
                    }
                }
                if (maxPrice < 100) {
                    maxPrice = 100.0;
                }
            }

            if (cbPriceLevel3.isChecked()) {
                if (minPrice > 1000) {
                    minPrice = 1000.0;
                } else {
                    if (selectedPriceCount > 1 && minPrice == -1.0) {
                        minPrice = 1000.0;
                    }
                }
                if (maxPrice < 1000) {
                    maxPrice = 1000.0;
                }
            }

            if (cbPriceLevel4.isChecked()) {
                if (minPrice > 10000) {
                    minPrice = 10000.0;
                } else {
                    if (selectedPriceCount > 1 && minPrice == -1.0) {
                        minPrice = 10000.0;
                    }
                }
                if (maxPrice < 10000) {
                    maxPrice = 10000.0;
                }
            }
        }

        // map collects at most one passing place per business id; each accepted place ends its
        // business's inner loop with break.
        filterResult.clear();
        Map<String, CBGooglePlaceModel> map = new HashMap<String, CBGooglePlaceModel>();
        Iterator myVeryOwnIterator = searchResultModelHashMap.entrySet().iterator();
        while (myVeryOwnIterator.hasNext()) {
            Map.Entry<String, List<CBGooglePlaceModel>> pair = (Map.Entry) myVeryOwnIterator.next();
            List<CBGooglePlaceModel> cbGooglePlaceModels = pair.getValue();
            // The label lets a place with no CBPlacesModel or no money_spent, or with hours that
            // fail to parse, be skipped with continue loop, so the next entry of the same business
            // is tried.
            loop:
            for (CBGooglePlaceModel cbGooglePlaceModel : cbGooglePlaceModels) {
                if (cbGooglePlaceModel.getCbPlacesModel() == null || cbGooglePlaceModel.getCbPlacesModel().getMoney_spent() == null) {
                    continue loop;
                }
                Double price;
                // An empty money_spent counts as a price of 0.
                if (cbGooglePlaceModel.getCbPlacesModel().getMoney_spent().isEmpty()) {
                    price = 0.0;
                } else {
                    price = Double.parseDouble(cbGooglePlaceModel.getCbPlacesModel().getMoney_spent());
                }
                boolean priceConditionSatisfied = false, distanceConditionSatified = false, weekendConditionSatisfied = false;
                // Four cases: with both bounds open any price passes; with only a maximum the
                // price must be at most max; with only a minimum it must be at least min; with
                // both, min ≤ price ≤ max. Both bounds are inclusive.
                if (minPrice.doubleValue() == -1.0 && maxPrice.doubleValue() == -1.0) {
                    priceConditionSatisfied = true;

                } else if (minPrice.doubleValue() == -1.0 && price <= maxPrice) {
                    priceConditionSatisfied = true;

                } else if (price >= minPrice && maxPrice.doubleValue() == -1.0) {
                    priceConditionSatisfied = true;

                } else if (price <= maxPrice && price >= minPrice) {
                    priceConditionSatisfied = true;
                }


                if (priceConditionSatisfied) {
                    // Distance runs from the stored current position to the place's lat and
                    // longitude strings; with no distance chosen (-1) the value is computed but
                    // not compared.
                    Double distanceFromCurrentLocation = AppUtils.distanceInMiles(PMFApplication.getCurrentLatitude(), PMFApplication.getCurrentLongitude(), Double.parseDouble(cbGooglePlaceModel.getLat()), Double.parseDouble(cbGooglePlaceModel.getLongitude()));
                    if (distance == -1.0d) {
                        distanceConditionSatified = true;
                    } else if (distanceFromCurrentLocation <= distance) {
                        distanceConditionSatified = true;
                    }

                    if (distanceConditionSatified) {

                        // Open now needs opening_hours with isOpen_now true. A place that fails
                        // this is not accepted, and the loop moves on to the business's next
                        // entry.
                        if (cbOpenNow.isChecked()) {
                            if (cbGooglePlaceModel.getOpening_hours() != null && cbGooglePlaceModel.getOpening_hours().isOpen_now()) {
                                // The weekend check reads weekday_text entries 5 and 6 and passes
                                // if either day is not marked closed.
                                if (cbWeekend.isChecked()) {
                                    if (cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(5) != null && cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(6) != null) {
                                        if (!cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(5).toLowerCase().contains("closed") || !cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(6).toLowerCase().contains("closed")) {
                                            weekendConditionSatisfied = true;
                                        }
                                    }
                                } else {
                                    weekendConditionSatisfied = true;
                                }

                                // The next-two-hours check runs only after the weekend check
                                // passed or was not asked for.
                                if (weekendConditionSatisfied) {
                                    if (cbNextTwoHours.isChecked()) {
                                        if (cbGooglePlaceModel.getOpening_hours() != null && cbGooglePlaceModel.getOpening_hours().getWeekday_text() != null) {

                                            //Get current Time
                                            Calendar cal = Calendar.getInstance();
                                            int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                                            Date currentTime = cal.getTime();
                                            String LatestTime = "";
                                            SimpleDateFormat simpleDateFormatArrivals = new SimpleDateFormat("HH:mm", Locale.UK);
                                            LatestTime = simpleDateFormatArrivals.format(currentTime);
                                            LatestTime.replace(":", "");

                                            // Calendar.DAY_OF_WEEK runs from Sunday=1 to
                                            // Saturday=7. This maps it to a Monday-first index
                                            // into weekday_text: Monday 2→0, Saturday 7→5, Sunday
                                            // 1→6. Under this mapping, entries 5 and 6 are
                                            // Saturday and Sunday.
                                            if (dayOfWeek == 1) {
                                                dayOfWeek = 6;
                                            } else {
                                                dayOfWeek = dayOfWeek - 2;
                                            }

                                            String day_api = cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(dayOfWeek);
                                            // Keeps the text after the first colon of today's
                                            // entry and trims it. Example: "Monday: 9:00 AM - 5:00
                                            // PM" gives "9:00 AM - 5:00 PM".
                                            String opentime = day_api.substring((day_api.indexOf(":") + 1), (day_api.length())).toString();
                                            opentime = opentime.trim();
                                            if (!opentime.toLowerCase().contains("closed")) {
                                                // A day marked closed is not accepted, and an "Open
                                                // 24 hours" day is accepted without any time check.
                                                if (opentime.toLowerCase().contains("open 24 hours")) {
                                                    map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                    break;
                                                } else {

                                                    // Colons become "c" so the scan for
                                                    // non-alphanumerics skips them, spaces are dropped,
                                                    // each remaining separator becomes "minus", and "c"
                                                    // turns back into ":". Example: "9:00 AM - 5:00 PM"
                                                    // becomes "9c00AMminus5c00PM", then
                                                    // "9:00AMminus5:00PM", which splits into "9:00AM"
                                                    // and "5:00PM".
                                                    opentime = opentime.replaceAll(":", "c");
                                                    opentime = opentime.replaceAll(" ", "");
                                                    String st;
                                                    Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                                                    Matcher match = pt.matcher(opentime);
                                                    while (match.find()) {
                                                        st = match.group();
                                                        // The backslash makes the regex match the found
                                                        // character literally.
                                                        opentime = opentime.replaceAll("\\" + st, "minus");
                                                    }
                                                    opentime = opentime.replaceAll("c", ":");

                                                    // Opening, closing, the present time and 11:59PM are
                                                    // all parsed with "hh:mma", so they fall on the same
                                                    // calendar day and compare as times of day. If any
                                                    // of them fails to parse, this entry is skipped.
                                                    SimpleDateFormat formatter = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                                                    String[] timeArray = opentime.split("minus");

                                                    String present = formatter.format(Calendar.getInstance().getTime().getTime());
                                                    Date start = null, end = null, presentTime = null, twelveTime = null;
                                                    try {
                                                        start = formatter.parse(timeArray[0]);
                                                        end = formatter.parse(timeArray[1]);
                                                        presentTime = formatter.parse(present);
                                                        twelveTime = formatter.parse("11:59PM");
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                        continue loop;
                                                    }
                                                    Calendar calendarStart = Calendar.getInstance();
                                                    calendarStart.setTime(start);

                                                    Calendar calendarEnd = Calendar.getInstance();
                                                    calendarEnd.setTime(end);

                                                    Calendar calendarTwelve = Calendar.getInstance();
                                                    calendarTwelve.setTime(twelveTime);

                                                    // A closing time containing "am" marks hours that
                                                    // may pass midnight. If the opening is also am and
                                                    // comes earlier, the span lies within one morning;
                                                    // otherwise the remaining time is counted up to
                                                    // 11:59PM plus the part after midnight.
                                                    if (timeArray[1].toLowerCase().contains("am")) {
                                                        if (timeArray[0].toLowerCase().contains("am") && calendarStart.getTime().before(calendarEnd.getTime())) {
                                                            if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarEnd.getTime())) {
                                                                long mills = end.getTime() - presentTime.getTime();
                                                                // Closing must be at least two whole hours away.
                                                                // Example: now 3:00PM and closing 5:00PM gives
                                                                // 7,200,000 ms, which is 2 hours, so the place is
                                                                // accepted; closing at 4:30PM gives 1 hour and is
                                                                // not.
                                                                int hours = (int) mills / (1000 * 60 * 60);
                                                                if (hours >= 2) {
                                                                    map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                                    break;
                                                                }
                                                            }
                                                        } else if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarTwelve.getTime())) {
                                                            // Adding the zone offset turns end.getTime(), an
                                                            // instant on the parse day, into the time of day
                                                            // after midnight. Example: now 10:00PM, closing
                                                            // 2:00AM gives 1h59m to 11:59PM plus 2h, which is
                                                            // 3h59m truncated to 3 hours, so the place is
                                                            // accepted.
                                                            long mills = twelveTime.getTime() - presentTime.getTime();
                                                            mills = mills + end.getTime() + TimeZone.getDefault().getOffset(end.getTime());
                                                            int hours = (int) mills / (1000 * 60 * 60);
                                                            if (hours >= 2) {
                                                                map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                                break;
                                                            }
                                                        } else if (presentTime.before(calendarEnd.getTime())) {
                                                            // If now is still before an am closing time, the
                                                            // time left is simply closing minus now.
                                                            long mills = end.getTime() - presentTime.getTime();
                                                            int hours = (int) mills / (1000 * 60 * 60);
                                                            if (hours >= 2) {
                                                                map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        // A pm closing time is checked within the same day:
                                                        // now must be strictly between opening and closing.
                                                        if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarEnd.getTime())) {
                                                            long mills = end.getTime() - presentTime.getTime();
                                                            int hours = (int) mills / (1000 * 60 * 60);
                                                            if (hours >= 2) {
                                                                map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Without the next-two-hours option, being open now, and
                                        // open at the weekend when that is asked, is enough.
                                        map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                        break;
                                    }
                                }

                            }
                        } else {
                            // Without open now, the weekend check also needs weekday_text to be
                            // present; the next-two-hours check inside repeats the parsing from
                            // the open-now branch.
                            if (cbWeekend.isChecked()) {
                                if (cbGooglePlaceModel.getOpening_hours() != null && cbGooglePlaceModel.getOpening_hours().getWeekday_text() != null) {
                                    if (cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(5) != null && cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(6) != null) {
                                        if (!cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(5).toLowerCase().contains("closed") || !cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(6).toLowerCase().contains("closed")) {
                                            if (cbNextTwoHours.isChecked()) {
                                                if (cbGooglePlaceModel.getOpening_hours() != null && cbGooglePlaceModel.getOpening_hours().getWeekday_text() != null) {

                                                    //Get current Time
                                                    Calendar cal = Calendar.getInstance();
                                                    int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                                                    Date currentTime = cal.getTime();
                                                    String LatestTime = "";
                                                    SimpleDateFormat simpleDateFormatArrivals = new SimpleDateFormat("HH:mm", Locale.UK);
                                                    LatestTime = simpleDateFormatArrivals.format(currentTime);
                                                    LatestTime.replace(":", "");

                                                    // Same Monday-first mapping as above: Sunday becomes
                                                    // 6 and the other days are shifted down by 2.
                                                    if (dayOfWeek == 1) {
                                                        dayOfWeek = 6;
                                                    } else {
                                                        dayOfWeek = dayOfWeek - 2;
                                                    }

                                                    String day_api = cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(dayOfWeek);
                                                    String opentime = day_api.substring((day_api.indexOf(":") + 1), (day_api.length())).toString();
                                                    opentime = opentime.trim();
                                                    if (!opentime.toLowerCase().contains("closed")) {
                                                        if (opentime.toLowerCase().contains("open 24 hours")) {
                                                            map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                            break;
                                                        } else {

                                                            // Same normalisation as above, turning "9:00 AM -
                                                            // 5:00 PM" into the pair "9:00AM" and "5:00PM".
                                                            opentime = opentime.replaceAll(":", "c");
                                                            opentime = opentime.replaceAll(" ", "");
                                                            String st;
                                                            Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                                                            Matcher match = pt.matcher(opentime);
                                                            while (match.find()) {
                                                                st = match.group();
                                                                opentime = opentime.replaceAll("\\" + st, "minus");
                                                            }
                                                            opentime = opentime.replaceAll("c", ":");

                                                            SimpleDateFormat formatter = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                                                            String[] timeArray = opentime.split("minus");

                                                            String present = formatter.format(Calendar.getInstance().getTime().getTime());
                                                            Date start = null, end = null, presentTime = null, twelveTime = null;
                                                            try {
                                                                start = formatter.parse(timeArray[0]);
                                                                end = formatter.parse(timeArray[1]);
                                                                presentTime = formatter.parse(present);
                                                                twelveTime = formatter.parse("11:59PM");
                                                            } catch (ParseException e) {
                                                                e.printStackTrace();
                                                                continue loop;
                                                            }
                                                            Calendar calendarStart = Calendar.getInstance();
                                                            calendarStart.setTime(start);

                                                            Calendar calendarEnd = Calendar.getInstance();
                                                            calendarEnd.setTime(end);

                                                            Calendar calendarTwelve = Calendar.getInstance();
                                                            calendarTwelve.setTime(twelveTime);

                                                            if (timeArray[1].toLowerCase().contains("am")) {
                                                                if (timeArray[0].toLowerCase().contains("am") && calendarStart.getTime().before(calendarEnd.getTime())) {
                                                                    if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarEnd.getTime())) {
                                                                        long mills = end.getTime() - presentTime.getTime();
                                                                        int hours = (int) mills / (1000 * 60 * 60);
                                                                        if (hours >= 2) {
                                                                            map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                                            break;
                                                                        }
                                                                    }
                                                                } else if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarTwelve.getTime())) {
                                                                    // Same overnight sum as above: the time left to
                                                                    // 11:59PM plus the closing time after midnight.
                                                                    long mills = twelveTime.getTime() - presentTime.getTime();
                                                                    mills = mills + end.getTime() + TimeZone.getDefault().getOffset(end.getTime());
                                                                    int hours = (int) mills / (1000 * 60 * 60);
                                                                    if (hours >= 2) {
                                                                        map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                                        break;
                                                                    }
                                                                } else if (presentTime.before(calendarEnd.getTime())) {
                                                                    long mills = end.getTime() - presentTime.getTime();
                                                                    int hours = (int) mills / (1000 * 60 * 60);
                                                                    if (hours >= 2) {
                                                                        map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                                        break;
                                                                    }
                                                                }
                                                            } else {
                                                                if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarEnd.getTime())) {
                                                                    long mills = end.getTime() - presentTime.getTime();
                                                                    int hours = (int) mills / (1000 * 60 * 60);
                                                                    if (hours >= 2) {
                                                                        map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // A weekend-open place with no next-two-hours
                                                // request is accepted here.
                                                map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                break;
                                            }
                                        }
                                    }

                                }
                            } else {
                                // With neither open now nor weekend, the next-two-hours check
                                // requires opening_hours to have periods, while the times
                                // themselves are still read from weekday_text.
                                if (cbNextTwoHours.isChecked()) {
                                    if (cbGooglePlaceModel.getOpening_hours() != null && cbGooglePlaceModel.getOpening_hours().getPeriods() != null) {

                                        //Get current Time
                                        Calendar cal = Calendar.getInstance();
                                        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                                        Date currentTime = cal.getTime();
                                        String LatestTime = "";
                                        SimpleDateFormat simpleDateFormatArrivals = new SimpleDateFormat("HH:mm", Locale.UK);
                                        LatestTime = simpleDateFormatArrivals.format(currentTime);
                                        LatestTime.replace(":", "");

                                        // Same Monday-first day mapping, so the entry for today is
                                        // read.
                                        if (dayOfWeek == 1) {
                                            dayOfWeek = 6;
                                        } else {
                                            dayOfWeek = dayOfWeek - 2;
                                        }

                                        String day_api = cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(dayOfWeek);
                                        String opentime = day_api.substring((day_api.indexOf(":") + 1), (day_api.length())).toString();
                                        opentime = opentime.trim();
                                        if (!opentime.toLowerCase().contains("closed")) {
                                            if (opentime.toLowerCase().contains("open 24 hours")) {
                                                map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                break;
                                            } else {

                                                // Same normalisation and split as in the open-now
                                                // branch.
                                                opentime = opentime.replaceAll(":", "c");
                                                opentime = opentime.replaceAll(" ", "");
                                                String st;
                                                Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                                                Matcher match = pt.matcher(opentime);
                                                while (match.find()) {
                                                    st = match.group();
                                                    opentime = opentime.replaceAll("\\" + st, "minus");
                                                }
                                                opentime = opentime.replaceAll("c", ":");

                                                SimpleDateFormat formatter = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                                                String[] timeArray = opentime.split("minus");

                                                String present = formatter.format(Calendar.getInstance().getTime().getTime());
                                                Date start = null, end = null, presentTime = null, twelveTime = null;
                                                try {
                                                    start = formatter.parse(timeArray[0]);
                                                    end = formatter.parse(timeArray[1]);
                                                    presentTime = formatter.parse(present);
                                                    twelveTime = formatter.parse("11:59PM");
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                    continue loop;
                                                }
                                                Calendar calendarStart = Calendar.getInstance();
                                                calendarStart.setTime(start);

                                                Calendar calendarEnd = Calendar.getInstance();
                                                calendarEnd.setTime(end);

                                                Calendar calendarTwelve = Calendar.getInstance();
                                                calendarTwelve.setTime(twelveTime);

                                                if (timeArray[1].toLowerCase().contains("am")) {
                                                    if (timeArray[0].toLowerCase().contains("am") && calendarStart.getTime().before(calendarEnd.getTime())) {
                                                        if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarEnd.getTime())) {
                                                            long mills = end.getTime() - presentTime.getTime();
                                                            int hours = (int) mills / (1000 * 60 * 60);
                                                            if (hours >= 2) {
                                                                map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                                break;
                                                            }
                                                        }
                                                    } else if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarTwelve.getTime())) {
                                                        // Same overnight sum as above, counting past 11:59PM
                                                        // to the am closing time.
                                                        long mills = twelveTime.getTime() - presentTime.getTime();
                                                        mills = mills + end.getTime() + TimeZone.getDefault().getOffset(end.getTime());
                                                        int hours = (int) mills / (1000 * 60 * 60);
                                                        if (hours >= 2) {
                                                            map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                            break;
                                                        }
                                                    } else if (presentTime.before(calendarEnd.getTime())) {
                                                        long mills = end.getTime() - presentTime.getTime();
                                                        int hours = (int) mills / (1000 * 60 * 60);
                                                        if (hours >= 2) {
                                                            map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarEnd.getTime())) {
                                                        long mills = end.getTime() - presentTime.getTime();
                                                        int hours = (int) mills / (1000 * 60 * 60);
                                                        if (hours >= 2) {
                                                            map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // With no hours option chosen, any place that passed price and
                                    // distance is accepted.
                                    map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Entries are removed through the iterator so the map can shrink while it is walked;
        // places with no accessIDs are dropped as well.
        if (cbCommon.isChecked()) {
            Iterator<Map.Entry<String, CBGooglePlaceModel>> it = map.entrySet().iterator();
            CBGooglePlaceModel cbGooglePlaceModel;
            while (it.hasNext()) {
                cbGooglePlaceModel = it.next().getValue();
                if ((cbGooglePlaceModel.getAccessIDs() == null || !cbGooglePlaceModel.getAccessIDs().contains(SharedPreferenceUtility.getUserID()))) {
                    it.remove();
                }
            }
        }

        //Set in ArrayList
        filterResult.clear();
        // The results view now shows the filtered businesses, and the chip bar replaces the Filter
        // button.
        filterResult.addAll(map.values());
        myListSearchRecyclarViewAdapter = new MyListSearchResultRecyclerViewAdapter(PMFApplication.getCurrentContext(), filterResult);
        rvSearh.setAdapter(myListSearchRecyclarViewAdapter);
        hsFilterSelection.setVisibility(View.VISIBLE);
        llFilter.setVisibility(View.GONE);

        // One chip per active filter, in a fixed order: the price bounds first as "Above" or
        // "Below" joined to the derived number (for example "Below100.0"), then distance, then the
        // hours options. The common filter adds no chip.
        if (minPrice.doubleValue() != -1.0) {
            showFilterSelections("Above" + minPrice);
        }

        if (maxPrice.doubleValue() != -1.0) {
            showFilterSelections("Below" + maxPrice);
        }

        if (cbBirdsEye.isChecked()) {
            showFilterSelections(getResources().getString(R.string.birds_eye));
        }

        if (cbWalking1Mile.isChecked()) {
            showFilterSelections(getResources().getString(R.string.walking_1_mi));
        }

        if (cbDriving5Miles.isChecked()) {
            showFilterSelections(getResources().getString(R.string.driving_5_mi));
        }

        if (cbWithin4Blocks.isChecked()) {
            showFilterSelections(getResources().getString(R.string.within_4_blocks));
        }

        if (cbBiking2Miles.isChecked()) {
            showFilterSelections(getResources().getString(R.string.biking_2_mi));
        }

        if (cbOpenNow.isChecked()) {
            showFilterSelections(getResources().getString(R.string.opne_now));
        }

        if (cbWeekend.isChecked()) {
            showFilterSelections(getResources().getString(R.string.weekend));
        }

        if (cbNextTwoHours.isChecked()) {
            showFilterSelections(getResources().getString(R.string.next_two_hours));
        }
    }

    /**
     * Inflates one chip TextView, gives it a 5 px right margin and appends it to llFilterSelection
     * inside the horizontal scroller.
     */
    private void showFilterSelections(String text) {
        TextView tvFilterSelection = (TextView) LayoutInflater.from(PMFApplication.getCurrentContext()).inflate(R.layout.child_filter_selections, null);
        tvFilterSelection.setText(text);
        LinearLayout.LayoutParams params_image = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params_image.setMargins(0, 0, 5, 0);
        tvFilterSelection.setLayoutParams(params_image);
        llFilterSelection.addView(tvFilterSelection);
    }

    /**
     * Copies the place into a CBGooglePlaceModelForLocation and either opens screen 17 with it or
     * sends the user to the activity chosen by ActivityChooser.
     */
    private void goToCreateLetsGoActivity(CBGooglePlaceModel cbGooglePlaceModel) {
        CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = new CBGooglePlaceModelForLocation();
        List<CBPlacesModel> cbPlacesModels = new ArrayList<>();
        // The place's own CBPlacesModel, when there is one, becomes the single entry of this list;
        // whether the list is empty later decides whether anything opens.
        if (cbGooglePlaceModel.getCbPlacesModel() != null) {
            cbPlacesModels.add(cbGooglePlaceModel.getCbPlacesModel());
        }
        cbGooglePlaceModelForLocation.setCbPlacesModel(cbPlacesModels);
        cbGooglePlaceModelForLocation.setType("google-place");
        cbGooglePlaceModelForLocation.setBusiness_id(cbGooglePlaceModel.getBusiness_id());
        cbGooglePlaceModelForLocation.setBusiness_name(cbGooglePlaceModel.getBusiness_name());
        // A missing address or phone is stored as an empty string rather than null.
        if (cbGooglePlaceModel.getAddress() != null) {
            cbGooglePlaceModelForLocation.setAddress(cbGooglePlaceModel.getAddress());
        } else {
            cbGooglePlaceModelForLocation.setAddress("");
        }

        if (cbGooglePlaceModel.getPhone() != null) {
            cbGooglePlaceModelForLocation.setPhone(cbGooglePlaceModel.getPhone());
        } else {
            cbGooglePlaceModelForLocation.setPhone("");
        }

        if (cbGooglePlaceModel.getOpening_hours() != null) {
            cbGooglePlaceModelForLocation.setOpening_hours(cbGooglePlaceModel.getOpening_hours());
        } else {
            cbGooglePlaceModelForLocation.setOpening_hours(null);
        }

        // Only the first image goes with the place; with none, an empty list is set.
        List<String> imageUrls = new ArrayList<>();
        if (cbGooglePlaceModel.getImages() != null && cbGooglePlaceModel.getImages().size() > 0) {
            imageUrls.add(cbGooglePlaceModel.getImages().get(0));
        }
        cbGooglePlaceModelForLocation.setImages(imageUrls);
        cbGooglePlaceModelForLocation.setLat(cbGooglePlaceModel.getLat());
        cbGooglePlaceModelForLocation.setLongitude(cbGooglePlaceModel.getLongitude());

        // With a Facebook token, the data is stored in PMFApplication and screen 17 opens, but
        // only if the place had a CBPlacesModel; otherwise nothing happens. Without a token,
        // ActivityChooser code 2 runs and the built model is not used.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            if (cbPlacesModels.size() > 0) {
                LetsGoModelForData letsGoModelForData = new LetsGoModelForData();
                letsGoModelForData.setCbGooglePlaceModelForLocation(cbGooglePlaceModelForLocation);
                PMFApplication.setLetsGoModelForData(letsGoModelForData);
                HomeActivity.instance.changeFragment(17, true);
            }
        } else {
            ActivityChooser.goToActivity(2, "CreateLetsGo");
        }
    }


    /**
     * Shows the user's own lists in a dialog with a panel for creating a new one. Tapping a list
     * that does not yet hold the place, or creating a new list, closes the dialog and opens
     * showExperienceDialog for that list.
     */
    public void addToListDialog(CBGooglePlaceModel cbGooglePlaceModel) {
        Dialog dialog = new Dialog(PMFApplication.getCurrentActivity(), R.style.TranslucentDialog);
        dialog.setContentView(R.layout.dialog_my_list);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ListView lvMyList = (ListView) dialog.findViewById(R.id.lv_my_list);
        RelativeLayout rlList = (RelativeLayout) dialog.findViewById(R.id.rl_list);
        TextView tvCreateNewList = (TextView) dialog.findViewById(R.id.tv_create_new_list);
        ImageView ivTogglePrivate = (ImageView) dialog.findViewById(R.id.iv_toggle_private);
        RelativeLayout rlCreateNewList = (RelativeLayout) dialog.findViewById(R.id.rl_create_new_list);
        EditText etTitle = (EditText) dialog.findViewById(R.id.et_title);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvCreate = (TextView) dialog.findViewById(R.id.tv_create);
        RelativeLayout rl_mylist_popup = (RelativeLayout) dialog.findViewById(R.id.rl_mylist_popup);

        // These empty listeners make the panels clickable, so a tap on them is consumed instead of
        // being passed on.
        rlList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        rlCreateNewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The rows come from a live query on the lists view, so a newly created list shows up; the
        // ListAdapter constructor also loads listIds for businessID.
        Query query = getQuery();
        final ListAdapter mAdapter = new ListAdapter(PMFApplication.getCurrentContext(), query.toLiveQuery());
        lvMyList.setAdapter(mAdapter);
        lvMyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // listId and listName are stored in the fragment's
                                                // fields before the check; lists that already
                                                // contain the place are ignored on tap.
                                                Document list = (Document) mAdapter.getItem(position);
                                                listId = String.valueOf(list.getProperty("_id"));
                                                listName = String.valueOf(list.getProperty("title"));
                                                boolean addExperience = true;
                                                for (String listId : listIds) {
                                                    if (listId.equals((String) list.getProperty("_id"))) {
                                                        addExperience = false;
                                                        break;
                                                    }
                                                }
                                                if (addExperience) {
                                                    dialog.dismiss();
                                                    // The privacy value passed on is the fragment's
                                                    // current toggle state.
                                                    showExperienceDialog(cbGooglePlaceModel, listId, listName, isListPrivate);
                                                }

                                            }
                                        }
        );

        tvCreateNewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the dialog from the list panel to the create panel.
                rlList.setVisibility(View.GONE);
                rlCreateNewList.setVisibility(View.VISIBLE);
            }
        });

        // An empty title does nothing and keeps the dialog open. Otherwise createNewList saves the
        // list and opens the experience dialog before this dialog is dismissed; a save failure is
        // only logged and leaves the dialog open.
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String title = etTitle.getText().toString();
                    if (title.length() != 0) {
                        createNewList(title, cbGooglePlaceModel);
                        dialog.dismiss();
                    }
                } catch (CouchbaseLiteException e) {
                    Log.e("exception:  ", "Cannot createNewList a new list", e);
                }
            }
        });

        // Each tap flips isListPrivate and swaps the icon to match; the value is read when the
        // list document is built.
        ivTogglePrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isListPrivate) {
                    ivTogglePrivate.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_toggle_button_selected));
                    isListPrivate = true;
                } else {
                    ivTogglePrivate.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_toggle));
                    isListPrivate = false;
                }
            }
        });

        // Goes back to the list panel and clears the typed title.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlCreateNewList.setVisibility(View.GONE);
                rlList.setVisibility(View.VISIBLE);
                etTitle.setText("");
            }
        });

        rl_mylist_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // region         //Couchbase lite function Starts Here
    private Query getQuery() {
        // Builds a plain query on the application's lists view; addToListDialog turns it into a
        // live query for the adapter.
        PMFApplication application = (PMFApplication) homeActivity.getApplication();
        com.couchbase.lite.View view = application.getListsViewDocument();

        return view.createQuery();
    }


    /**
     * Writes a place-list document for the current user and then opens the experience dialog for
     * it. A failed write throws before the dialog opens, and the caller catches the exception.
     */
    private Document createNewList(String title, CBGooglePlaceModel cbGooglePlaceModel) throws CouchbaseLiteException {
        final String currentTimeString = mDateFormatter.format(new Date());
        List<String> members = new ArrayList<>();
        if (!isListPrivate) {
            Document profile = mDatabase.getExistingDocument("f:" + SharedPreferenceUtility.getUserID());
            if (profile != null) {
                members.addAll((List) profile.getProperty("friends"));
            }
        }

        List<String> sharedWithMemberList = new ArrayList<>();
        final Map<String, Object> properties = new HashMap<String, Object>();


        // A new list starts with an empty sharedWithMemberList and equal created_at and
        // last_modified_at stamps, which getListQuery reads back.
        properties.put("type", "place-list");
        properties.put("title", title);
        // owner is set first from the stored user id and then replaced by
        // application.getCurrentUserId() when that is not null; both values get the "p:" prefix.
        properties.put("owner", "p:" + SharedPreferenceUtility.getUserID());
        properties.put("isPrivate", isListPrivate);
        properties.put("isrecommended", false);
        properties.put("created_at", currentTimeString);
        properties.put("last_modified_at", currentTimeString);
        properties.put("sharedWithMemberList", sharedWithMemberList);

        PMFApplication application = (PMFApplication) homeActivity.getApplication();
        String userId = application.getCurrentUserId();
        if (userId != null) {
            properties.put("owner", "p:" + userId);
        }

        //Save a document 
        Document document = mDatabase.createDocument();
        document.putProperties(properties);
        listId = String.valueOf(document.getProperty("_id"));
        listName = title;
        showExperienceDialog(cbGooglePlaceModel, listId, listName, isListPrivate);
        return document;
    }

    /**
     * Builds the experience form for one place and one list. It resets the image state, wires the
     * five slots to the picker, and on submit or on a confirmed dismiss starts the getGPInfoApi
     * request that leads to the place document.
     */
    public void showExperienceDialog(final CBGooglePlaceModel cbGooglePlaceModel, final String listId, final String listName, final boolean isListPrivate) {
        dialog = new Dialog(PMFApplication.getCurrentActivity(), R.style.TranslucentDialog);
        dialog.setContentView(R.layout.dialog_add_experience);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        RelativeLayout rlExperience = (RelativeLayout) dialog.findViewById(R.id.rl_experience);
        EditText etTitle = (EditText) dialog.findViewById(R.id.et_title);
        EditText etshortDescription = (EditText) dialog.findViewById(R.id.et_short_description);
        EditText etAmount = (EditText) dialog.findViewById(R.id.et_amount);
        TextView tvListName = (TextView) dialog.findViewById(R.id.tv_list_name);
        ivAddImage1 = (ImageView) dialog.findViewById(R.id.iv_add_image1);
        ivAddImage2 = (ImageView) dialog.findViewById(R.id.iv_add_image2);
        ivAddImage3 = (ImageView) dialog.findViewById(R.id.iv_add_image3);
        ivAddImage4 = (ImageView) dialog.findViewById(R.id.iv_add_image4);
        ivAddImage5 = (ImageView) dialog.findViewById(R.id.iv_add_image5);

        TextView tvsubmit = (TextView) dialog.findViewById(R.id.tv_submit);
        RelativeLayout rl_mylist_popup = (RelativeLayout) dialog.findViewById(R.id.rl_mylist_popup);

        // An empty listener so that taps on the form itself are consumed.
        rlExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Clears the state left by a previous dialog: the submit flag, the chosen paths and the
        // saved image ids and names. Only the first slot is shown.
        isSubmitClick = false;
        tvListName.setText(listName);
        mResults.clear();
        image_ids.clear();
        image_names.clear();
        ivAddImage1.setVisibility(View.VISIBLE);
        ivAddImage2.setVisibility(View.GONE);
        ivAddImage3.setVisibility(View.GONE);
        ivAddImage4.setVisibility(View.GONE);
        ivAddImage5.setVisibility(View.GONE);
        // Each slot opens the picker only when it is the next free one: slot k needs exactly k-1
        // chosen images. Example: with two images chosen, only slot 3 reacts.
        ivAddImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mResults.size() == 0) {
                    checkPermission();
                }
            }
        });

        ivAddImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mResults.size() == 1) {
                    checkPermission();
                }
            }
        });

        ivAddImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mResults.size() == 2) {
                    checkPermission();
                }
            }
        });


        ivAddImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mResults.size() == 3) {
                    checkPermission();
                }
            }
        });

        ivAddImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mResults.size() == 4) {
                    checkPermission();
                }
            }
        });

        // The flag is set first so that dismissing the dialog later does not prompt again. Each
        // chosen file is decoded at inSampleSize 8, one eighth of its width and height, and saved
        // as its own image document before the request starts.
        tvsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSubmitClick = true;
                experienceTitle = etTitle.getText().toString();
                experienceShortDescription = etshortDescription.getText().toString();
                // An empty amount is stored as an empty string, which the filter later reads as
                // price 0.
                if (etAmount.getText().toString().isEmpty()) {
                    amount = "";
                } else {
                    amount = etAmount.getText().toString();
                }
                homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
                for (String image : mResults) {
                    File imgFile = new File(image);
                    String fileName = imgFile.getName();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                    uploadImage(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel.getBusiness_name(), fileName, myBitmap, listId, false);
                }
                // The request runs off the UI thread; when it succeeds, createPlaceGoogle writes
                // the gpinfo document and then the place document.
                new getGPInfoApi(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel.getBusiness_name(), listId, listName).execute();
            }
        });

        // Closing without Submit asks whether to add the place anyway. Yes runs the same request
        // with isSubmitClick still false, which leads to a place document with empty experience
        // fields; No does nothing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (!isSubmitClick) {
                    DialogManager.showUniPermissionDialogue(PMFApplication.getCurrentActivity(), getResources().getString(R.string.do_you_want_to_add_experience), new DialogManager.IUniActionPermissionDialogOnClickListener() {
                        @Override
                        public void onPositiveClick() {
                            homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
                            new getGPInfoApi(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel.getBusiness_name(), listId, listName).execute();
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                }
            }
        });
        // A tap on the outer area closes the dialog, which triggers the dismiss listener above.
        rl_mylist_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Saves one image document whose id is the file name followed by the current timestamp, so
     * saves of the same file at different times get different ids. The id and name are added to
     * image_ids and image_names, which createMyExperience writes into the place document.
     */
    private void uploadImage(String businessID, String businessName, final String imageName, Bitmap image, String listId, boolean isRevision) {
        final String currentTimeString = mDateFormatter.format(new Date());
        String imageID = imageName + currentTimeString;
        final Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("type", "image");
        properties.put("image_name", imageName);
        properties.put("list_id", listId);
        properties.put("place_id", businessID);
        properties.put("created_at", currentTimeString);
        properties.put("last_updated", currentTimeString);
        //Save a document

        Document document = mDatabase.getDocument(imageID);

        // A revision from createRevision lets the properties and the attachment be saved together
        // in one revision.
        UnsavedRevision revision = document.createRevision(); // create an "empty" revision
        revision.setUserProperties(properties);

        // The bitmap is stored as a JPEG attachment at quality 50 under the file name. A null
        // bitmap, from a file BitmapFactory could not decode, saves the document without an
        // attachment.
        if (image != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 50, out);
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            revision.setAttachment(imageName, "image/jpg", in);
        }
        image_ids.add(imageID);
        image_names.add(imageName);
        try {
            revision.save();
        } catch (CouchbaseLiteException e) {
            Log.e("default", "Cannot createNewList new task", e);
        }
    }

    /**
     * Opens the multi-image selector when the storage and camera permissions are held; otherwise
     * it asks for them through EasyPermissions with PERMISSION_REQUEST_CODE, and the user must tap
     * the slot again afterwards.
     */
    private void checkPermission() {

        if (EasyPermissions.hasPermissions(PMFApplication.getCurrentContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(PMFApplication.getCurrentActivity(), ImagesSelectorActivity.class);
            // max number of images to be selected
            intent.putExtra("selector_max_image_number", 5);
            // min size of image which will be shown; to filter tiny images (mainly icons)
            intent.putExtra("selector_min_image_size", 100000);

            // show camera or not
            intent.putExtra("selector_show_camera", true);

            // pass current selected images as the initial value
            intent.putStringArrayListExtra("selector_initial_selected_list", mResults);

            // start the selector
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            // The explanation text comes from the
            // some_permissions_are_needed_for_core_functionality string.
            EasyPermissions.requestPermissions(PMFApplication.getCurrentContext(), getString(R.string.some_permissions_are_needed_for_core_functionality),
                    PERMISSION_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Handles the image selector's result by refreshing the five slots of the experience dialog,
     * then reads an Account Kit login result nested inside the same branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                // The selector was given mResults as its initial selection and returns the full
                // selection, which replaces mResults.
                mResults = data.getStringArrayListExtra("selector_results");

                assert mResults != null;
                // All slots are hidden first and then shown again from the new selection, so slots
                // left over from the last result do not stay visible.
                ivAddImage1.setVisibility(View.GONE);
                ivAddImage2.setVisibility(View.GONE);
                ivAddImage3.setVisibility(View.GONE);
                ivAddImage4.setVisibility(View.GONE);
                ivAddImage5.setVisibility(View.GONE);

                /**
                 * The code below is to show the selected images one by one to ImageView.
                 */
                if (mResults.size() > 0) {
                    // A result with six paths loses the entry at index 4, which leaves five paths
                    // for the five slots.
                    if (mResults.size() == 6) {
                        mResults.remove(4);
                    }
                    int i = 0;
                    // Thumbnails fill the slots in order, counting only files that exist; each is
                    // decoded at one eighth of its size.
                    for (String image : mResults) {
                        File imgFile = new File(image);
                        if (imgFile.exists()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 8;
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                            BitmapDrawable ob = new BitmapDrawable(getResources(), myBitmap);
                            if (i == 0) {
                                ivAddImage1.setImageDrawable(ob);
                                ivAddImage1.setVisibility(View.VISIBLE);
                            } else if (i == 1) {
                                ivAddImage2.setImageDrawable(ob);
                                ivAddImage2.setVisibility(View.VISIBLE);
                            } else if (i == 2) {
                                ivAddImage3.setImageDrawable(ob);
                                ivAddImage3.setVisibility(View.VISIBLE);
                            } else if (i == 3) {
                                ivAddImage4.setImageDrawable(ob);
                                ivAddImage4.setVisibility(View.VISIBLE);
                            } else if (i == 4) {
                                ivAddImage5.setImageDrawable(ob);
                                ivAddImage5.setVisibility(View.VISIBLE);
                            }
                            i = i + 1;
                        }
                    }

                    // The slot after the last image then shows the add-image icon: 3 images put it
                    // in slot 4, 2 in slot 3 and 1 in slot 2. With 4 images slot 5 is made
                    // visible, and with 5 every slot holds a thumbnail.
                    if (mResults.size() == 4) {
                        ivAddImage5.setVisibility(View.VISIBLE);
                    } else if (mResults.size() == 3) {
                        ivAddImage5.setVisibility(View.GONE);
                        ivAddImage4.setVisibility(View.VISIBLE);
                        ivAddImage4.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));
                    } else if (mResults.size() == 2) {
                        ivAddImage5.setVisibility(View.GONE);
                        ivAddImage4.setVisibility(View.GONE);
                        ivAddImage3.setVisibility(View.VISIBLE);
                        ivAddImage3.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));
                    } else if (mResults.size() == 1) {
                        ivAddImage5.setVisibility(View.GONE);
                        ivAddImage4.setVisibility(View.GONE);
                        ivAddImage3.setVisibility(View.GONE);
                        ivAddImage2.setVisibility(View.VISIBLE);
                        ivAddImage2.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));
                    } else if (mResults.size() == 0) {
                        ivAddImage5.setVisibility(View.GONE);
                        ivAddImage4.setVisibility(View.GONE);
                        ivAddImage3.setVisibility(View.GONE);
                        ivAddImage2.setVisibility(View.GONE);
                        ivAddImage1.setVisibility(View.VISIBLE);
                        ivAddImage1.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));
                    }
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == APP_REQUEST_CODE) { // confirm that this response matches your request
                // The result is read from the "account_kit_log_in_result" extra; the error message
                // or the success text is built into local variables only.
                AccountKitLoginResult loginResult = (AccountKitLoginResult) data.getParcelableExtra("account_kit_log_in_result");
                if (loginResult.getError() != null) {
                    String toastMessage = loginResult.getError().getErrorType().getMessage();
                } else if (!loginResult.wasCancelled()) {
                    if (loginResult.getAccessToken() != null) {
                        String s = "Success:" + loginResult.getAccessToken().getAccountId();
                    } else {
                        String.format("Success:%s...", loginResult.getAuthorizationCode().substring(0, 10));
                    }
                }
            }
        }
    }

    /**
     * Records in the gpinfo document for this business that the current user and list use it, then
     * writes the place document, full or empty depending on isSubmitClick.
     */
    private void createPlaceGoogle(String businessID, String businessName, String listID, String listName) {
        PMFApplication application = (PMFApplication) this.homeActivity.getApplication();
        String googleInfoDocID = "gpinfo:" + businessID;
        List<String> listsID = new ArrayList<String>();
        listsID.add(listID);
        final String currentTimeString = mDateFormatter.format(new Date());
        // getDocument returns the gpinfo document for this business and creates an empty one if it
        // is absent. Its current properties are copied first so the update keeps every existing
        // field along with the _rev that putProperties checks.
        Document googleInfo = mDatabase.getDocument(googleInfoDocID);
        final Map<String, Object> properties = new HashMap<String, Object>();
        if (googleInfo.getProperties() != null) {
            properties.putAll(googleInfo.getProperties());
        }
        // accessIDs and listIDs are kept as sets: the current user id and the fragment's listId
        // field are each added only if missing, so adding the same place to the same list twice
        // adds no duplicate.
        List<String> accessIDs = (List) properties.get("accessIDs");
        if (accessIDs == null) {
            accessIDs = new ArrayList<>();
        }
        List<String> listIDs = (List) properties.get("listIDs");
        if (listIDs == null) {
            listIDs = new ArrayList<>();
        }
        String userId = application.getCurrentUserId();
        if (userId != null && !accessIDs.contains(userId)) {
            accessIDs.add(userId);
        }
        properties.put("accessIDs", accessIDs);

        if (!listIDs.contains(listId)) {
            listIDs.add(listId);
        }
        properties.put("listIDs", listIDs);

        // type and both timestamps are rewritten on every call, so created_at holds the time of
        // the latest add.
        properties.put("type", "google-place");
        properties.put("created_at", currentTimeString);
        properties.put("last_updated_at", currentTimeString);
        // A failed write is only printed; the place document is still written below.
        try {
            googleInfo.putProperties(properties);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        if (isSubmitClick) {
            createMyExperience(businessID, businessName, listID, listName);
        } else {
            createMyExperienceAutoSaveAsEmpty(businessID, businessName, listID, listName);
        }
    }

    /**
     * Writes a place document for the chosen list with no experience content, then closes the
     * experience dialog and confirms.
     */
    private void createMyExperienceAutoSaveAsEmpty(String businessID, String businessName, String listId, String listName) {
        final String currentTimeString = mDateFormatter.format(new Date());
        PMFApplication application = (PMFApplication) homeActivity.getApplication();
        List<String> check_out_list = new ArrayList<>();
        check_out_list.add("p:" + application.getCurrentUserId());

        List<String> members = new ArrayList<>();
        if (!isListPrivate) {
            Document profile = mDatabase.getExistingDocument("f:" + SharedPreferenceUtility.getUserID());
            if (profile != null) {
                members.addAll((List) profile.getProperty("friends"));
            }
        }
        // The text fields and image lists are saved empty; the filter reads an empty money_spent
        // as price 0.
        List<String> emptyList = new ArrayList<>();
        final Map<String, Object> properties = new HashMap<String, Object>();

        properties.put("type", "place");
        properties.put("business_id", businessID);
        properties.put("business_name", businessName);
        properties.put("item_name", "");
        properties.put("my_experience", "");
        properties.put("money_spent", "");
        properties.put("image_ids", emptyList);
        properties.put("image_names", emptyList);
        // check_out_list starts with the current user's "p:" id.
        properties.put("check_out_list", check_out_list);
        properties.put("list_id", listId);
        properties.put("list_name", listName);
        properties.put("created_at", currentTimeString);
        properties.put("last_updated_at", currentTimeString);
        properties.put("isPrivate", isListPrivate);
        properties.put("isrecommended", false);

        String userId = application.getCurrentUserId();
        if (userId != null) {
            properties.put("owner", "p:" + userId);
        }

        //Save a document
        Document document = mDatabase.createDocument();
        // On success the experience dialog closes, the busy animation stops and a confirmation
        // appears. On failure only the animation stops and the error is logged, so the dialog
        // stays open.
        try {
            document.putProperties(properties);
            dialog.dismiss();
            homeActivity.hideBusyAnimation();
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.added_successfully), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {

                }
            });

        } catch (CouchbaseLiteException e) {
            homeActivity.hideBusyAnimation();
            Log.e("default", "Cannot createNewList new task", e);
        }
    }

    /**
     * Writes the full place document from the values captured on submit, with the image ids and
     * names saved by uploadImage.
     */
    private void createMyExperience(String businessID, String businessName, String listId, String listName) {
        final String currentTimeString = mDateFormatter.format(new Date());
        PMFApplication application = (PMFApplication) homeActivity.getApplication();
        List<String> check_out_list = new ArrayList<>();
        check_out_list.add("p:" + application.getCurrentUserId());

        List<String> members = new ArrayList<>();
        if (!isListPrivate) {
            Document profile = mDatabase.getExistingDocument("f:" + SharedPreferenceUtility.getUserID());
            if (profile != null) {
                members.addAll((List) profile.getProperty("friends"));
            }
        }
        final Map<String, Object> properties = new HashMap<String, Object>();

        properties.put("type", "place");
        properties.put("business_id", businessID);
        properties.put("business_name", businessName);
        properties.put("item_name", experienceTitle);
        properties.put("my_experience", experienceShortDescription);
        properties.put("money_spent", amount);
        // These are the lists filled by uploadImage while the submit handler ran.
        properties.put("image_ids", image_ids);
        properties.put("image_names", image_names);
        properties.put("check_out_list", check_out_list);
        properties.put("list_id", listId);
        properties.put("list_name", listName);
        properties.put("created_at", currentTimeString);
        properties.put("last_updated_at", currentTimeString);
        properties.put("isPrivate", isListPrivate);
        properties.put("isrecommended", false);

        String userId = application.getCurrentUserId();
        // Here owner uses the stored user id, but only when application.getCurrentUserId() is not
        // null.
        if (userId != null) {
            properties.put("owner", "p:" + SharedPreferenceUtility.getUserID());
        }

        //Save a document
        Document document = mDatabase.createDocument();
        try {
            document.putProperties(properties);
            dialog.dismiss();
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.added_successfully), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {

                }
            });

        } catch (CouchbaseLiteException e) {
            Log.e("default", "Cannot createNewList new task", e);
        }
        // The busy animation stops whether or not the save succeeded.
        homeActivity.hideBusyAnimation();
    }

    /**
     * Background GET to the gpinfo endpoint for one business, user and list. An HTTP 200 body is
     * returned as text; any other status or any exception gives an empty string.
     */
    public class getGPInfoApi extends AsyncTask<Void, Void, String> {

        String bussinessId, businessName, listId, listName;

        public getGPInfoApi(String bussinessId, String bussinessName, String listId, String listName) {
            this.bussinessId = bussinessId;
            this.businessName = bussinessName;
            this.listId = listId;
            this.listName = listName;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... arg0) {

            String responsebody = "";
            Log.e("URLQUERY", String.valueOf("GPINFO API CALL"));
            try {

                // The query holds the trimmed business id, the stored user id and the list id.
                URL url = new URL(PMFApplication.URL_FOR_GPINFO + "business_id=" + bussinessId.trim() + "&access_id=" + SharedPreferenceUtility.getUserID() + "&list_id=" + listId);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");

                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);

                if (responseCode == HttpURLConnection.HTTP_OK) { // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();

                    // The body is read line by line and joined without line breaks, which is fine
                    // for the JSON parsed in onPostExecute.
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();

                    // print result
                    System.out.println(response.toString());
                    responsebody = response.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responsebody;
        }

        /**
         * Runs on the UI thread. A response whose success flag is true leads to createPlaceGoogle;
         * any other response shows "failed" and stops the busy animation.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                Gson gson = new Gson();
                try {
                    // Gson turns an empty body into null, so isSuccess throws and only the busy
                    // animation is stopped, the same as for malformed JSON.
                    GPInfoFromApiModel gpInfoFromApiModel = gson.fromJson(result, GPInfoFromApiModel.class);
                    if (gpInfoFromApiModel.isSuccess()) {
                        // The business id passed here is the fragment's businessID field, while
                        // the name, list id and list name come from this task.
                        createPlaceGoogle(businessID, businessName, listId, listName);
                    } else {
                        Toast.makeText(PMFApplication.getCurrentContext(), "failed", Toast.LENGTH_SHORT).show();
                        ((HomeActivity) PMFApplication.getCurrentActivity()).hideBusyAnimation();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((HomeActivity) PMFApplication.getCurrentActivity()).hideBusyAnimation();
                }
            } catch (Exception e) {
                ((HomeActivity) PMFApplication.getCurrentActivity()).hideBusyAnimation();
            }
        }
    }

    /**
     * Loads the places of one list into the list model at position, pairing each place document
     * with its gpinfo document, and then triggers callNotify.
     */
    private List<String> getPlaceAndGooglePlaceQuery(final String listID, final int position) throws CouchbaseLiteException {
        List<String> businessNames = new ArrayList<>();
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        com.couchbase.lite.View viewTwo = application.getPlaceAndGooglePlaceDocumentsFeaturedPlaces();

        // The start and end keys are both [listID], so only this list's rows in the view are read.
        Query queryTwo = viewTwo.createQuery();
        queryTwo.setDescending(true);
        List<Object> startKeys = new ArrayList<Object>();
        startKeys.add(listID);
        List<Object> endKeys = new ArrayList<Object>();
        endKeys.add(listID);
        queryTwo.setStartKey(startKeys);
        queryTwo.setEndKey(endKeys);
        QueryEnumerator resultTwo = null;
        try {
            // If the run fails, resultTwo stays null and the list is stored with no places.
            resultTwo = queryTwo.run();
        } catch (CouchbaseLiteException e1) {
            e1.printStackTrace();
        }
        int childPosition = 0;
        List<CBGooglePlaceModel> googlePlaceModels = new ArrayList<>();
        List<CBPlacesModel> cbPlacesModels = new ArrayList<>();
        if (resultTwo != null) {
            for (Iterator<QueryRow> it = resultTwo; it.hasNext(); ) {
                QueryRow row = it.next();

                Document document = row.getDocument();
                if ("place".equals(document.getProperty("type"))) {
                    // Entries whose owner equals the literal tested here are handled separately:
                    // those with list_flag "2" are dropped, and the rest are kept only when their
                    // gpinfo coordinates are less than 50 away by AppUtils.distanceInMiles.
                    // Entries from other owners are always kept.
                    if ("p:PMF_TEAM".equals(document.getProperty("owner"))) {
                        String list_flag = (String) document.getProperty("list_flag");
                        if (!list_flag.equals("2")) {
                            CBPlacesModel cbPlacesModel = new CBPlacesModel();
                            cbPlacesModel.setType((String) document.getProperty("type"));
                            cbPlacesModel.set_id((String) document.getProperty("_id"));
                            cbPlacesModel.setBusiness_id((String) document.getProperty("business_id"));
                            cbPlacesModel.setBusiness_name((String) document.getProperty("business_name"));
                            cbPlacesModel.setItem_name((String) document.getProperty("item_name"));
                            cbPlacesModel.setMy_experience((String) document.getProperty("my_experience"));
                            // money_spent is kept as text whatever type it was stored as; a
                            // missing value becomes an empty string.
                            if (document.getProperty("money_spent") != null) {
                                try {
                                    cbPlacesModel.setMoney_spent(document.getProperty("money_spent").toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    cbPlacesModel.setMoney_spent("");
                                }
                            } else {
                                cbPlacesModel.setMoney_spent("");
                            }

                            cbPlacesModel.setOwnerId((String) document.getProperty("owner"));

                            cbPlacesModel.setImage_ids((List) document.getProperty("image_ids"));
                            cbPlacesModel.setCheckOutList((List) document.getProperty("image_names"));
                            cbPlacesModel.setList_id((String) document.getProperty("list_id"));
                            cbPlacesModel.setList_name((String) document.getProperty("list_name"));
                            cbPlacesModel.setCreated_at((String) document.getProperty("created_at"));
                            cbPlacesModel.setLast_modified_at((String) document.getProperty("last_updated_at"));

                            // isrecommended and isPrivate are compared as text, so both a boolean
                            // true and the string "true" set the flag; a missing property leaves
                            // the model's default.
                            if (document.getProperty("isrecommended") != null) {
                                String val = document.getProperty("isrecommended").toString().toLowerCase();
                                if (val.equalsIgnoreCase("true")) {
                                    cbPlacesModel.setIsrecommended(true);
                                } else {
                                    cbPlacesModel.setIsrecommended(false);
                                }

                            }

                            if (document.getProperty("isPrivate") != null) {
                                String isPrivate = document.getProperty("isPrivate").toString();
                                if (isPrivate.equalsIgnoreCase("true")) {
                                    cbPlacesModel.setPrivate(true);
                                } else {
                                    cbPlacesModel.setPrivate(false);
                                }
                            }
                            //googlePlacesDocument
                            String businessID = (String) document.getProperty("business_id");
                            // The gpinfo document is looked up by the "gpinfo:" prefix plus the
                            // business id, the same id that createPlaceGoogle writes.
                            Document googleDoc = mDatabase.getDocument("gpinfo:" + businessID);
                            Double distanceFromCurrentLocation = AppUtils.distanceInMiles(PMFApplication.getCurrentLatitude(), PMFApplication.getCurrentLongitude(), Double.parseDouble((String) googleDoc.getProperty("lat")), Double.parseDouble((String) googleDoc.getProperty("longitude")));

                            if (distanceFromCurrentLocation < 50.0) {
                                CBGooglePlaceModel googlePlaceModel = new CBGooglePlaceModel();
                                googlePlaceModel.set_id((String) googleDoc.getProperty("_id"));
                                googlePlaceModel.setBusiness_id((String) googleDoc.getProperty("business_id"));
                                googlePlaceModel.setBusiness_name((String) googleDoc.getProperty("business_name"));
                                if (googleDoc.getProperty("address") != null) {
                                    googlePlaceModel.setAddress((String) googleDoc.getProperty("address"));
                                }

                                if (googleDoc.getProperty("phone") != null) {
                                    googlePlaceModel.setPhone((String) googleDoc.getProperty("phone"));
                                }
                                // A missing opening_hours makes toString throw inside this try,
                                // which leaves the hours unset; the "NotMentioned" marker is
                                // skipped as well.
                                try {
                                    String opening = googleDoc.getProperty("opening_hours").toString();
                                    if (opening != null && opening.length() > 0 && !opening.equals("NotMentioned")) {
                                        //convert the stored map, or the OpeningHours put there, to a gson object
                                        Gson gson = new Gson();
                                        OpeningHours openingHours = gson.fromJson(gson.toJson(googleDoc.getProperty("opening_hours")), OpeningHours.class);
                                        googlePlaceModel.setOpening_hours(openingHours);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Coordinates are stored in the model as strings; the filter and
                                // the distance check parse them back to doubles.
                                googlePlaceModel.setImages((List) googleDoc.getProperty("images"));
                                googlePlaceModel.setLat(googleDoc.getProperty("lat").toString());
                                googlePlaceModel.setLongitude(googleDoc.getProperty("longitude").toString());

                                googlePlaceModel.setAccessIDs((List) googleDoc.getProperty("accessIDs"));
                                googlePlaceModel.setCreated_at((String) googleDoc.getProperty("created_at"));
                                googlePlaceModel.setLast_modified_at((String) googleDoc.getProperty("last_updated_at"));
                                // The parent position is the list's index in myListModels, and the
                                // child position counts only the places kept for this list; the
                                // adapter's click handler relies on both.
                                googlePlaceModel.setParentPosition(position);
                                googlePlaceModel.setChildPosition(childPosition);
                                childPosition++;

                                // Both models are added together only here, so kept entries stay
                                // paired by index, and a dropped entry adds neither.
                                cbPlacesModels.add(cbPlacesModel);
                                googlePlaceModels.add(googlePlaceModel);
                            }
                        }
                    } else {


                        // For other owners, the CBPlacesModel is added before the gpinfo document
                        // is read, and the Google model follows it without any distance check.
                        CBPlacesModel cbPlacesModel = new CBPlacesModel();
                        cbPlacesModel.setType((String) document.getProperty("type"));
                        cbPlacesModel.set_id((String) document.getProperty("_id"));
                        cbPlacesModel.setBusiness_id((String) document.getProperty("business_id"));
                        cbPlacesModel.setBusiness_name((String) document.getProperty("business_name"));
                        cbPlacesModel.setItem_name((String) document.getProperty("item_name"));
                        cbPlacesModel.setMy_experience((String) document.getProperty("my_experience"));
                        if (document.getProperty("money_spent") != null) {
                            try {
                                cbPlacesModel.setMoney_spent(document.getProperty("money_spent").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                cbPlacesModel.setMoney_spent("");
                            }
                        } else {
                            cbPlacesModel.setMoney_spent("");
                        }

                        cbPlacesModel.setOwnerId((String) document.getProperty("owner"));

                        cbPlacesModel.setImage_ids((List) document.getProperty("image_ids"));
                        cbPlacesModel.setCheckOutList((List) document.getProperty("image_names"));
                        cbPlacesModel.setList_id((String) document.getProperty("list_id"));
                        cbPlacesModel.setList_name((String) document.getProperty("list_name"));
                        cbPlacesModel.setCreated_at((String) document.getProperty("created_at"));
                        cbPlacesModel.setLast_modified_at((String) document.getProperty("last_updated_at"));

                        if (document.getProperty("isrecommended") != null) {
                            String val = document.getProperty("isrecommended").toString().toLowerCase();
                            if (val.equalsIgnoreCase("true")) {
                                cbPlacesModel.setIsrecommended(true);
                            } else {
                                cbPlacesModel.setIsrecommended(false);
                            }

                        }

                        if (document.getProperty("isPrivate") != null) {
                            String isPrivate = document.getProperty("isPrivate").toString();
                            if (isPrivate.equalsIgnoreCase("true")) {
                                cbPlacesModel.setPrivate(true);
                            } else {
                                cbPlacesModel.setPrivate(false);
                            }
                        }
                        cbPlacesModels.add(cbPlacesModel);


                        String businessID = (String) document.getProperty("business_id");
                        Document googleDoc = mDatabase.getDocument("gpinfo:" + businessID);
                        CBGooglePlaceModel googlePlaceModel = new CBGooglePlaceModel();
                        googlePlaceModel.set_id((String) googleDoc.getProperty("_id"));
                        googlePlaceModel.setBusiness_id((String) googleDoc.getProperty("business_id"));
                        googlePlaceModel.setBusiness_name((String) googleDoc.getProperty("business_name"));
                        if (googleDoc.getProperty("address") != null) {
                            googlePlaceModel.setAddress((String) googleDoc.getProperty("address"));
                        }

                        if (googleDoc.getProperty("phone") != null) {
                            googlePlaceModel.setPhone((String) googleDoc.getProperty("phone"));
                        }

                        try {
                            String opening = googleDoc.getProperty("opening_hours").toString();
                            if (opening != null && opening.length() > 0 && !opening.equals("NotMentioned")) {
                                //convert the stored map, or the OpeningHours put there, to a gson object
                                Gson gson = new Gson();
                                OpeningHours openingHours = gson.fromJson(gson.toJson(googleDoc.getProperty("opening_hours")), OpeningHours.class);
                                googlePlaceModel.setOpening_hours(openingHours);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        googlePlaceModel.setImages((List) googleDoc.getProperty("images"));
                        googlePlaceModel.setLat(googleDoc.getProperty("lat").toString());
                        googlePlaceModel.setLongitude(googleDoc.getProperty("longitude").toString());

                        googlePlaceModel.setAccessIDs((List) googleDoc.getProperty("accessIDs"));
                        googlePlaceModel.setCreated_at((String) googleDoc.getProperty("created_at"));
                        googlePlaceModel.setLast_modified_at((String) googleDoc.getProperty("last_updated_at"));
                        googlePlaceModel.setParentPosition(position);
                        googlePlaceModel.setChildPosition(childPosition);
                        childPosition++;
                        googlePlaceModels.add(googlePlaceModel);
                    }
                }
            }
        }

        // The results are stored in the list model at position, and then callNotify rebuilds the
        // adapter. runOnUiThread runs it at once when already on the UI thread, as it is when
        // reached from getListQuery's posted runnable.
        myListModels.get(position).setGooglePlaceModels(googlePlaceModels);
        myListModels.get(position).setCbPlacesModels(cbPlacesModels);
        PMFApplication.getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    iFetchData.callNotify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return businessNames;
    }

    /**
     * Returns the list_id of every row keyed by [businessID] that has a non-null value, which
     * ListAdapter uses to mark and block lists holding this business; a failed run returns an
     * empty list.
     */
    private List<String> getListIdFromPlaceDocumentQuery(String businessID) {
        List<String> listIDs = new ArrayList<>();
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        com.couchbase.lite.View view = application.getListIdFromPlaceDocument();
        Query query = view.createQuery();
        query.setDescending(true);
        List<Object> startKeys = new ArrayList<Object>();
        startKeys.add(businessID);
        List<Object> endKeys = new ArrayList<Object>();
        endKeys.add(businessID);
        query.setStartKey(startKeys);
        query.setEndKey(endKeys);
        QueryEnumerator result = null;
        try {
            result = query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        if (result != null) {
            for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                QueryRow row = it.next();
                if (row.getValue() != null) {
                    Document document = row.getDocument();
                    listIDs.add((String) document.getProperty("list_id"));
                }
            }
        }
        return listIDs;
    }

    /**
     * Starts a live query over the lists of userID and returns myListModels at once. The list is
     * refilled later on the main looper each time the query's rows change.
     */
    private List<MyListModel> getListQuery(String userID) {
        myListModels.clear();
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        com.couchbase.lite.View view = null;
        // An empty id returns the cleared, empty list without starting any query.
        if (userID.length() > 0) {
            view = application.getListsViewDocumentFriend(userID);
        } else {
            return myListModels;
        }
        // The query is kept in friendsListQuery so that onDestroyView can stop it.
        com.couchbase.lite.LiveQuery query = view.createQuery().toLiveQuery();
        query.setDescending(true);
        friendsListQuery = query;

        query.addChangeListener(new com.couchbase.lite.LiveQuery.ChangeListener() {
            @Override
            public void changed(com.couchbase.lite.LiveQuery.ChangeEvent event) {
                // Each change rebuilds myListModels from scratch on the main looper, so the
                // adapter data and views are touched only on the UI thread.
                final QueryEnumerator result = event.getRows();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                myListModels.clear();
                if (result != null) {
                    for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                        QueryRow row = it.next();

                        Document document = row.getDocument();
                        MyListModel myListModel = new MyListModel();
                        myListModel.setListId((String) document.getProperty("_id"));
                        myListModel.setListName((String) document.getProperty("title"));
                        myListModel.setOwner((String) document.getProperty("owner"));
                        // isrecommended and isPrivate are cast to Boolean; for isPrivate, a value
                        // of another type is caught and the model default is kept.
                        if (document.getProperty("isrecommended") != null) {
                            myListModel.setIsrecommended((Boolean) document.getProperty("isrecommended"));
                        }
                        try {
                            if (document.getProperty("isPrivate") != null) {
                                myListModel.setPrivate((Boolean) document.getProperty("isPrivate"));
                            }
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                        myListModel.setCreated_at((String) document.getProperty("created_at"));
                        myListModel.setLast_modified_at((String) document.getProperty("last_modified_at"));

                        // A list without sharedWithMemberList, or with one that cannot be read,
                        // gets an empty list.
                        List<String> sharedWithMemberList = new ArrayList<>();
                        try {
                            if (document.getProperty("sharedWithMemberList") != null) {
                                sharedWithMemberList = (List) document.getProperty("sharedWithMemberList");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        myListModel.setSharedWithMemberList(sharedWithMemberList);
                        // The index and the position passed on are both the list's slot in
                        // myListModels, so its places are stored on the right list.
                        myListModel.setIndex(myListModels.size());
                        myListModels.add(myListModel);
                        try {
                            getPlaceAndGooglePlaceQuery(myListModel.getListId(), myListModels.size() - 1);
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                    }
                });
            }
        });

        try {
            // Runs the live query; its rows reach the listener registered above, where they become
            // list models.
            query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        return myListModels;
    }

    /**
     * Row adapter for the add-to-list dialog. It shows each list's title and ticks the lists that
     * already hold businessID.
     */
    private class ListAdapter extends LiveQueryAdapter {
        public ListAdapter(Context context, LiveQuery query) {
            super(context, query);
            // listIds is loaded from businessID once, when the adapter is built.
            listIds = getListIdFromPlaceDocumentQuery(businessID);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // A recycled row view is reused, and a new one is inflated only when none is given.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater)
                        parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.child_my_list, null);
            }

            Document list = (Document) getItem(position);
            ImageView ivTick = (ImageView) view.findViewById(R.id.iv_tick);
            TextView tvListName = (TextView) view.findViewById(R.id.tv_list_name);
            tvListName.setText((String) list.getProperty("title"));
            tvListName.setTextColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.light_blue));
            // Each row is reset to the plain colour with no tick before the check, because a
            // recycled view may carry the previous row's state.
            ivTick.setVisibility(View.GONE);
            for (String listId : listIds) {
                if (listId.equals((String) list.getProperty("_id"))) {
                    tvListName.setTextColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.light_blue1));
                    ivTick.setVisibility(View.VISIBLE);
                    break;
                }
            }
            return view;
        }

    }

    @Override
    public void onDestroyView() {
        // Stopping the query keeps its listener from rebuilding models and adapters after the
        // views are gone.
        if (friendsListQuery != null) {
            friendsListQuery.stop();
        }
        super.onDestroyView();
    }

    /**
     * Marks the host's bottom tab and selection for this screen, then syncs the current Account
     * Kit account if there is one.
     */
    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.instance.showMyListBottomTab();
        HomeActivity.instance.setFriendsListSelection();
        myListVisible = true;
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                // get Account Kit ID
                PhoneNumber number = account.getPhoneNumber();
                String AccountID = account.getId();

                // Spaces are removed from the phone number's text, and its ISO-8859-1 bytes are
                // read again as UTF-8. The number and the Account Kit id are then sent to
                // CommonFunctions.SyncNewUserApiModel and the validation flag is cleared; errors
                // are ignored.
                String phoneNumberString = number.toString().replace(" ", "").replace(" ", "");
                try {
                    phoneNumberString = new String(phoneNumberString.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                CommonFunctions.SyncNewUserApiModel(phoneNumberString, AccountID);
                SharedPreferenceUtility.saveAccountKitValidationIsOnce(false);
            }

            @Override
            public void onError(final AccountKitError error) {
            }
        });

    }

    /**
     * Three cases: from the filter panel it goes back to the search results; from the search
     * results it goes back to the lists and unregisters this fragment; from the lists it opens
     * host screen 12.
     */
    public void backButtonWasPressed() {

        if (!myListVisible && isFilterScreen) {
            llSearchResult.setVisibility(View.VISIBLE);
            llFilterLayout.setVisibility(View.GONE);
            llMyListContent.setVisibility(View.GONE);
            etSearch.setText("");
            ((HomeActivity) getActivity()).showMyListBottomTab();
            AppUtils.hideSoftKeyboard();
            myListVisible = false;
            isFilterScreen = false;

        } else if (!myListVisible) {
            llSearchResult.setVisibility(View.GONE);
            llFilterLayout.setVisibility(View.GONE);
            llMyListContent.setVisibility(View.VISIBLE);
            etSearch.setText("");
            ((HomeActivity) getActivity()).showMyListBottomTab();
            AppUtils.hideSoftKeyboard();
            myListVisible = true;
            HomeActivity.instance.friendsListFragment = null;
        } else {

            HomeActivity.instance.changeFragment(12, "");

        }

    }


    /**
     * Keeps the badge on the notification icon matched to the number of unread notification rows.
     */
    private void getPushNotificationQuery() {

        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        com.couchbase.lite.View view = application.getNotifications();
        com.couchbase.lite.LiveQuery query = view.createQuery().toLiveQuery();
        query.setDescending(true);

        query.addChangeListener(new com.couchbase.lite.LiveQuery.ChangeListener() {
            @Override
            public void changed(com.couchbase.lite.LiveQuery.ChangeEvent event) {
                // The count restarts at zero on every change and counts rows whose message_status
                // is not "read", ignoring case. The badge is updated on the main looper.
                notificationCount = 0;
                QueryEnumerator result = event.getRows();
                if (result != null) {

                    for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                        QueryRow row = it.next();
                        if (row.getValue() != null) {

                            Document document = row.getDocument();
                            CBMyNotificationModel cbMyNotificationModel = new CBMyNotificationModel();

                            if (document.getProperty("message_status") != null) {
                                cbMyNotificationModel.setUnread(document.getProperty("message_status").toString());
                            }

                            if (!cbMyNotificationModel.getUnread().equalsIgnoreCase("read")) {
                                notificationCount++;
                            }
                        }
                    }

                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A count of zero hides the badge instead of showing 0.
                            if (notificationCount > 0) {
                                tvNotificationCount.setText("" + notificationCount);
                                tvNotificationCount.setVisibility(View.VISIBLE);

                            } else {
                                tvNotificationCount.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
        try {
            // Runs the live query; later changes keep reaching the listener above, because this
            // query is never stored or stopped here.
            query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    // Couchbase lite function Ends Here  //endregion

    // region      //relation of fragment Starts Here

    private void setFriendsListFragmentInstance() {
        // Stores this fragment in HomeActivity.instance.friendsListFragment. It is set when the
        // search results or the filter panel open, and llResetClick and backButtonWasPressed set
        // it back to null when the lists return.
        HomeActivity.instance.friendsListFragment = FriendListFragment.this;
    }


    // Relation of fragment Ends Here // endregion

}
