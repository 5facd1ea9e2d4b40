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
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.adapters.AddLocationExpandableRecyclerView;
import com.fenlebex.pmf.adapters.AddLocationGooglePlacesRecyclerViewAdapter;
import com.fenlebex.pmf.adapters.NearMeSACListAdapter;
import com.fenlebex.pmf.adapters.SearchAutocompleteFirstListAdapter;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.customviews.CustomAutoCompleteTextView;
import com.fenlebex.pmf.managers.DialogManager;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.fenlebex.pmf.models.CBMyFriendsListModel;
import com.fenlebex.pmf.models.CBPlacelistModel;
import com.fenlebex.pmf.models.CBPlacesModel;
import com.fenlebex.pmf.models.GPInfoFromApiModel;
import com.fenlebex.pmf.models.GetPlacesModel;
import com.fenlebex.pmf.models.GooglePlacesDetailsModel;
import com.fenlebex.pmf.models.LatLongResultModel;
import com.fenlebex.pmf.models.LetsGoModelForData;
import com.fenlebex.pmf.models.OpeningHours;
import com.fenlebex.pmf.models.Photos;
import com.fenlebex.pmf.models.QueryAutoCompleteResultModel;
import com.fenlebex.pmf.models.Results;
import com.fenlebex.pmf.utils.AppUtils;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBufferResponse;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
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

public class LocationFragment extends Fragment {
    @BindView(R.id.ll_location_search)
    LinearLayout llLocationSearch;
    @BindView(R.id.rl_keyword)
    RelativeLayout rlKeyWord;
    @BindView(R.id.rl_location)
    RelativeLayout rlLocation;
    @BindView(R.id.tv_or)
    TextView tvOr;
    @BindView(R.id.actv_places)
    CustomAutoCompleteTextView actvPlaces;
    @BindView(R.id.actv_location)
    CustomAutoCompleteTextView actvLocation;
    @BindView(R.id.iv_tick_location)
    ImageView ivTickLocation;
    @BindView(R.id.ll_keyword)
    LinearLayout llKeyword;
    @BindView(R.id.rv_addLocation)
    RecyclerView rvAddLocation;
    @BindView(R.id.rv_location_google_places)
    RecyclerView rvGooglePlaceLocation;
    @BindView(R.id.rv_search)
    RecyclerView rvSearch;
    @BindView(R.id.ll_search_footer)
    LinearLayout llSearchFooter;
    @BindView(R.id.actv_lets_near_me)
    CustomAutoCompleteTextView actvNearMe;
    @BindView(R.id.ll_content_add_location)
    LinearLayout llContentAddLocation;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.ll_filter_layout)
    LinearLayout llFilterLayout;
    @BindView(R.id.tv_keyword)
    TextView tvKeywords;

    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;

    @BindView(R.id.rl_near_me)
    RelativeLayout rlNearMe;

    @BindView(R.id.tv_reset)
    TextView tvReset;

    @BindView(R.id.et_min)
    EditText etMin;

    @BindView(R.id.et_max)
    EditText etMax;

    /**
     * The four price checkboxes stand for the tiers 10, 100, 1000 and 10000 that
     * tvDoneOrApplyClick turns into a minimum and maximum price whenever one of the typed bounds
     * in etMin or etMax is left blank.
     */
    @BindView(R.id.cb_$)
    CheckBox cbPriceTen;
    @BindView(R.id.cb_$$)
    CheckBox cbPriceHundred;
    @BindView(R.id.cb_$$$)
    CheckBox cbPriceThousand;
    @BindView(R.id.cb_$$$$)
    CheckBox cbPriceTenThousand;
    @BindView(R.id.ll_$)
    LinearLayout llPriceTen;
    @BindView(R.id.ll_$$)
    LinearLayout llPriceHundred;
    @BindView(R.id.ll_$$$)
    LinearLayout llPriceThousand;
    @BindView(R.id.ll_$$$$)
    LinearLayout llPriceTenThousand;

    /**
     * The five distance rows and their checkboxes act like one radio group: each handler checks
     * its own box, clears the other four and writes the matching radius, in miles, into the
     * distance field.
     */
    @BindView(R.id.cb_birds_eye)
    CheckBox cbBirdsEye;
    @BindView(R.id.ll_birds_eye)
    LinearLayout llBirdEye;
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
     * The open-now, weekend and next-two-hours rows are made exclusive by their row click
     * handlers; the filter in tvDoneOrApplyClick still handles any combination of the three boxes
     * being checked.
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
    @BindView(R.id.tv_done_or_apply)
    TextView tvDomeOrApply;

    /**
     * The "common" row and the PMF filter header are hidden whenever the filter panel opens; no
     * handler in this class shows them again.
     */
    @BindView(R.id.tv_common)
    TextView tvcommon;
    @BindView(R.id.cb_common)
    CheckBox cbCommon;
    @BindView(R.id.ll_common)
    LinearLayout llCommon;

    @BindView(R.id.tv_pmf_filters)
    TextView tvPMFFilters;
    @BindView(R.id.view_pmf_filters)
    View viewPmfFilters;

    @BindView(R.id.tv_neighbourhood)
    TextView tvNeighbourhood;
    @BindView(R.id.rv_neighbourhood)
    RecyclerView rvNeighbourhood;

    @BindView(R.id.tv_search_location)
    TextView tvSearchLocation;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    /**
     * Rebuilt on every apply of the filter from the matching groups; it backs the adapter that
     * replaces the unfiltered list in rvAddLocation.
     */
    List<CBGooglePlaceModelForLocation> filterResult = new ArrayList<>();

    /**
     * Keyed by business_id and filled by getPlaceDocumentQuery in the sorted order; because it is
     * a LinkedHashMap the filter walks the groups in that same order. Entries are added or
     * replaced per business_id, never removed here.
     */
    HashMap<String, CBGooglePlaceModelForLocation> searchResultModelHashMap = new LinkedHashMap<>();
    /**
     * Radius in miles for the filter; -1 means no distance limit. The option handlers set 0.2,
     * 0.5, 1.0, 2.0 or 5.0, and it is compared with AppUtils.distanceInMiles from the current
     * location.
     */
    Double distance = Double.valueOf(-1);
    /**
     * True while the filter panel is on screen: set by llFilterClick and cleared by both the
     * cancel and apply handlers.
     */
    boolean isFilterScreen = false;
    /**
     * Request code for the image selector activity; onActivityResult ignores any result that does
     * not carry it.
     */
    private static final int REQUEST_CODE = 123;
    /**
     * Created only in creation mode; while it is null, onClickSearchPlaces skips the GeoDataClient
     * lookup and resolves coordinates another way.
     */
    GeoDataClient mGeoDataClient;
    private boolean isPlacesSearch = true; // true for places, false for near me

    /**
     * Decides which field getInPutType reads and which dropdown a finished getNearMePlaceApi
     * fills; the touch listeners, text watchers and tab handlers all rewrite it.
     */
    private boolean isLocationSearch = true; // true for location, false for places
    LayoutInflater inflator;
    /**
     * Taken from the application in onCreateView and reassigned in the "use this name" dialog;
     * uploadImage, the place writers and createMyExperience all save through it.
     */
    private Database mDatabase = null;
    /**
     * Places "type" value sent with the first nearby search that the non-creation mode runs on
     * open.
     */
    String type = "all";
    /**
     * Set to "Keyword" or "Location" by the two tab handlers.
     */
    String locationType = "Keyword";
    List<Results> resultsList = new ArrayList<>();
    /**
     * Backs the nearby-search adapter; getPlacesApi refills it on each response and the per-row
     * details requests patch their results into it by place_id.
     */
    List<Results> resultsListLocation = new ArrayList<>();
    List<Results> resultsListLocationAfterSearch = new ArrayList<>();
    /**
     * Groups built by getPlaceDocumentQuery, one per business, sorted so that places saved by more
     * distinct owners come first.
     */
    List<CBGooglePlaceModelForLocation> cbGooglePlaceModels = new ArrayList<>();
    /**
     * Invited friends read from LetsGoModelForData; when it is null, initialSetUpForAddALocation
     * falls back to pairing invitedFriendsForEdit with membersName by index.
     */
    List<CBMyFriendsListModel> cbInvitedFriends = new ArrayList<>();
    private List<String> invitedFriendsForEdit = new ArrayList<>();
    /**
     * Owner ID to display name for the invited friends plus the current user;
     * getPlaceDocumentQuery keeps only place documents whose "owner" is a key here.
     */
    HashMap<String, String> friendsHashMap = new LinkedHashMap<>();
    private List<String> membersName = new ArrayList<>();
    /**
     * Rows of the autocomplete dropdown that is currently shown; both autocomplete tasks replace
     * its contents, and the item click handlers index into it by the tapped position.
     */
    List<QueryAutoCompleteResultModel.Predictions> predictionsList = new ArrayList<>();
    List<QueryAutoCompleteResultModel.Predictions> predictionsListWithNoPlaceID = new ArrayList<>();
    List<QueryAutoCompleteResultModel.Predictions> predictionsListWithPlaceID = new ArrayList<>();
    /**
     * Coordinates resolved from nearMEPlaceId by a details request; onClick_cancel resets them to
     * 0.0.
     */
    Double nearMELatitude = 0.0;
    Double nearMeLongitude = 0.0;
    /**
     * Place ID of the last near-me dropdown pick; onClickSearchNearMe and onClickSearchPlaces
     * fetch its details to get a search centre.
     */
    String nearMEPlaceId = "";
    /**
     * Place ID of the last places dropdown pick that had an ID; when set, and mGeoDataClient
     * exists, onClickSearchPlaces centres the search on that place.
     */
    String placesPlaceId = "";

    AddLocationGooglePlacesRecyclerViewAdapter addLocationGooglePlacesRecyclerViewAdapter;

    /**
     * Shared formatter for created_at and last_updated_at values and for image document IDs; the
     * quoted 'T' and 'Z' are literal text in the pattern, not fields.
     */
    private static SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a HomeActivity; homeActivity is then used for
        // the busy animation and for reaching the application in the place writers.
        homeActivity = (HomeActivity) getActivity();
    }

    /**
     * Holds only the most recently started task; each launcher overwrites it, so earlier tasks are
     * no longer referenced here.
     */
    AsyncTask asyncTask;
    /**
     * Replaced in creation mode by the application's copy; setLocation writes the chosen place
     * into it and publishes it back to the application.
     */
    LetsGoModelForData letsGoModelForData = new LetsGoModelForData();
    HomeActivity homeActivity;
    /**
     * Read from the "isLetsGoCreation" argument; false when there are no arguments or the key is
     * missing, which selects the experience-adding mode.
     */
    boolean isLetsGoCreation = false;
    /**
     * Filled by uploadImage in upload order and cleared each time the experience dialog opens;
     * createMyExperience writes both lists into the new place document.
     */
    List<String> image_ids = new ArrayList<>();
    List<String> image_names = new ArrayList<>();
    String experienceTitle = "";
    String experienceShortDescription = "";
    /**
     * Kept as text; the submit handler stores "0" for a blank entry so the Float.parseFloat call
     * in createMyExperience receives a number.
     */
    String amount = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_location, container, false);
        // Layout inflater from the host activity, kept in a field.
        inflator = (LayoutInflater) homeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Binding must come before anything below, since the following lines read the bound views.
        ButterKnife.bind(this, rootView);

        // Installs keyboard-hiding touch listeners on every view in the layout except text fields,
        // walking the tree recursively.
        setupUI(rootView.findViewById(R.id.layout_location));

        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        // Local Couchbase database shared through the application; later writes in this class go
        // into it.
        mDatabase = application.getDatabase();

        // The list content starts visible and the filter panel hidden; llFilterClick and the apply
        // and cancel handlers swap the two later.
        llContentAddLocation.setVisibility(View.VISIBLE);
        llFilterLayout.setVisibility(View.GONE);

        Bundle bundle = getArguments();

        if (bundle != null) {
            isLetsGoCreation = bundle.getBoolean("isLetsGoCreation", false);
        }
        // The bottom tab is shown on open in both modes.
        HomeActivity.instance.showBottomTab();
        if (isLetsGoCreation) {
            mGeoDataClient = Places.getGeoDataClient(PMFApplication.getCurrentContext(), null);
            // The friends, member IDs and member names must be loaded before
            // initialSetUpForAddALocation, which builds friendsHashMap from them.
            letsGoModelForData = PMFApplication.getLetsGoModelForData();
            cbInvitedFriends = letsGoModelForData.getCbInvitedFriends();
            invitedFriendsForEdit = letsGoModelForData.getMembers();
            membersName = letsGoModelForData.getMembersName();

            // Shows the keyword panel and the local list built from saved place documents.
            initialSetUpForAddALocation();
        } else {
            // Non-creation mode: the nearby-search list replaces the local list, and a search of
            // type "all" with no keyword runs around the current location as soon as the screen
            // opens.
            rvGooglePlaceLocation.setLayoutManager(new LinearLayoutManager(PMFApplication.getCurrentContext(), LinearLayoutManager.VERTICAL, false));
            rvAddLocation.setVisibility(View.GONE);
            rvGooglePlaceLocation.setVisibility(View.VISIBLE);
            tvReset.setVisibility(View.GONE);
            if (AppUtils.isOnline()) {
                asyncTask = new getPlacesApi(type, "").execute();
            } else {
                // When offline no search runs; the alert's positive action does nothing, so the
                // list simply stays empty.
                DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.please_check_your_internet_connection), new DialogManager.IUniActionDialogOnClickListener() {
                    @Override
                    public void onPositiveClick() {

                    }
                });
            }
            // The current place list; showExperienceDialog reads its title, ID and privacy, so it
            // has to be set before any result is tapped.
            cbPlacelistModel = PMFApplication.getCbPlacelistModel();
            llLocationSearch.setVisibility(View.VISIBLE);
            llKeyword.setVisibility(View.GONE);
            rlKeyWord.setVisibility(View.GONE);
            llFilter.setVisibility(View.GONE);
            tvOr.setVisibility(View.GONE);
        }


        // Dropdown heights are given in pixels.
        actvPlaces.setDropDownHeight(350);
        actvNearMe.setDropDownHeight(350);
        actvLocation.setDropDownHeight(300);


        // Touching the location field switches HomeActivity to the search tab and sets
        // isLocationSearch, so getInPutType and later autocomplete results use this field.
        // Returning false lets the field still handle the touch for focus and cursor.
        actvLocation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                HomeActivity.instance.showSearchTab();
                HomeActivity.instance.ll_bottomtab.setVisibility(View.GONE);
                isLocationSearch = true;
                return false;
            }
        });


        actvLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change starts a separate autocomplete request. Spaces are
                // replaced by hand because getNearMePlaceApi puts its input into the URL as given;
                // for example "main street" is sent as "main%20street".
                if (!s.toString().isEmpty()) {
                    String txt = s.toString();
                    txt = txt.replaceAll(" ", "%20");
                    asyncTask = new getNearMePlaceApi(txt).execute();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Touching the places field selects places mode: isLocationSearch false, isPlacesSearch
        // true, and the highlight moves from the near-me box to the search box.
        actvPlaces.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HomeActivity.instance.ll_bottomtab.setVisibility(View.GONE);
                isLocationSearch = false;

                HomeActivity.instance.showSearchTab();
                rlSearch.setPadding(5, 5, 5, 5);
                rlSearch.setBackgroundResource(R.drawable.shape_rounded_rectangle_light_blue);
                rlNearMe.setBackgroundResource(R.drawable.solid_background);
                isPlacesSearch = true;
                return false;
            }
        });
        // Touching the near-me field selects near-me mode, so the footer button and Enter key
        // route to onClickSearchNearMe.
        actvNearMe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                HomeActivity.instance.ll_bottomtab.setVisibility(View.GONE);
                isLocationSearch = false;
                HomeActivity.instance.showSearchTab();
                rlSearch.setBackgroundResource(R.drawable.solid_background);
                rlNearMe.setPadding(5, 5, 5, 5);
                rlNearMe.setBackgroundResource(R.drawable.shape_rounded_rectangle_light_blue);
                isPlacesSearch = false;
                return false;
            }
        });
        actvNearMe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                rlSearch.setBackgroundResource(R.drawable.shape_rounded_rectangle_white);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Forcing isLocationSearch false makes the finished autocomplete fill this field's
                // dropdown instead of the location field's.
                isLocationSearch = false;
                if (!charSequence.toString().isEmpty()) {
                    // The text is passed without the %20 replacement the other two watchers
                    // perform.
                    asyncTask = new getNearMePlaceApi(charSequence.toString()).execute();
                }
                // setCompoundDrawables needs explicit bounds, hence the 23 by 23 pixel box;
                // onClick_cancel puts the near_me icon back the same way.
                Drawable img = getContext().getResources().getDrawable(R.drawable.ic_map_icon);
                img.setBounds(0, 0, 23, 23);
                actvNearMe.setCompoundDrawables(img, null, null, null);
                rlSearch.setBackgroundResource(R.drawable.shape_rounded_rectangle_white);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                rlSearch.setBackgroundResource(R.drawable.shape_rounded_rectangle_white);
            }
        });
        actvPlaces.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                rlSearch.setPadding(5, 5, 5, 5);
                rlSearch.setBackgroundResource(R.drawable.shape_rounded_rectangle_light_blue);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change starts a query-autocomplete request with spaces turned
                // into %20, as in "thai%20food" for "thai food".
                if (!s.toString().isEmpty()) {
                    String txt = s.toString();
                    txt = txt.replaceAll(" ", "%20");
                    asyncTask = new getQueryAutoCompleteApi(txt).execute();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Closing the keyboard with Back from either search field restores the list bottom tab and
        // hides the search footer.
        actvPlaces.setBackPressedListener(new CustomAutoCompleteTextView.BackPressedListener() {
            @Override
            public void onImeBack(CustomAutoCompleteTextView customAutoCompleteTextView) {
                HomeActivity.instance.showMyListBottomTab();
                HomeActivity.instance.llSearchFooter.setVisibility(View.GONE);
            }
        });
        actvNearMe.setBackPressedListener(new CustomAutoCompleteTextView.BackPressedListener() {
            @Override
            public void onImeBack(CustomAutoCompleteTextView customAutoCompleteTextView) {
                HomeActivity.instance.showMyListBottomTab();
                HomeActivity.instance.llSearchFooter.setVisibility(View.GONE);
            }
        });
        // Footer search routing: location mode and places mode both use onClickSearchPlaces; only
        // near-me mode uses onClickSearchNearMe. The three key listeners below repeat the same
        // choice.
        HomeActivity.instance.tvSearchFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLocationSearch) {
                    onClickSearchPlaces();
                } else {
                    if (isPlacesSearch) {
                        onClickSearchPlaces();
                    } else {
                        onClickSearchNearMe();
                    }
                }
            }
        });

        HomeActivity.instance.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears fields, icons and the remembered place IDs, then returns to places mode.
                onClick_cancel();
                isPlacesSearch = true;
            }
        });

        actvPlaces.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers a search, so one press starts one
                // search; returning false still lets the field process the key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (isLocationSearch) {
                        onClickSearchPlaces();
                    } else {
                        if (isPlacesSearch) {
                            onClickSearchPlaces();
                        } else {
                            onClickSearchNearMe();
                        }
                    }
                }
                return false;
            }
        });

        actvNearMe.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (isLocationSearch) {
                        onClickSearchPlaces();
                    } else {
                        if (isPlacesSearch) {
                            onClickSearchPlaces();
                        } else {
                            onClickSearchNearMe();
                        }
                    }
                }
                return false;
            }
        });

        actvLocation.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (isLocationSearch) {
                        onClickSearchPlaces();
                    } else {
                        if (isPlacesSearch) {
                            onClickSearchPlaces();
                        } else {
                            onClickSearchNearMe();
                        }
                    }

                }
                return false;
            }
        });

        return rootView;
    }


    @OnClick(R.id.rl_keyword)
    public void onClick_rl_keyword() {
        llLocationSearch.setVisibility(View.GONE);
        llKeyword.setVisibility(View.VISIBLE);
        rvAddLocation.setVisibility(View.VISIBLE);
        rvGooglePlaceLocation.setVisibility(View.GONE);
        locationType = "Keyword";
        isLocationSearch = true;
    }

    @OnClick(R.id.rl_location)
    public void onClick_rl_location() {
        rvAddLocation.setVisibility(View.VISIBLE);
        rvGooglePlaceLocation.setVisibility(View.GONE);
        llLocationSearch.setVisibility(View.VISIBLE);
        llKeyword.setVisibility(View.GONE);
        locationType = "Location";
        isLocationSearch = false;
    }

    @OnClick(R.id.tv_reset)
    public void tvResetClick() {
        if (isLetsGoCreation) {
            llFilter.setVisibility(View.VISIBLE);
        }
        rvAddLocation.setVisibility(View.VISIBLE);
        rvGooglePlaceLocation.setVisibility(View.GONE);
        tvReset.setVisibility(View.GONE);
        actvNearMe.setText("");
        actvPlaces.setText("");
        actvLocation.setText("");
    }

    @OnClick(R.id.tv_search_location)
    public void onSearchLocationClick() {
        final String input = getInPutType();
        if (!input.isEmpty()) {
            asyncTask = new getPlacesApi(
                    "establishment",
                    input, PMFApplication.getCurrentLatitude(),
                    PMFApplication.getCurrentLongitude()).execute();
        }
    }

    @OnClick(R.id.tv_cancel)
    public void tvCancelClickLocation() {
        // Clears the location field and restores the list bottom tab.
        onClick_cancelLocation();
    }

    @OnClick(R.id.tv_search_location)
    public void tvSearchLocationClick() {
        // Offers the typed location text, unchanged, as a place name through
        // successfullyCreatedListDialog.
        successfullyCreatedListDialog(actvLocation.getText().toString());
    }

    private void initialSetUpForAddALocation() {
        // Called only in creation mode; it builds friendsHashMap and then has
        // getPlaceDocumentQuery fill rvAddLocation.
        llKeyword.setVisibility(View.VISIBLE);
        llLocationSearch.setVisibility(View.VISIBLE);
        tvReset.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PMFApplication.getCurrentContext());
        rvAddLocation.setLayoutManager(linearLayoutManager);
        rvGooglePlaceLocation.setLayoutManager(new LinearLayoutManager(PMFApplication.getCurrentContext(), LinearLayoutManager.VERTICAL, false));
        try {
            List<CBPlacesModel> cbPlacesModels = new ArrayList<>();
            List<CBPlacesModel> cbPlacesModelsFriends = new ArrayList<>();
            List<CBPlacesModel> cbPlacesModelsMine = new ArrayList<>();
            cbPlacesModelsFriends.clear();
            cbPlacesModelsMine.clear();
            cbPlacesModels.clear();

            // Cleared first so an earlier call leaves no stale owners behind.
            friendsHashMap.clear();

            //friendsHashMap with friends userID and name
            if (cbInvitedFriends != null) {
                // Each invited friend's sID becomes the owner key and sName the display name.
                for (CBMyFriendsListModel cbMyFriendsListModel : cbInvitedFriends) {
                    friendsHashMap.put(cbMyFriendsListModel.getsID(), cbMyFriendsListModel.getsName());
                }
            } else {
                // Edit fallback: member IDs and names are paired by position, and i counts every
                // ID, skipped ones included, to keep the pairing. Example: IDs ["p:1","x","p:2"]
                // with names ["A","B","C"] give p:1 to A and p:2 to C; an ID with no matching name
                // gets "".
                int i = 0;
                for (String fbId : invitedFriendsForEdit) {
                    if (fbId.contains("p:")) {
                        if (membersName.size() > i) {
                            friendsHashMap.put(fbId, membersName.get(i));
                        } else {
                            friendsHashMap.put(fbId, "");
                        }
                    }
                    i++;
                }
            }

            // The current user is added under the same "p:" form as owner values, so the user's
            // own place documents pass the owner check as well.
            friendsHashMap.put("p:" + SharedPreferenceUtility.getUserID(), SharedPreferenceUtility.getName());

            getPlaceDocumentQuery(friendsHashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getInPutTypeNearMe() {
        // URL-encodes the near-me text with URLEncoder, which turns spaces into "+";
        // onClickSearchPlaces uses the result only to test whether the field is empty.
        String type_input = "";
        if (!actvNearMe.getText().toString().isEmpty()) {
            try {
                type_input = actvNearMe.getText().toString();
                type_input = URLEncoder.encode(type_input, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return type_input;
    }

    public void onClickSearchNearMe() {
        // Reads the keyword through getInPutType, then resolves nearMEPlaceId to coordinates with
        // a details request and runs an "establishment" nearby search centred there.
        String input = "";
        if (!getInPutType().toString().isEmpty()) {
            input = getInPutType().toString();
        }
        final String finalInput = input;

        new getPlacesDetailsApi(nearMEPlaceId, new AddOnCompleteListener() {
            @Override
            public void addOnCompleteListener(GooglePlacesDetailsModel.Result result) {
                // Runs in the details callback, so the coordinates are stored before the search
                // task that uses them is started.
                nearMELatitude = result.getGeometry().getLocation().getLat();
                nearMeLongitude = result.getGeometry().getLocation().getLng();
                asyncTask = new getPlacesApi(
                        "establishment",
                        finalInput, nearMELatitude,
                        nearMeLongitude).execute();
            }
        }).execute();
        // Runs right away, before the details response returns.
        HomeActivity.instance.showMyListBottomTab();
    }

    public void onClickSearchPlaces() {

        if (placesPlaceId != null && !placesPlaceId.isEmpty() && mGeoDataClient != null) {
            mGeoDataClient.getPlaceById(placesPlaceId)
                    .addOnCompleteListener(new OnCompleteListener<PlaceBufferResponse>() {
                        @Override
                        public void onComplete(@NonNull Task<PlaceBufferResponse> task) {
                            if (task.isSuccessful()) {
                                // The first place in the response buffer is the one requested by
                                // ID.
                                Place myPlace = task.getResult().get(0);
                                if (myPlace.getLatLng() != null) {
                                    LatLng lat = myPlace.getLatLng();
                                    double latitude = lat.latitude;
                                    double longitude = lat.longitude;
                                    String Input_Place = getInPutType();
                                    // An empty keyword stops the search in this path.
                                    if (!Input_Place.isEmpty()) {
                                        asyncTask = new getPlacesApi(
                                                "establishment",
                                                Input_Place, latitude, longitude).execute();
                                    }
                                }
                            } else {
                                // When the lookup fails, the same place ID is resolved over HTTP
                                // by getLatLogApi, which then runs the search itself.
                                new getLatLogApi(placesPlaceId).execute();
                                AppUtils.hideSoftKeyboard();
                                HomeActivity.instance.showMyListBottomTab();
                            }
                        }
                    });
        } else {
            final String Input_Place = getInPutType();
            final String inpuNearMe = getInPutTypeNearMe();
            // Both fields must be non-empty to centre on the near-me pick; the near-me text itself
            // is only checked, never sent.
            if (!Input_Place.isEmpty() && !inpuNearMe.isEmpty()) {
                new getPlacesDetailsApi(nearMEPlaceId, new AddOnCompleteListener() {
                    @Override
                    public void addOnCompleteListener(GooglePlacesDetailsModel.Result result) {
                        nearMELatitude = result.getGeometry().getLocation().getLat();
                        nearMeLongitude = result.getGeometry().getLocation().getLng();
                        asyncTask = new getPlacesApi(
                                "establishment",
                                Input_Place, nearMELatitude,
                                nearMeLongitude).execute();
                    }
                }).execute();
            } else {
                // Fallback around the device location; it runs even when the keyword is empty,
                // giving a nearby search without a keyword.
                asyncTask = new getPlacesApi(
                        "establishment",
                        Input_Place, PMFApplication.getCurrentLatitude(),
                        PMFApplication.getCurrentLongitude()).execute();
            }
        }
    }

    public void onClick_cancel() {
        // Resets the search UI and state so that the next search cannot reuse an earlier dropdown
        // pick.
        AppUtils.hideSoftKeyboard();
        HomeActivity.instance.showMyListBottomTab();
        rlSearch.setBackgroundResource(R.drawable.solid_background);
        rlNearMe.setBackgroundResource(R.drawable.solid_background);
        // Clearing the fields runs their watchers, which swap in the map icon; the icons set below
        // come after this so they win.
        actvNearMe.setText("");
        actvPlaces.setText("");
        Drawable img = getContext().getResources().getDrawable(R.drawable.near_me);
        img.setBounds(0, 0, 23, 23);
        actvNearMe.setCompoundDrawables(img, null, null, null);
        Drawable imgPlaces = getContext().getResources().getDrawable(R.drawable.ic_search);
        imgPlaces.setBounds(0, 0, 23, 23);
        actvPlaces.setCompoundDrawables(imgPlaces, null, null, null);

        // Zeroed and emptied so that onClickSearchPlaces and onClickSearchNearMe no longer see the
        // previous picks.
        nearMELatitude = 0.0;
        nearMeLongitude = 0.0;
        nearMEPlaceId = "";
        placesPlaceId = "";
    }

    public void onClick_cancelLocation() {
        // Only the location field is cleared here; the places and near-me fields and the
        // remembered IDs stay as they are.
        AppUtils.hideSoftKeyboard();
        HomeActivity.instance.showMyListBottomTab();
        actvLocation.setText("");
    }

    public void successfullyCreatedListDialog(String placeName) {
        // Offers to use a free-text name when nothing was found. "Yes" saves a "gpinfo:" document
        // for the trimmed name and selects it; "No" or a tap outside only closes the dialog.
        final Dialog dialog = new Dialog(PMFApplication.getCurrentActivity(), R.style.Dialog_No_Border);
        dialog.setContentView(R.layout.dialog_successfully_created_list_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvSuccessfullMessage = (TextView) dialog.findViewById(R.id.tv_successfull_message);
        TextView tvNo = (TextView) dialog.findViewById(R.id.tv_no);
        TextView tvYes = (TextView) dialog.findViewById(R.id.tv_yes);
        tvSuccessfullMessage.setText("No search result found. Use " + placeName + " for Let's Go.");
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
                mDatabase = application.getDatabase();
                try {
                    // The document ID comes from the trimmed name, for example "gpinfo:Joe's Cafe"
                    // for " Joe's Cafe ".
                    String googleInfoDocID = "gpinfo:" + placeName.trim();

                    List<String> imageUrls = new ArrayList<>();

                    String currentTimeString = mDateFormatter.format(new Date());

                    // getDocument returns a document object even when none is stored under this
                    // ID, so the same code either creates or updates.
                    Document googleInfo = mDatabase.getDocument(googleInfoDocID);

                    Map<String, Object> properties = new HashMap<>();

                    // Existing properties are copied first so that accessIDs, listIDs and the
                    // current _rev are kept; Couchbase Lite needs that _rev to accept an update to
                    // an existing document.
                    if (googleInfo.getProperties() != null) properties.putAll(googleInfo.getProperties());

                    List<String> accessIDs = (List<String>) properties.get("accessIDs");
                    if (accessIDs == null) accessIDs = new ArrayList<>();
                    List<String> listIDs = (List<String>) properties.get("listIDs");
                    if (listIDs == null) listIDs = new ArrayList<>();

                    String userId = application.getCurrentUserId();

                    // The user ID is added once; a repeat save does not duplicate it.
                    if (userId != null && !accessIDs.contains(userId)) accessIDs.add(userId);

                    properties.put("accessIDs", accessIDs);
                    properties.put("listIDs", listIDs);

                    properties.put("type", "google-place");
                    properties.put("business_id", "");
                    // Address, phone and coordinates are stored as empty strings, since a typed
                    // name has no place data behind it.
                    properties.put("business_name", placeName);
                    properties.put("opening_hours", "");
                    properties.put("address", "");
                    properties.put("phone", "");
                    properties.put("lat", "");
                    properties.put("longitude", "");
                    properties.put("images", imageUrls);
                    // Both timestamps are set to now on every save, including updates to an
                    // existing document.
                    properties.put("created_at", currentTimeString);
                    properties.put("last_updated_at", currentTimeString);

                    try {
                        googleInfo.putProperties(properties);
                        CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = new CBGooglePlaceModelForLocation();
                        cbGooglePlaceModelForLocation.setType("google-place");
                        // The model's business_id is the trimmed name, which matches the document
                        // ID suffix, although the stored business_id property is "".
                        cbGooglePlaceModelForLocation.setBusiness_id(placeName.trim());
                        cbGooglePlaceModelForLocation.setBusiness_name(placeName);
                        cbGooglePlaceModelForLocation.setAddress("");
                        cbGooglePlaceModelForLocation.setPhone("");
                        cbGooglePlaceModelForLocation.setOpening_hours(null);
                        cbGooglePlaceModelForLocation.setImages(imageUrls);
                        cbGooglePlaceModelForLocation.setLat("");
                        cbGooglePlaceModelForLocation.setLongitude("");
                        // Stores the choice, leaves this screen and hides the busy animation.
                        setLocation(cbGooglePlaceModelForLocation);

                    } catch (CouchbaseLiteException e) {
                        // A failed save is only printed; the dialog is already gone and no place
                        // is selected.
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void createPlaceGoogle(Results result) {

        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        try {
            String googleInfoDocID = "gpinfo:" + result.getPlace_id();

            List<String> imageUrls = new ArrayList<>();
            // get(0) assumes a non-empty photo list; an empty list throws, and the outer catch
            // hides the busy animation without saving.
            if (result.getPhotos() != null && result.getPhotos().get(0).getPhoto_reference() != null) {
                String iconImageUrl = result.getPhotos().get(0).getPhoto_reference();
                imageUrls.add(iconImageUrl);
            }
            if (result.getPhotos() != null) {
                for (Photos photos : result.getPhotos()) {
                    imageUrls.add(photos.getPhoto_reference());
                }
            }

            String currentTimeString = mDateFormatter.format(new Date());

            Document googleInfo = application.getDatabase().getDocument(googleInfoDocID);

            Map<String, Object> properties = new HashMap<>();
            // Merging into the stored properties keeps listIDs, other users' accessIDs and the
            // _rev needed for an update.
            if (googleInfo.getProperties() != null) properties.putAll(googleInfo.getProperties());

            List<String> accessIDs = (List<String>) properties.get("accessIDs");
            if (accessIDs == null) accessIDs = new ArrayList<>();
            List<String> listIDs = (List<String>) properties.get("listIDs");
            if (listIDs == null) listIDs = new ArrayList<>();

            String userId = application.getCurrentUserId();
            if (userId != null && !accessIDs.contains(userId)) accessIDs.add(userId);

            properties.put("accessIDs", accessIDs);
            properties.put("listIDs", listIDs);

            properties.put("type", "google-place");
            // Unlike the free-text dialog, business_id here is the place_id, matching the document
            // ID suffix.
            properties.put("business_id", result.getPlace_id());
            properties.put("business_name", result.getName());
            if (result.getOpening_hours() != null) {
                properties.put("opening_hours", result.getOpening_hours());
            } else {
                properties.put("opening_hours", "");

            }
            // Address and phone come from the details response attached to the row, if it has
            // arrived, and are "" otherwise.
            if (result.getGooglePlacesDetailsModel() != null && result.getGooglePlacesDetailsModel().getFormatted_address() != null) {
                properties.put("address", result.getGooglePlacesDetailsModel().getFormatted_address());
            } else {
                properties.put("address", "");
            }
            if (result.getGooglePlacesDetailsModel() != null && result.getGooglePlacesDetailsModel().getFormatted_phone_number() != null) {
                properties.put("phone", result.getGooglePlacesDetailsModel().getFormatted_phone_number());
            } else {
                properties.put("phone", "");
            }

            // Coordinates are stored as numbers from the row's geometry; goToCreateLetsGoFragment
            // reads them back as strings.
            properties.put("lat", result.getGeometry().getLocation().getLat());
            properties.put("longitude", result.getGeometry().getLocation().getLng());
            properties.put("images", imageUrls);

            properties.put("created_at", currentTimeString);
            properties.put("last_updated_at", currentTimeString);

            try {
                googleInfo.putProperties(properties);
                // Navigation runs only after the save succeeded; a save error hides the busy
                // animation and stays on this screen.
                goToCreateLetsGoFragment(googleInfo, result);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                homeActivity.hideBusyAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
            homeActivity.hideBusyAnimation();
        }
    }

    private void createPlaceGoogle(GooglePlacesDetailsModel.Result result) {

        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        try {
            String googleInfoDocID = "gpinfo:" + result.getPlace_id();

            List<String> imageUrls = new ArrayList<>();
            if (result.getPhotos() != null && result.getPhotos().get(0).getPhoto_reference() != null) {
                String iconImageUrl = result.getPhotos().get(0).getPhoto_reference();
                imageUrls.add(iconImageUrl);
            }
            if (result.getPhotos() != null) {
                for (Photos photos : result.getPhotos()) {
                    imageUrls.add(photos.getPhoto_reference());
                }
            }

            String currentTimeString = mDateFormatter.format(new Date());

            Document googleInfo = application.getDatabase().getDocument(googleInfoDocID);

            Map<String, Object> properties = new HashMap<>();
            if (googleInfo.getProperties() != null) properties.putAll(googleInfo.getProperties());

            List<String> accessIDs = (List<String>) properties.get("accessIDs");
            if (accessIDs == null) accessIDs = new ArrayList<>();
            List<String> listIDs = (List<String>) properties.get("listIDs");
            if (listIDs == null) listIDs = new ArrayList<>();

            String userId = application.getCurrentUserId();
            if (userId != null && !accessIDs.contains(userId)) accessIDs.add(userId);

            properties.put("accessIDs", accessIDs);
            properties.put("listIDs", listIDs);

            properties.put("type", "google-place");
            properties.put("business_id", result.getPlace_id());
            properties.put("business_name", result.getName());
            if (result.getOpening_hours() != null) {
                properties.put("opening_hours", result.getOpening_hours());
            } else {
                properties.put("opening_hours", "");
            }
            if (result.getFormatted_address() != null) {
                properties.put("address", result.getFormatted_address());
            } else {
                properties.put("address", "");
            }
            if (result.getFormatted_phone_number() != null) {
                properties.put("phone", result.getFormatted_phone_number());
            } else {
                properties.put("phone", "");
            }
            properties.put("lat", result.getGeometry().getLocation().getLat());
            properties.put("longitude", result.getGeometry().getLocation().getLng());
            properties.put("images", imageUrls);

            properties.put("created_at", currentTimeString);
            properties.put("last_updated_at", currentTimeString);

            try {
                googleInfo.putProperties(properties);
                // Selects the saved place; a failed save only hides the busy animation.
                goToCreateLetsGoFragment(googleInfo, result);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                homeActivity.hideBusyAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
            homeActivity.hideBusyAnimation();
        }
    }

    public String getInPutType() {
        // Returns the location field's text in location mode and the places field's text
        // otherwise, with spaces turned into %20 and nothing else changed; for example "pizza hut"
        // gives "pizza%20hut". Returns "" for an empty field, never null.
        String type_input = "";
        if (isLocationSearch) {
            if (!actvLocation.getText().toString().isEmpty()) {
                type_input = actvLocation.getText().toString();
                type_input = type_input.replaceAll(" ", "%20");
            }
        } else {
            if (!actvPlaces.getText().toString().isEmpty()) {
                type_input = actvPlaces.getText().toString();
                type_input = type_input.replaceAll(" ", "%20");
            }
        }
        return type_input;
    }

    private void goToCreateLetsGoFragment(Document cbGpinfo, GooglePlacesDetailsModel.Result result) {
        // Builds the selection from a details result plus the saved "gpinfo:" document.
        CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = new CBGooglePlaceModelForLocation();
        cbGooglePlaceModelForLocation.setType("google-place");
        cbGooglePlaceModelForLocation.setBusiness_id(result.getPlace_id());
        cbGooglePlaceModelForLocation.setBusiness_name(result.getName());
        if (result.getFormatted_address() != null) {
            cbGooglePlaceModelForLocation.setAddress(result.getFormatted_address());
        } else {
            cbGooglePlaceModelForLocation.setAddress("");
        }
        if (result.getFormatted_phone_number() != null) {
            cbGooglePlaceModelForLocation.setPhone(result.getFormatted_phone_number());
        } else {
            cbGooglePlaceModelForLocation.setPhone("");
        }
        if (result.getOpening_hours() != null) {
            cbGooglePlaceModelForLocation.setOpening_hours(result.getOpening_hours());
        } else {
            cbGooglePlaceModelForLocation.setOpening_hours(null);
        }
        List<String> imageUrls = new ArrayList<>();
        // Only the first photo reference is kept for the selection, while the stored document
        // keeps every reference.
        if (result.getPhotos() != null && result.getPhotos().get(0).getPhoto_reference() != null)
            imageUrls.add(result.getPhotos().get(0).getPhoto_reference());
        cbGooglePlaceModelForLocation.setImages(imageUrls);
        // Coordinates are read back from the stored document and turned into strings, so a stored
        // 51.5 becomes "51.5".
        cbGooglePlaceModelForLocation.setLat(cbGpinfo.getProperty("lat").toString());
        cbGooglePlaceModelForLocation.setLongitude(cbGpinfo.getProperty("longitude").toString());
        setLocation(cbGooglePlaceModelForLocation);
    }

    private void setLocation(CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation) {
        // The choice goes into both the fragment's model and the application's copy, which other
        // screens read.
        letsGoModelForData.setCbGooglePlaceModelForLocation(cbGooglePlaceModelForLocation);
        PMFApplication.setLetsGoModelForData(letsGoModelForData);
        // Pops this fragment and everything above it by the class-name tag, so it must have been
        // added to the back stack under LocationFragment.class.getName().
        getFragmentManager().popBackStack(LocationFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        homeActivity.hideBusyAnimation();
        // HomeActivity switches screens using the code passed here.
        HomeActivity.instance.changeFragment(17, true);
    }


    private void goToCreateLetsGoFragment(Document cbGpinfo, Results result) {
        // Builds the selection from a nearby-search row; address and phone come from details
        // attached to the row, and "" when they have not arrived.
        CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = new CBGooglePlaceModelForLocation();
        cbGooglePlaceModelForLocation.setType("google-place");
        cbGooglePlaceModelForLocation.setBusiness_id(result.getPlace_id());
        cbGooglePlaceModelForLocation.setBusiness_name(result.getName());
        if (result.getGooglePlacesDetailsModel() != null && result.getGooglePlacesDetailsModel().getFormatted_address() != null) {
            cbGooglePlaceModelForLocation.setAddress(result.getGooglePlacesDetailsModel().getFormatted_address());
        } else {
            cbGooglePlaceModelForLocation.setAddress("");
        }
        if (result.getGooglePlacesDetailsModel() != null && result.getGooglePlacesDetailsModel().getFormatted_phone_number() != null) {
            cbGooglePlaceModelForLocation.setPhone(result.getGooglePlacesDetailsModel().getFormatted_phone_number());
        } else {
            cbGooglePlaceModelForLocation.setPhone("");
        }
        if (result.getOpening_hours() != null) {
            cbGooglePlaceModelForLocation.setOpening_hours(result.getOpening_hours());
        } else {
            cbGooglePlaceModelForLocation.setOpening_hours(null);
        }
        List<String> imageUrls = new ArrayList<>();
        if (result.getPhotos() != null && result.getPhotos().get(0).getPhoto_reference() != null)
            imageUrls.add(result.getPhotos().get(0).getPhoto_reference());
        cbGooglePlaceModelForLocation.setImages(imageUrls);
        // Coordinates come straight from the row's geometry rather than from the saved document.
        cbGooglePlaceModelForLocation.setLat(result.getGeometry().getLocation().getLat().toString());
        cbGooglePlaceModelForLocation.setLongitude(result.getGeometry().getLocation().getLng());

        setLocation(cbGooglePlaceModelForLocation);

    }

    /**
     * Callback used by getCBGooglePlacesQuery; it is invoked synchronously, before that method
     * returns.
     */
    public interface OnResultListener {
        void onResultObtained(CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation);
    }

    private CBGooglePlaceModelForLocation getCBGooglePlacesQuery(String bussinessId, OnResultListener onResultListener) throws CouchbaseLiteException {
        // Builds a place model from the "gpinfo:<id>" document and hands it to the listener. When
        // no document is stored, every property reads as null, so the model keeps a null
        // business_name and getPlaceDocumentQuery later drops the group.
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        final CBGooglePlaceModelForLocation googlePlaceModel = new CBGooglePlaceModelForLocation();
        Document document = application.getDatabase().getDocument("gpinfo:" + bussinessId);
        if (document != null) {
            googlePlaceModel.set_id((String) document.getProperty("_id"));
            googlePlaceModel.setBusiness_id((String) document.getProperty("business_id"));
            googlePlaceModel.setBusiness_name((String) document.getProperty("business_name"));
            if (document.getProperty("address") != null) {
                googlePlaceModel.setAddress((String) document.getProperty("address"));
            }
            if (document.getProperty("phone") != null) {
                googlePlaceModel.setPhone((String) document.getProperty("phone"));
            }
            if (document.getProperty("opening_hours") != null) {
                // Hours stored as "" mean none known and are skipped, which leaves opening_hours
                // null on the model.
                try {
                    String opening = document.getProperty("opening_hours").toString();

                    if (opening == null || opening.length() <= 0) {
                    } else {
                        Gson gson = new Gson();
                        // The stored value is a map after reading; converting it to JSON and back
                        // with Gson turns it into an OpeningHours object.
                        OpeningHours openingHours = gson.fromJson(gson.toJson(document.getProperty("opening_hours")), OpeningHours.class);
                        googlePlaceModel.setOpening_hours(openingHours);
                        // open_now is recomputed from weekday_text at load time by isOpenNow
                        // instead of using the stored flag; any parse error is caught below and
                        // leaves the hours as read.
                        if (isOpenNow(googlePlaceModel)) {
                            googlePlaceModel.getOpening_hours().setOpen_now(true);
                        } else {
                            googlePlaceModel.getOpening_hours().setOpen_now(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (document.getProperty("images") != null)
                googlePlaceModel.setImages((List<String>) document.getProperty("images"));
            if (document.getProperty("lat") != null)
                googlePlaceModel.setLat(document.getProperty("lat").toString());
            if (document.getProperty("longitude") != null)
                googlePlaceModel.setLongitude(document.getProperty("longitude").toString());
            googlePlaceModel.setAccessIDs((List<String>) document.getProperty("accessIDs"));
            googlePlaceModel.setCreated_at((String) document.getProperty("created_at"));
            googlePlaceModel.setLast_modified_at((String) document.getProperty("last_updated_at"));

            if (document.getProperty("isPMFTEAM") != null) {
                // The flag may be stored as a boolean or as text; toString with equalsIgnoreCase
                // accepts both true and "TRUE".
                if (document.getProperty("isPMFTEAM").toString().equalsIgnoreCase("true")) {
                    googlePlaceModel.setPMFTEAM(true);
                } else {
                    googlePlaceModel.setPMFTEAM(false);
                }
            }
        }
        // The listener runs before the return, so callers can rely on it having finished.
        onResultListener.onResultObtained(googlePlaceModel);
        return googlePlaceModel;
    }

    private List<CBPlacesModel> getPlaceDocumentQuery(HashMap<String, String> userIdHashMap) throws CouchbaseLiteException {
        // Runs the owner view in descending order, keeps rows whose owner is in friendsHashMap,
        // groups them by business_id, attaches each group's "gpinfo:" data, sorts the groups and
        // installs the expandable adapter. The owner test reads the friendsHashMap field, while
        // the adapter receives the userIdHashMap argument; initialSetUpForAddALocation passes that
        // same map.
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        Query query = application.getExperienceOfOwner(userIdHashMap).createQuery();
        query.setDescending(true);
        List<CBPlacesModel> cbPlacesModels = new ArrayList<>();
        QueryEnumerator result = null;
        try {
            // A failed query is printed and leaves result null, so no list is built.
            result = query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        if (result != null) {
            for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                QueryRow row = it.next();
                // Rows without a value are skipped.
                if (row.getValue() != null) {
                    {
                        Document document = row.getDocument();
                        String owner = (String) document.getProperty("owner");
                        if (friendsHashMap.containsKey(owner)) {
                            CBPlacesModel cbPlacesModel = new CBPlacesModel();
                            cbPlacesModel.setType((String) document.getProperty("type"));
                            cbPlacesModel.set_id((String) document.getProperty("_id"));
                            cbPlacesModel.setBusiness_id((String) document.getProperty("business_id"));
                            cbPlacesModel.setBusiness_name((String) document.getProperty("business_name"));
                            cbPlacesModel.setItem_name((String) document.getProperty("item_name"));
                            cbPlacesModel.setMy_experience((String) document.getProperty("my_experience"));
                            if (document.getProperty("money_spent") != null) {
                                // money_spent may be stored as a number or as text, so toString is
                                // used; the experience writers store a float or "".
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
                            cbPlacesModel.setImage_ids((List<String>) document.getProperty("image_ids"));
                            // The "image_names" property is stored through setCheckOutList, as
                            // written.
                            cbPlacesModel.setCheckOutList((List<String>) document.getProperty("image_names"));
                            cbPlacesModel.setList_id((String) document.getProperty("list_id"));
                            cbPlacesModel.setList_name((String) document.getProperty("list_name"));
                            cbPlacesModel.setCreated_at((String) document.getProperty("created_at"));
                            cbPlacesModel.setLast_modified_at((String) document.getProperty("last_updated_at"));

                            if (document.getProperty("isrecommended") != null) {
                                String isrecommended = document.getProperty("isrecommended").toString();

                                // The flag may be stored as a boolean or as text; anything other
                                // than "true" in any case counts as not recommended.
                                if (isrecommended.equalsIgnoreCase("true")) {
                                    cbPlacesModel.setIsrecommended(true);
                                } else {
                                    cbPlacesModel.setIsrecommended(false);
                                }
                            }
                            // Friends' places go to the front and the user's own to the back,
                            // which reverses the friends' query order. Example: rows mine1,
                            // friendA, friendB produce [friendB, friendA, mine1].
                            if (!cbPlacesModel.getOwnerId().equals("p:" + SharedPreferenceUtility.getUserID())) {
                                cbPlacesModels.add(0, cbPlacesModel);
                            } else {
                                cbPlacesModels.add(cbPlacesModel);
                            }
                        }
                    }
                }
            }
            // With no matching rows the adapter is left untouched and an empty list is returned.
            if (cbPlacesModels.size() > 0) {
                // A LinkedHashMap keeps groups in the order their first place was seen, which the
                // stable sort below keeps for ties.
                final Map<String, CBGooglePlaceModelForLocation> cbPlacesModelMap = new LinkedHashMap<>();
                for (final CBPlacesModel cbPlacesModel : cbPlacesModels) {
                    // The first place of a business creates its group; later places of the same
                    // business join it in the else branch.
                    if (cbPlacesModelMap.get(cbPlacesModel.getBusiness_id()) == null) {
                        CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = new CBGooglePlaceModelForLocation();
                        List<CBPlacesModel> cbPlacesModelsToAdd = new ArrayList<>();
                        cbPlacesModelsToAdd.add(cbPlacesModel);
                        // nameHashMap records each distinct owner with an empty value; its size is
                        // what LocationListComparator sorts by.
                        HashMap<String, String> nameHashMap = cbGooglePlaceModelForLocation.getNameHashMap();
                        nameHashMap.put(cbPlacesModel.getOwnerId(), "");
                        cbGooglePlaceModelForLocation.setNameHashMap(nameHashMap);
                        cbGooglePlaceModelForLocation.setCbPlacesModel(cbPlacesModelsToAdd);
                        cbPlacesModelMap.put(cbPlacesModel.getBusiness_id(), cbGooglePlaceModelForLocation);
                        // The lookup uses the trimmed ID, but the callback stores under the
                        // untrimmed key that the later places of this business also use.
                        getCBGooglePlacesQuery(cbPlacesModel.getBusiness_id().trim(), new OnResultListener() {
                            @Override
                            public void onResultObtained(CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation) {
                                // The callback swaps the placeholder for the "gpinfo:"-backed
                                // model, carrying over its places and owner map, so the group
                                // gains name, address, hours and coordinates.
                                CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation1 = cbPlacesModelMap.get(cbPlacesModel.getBusiness_id());
                                List<CBPlacesModel> cbPlacesModels = cbGooglePlaceModelForLocation1.getCbPlacesModel();
                                cbGooglePlaceModelForLocation.setCbPlacesModel(cbPlacesModels);
                                cbGooglePlaceModelForLocation.setNameHashMap(cbGooglePlaceModelForLocation1.getNameHashMap());
                                cbPlacesModelMap.put(cbPlacesModel.getBusiness_id(), cbGooglePlaceModelForLocation);
                            }
                        });
                    } else {
                        CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = cbPlacesModelMap.get(cbPlacesModel.getBusiness_id());
                        List<CBPlacesModel> cbPlacesModels1 = new ArrayList<>();
                        if (cbGooglePlaceModelForLocation.getCbPlacesModel() != null) {
                            cbGooglePlaceModelForLocation.getCbPlacesModel().add(cbPlacesModel);
                        } else {
                            cbPlacesModels1.add(cbPlacesModel);
                        }
                        HashMap<String, String> nameHashMap = cbGooglePlaceModelForLocation.getNameHashMap();
                        // Repeat owners of the same business overwrite their key, so each owner is
                        // counted once.
                        nameHashMap.put(cbPlacesModel.getOwnerId(), "");
                        cbGooglePlaceModelForLocation.setNameHashMap(nameHashMap);
                        cbPlacesModelMap.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                    }
                }
                cbGooglePlaceModels.clear();
                for (Map.Entry<String, CBGooglePlaceModelForLocation> mapEntry : cbPlacesModelMap.entrySet()) {
                    CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = mapEntry.getValue();
                    // Groups whose "gpinfo:" document is missing have no name and are left out of
                    // the list.
                    if (cbGooglePlaceModelForLocation.getBusiness_name() != null) {
                        cbGooglePlaceModels.add(cbGooglePlaceModelForLocation);
                    }
                }
                // Sorts by distinct owner count, most first; Collections.sort is stable, so equal
                // counts keep the earlier order.
                Collections.sort(cbGooglePlaceModels, new LocationListComparator());
                int position = 0;
                for (CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation : cbGooglePlaceModels) {
                    for (CBPlacesModel cbPlacesModel : cbGooglePlaceModelForLocation.getCbPlacesModel()) {
                        // Each place records the index of its group in the sorted list, used by
                        // the expandable adapter.
                        cbPlacesModel.setParentPosition(position);
                    }
                    // Fills the map the filter reads later, in sorted order.
                    searchResultModelHashMap.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                    position++;
                }
                if (cbGooglePlaceModels != null) {
                    AddLocationExpandableRecyclerView addLocationExpandableRecyclerView = new AddLocationExpandableRecyclerView(PMFApplication.getCurrentContext(), cbGooglePlaceModels, userIdHashMap, new AddLocationExpandableRecyclerView.CustomOnClickListener() {
                        @Override
                        public void onLocationSelected(final CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation, final CBPlacesModel cbPlacesModel) {
                            // Selecting an entry changes anything only in creation mode.
                            if (isLetsGoCreation) {
                                setLocation(cbGooglePlaceModelForLocation);
                            }
                        }
                    });
                    rvAddLocation.setAdapter(addLocationExpandableRecyclerView);
                }
            }
        }
        return cbPlacesModels;
    }

    /**
     * The experience dialog currently open; createMyExperience and the autosave writer dismiss it
     * after saving.
     */
    Dialog dialog;
    /**
     * Five image slots of the open dialog; onActivityResult fills them with thumbnails.
     */
    ImageView ivAddImage1;
    ImageView ivAddImage2;
    ImageView ivAddImage3;
    ImageView ivAddImage4;
    ImageView ivAddImage5;
    /**
     * The current place list, supplying the title shown in the dialog and the ID and privacy
     * written into new documents.
     */
    CBPlacelistModel cbPlacelistModel;

    public void showExperienceDialog(final GooglePlacesDetailsModel.Result result) {
        // Opens the experience form for a place. Submit uploads the chosen images and calls the
        // server; closing without submit asks whether to add the place with an empty experience.
        // Both paths run getGPInfoApi with the list ID, which ends in createPlaceGoogle with three
        // strings.
        dialog = new Dialog(PMFApplication.getCurrentActivity(), R.style.TranslucentDialog);
        dialog.setContentView(R.layout.dialog_add_experience);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        RelativeLayout rlExperience = (RelativeLayout) dialog.findViewById(R.id.rl_experience);
        // An empty click listener makes the form panel clickable, so taps on it are consumed there
        // rather than reaching the backdrop below, which closes the dialog.
        rlExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        final EditText etTitle = (EditText) dialog.findViewById(R.id.et_title);
        final EditText etshortDescription = (EditText) dialog.findViewById(R.id.et_short_description);
        final EditText etAmount = (EditText) dialog.findViewById(R.id.et_amount);
        final TextView tvListName = (TextView) dialog.findViewById(R.id.tv_list_name);
        ivAddImage1 = (ImageView) dialog.findViewById(R.id.iv_add_image1);
        ivAddImage2 = (ImageView) dialog.findViewById(R.id.iv_add_image2);
        ivAddImage3 = (ImageView) dialog.findViewById(R.id.iv_add_image3);
        ivAddImage4 = (ImageView) dialog.findViewById(R.id.iv_add_image4);
        ivAddImage5 = (ImageView) dialog.findViewById(R.id.iv_add_image5);

        TextView tvsubmit = (TextView) dialog.findViewById(R.id.tv_submit);
        RelativeLayout rl_mylist_popup = (RelativeLayout) dialog.findViewById(R.id.rl_mylist_popup);

        // Reset on each open; the dismiss listener reads it to tell a submit from a plain close.
        isSubmitClick = false;
        tvListName.setText(cbPlacelistModel.getsTitle());

        // add image

        mResults.clear();
        // Each dialog starts with no images chosen and no uploaded image IDs, showing only the
        // first add slot.
        image_ids.clear();
        image_names.clear();
        ivAddImage1.setVisibility(View.VISIBLE);
        ivAddImage2.setVisibility(View.GONE);
        ivAddImage3.setVisibility(View.GONE);
        ivAddImage4.setVisibility(View.GONE);
        ivAddImage5.setVisibility(View.GONE);

        ivAddImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each slot opens the picker only when it is the next empty one: slot n needs
                // exactly n-1 chosen images. After two picks, the third slot holds the add icon
                // and is the one that responds.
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

        tvsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set before anything else so that the dialog dismissed after saving does not ask
                // the add-experience question.
                isSubmitClick = true;
                experienceTitle = etTitle.getText().toString();
                experienceShortDescription = etshortDescription.getText().toString();
               // A blank amount becomes "0" so createMyExperience can parse it.
               if (etAmount.getText().toString().isEmpty()) {
                    amount = "0";
                } else {
                    amount = etAmount.getText().toString();
                }

                // Shown here and hidden by createMyExperience or the failure paths of
                // getGPInfoApi, which is why that task is started with showLoader false.
                homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());

                // Every chosen image is saved as its own document before the network check, so
                // images are stored locally even when the device is offline.
                for (String image : mResults) {
                    File imgFile = new File(image);
                    String fileName = imgFile.getName();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 8 decodes at one eighth of the width and height, so a 4000 by
                    // 3000 photo becomes 500 by 375 before upload.
                    options.inSampleSize = 8;
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                    uploadImage(result.getPlace_id(), result.getName(), fileName, myBitmap, cbPlacelistModel.getsID(), false);
                }
                if (AppUtils.isOnline()) {
                    // The list ID is passed so the server call and the place writer link the place
                    // to this list.
                    asyncTask = new getGPInfoApi(result.getPlace_id(), result.getName(), cbPlacelistModel.getsID(), false).execute();
                } else {
                    DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.please_check_your_internet_connection), new DialogManager.IUniActionDialogOnClickListener() {
                        @Override
                        public void onPositiveClick() {

                        }
                    });
                }
            }
        });
        // Dismissal without submit, including a tap on the backdrop, asks whether to add the place
        // anyway; yes runs the same server call, and since isSubmitClick is false,
        // createPlaceGoogle then saves an empty experience.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!isSubmitClick) {
                    DialogManager.showUniPermissionDialogue(PMFApplication.getCurrentActivity(), getResources().getString(R.string.do_you_want_to_add_experience), new DialogManager.IUniActionPermissionDialogOnClickListener() {
                        @Override
                        public void onPositiveClick() {
                            homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
                            HomeActivity.instance.showMyListBottomTab();
                            asyncTask = new getGPInfoApi(result.getPlace_id(), result.getName(), cbPlacelistModel.getsID(), false).execute();
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                }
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

    /**
     * Chooses between the filled and the empty experience writer in createPlaceGoogle with three
     * strings.
     */
    boolean isSubmitClick;

    private void uploadImage(String businessID, String businessName, String imageName, Bitmap image, String listId, boolean isRevision) {
        // The document ID is the image file name followed by the formatted time, so the same file
        // uploaded at another moment gets a new document.
        String currentTimeString = mDateFormatter.format(new Date());
        String imageID = imageName + currentTimeString;

        Map<String, Object> properties = new HashMap<>();

        properties.put("type", "image");
        properties.put("image_name", imageName);
        properties.put("list_id", listId);
        properties.put("place_id", businessID);
        properties.put("created_at", currentTimeString);
        properties.put("last_updated", currentTimeString);

        Document document = mDatabase.getDocument(imageID);

        // A new revision on the document for that ID holds the metadata and, when the bitmap
        // decoded, a JPEG attachment named after the file.
        UnsavedRevision revision = document.createRevision();
        revision.setUserProperties(properties);
        if (image != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG quality 50 on the already downsampled bitmap keeps attachments small.
            image.compress(Bitmap.CompressFormat.JPEG, 50, out);
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            revision.setAttachment(imageName, "image/jpg", in);
        }
        // The IDs are recorded for createMyExperience, which stores them on the place document.
        image_ids.add(imageID);
        image_names.add(imageName);
        try {
            // A failed save is only logged.
            revision.save();
        } catch (CouchbaseLiteException e) {
            Log.e("default", "Cannot createNewList new task", e);
        }
    }

    private void createPlaceGoogle(final String businessID, final String businessName,final String listID) {

        final String currentTimeString = mDateFormatter.format(new Date());

        final PMFApplication application = (PMFApplication) homeActivity.getApplication();

        String googleInfoDocID = "gpinfo:" + businessID;
        // getExistingDocument returns null when nothing is stored under the ID, which selects the
        // create branch.
        Document googleInfoDoc = application.getDatabase().getExistingDocument(googleInfoDocID);

        if (googleInfoDoc != null) {
            try {
                final Map<String, Object> properties = new HashMap<>();

                if (googleInfoDoc.getProperties() != null)
                    properties.putAll(googleInfoDoc.getProperties());

                List<String> accessIDs = (List<String>) properties.get("accessIDs");
                if (accessIDs == null) accessIDs = new ArrayList<>();
                List<String> listIDs = (List<String>) properties.get("listIDs");
                if (listIDs == null) listIDs = new ArrayList<>();

                String userId = application.getCurrentUserId();
                if (userId != null) {
                    if (!accessIDs.contains(userId)) accessIDs.add(userId);
                }

                properties.put("accessIDs", accessIDs);

                List<String> listsID = new ArrayList<>();
                listsID.add(listID);
                // The list ID is added once; saving again for the same list leaves listIDs
                // unchanged.
                if (!listIDs.contains(listID)) listIDs.add(listID);

                properties.put("listIDs", listIDs);
                // Both timestamps are set to now here, even though the document already existed.
                properties.put("created_at", currentTimeString);
                properties.put("last_updated_at", currentTimeString);
                googleInfoDoc.putProperties(properties);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        } else {
            // The document is created only when the details response arrives, while the experience
            // below is written at once, so the place document appears after the experience
            // document.
            new getPlacesDetailsApi(businessID, new AddOnCompleteListener() {
                @Override
                public void addOnCompleteListener(GooglePlacesDetailsModel.Result result) {
                    final List<String> listsID = new ArrayList<>();
                    listsID.add(listID);
                    List<String> imageUrls = new ArrayList<>();
                    // get(0) assumes a non-empty photo list; an empty list throws,
                    // getPlacesDetailsApi catches it and no place document is written.
                    if (result.getPhotos() != null && result.getPhotos().get(0).getPhoto_reference() != null) {
                        String iconImageUrl = result.getPhotos().get(0).getPhoto_reference();
                        imageUrls.add(iconImageUrl);
                    }

                    String currentTimeString = mDateFormatter.format(new Date());

                    Document googleInfo = mDatabase.getDocument(googleInfoDocID);

                    Map<String, Object> properties = new HashMap<>();

                    // The merge still runs because another save may have created the document
                    // before this response arrived.
                    if (googleInfo.getProperties() != null) {
                        properties.putAll(googleInfo.getProperties());
                    }

                    List<String> accessIDs = (List<String>) properties.get("accessIDs");
                    if (accessIDs == null) accessIDs = new ArrayList<>();
                    List<String> listIDs = (List<String>) properties.get("listIDs");
                    if (listIDs == null) listIDs = new ArrayList<>();

                    String userId = application.getCurrentUserId();
                    if (userId != null && !accessIDs.contains(userId)) accessIDs.add(userId);

                    properties.put("accessIDs", accessIDs);

                    if (!listIDs.contains(listID)) listIDs.add(listID);
                    properties.put("listIDs", listIDs);

                    properties.put("type", "google-place");
                    properties.put("business_id", businessID);
                    properties.put("business_name", businessName);

                    if (result.getOpening_hours() != null) {
                        properties.put("opening_hours", result.getOpening_hours());
                    } else {
                        properties.put("opening_hours", "");
                    }

                    if (result.getFormatted_address() != null) {
                        properties.put("address", result.getFormatted_address());
                    } else {
                        properties.put("address", "");
                    }

                    if (result.getFormatted_phone_number() != null) {
                        properties.put("phone", result.getFormatted_phone_number());
                    } else {
                        properties.put("phone", "");
                    }

                    properties.put("lat", result.getGeometry().getLocation().getLat());
                    properties.put("longitude", result.getGeometry().getLocation().getLng());
                    properties.put("images", imageUrls);

                    properties.put("created_at", currentTimeString);
                    properties.put("last_updated_at", currentTimeString);

                    // Places created here are marked as not from the team, the flag
                    // getCBGooglePlacesQuery reads.
                    properties.put("isPMFTEAM", false);

                    try {
                        googleInfo.putProperties(properties);
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        }
        // Runs without waiting for the details request above.
        if(isSubmitClick){
            createMyExperience(businessID, businessName, listID);
        }
        else{
            createMyExperienceAutoSaveAsEmpty(businessID,businessName,listID);
        }
    }

    private void createMyExperience(String businessID, String businessName, String listId) {

        String Title = experienceTitle;
        String shortDescription = experienceShortDescription;

        String currentTimeString = mDateFormatter.format(new Date());
        final PMFApplication application = (PMFApplication) homeActivity.getApplication();

        //adding owner under check_out_list
        List<String> check_out_list = new ArrayList<>();
        // The owner's own ID starts the check-out list.
        check_out_list.add("p:" + application.getCurrentUserId());

        //getting friends list
        List<String> members = new ArrayList<>();
        // For a public list the user's "f:" profile is read, and a missing profile is skipped.
        if (!cbPlacelistModel.isPrivate()) {
            String docId = "f:" + SharedPreferenceUtility.getUserID();
            Document profile = mDatabase.getExistingDocument(docId);
            if (profile != null) {
                members.addAll((List<String>) profile.getProperty("friends"));
            }
        }

        Map<String, Object> properties = new HashMap<>();
        properties.put("type", "place");
        properties.put("business_id", businessID);
        properties.put("business_name", businessName);
        properties.put("item_name", Title);
        properties.put("my_experience", shortDescription);
        // Stored as a float; getPlaceDocumentQuery reads it back with toString and the filter
        // parses it again.
        properties.put("money_spent", Float.parseFloat(amount));
        properties.put("image_ids", image_ids);
        properties.put("image_names", image_names);
        properties.put("check_out_list", check_out_list);
        properties.put("list_id", listId);
        // The list name is copied into each place so the local list can show it without another
        // read.
        properties.put("list_name", cbPlacelistModel.getsTitle());
        properties.put("created_at", currentTimeString);
        properties.put("last_updated_at", currentTimeString);
        properties.put("isPrivate", cbPlacelistModel.isPrivate());
        properties.put("isrecommended", false);
        String userId = application.getCurrentUserId();
        if (userId != null) {
            properties.put("owner", "p:" + userId);
        }

        // createDocument gives the document a new unique ID, so each submit creates a separate
        // experience.
        Document document = mDatabase.createDocument();
        try {
            document.putProperties(properties);
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.created_successfully), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {
                }
            });
        } catch (CouchbaseLiteException e) {
            Log.e("default", "Cannot createNewList new task", e);
            homeActivity.hideBusyAnimation();
        }
        // The form closes and the loader stops whether or not the save succeeded.
        dialog.dismiss();
        homeActivity.hideBusyAnimation();

    }
    private void createMyExperienceAutoSaveAsEmpty(String businessID, String businessName, String listId) {

        String Title = "";
        String shortDescription = "";
        // This local value shadows the field, so the stored money_spent is ""; the filter reads an
        // empty amount as price 0.
        String amount = "";

        String currentTimeString = mDateFormatter.format(new Date());
        final PMFApplication application = (PMFApplication) homeActivity.getApplication();

        //adding owner under check_out_list
        List<String> check_out_list = new ArrayList<>();
        check_out_list.add("p:" + application.getCurrentUserId());

        //getting friends list
        List<String> members = new ArrayList<>();
        if (!cbPlacelistModel.isPrivate()) {
            String docId = "f:" + SharedPreferenceUtility.getUserID();
            Document profile = mDatabase.getExistingDocument(docId);
            if (profile != null) {
                members.addAll((List<String>) profile.getProperty("friends"));
            }
        }
        // One empty list object is shared by both image properties.
        List<String> emptyList = new ArrayList<>();
        Map<String, Object> properties = new HashMap<>();
        properties.put("type", "place");
        properties.put("business_id", businessID);
        properties.put("business_name", businessName);
        properties.put("item_name", Title);
        properties.put("my_experience", shortDescription);
        properties.put("money_spent", amount);
        properties.put("image_ids", emptyList);
        properties.put("image_names", emptyList);
        properties.put("check_out_list", check_out_list);
        properties.put("list_id", listId);
        properties.put("list_name", cbPlacelistModel.getsTitle());
        properties.put("created_at", currentTimeString);
        properties.put("last_updated_at", currentTimeString);
        properties.put("isPrivate", cbPlacelistModel.isPrivate());
        properties.put("isrecommended", false);
        String userId = application.getCurrentUserId();
        if (userId != null) {
            properties.put("owner", "p:" + userId);
        }

        Document document = mDatabase.createDocument();
        try {
            document.putProperties(properties);
            // The form closes and the loader stops on both success and failure.
            dialog.dismiss();
            homeActivity.hideBusyAnimation();
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.created_successfully), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {
                }
            });
        } catch (CouchbaseLiteException e) {
            dialog.dismiss();
            homeActivity.hideBusyAnimation();
            Log.e("default", "Cannot createNewList new task", e);
        }
    }

    private void checkPermission() {
        // The picker opens only when storage read and write and camera are all granted; otherwise
        // EasyPermissions asks for all three with PERMISSION_REQUEST_CODE, and the user has to tap
        // a slot again afterwards.
        if (EasyPermissions.hasPermissions(PMFApplication.getCurrentContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(PMFApplication.getCurrentActivity(), ImagesSelectorActivity.class);
            // At most five images may be chosen.
            intent.putExtra("selector_max_image_number", 5);
            intent.putExtra("selector_min_image_size", 100000);
            intent.putExtra("selector_show_camera", true);
            // The current picks are passed in, so the picker opens with them selected and returns
            // the whole new selection.
            intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(PMFApplication.getCurrentContext(), getString(R.string.some_permissions_are_needed_for_core_functionality),
                    PERMISSION_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for REQUEST_CODE is handled; anything else is dropped.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned list replaces the previous selection, holding file paths that are
                // later decoded and uploaded.
                mResults = data.getStringArrayListExtra("selector_results");

                assert mResults != null;
                // All slots are hidden first, then refilled from the new selection in order.
                ivAddImage1.setVisibility(View.GONE);
                ivAddImage2.setVisibility(View.GONE);
                ivAddImage3.setVisibility(View.GONE);
                ivAddImage4.setVisibility(View.GONE);
                ivAddImage5.setVisibility(View.GONE);
                // i counts only files that exist, so a missing file leaves no gap between
                // thumbnails.
                int i = 0;
                if (mResults.size() > 0) {
                    if (mResults.size() == 6) {
                        mResults.remove(4); // keep at most five selections
                    }
                    for (String image : mResults) {
                        File imgFile = new File(image);
                        if (imgFile.exists()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Thumbnails are decoded at one eighth size, like the uploads.
                            options.inSampleSize = 8;
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                            Drawable ob = new BitmapDrawable(getResources(), myBitmap);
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
                            i++;
                        }
                    }
                    // The slot after the last thumbnail is shown as the add button. With 4 picks
                    // the fifth slot appears; with 3, 2 or 1 the next slot gets the add icon and
                    // later ones are hidden. With 5 picks no add slot remains.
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
        }
    }

    /**
     * Request code handed to EasyPermissions when permissions are missing.
     */
    private final int PERMISSION_REQUEST_CODE = 100;

    /**
     * File paths of the chosen images; the slot click guards compare its size with the slot
     * number.
     */
    private ArrayList<String> mResults = new ArrayList<>();

    /**
     * Calls the app's gpinfo endpoint, and when the JSON reports success it either selects a place
     * already saved under "gpinfo:<id>" or saves it first, or, with the three-string constructor,
     * links the place to a list and writes an experience.
     */
    public class getGPInfoApi extends AsyncTask<Void, Void, String> {

        String bussinessId, businessName, listId;
        GooglePlacesDetailsModel.Result resultDetails;
        Results resultPlaces;
        boolean showLoader = false;

        /**
         * List flow: used from the experience dialog with the place list's ID.
         */
        public getGPInfoApi(String bussinessId, String bussinessName, String listId, boolean showLoader) {
            this.bussinessId = bussinessId;
            this.businessName = bussinessName;
            this.listId = listId;
            this.showLoader = showLoader;
        }

        /**
         * Selection flow with a details result; list_id is sent empty.
         */
        public getGPInfoApi(GooglePlacesDetailsModel.Result result, boolean showLoader) {
            this.showLoader = showLoader;
            resultDetails = result;
            resultPlaces = null;
        }

        /**
         * Selection flow with a nearby-search row; list_id is sent empty.
         */
        public getGPInfoApi(Results result, boolean showLoader) {
            this.showLoader = showLoader;
            resultPlaces = result;
            resultDetails = null;
        }

        @Override
        protected void onPreExecute() {
            // The loader is optional because the dialog path shows its own before starting this
            // task.
            if (showLoader)
                homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
        }

        /**
         * Returns the response body, or "" on a non-200 status or any exception.
         */
        protected String doInBackground(Void... arg0) {

            String responsebody = "";
            Log.e("URLQUERY", String.valueOf("GPINFO API CALL"));
            try {

                URL url;

                // The ID source is chosen in the order details result, search row, plain ID,
                // matching the three constructors.
                if (resultDetails != null) {
                    url = new URL(PMFApplication.URL_FOR_GPINFO + "business_id=" + resultDetails.getPlace_id().trim() +
                            "&access_id=" + SharedPreferenceUtility.getUserID() + "&list_id=");
                } else if (resultPlaces != null) {
                    url = new URL(PMFApplication.URL_FOR_GPINFO + "business_id=" + resultPlaces.getPlace_id().trim() +
                            "&access_id=" + SharedPreferenceUtility.getUserID() + "&list_id=");
                } else {
                    url = new URL(PMFApplication.URL_FOR_GPINFO + "business_id=" + bussinessId.trim() +
                            "&access_id=" + SharedPreferenceUtility.getUserID() + "&list_id=" + listId);
                }

                // Create connection
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);
                // Only HTTP 200 counts; any other status returns "" and ends in the failure
                // handling below.
                if (responseCode == HttpURLConnection.HTTP_OK) { // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    // print result
                    System.out.println(response.toString());
                    responsebody = response.toString();
                    return responsebody;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responsebody;
        }

        protected void onPostExecute(String result) {

            try {
                Gson gson = new Gson();
                try {
                    // Gson returns null for an empty body, so a failed request throws on isSuccess
                    // and is caught below, which hides the busy animation.
                    final GPInfoFromApiModel gpInfoFromApiModel = gson.fromJson(result, GPInfoFromApiModel.class);

                    if (gpInfoFromApiModel.isSuccess()) {
                        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();

                        // An existing document is reused as is; otherwise it is created, and both
                        // paths end in setLocation.
                        if (resultDetails != null) {
                            Document cbGooglePlaceModel = application.getDatabase().getExistingDocument("gpinfo:" + resultDetails.getPlace_id());
                            if (cbGooglePlaceModel != null) {
                                goToCreateLetsGoFragment(cbGooglePlaceModel, resultDetails);
                            } else {
                                createPlaceGoogle(resultDetails);
                            }
                        } else if (resultPlaces != null) {
                            Document cbGooglePlaceModel = application.getDatabase().getExistingDocument("gpinfo:" + resultPlaces.getPlace_id());
                            if (cbGooglePlaceModel != null) {
                                goToCreateLetsGoFragment(cbGooglePlaceModel, resultPlaces);
                            } else {
                                createPlaceGoogle(resultPlaces);
                            }
                        } else {
                            // Links the place to listId and writes the experience chosen by
                            // isSubmitClick.
                            createPlaceGoogle(bussinessId, businessName, listId);
                        }
                    } else {
                        // A reply with success false shows a short toast and stops the loader.
                        Toast.makeText(PMFApplication.getCurrentContext(), "failed", Toast.LENGTH_SHORT).show();
                        homeActivity.hideBusyAnimation();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    homeActivity.hideBusyAnimation();
                }
            } catch (Exception e) {
                homeActivity.hideBusyAnimation();

            }
        }
    }

    /**
     * Fetches geocode autocomplete predictions for the location and near-me fields and installs
     * them as that field's dropdown.
     */
    public class getNearMePlaceApi extends AsyncTask<Void, Void, String> {

        String input;

        public getNearMePlaceApi(String input) {
            this.input = input;

            try {
                String s = "input=" + URLEncoder.encode(input, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


        }

        @Override
        protected void onPreExecute() {

        }

        protected String doInBackground(Void... arg0) {

            String responsebody = "";

            try {

                // The input is placed into the query as given, and types=geocode limits
                // predictions to geographic results.
                URL url = new URL(PMFApplication.PLACES_URL + "autocomplete/json?input=" + input + "&types=geocode&key=" + getResources().getString(R.string.key));
                // Create connection
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) { // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    // print result
                    System.out.println(response.toString());
                    responsebody = response.toString();
                    Log.e("RESPONSE", response.toString());
                    return responsebody;
                } else {
                    System.out.println("GET request not worked");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responsebody;
        }

        protected void onPostExecute(String result) {

            try {
                Gson gson = new Gson();
                try {
                    // A failed request leaves an empty body, Gson returns null, and the null
                    // access below is caught, leaving the old dropdown in place.
                    final QueryAutoCompleteResultModel queryAutoCompleteResultModel = gson.fromJson(result, QueryAutoCompleteResultModel.class);
                    predictionsList.clear();
                    predictionsList.addAll(queryAutoCompleteResultModel.getPredictions());

                    NearMeSACListAdapter nearMeSACListAdapter = new NearMeSACListAdapter(PMFApplication.getCurrentContext(), predictionsList);
                    // The target field is chosen by isLocationSearch when the response arrives,
                    // not when the request started.
                    if (isLocationSearch) {
                        actvLocation.setAdapter(nearMeSACListAdapter);
                        // Right padding of 100 pixels keeps text clear of the field's end.
                        actvLocation.setPadding(0, 0, 100, 0);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // The dropdown is as wide as the keyword panel, and the call is made
                            // only on API 16 and later.
                            actvLocation.setDropDownWidth(llKeyword.getWidth());
                        }
                        actvLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                                // A location pick fetches details and sends them to getGPInfoApi
                                // with the loader shown, which saves and selects the place.
                                new getPlacesDetailsApi(predictionsList.get(i).getPlace_id(), new AddOnCompleteListener() {
                                    @Override
                                    public void addOnCompleteListener(GooglePlacesDetailsModel.Result result) {
                                        new getGPInfoApi(result, true).execute();
                                        llLocationSearch.setVisibility(View.GONE);
                                        HomeActivity.instance.showMyListBottomTab();
                                    }
                                }).execute();
                            }
                        });

                    } else {
                        actvNearMe.setAdapter(nearMeSACListAdapter);
                        actvNearMe.setPadding(0, 0, 100, 0);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            actvNearMe.setDropDownWidth(llLocationSearch.getWidth());
                        }
                        actvNearMe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                                // A near-me pick is only remembered; the coordinates are fetched
                                // later by the search handlers.
                                nearMEPlaceId = predictionsList.get(i).getPlace_id();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches place details for one place ID and passes the parsed result to the listener on the
     * main thread.
     */
    public class getPlacesDetailsApi extends AsyncTask<Void, Void, String> {
        AddOnCompleteListener addOnCompleteListener;

        boolean showSpinner = false;
        String placeId;

        public getPlacesDetailsApi(String placeId, AddOnCompleteListener addOnCompleteListener) {
            this.placeId = placeId;
            this.addOnCompleteListener = addOnCompleteListener;
        }

        public getPlacesDetailsApi(String placeId, AddOnCompleteListener addOnCompleteListener, boolean showSpinner) {
            this.placeId = placeId;
            this.addOnCompleteListener = addOnCompleteListener;
            this.showSpinner = showSpinner;
        }

        @Override
        protected void onPreExecute() {
            // Only the three-argument constructor turns on the spinner.
            if (showSpinner)
                homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
        }

        protected String doInBackground(Void... arg0) {

            String responsebody = "";

            try {

                URL url = new URL(PMFApplication.PLACES_URL + "details/json?placeid="
                        + placeId + "&key=" + getResources().getString(R.string.key));
                // The API key is masked before the URL is logged.
                Log.d("URL:", String.valueOf(url).replaceAll("key=[^&]*", "key=***"));
                // Create connection
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) { // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    // print result
                    System.out.println(response.toString());
                    responsebody = response.toString();
                    return responsebody;
                } else {
                    System.out.println("GET request not worked");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns the body of a 200 response, or "" otherwise.
            return responsebody;
        }

        protected void onPostExecute(String result) {
            try {
                Log.d("resulte", result);
                Gson gson = new Gson();
                try {
                    // getResult may be null, and any exception thrown by the parse or by the
                    // listener itself is caught and printed here.
                    GooglePlacesDetailsModel googlePlacesDetailsModel = gson.fromJson(result, GooglePlacesDetailsModel.class);
                    addOnCompleteListener.addOnCompleteListener(googlePlacesDetailsModel.getResult());
                } catch (Exception e) {
                    if (showSpinner)
                        homeActivity.hideBusyAnimation();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                if (showSpinner)
                    homeActivity.hideBusyAnimation();
            }
            // When enabled, the spinner is hidden however parsing ended.
            if (showSpinner)
                homeActivity.hideBusyAnimation();
        }
    }

    /**
     * Receives a details result; callers use it to get coordinates or to continue saving a place.
     */
    public interface AddOnCompleteListener {
        public void addOnCompleteListener(GooglePlacesDetailsModel.Result result);
    }

    /**
     * Resolves a place ID to coordinates over HTTP when the GeoDataClient lookup fails, then runs
     * the nearby search itself.
     */
    public class getLatLogApi extends AsyncTask<Void, Void, String> {

        String input;

        public getLatLogApi(String input) {
            this.input = input;

            try {
                String s = "input=" + URLEncoder.encode(input, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


        }

        @Override
        protected void onPreExecute() {

        }

        protected String doInBackground(Void... arg0) {
            String responsebody = "";
            Log.e("URLQUERY", String.valueOf("tryyyyyyy"));
            try {

                // Uses the details endpoint, and only geometry is read from the response.
                URL url = new URL(PMFApplication.PLACES_URL + "details/json?placeid="
                        + input + "&key=" + getResources().getString(R.string.key));


                // Create connection
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) { // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    // print result
                    System.out.println(response.toString());
                    responsebody = response.toString();
                    return responsebody;
                } else {
                    System.out.println("GET request not worked");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return responsebody;
        }

        protected void onPostExecute(String result) {
            try {
                Gson gson = new Gson();
                try {
                    final LatLongResultModel latLongResultModel = gson.fromJson(result, LatLongResultModel.class);

                    // getInPutType returns "" rather than null, so this search also runs when the
                    // keyword is empty.
                    final String Input_Place = getInPutType();
                    if (Input_Place != null) {
                        asyncTask = new getPlacesApi(
                                "establishment",
                                Input_Place,
                                latLongResultModel.getResult().getGeometry().getLocation().getLat()
                                ,
                                latLongResultModel.getResult().getGeometry().getLocation().getLng()
                        ).execute();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches query autocomplete predictions for the places field near the device location and
     * installs them as its dropdown.
     */
    public class getQueryAutoCompleteApi extends AsyncTask<Void, Void, String> {

        String input;

        public getQueryAutoCompleteApi(String input) {
            this.input = input;

            try {
                String s = "input=" + URLEncoder.encode(input, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


        }

        @Override
        protected void onPreExecute() {

        }

        protected String doInBackground(Void... arg0) {

            String responsebody = "";

            try {

                // The search is biased to the current coordinates with radius=100.
                URL url = new URL(PMFApplication.PLACES_URL + "queryautocomplete/json?key=YOUR_API_KEY&input="
                        + input + "&location=" + PMFApplication.getCurrentLatitude() + "," + PMFApplication.getCurrentLongitude() + "&radius=100");
                Log.e("URLQUERY", String.valueOf(url).replaceAll("key=[^&]*", "key=***"));
                // Create connection
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) { // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    // print result
                    System.out.println(response.toString());
                    responsebody = response.toString();
                    return responsebody;
                } else {
                    System.out.println("GET request not worked");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return responsebody;
        }

        protected void onPostExecute(String result) {
            try {
                Gson gson = new Gson();
                try {
                    final QueryAutoCompleteResultModel queryAutoCompleteResultModel = gson.fromJson(result, QueryAutoCompleteResultModel.class);
                    predictionsList.clear();

                    predictionsListWithPlaceID.clear();
                    predictionsListWithNoPlaceID.clear();
                    // Predictions are split by whether they carry a place_id, keeping the received
                    // order within each group.
                    for (QueryAutoCompleteResultModel.Predictions predictions : queryAutoCompleteResultModel.getPredictions()) {
                        if (predictions.getPlace_id() != null) {
                            predictionsListWithPlaceID.add(predictions);
                        } else {
                            predictionsListWithNoPlaceID.add(predictions);
                        }
                    }

                    // Suggestions without an ID are listed first. Example: [P with ID, Q without,
                    // R with ID] becomes [Q, P, R].
                    predictionsList.addAll(predictionsListWithNoPlaceID);
                    predictionsList.addAll(predictionsListWithPlaceID);

                    final SearchAutocompleteFirstListAdapter searchAutocompleteFirstListAdapter = new SearchAutocompleteFirstListAdapter(PMFApplication.getCurrentActivity(), predictionsList);
                    actvPlaces.setAdapter(searchAutocompleteFirstListAdapter);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The dropdown is as wide as the location search panel, on API 16 and
                        // later.
                        actvPlaces.setDropDownWidth(llLocationSearch.getWidth());
                    }
                    actvPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                            // Rows without a place_id do nothing when tapped.
                            if (predictionsList.get(i).getPlace_id() != null) {

                                // Remembered so that a later search centres on this place through
                                // mGeoDataClient.
                                placesPlaceId = predictionsList.get(i).getPlace_id();
                                new getPlacesDetailsApi(predictionsList.get(i).getPlace_id(), new AddOnCompleteListener() {
                                    @Override
                                    public void addOnCompleteListener(GooglePlacesDetailsModel.Result result) {
                                        // Outside creation mode the pick opens the experience
                                        // dialog; in creation mode it saves and selects the place
                                        // through getGPInfoApi.
                                        if (!isLetsGoCreation) {
                                            placesPlaceId = predictionsList.get(i).getPlace_id();
                                            showExperienceDialog(result);
                                        } else {
                                            new getGPInfoApi(result, true).execute();
                                            HomeActivity.instance.showMyListBottomTab();
                                        }
                                    }
                                }).execute();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Runs a nearby search ranked by distance, shows the results in rvGooglePlaceLocation and then
     * fetches details for each row to fill in address and phone.
     */
    public class getPlacesApi extends AsyncTask<Void, Void, String> {
        String keyword;
        String type;
        Double latitude;
        Double longitude;


        /**
         * Centre defaults to the device location when no coordinates are given.
         */
        public getPlacesApi(String type, String keyword) {
            this.type = type;
            this.keyword = keyword;
            latitude = PMFApplication.getCurrentLatitude();
            longitude = PMFApplication.getCurrentLongitude();
        }

        public getPlacesApi(String type, String keyword, Double latitude, Double logitude) {
            this.type = type;
            this.keyword = keyword;
            this.latitude = latitude;
            this.longitude = logitude;
        }

        /**
         * The busy animation is started on the current activity, which is cast to HomeActivity.
         */
        @Override
        protected void onPreExecute() {
            ((HomeActivity) PMFApplication.getCurrentActivity()).showBusyAnimation(PMFApplication.getCurrentActivity());
        }

        protected String doInBackground(Void... arg0) {
            // Starts as null, so a non-200 status or an exception returns null, which
            // onPostExecute treats as failure.
            String responsebody = null;
            try {
                // Type and keyword go into the query as given, so callers replace spaces
                // beforehand; rankby=distance orders results by distance from the centre.
                URL url = new URL(PMFApplication.PLACES_URL + "nearbysearch/json?type=" +
                        type + "&keyword=" + keyword + "&location=" + latitude + "," + longitude + "&rankby=distance&key="
                        + getResources().getString(R.string.key));
                Log.e("URL:", String.valueOf(url).replaceAll("key=[^&]*", "key=***"));
                // Create connection
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) { // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    // print result
                    System.out.println(response.toString());
                    responsebody = response.toString();
                    return responsebody;
                } else {
                    System.out.println("GET request not worked");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return responsebody;
        }

        protected void onPostExecute(String result) {
            // On failure the keyboard is hidden, the bottom tab restored and the loader stopped,
            // leaving the previous list.
            if (result == null) {
                AppUtils.hideSoftKeyboard();
                HomeActivity.instance.showBottomTab();
                ((HomeActivity) PMFApplication.getCurrentActivity()).hideBusyAnimation();
            } else {
                try {
                    Log.d("resulte", result);
                    Gson gson = new Gson();
                    try {
                        GetPlacesModel getPlacesModel = gson.fromJson(result, GetPlacesModel.class);
                        // The list is refilled in place, so the details callbacks below update the
                        // same list the new adapter shows.
                        resultsListLocation.clear();
                        resultsListLocation.addAll(getPlacesModel.getResults());
                        addLocationGooglePlacesRecyclerViewAdapter = new AddLocationGooglePlacesRecyclerViewAdapter(PMFApplication.getCurrentContext(),
                                resultsListLocation, new AddLocationGooglePlacesRecyclerViewAdapter.CustomOnClickListener() {
                            @Override
                            public void onLocationSelected(Results results) {
                                // Row tap: creation mode saves and selects the place; otherwise
                                // the experience dialog opens, using details already attached to
                                // the row or fetching them with a spinner first.
                                if (isLetsGoCreation) {
                                    new getGPInfoApi(results, true).execute();
                                    HomeActivity.instance.showMyListBottomTab();
                                } else if (results.getGooglePlacesDetailsModel() != null) {
                                    showExperienceDialog(results.getGooglePlacesDetailsModel());
                                } else {
                                    new getPlacesDetailsApi(results.getPlace_id(), new AddOnCompleteListener() {
                                        @Override
                                        public void addOnCompleteListener(GooglePlacesDetailsModel.Result result) {
                                            if (result != null) {
                                                showExperienceDialog(result);
                                            }
                                        }
                                    }, true).execute();
                                }
                            }
                        });
                        rvGooglePlaceLocation.setAdapter(addLocationGooglePlacesRecyclerViewAdapter);
                        rvGooglePlaceLocation.setVisibility(View.VISIBLE);
                        rvAddLocation.setVisibility(View.GONE);
                        // Reset, which returns to the local list, is offered only in creation
                        // mode; the filter button is hidden in both modes while search results
                        // show.
                        if (isLetsGoCreation) {
                            tvReset.setVisibility(View.VISIBLE);
                            llFilter.setVisibility(View.GONE);
                        } else {
                            tvReset.setVisibility(View.GONE);
                            llFilter.setVisibility(View.GONE);
                        }
                        // One details request per result, so 20 results start 20 requests. Each
                        // callback finds the rows with the same place_id, attaches the details and
                        // redraws just those rows.
                        for (final Results results : resultsListLocation) {
                            new getPlacesDetailsApi(results.getPlace_id(), new AddOnCompleteListener() {
                                @Override
                                public void addOnCompleteListener(GooglePlacesDetailsModel.Result result) {
                                    int pos = 0;
                                    for (Results results : resultsListLocation) {
                                        // A null details result throws here, and
                                        // getPlacesDetailsApi catches it, so that row stays
                                        // without details.
                                        if (results.getPlace_id().equals(result.getPlace_id())) {
                                            resultsListLocation.get(pos).setGooglePlacesDetailsModel(result);
                                            addLocationGooglePlacesRecyclerViewAdapter.notifyItemChanged(pos);
                                        }
                                        pos++;
                                    }
                                }
                            }).execute();
                        }
                        AppUtils.hideSoftKeyboard();
                        HomeActivity.instance.showBottomTab();
                        ((HomeActivity) PMFApplication.getCurrentActivity()).hideBusyAnimation();
                    } catch (Exception e) {
                        ((HomeActivity) PMFApplication.getCurrentActivity()).hideBusyAnimation();
                        e.printStackTrace();
                    }
                } catch (Exception e) {}
            }
        }
    }


    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            // Every view that is not an EditText gets a listener that hides the keyboard and the
            // search footer and restores the list bottom tab; returning false lets the view still
            // handle the touch.
            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    AppUtils.hideSoftKeyboard();
                    llSearchFooter.setVisibility(View.GONE);
                    HomeActivity.instance.showMyListBottomTab();
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            // Children are walked recursively, so nested layouts are covered too.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * Loads friend profiles from the local view and maps each row to a CBMyFriendsListModel. When
     * the query ran, the list becomes cbInvitedFriends and the local list is rebuilt from it.
     */
    private List<CBMyFriendsListModel> getMyFriendsListFromProfile(String userid) {
        final List<CBMyFriendsListModel> cbMyFriendsLists = new ArrayList<>();
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        Query query = application.getMyFriendsListFromProfile(userid).createQuery();
        // Ascending order, so the list keeps the view's key order.
        query.setDescending(false);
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
                    {
                        Document document = row.getDocument();
                        String sID = (String) document.getProperty("_id");
                        String sUserID = (String) document.getProperty("user_id");
                        String sName = (String) document.getProperty("name");
                        String sToken = (String) document.getProperty("token");
                        String sCreatedAt = (String) document.getProperty("created_at");
                        String sLastLogin = (String) document.getProperty("last_login_at");
                        List<String> friendsList = (List<String>) document.getProperty("friends");
                        CBMyFriendsListModel cbMyFriendsListModel = new CBMyFriendsListModel();
                        cbMyFriendsListModel.setsID(sID);
                        cbMyFriendsListModel.setsUserID(sUserID);
                        cbMyFriendsListModel.setsName(sName);
                        cbMyFriendsListModel.setsToken(sToken);
                        cbMyFriendsListModel.setsCreatedAt(sCreatedAt);
                        cbMyFriendsListModel.setsLastLogin(sLastLogin);
                        cbMyFriendsListModel.setFriendsList(friendsList);
                        cbMyFriendsLists.add(cbMyFriendsListModel);
                    }
                }
            }
            cbInvitedFriends = cbMyFriendsLists;
            // Rebuilding after the assignment makes friendsHashMap use the freshly loaded friends.
            initialSetUpForAddALocation();
        }
        return cbMyFriendsLists;
    }

    @OnClick(R.id.ll_filter)
    protected void llFilterClick() {
        isFilterScreen = true;
        llFilterLayout.setVisibility(View.VISIBLE);
        llContentAddLocation.setVisibility(View.GONE);
        tvNeighbourhood.setVisibility(View.GONE);
        rvNeighbourhood.setVisibility(View.GONE);
        viewPmfFilters.setVisibility(View.GONE);
        tvPMFFilters.setVisibility(View.GONE);
        llCommon.setVisibility(View.GONE);
        distance = -1.0;

        cbPriceTen.setChecked(false);
        cbPriceHundred.setChecked(false);
        cbPriceThousand.setChecked(false);
        cbPriceTenThousand.setChecked(false);
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        cbOpenNow.setChecked(false);
        cbWeekend.setChecked(false);
        cbNextTwoHours.setChecked(false);
    }

    @OnClick(2131755541)
    protected void tvCancelClick() {
        isFilterScreen = false;
        llFilterLayout.setVisibility(View.GONE);
        llContentAddLocation.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ll_birds_eye)
    protected void llBirdEyeClick() {
        cbBirdsEye.setChecked(true);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        distance = 0.5;
    }

    @OnClick(R.id.cb_birds_eye)
    protected void cbBirdsEyeClick() {
        cbBirdsEye.setChecked(true);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        distance = 0.5;
    }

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

    @OnClick(R.id.tv_done_or_apply)
    protected void tvDoneOrApplyClick() {
        isFilterScreen = false;
        llFilterLayout.setVisibility(View.GONE);
        llContentAddLocation.setVisibility(View.VISIBLE);
        // -1 marks a missing bound; a typed value replaces it.
        Double minPrice = -1.0;
        Double maxPrice = -1.0;
        int selectedPriceCount = 0;
        if (!etMin.getText().toString().isEmpty()) {
            minPrice = Double.parseDouble(etMin.getText().toString());
        }
        if (!etMax.getText().toString().isEmpty()) {
            maxPrice = Double.parseDouble(etMax.getText().toString());
        }
        // Tier checkboxes count only when at least one typed bound is missing.
        if (minPrice == -1.0 || maxPrice == -1.0) {
            if (cbPriceTen.isChecked()) {
                selectedPriceCount++;
            }
            if (cbPriceHundred.isChecked()) {
                selectedPriceCount++;
            }
            if (cbPriceThousand.isChecked()) {
                selectedPriceCount++;
            }
            if (cbPriceTenThousand.isChecked()) {
                selectedPriceCount++;
            }
            // Each checked tier lowers the minimum to the tier when the minimum is above it, sets
            // the minimum to the tier when it is unset and several boxes are checked, and raises
            // the maximum to the tier. Example: $ and $$$ checked with no typed values give 10 to
            // 1000; $$ alone gives no minimum and a maximum of 100.
            if (cbPriceTen.isChecked()) {
                if (minPrice > 10.0) {
                    minPrice = 10.0;
                } else if (selectedPriceCount > 1) {
                    if (minPrice == -1.0) {
                        minPrice = 10.0;
                    }
                }
                if (maxPrice < 10.0) {
                    maxPrice = 10.0;
                }
            }
            if (cbPriceHundred.isChecked()) {
                if (minPrice > 100.0) {
                    minPrice = 100.0;
                } else if (selectedPriceCount > 1) {
                    if (minPrice == -1.0) {
                        minPrice = 100.0;
                    }
                }
                if (maxPrice < 100.0) {
                    maxPrice = 100.0;
                }
            }
            if (cbPriceThousand.isChecked()) {
                if (minPrice > 1000.0) {
                    minPrice = 1000.0;
                } else if (selectedPriceCount > 1) {
                    if (minPrice == -1.0) {
                        minPrice = 1000.0;
                    }
                }
                if (maxPrice < 1000.0) {
                    maxPrice = 1000.0;
                }
            }
            if (cbPriceTenThousand.isChecked()) {
                if (minPrice > 10000.0) {
                    minPrice = 10000.0;
                } else if (selectedPriceCount > 1) {
                    if (minPrice == -1.0) {
                        minPrice = 10000.0;
                    }
                }
                if (maxPrice < 10000.0) {
                    maxPrice = 10000.0;
                }
            }
        }
        // filterResult is rebuilt from scratch on every apply.
        filterResult.clear();
        // Keyed by business_id, so a group is added once however many of its places pass; a
        // HashMap does not keep the owner-count order.
        final Map<String, CBGooglePlaceModelForLocation> map = new HashMap<>();
        for (Iterator<Map.Entry<String, CBGooglePlaceModelForLocation>> it = searchResultModelHashMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, CBGooglePlaceModelForLocation> pair = it.next();

            CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = pair.getValue();
            // The checks run place by place, and the first passing place adds the group and breaks
            // out of this inner loop.
            for (CBPlacesModel cbPlacesModel : cbGooglePlaceModelForLocation.getCbPlacesModel()) {
                if (cbPlacesModel != null && cbPlacesModel.getMoney_spent() != null) {
                    //PRICE CONDITION CHECK
                    Double price = 0.0;
                    // An empty amount counts as 0, and an amount that fails to parse also stays 0.
                    if (cbPlacesModel.getMoney_spent() != null) {
                        if (cbPlacesModel.getMoney_spent().isEmpty()) {
                            price = 0.0;
                        } else {
                            try {
                                price = Double.parseDouble(cbPlacesModel.getMoney_spent());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    boolean priceConditionSatisfied = false;
                    boolean weekendConditionSatisfied = false;
                    // Four ways to pass: no bounds, only a maximum, only a minimum, or both with
                    // the price inside. Example: minimum 10 and maximum 1000 accept 250 and reject
                    // 5000.
                    if (minPrice == -1.0 && maxPrice == -1.0) {
                        priceConditionSatisfied = true;
                    } else if (minPrice == -1.0 && price <= maxPrice) {
                        priceConditionSatisfied = true;
                    } else if (price >= minPrice && maxPrice == -1.0) {
                        priceConditionSatisfied = true;
                    } else if (price <= maxPrice && price >= minPrice) {
                        priceConditionSatisfied = true;
                    }

                    //DISTANCE CONDITION CHECK
                    if (priceConditionSatisfied) {
                        // Groups without coordinates get a distance one more than the radius, so
                        // they fail whenever a radius is chosen and pass when none is. Example:
                        // radius 2.0 gives 3.0, which is rejected.
                        Double distanceFromCurrentLocation = 0.0;
                        if (cbGooglePlaceModelForLocation.getLat() != null &&
                                cbGooglePlaceModelForLocation.getLongitude() != null) {
                            distanceFromCurrentLocation = AppUtils.distanceInMiles(PMFApplication.getCurrentLatitude(),
                                    PMFApplication.getCurrentLongitude(), Double.parseDouble(cbGooglePlaceModelForLocation.getLat()),
                                    Double.parseDouble(cbGooglePlaceModelForLocation.getLongitude()));
                        } else {
                            distanceFromCurrentLocation = distance + 1.0;
                        }
                        boolean distanceConditionSatified = false;
                        if (distance == -1.0) {
                            distanceConditionSatified = true;
                        } else if (distanceFromCurrentLocation <= distance) {
                            distanceConditionSatified = true;
                        }
                        if (distanceConditionSatified) {
                            //Open Now,Weekend and Next2 hours condition check
                            if (cbOpenNow.isChecked()) {
                                // With open-now checked, the group must have hours with open_now
                                // set, which getCBGooglePlacesQuery recomputed at load.
                                if (cbGooglePlaceModelForLocation.getOpening_hours() != null && cbGooglePlaceModelForLocation.getOpening_hours().isOpen_now()) {
                                    if (cbWeekend.isChecked()) {
                                        // Indexes 5 and 6 of the Monday-first weekday_text are
                                        // Saturday and Sunday; the weekend test passes unless both
                                        // say closed.
                                        if (cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(5) != null &&
                                                cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(6) != null) {
                                            if (!cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(5).toLowerCase().contains("closed") ||
                                                    !cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(6).toLowerCase().contains("closed")) {
                                                weekendConditionSatisfied = true;
                                            }
                                        }
                                    } else {
                                        weekendConditionSatisfied = true;
                                    }
                                    if (weekendConditionSatisfied) {
                                        // The next-two-hours test runs last and only when its box
                                        // is checked.
                                        if (cbNextTwoHours.isChecked()) {
                                            if (checkNextTwoHoursCondition(cbGooglePlaceModelForLocation)) {
                                                map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                break;
                                            }
                                        } else {
                                            map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (cbWeekend.isChecked()) {
                                    // Without open-now, the weekend test first needs hours and a
                                    // weekday_text list to be present.
                                    if (cbGooglePlaceModelForLocation.getOpening_hours() != null &&
                                            cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text() != null &&
                                            cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(5) != null &&
                                            cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(6) != null) {
                                        if (!cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(5).toLowerCase().contains("closed") ||
                                                !cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(6).toLowerCase().contains("closed")) {
                                            if (cbNextTwoHours.isChecked()) {
                                                if (checkNextTwoHoursCondition(cbGooglePlaceModelForLocation)) {
                                                    map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                    break;
                                                }
                                            } else {
                                                map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    // With neither open-now nor weekend checked, only the
                                    // next-two-hours test can exclude the group.
                                    if (cbNextTwoHours.isChecked()) {
                                        if (cbNextTwoHours.isChecked()) {
                                            if (checkNextTwoHoursCondition(cbGooglePlaceModelForLocation)) {
                                                map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                break;
                                            }
                                        }
                                    } else {
                                        map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        filterResult.clear();
        filterResult.addAll(map.values());
        // The filtered groups replace the list, with the same selection behaviour as the
        // unfiltered one.
        AddLocationExpandableRecyclerView addLocationExpandableRecyclerView = new AddLocationExpandableRecyclerView(PMFApplication.getCurrentContext(),
                filterResult, friendsHashMap, new AddLocationExpandableRecyclerView.CustomOnClickListener() {
            @Override
            public void onLocationSelected(final CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation, final CBPlacesModel cbPlacesModel) {
                if (isLetsGoCreation) {
                    setLocation(cbGooglePlaceModelForLocation);
                }
            }
        });
        rvAddLocation.setAdapter(addLocationExpandableRecyclerView);
    }

    private boolean checkNextTwoHoursCondition(CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation) {
        // Returns true when the place is open now and stays open at least two more hours, judged
        // from today's weekday_text line; missing hours give false.
        boolean isNextTwohours = false;
        if (cbGooglePlaceModelForLocation.getOpening_hours() != null &&
                cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text() != null) {
            Calendar c = Calendar.getInstance();
            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

            Date currentTime = Calendar.getInstance().getTime();
            SimpleDateFormat simpleDateFormatArrivals = new SimpleDateFormat("HH:mm", Locale.UK);
            String s = simpleDateFormatArrivals.format(currentTime);
            s.replace(":", "");
            if (dayOfWeek == 1) // weekday_text starts on Monday, so Sunday is index 6
            {
                dayOfWeek = 6;
            } else {
                // Calendar counts Sunday as 1 through Saturday as 7, so Monday 2 maps to 0 and
                // Saturday 7 to 5.
                dayOfWeek = dayOfWeek - 2;
            }
            String day_api = cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(dayOfWeek);
            // Keeps the text after the first colon, which drops the day name, for example "9:00 AM
            // – 5:00 PM".
            String opentime = day_api.substring(day_api.indexOf(":") + 1, day_api.length()).toString().trim();
            if (opentime.toLowerCase().contains("closed")) {
                isNextTwohours = false;
            } else if (opentime.toLowerCase().contains("open 24 hours")) {
                isNextTwohours = true;
            } else {
                // Colons are swapped out so they are not taken for separators, spaces are removed,
                // each remaining non-letter, non-digit character becomes "minus", and colons come
                // back. Example: "9:00 AM – 5:00 PM" becomes "9:00AMminus5:00PM".
                opentime = opentime.replaceAll(":", "c"); //first replace all : with simple text
                opentime = opentime.replaceAll(" ", "");
                Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                Matcher match = pt.matcher(opentime);
                String operator = "";
                while (match.find()) {
                    String s1 = match.group();
                    operator = s1;
                    // The character is escaped so it is matched literally in the regular
                    // expression.
                    opentime = opentime.replaceAll("\\" + operator, "minus");
                }
                opentime = opentime.replaceAll("c", ":");
                SimpleDateFormat formatter = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                // Only the first two pieces are read, so a day with several ranges is judged by
                // its first range.
                String[] timeArray = opentime.split("minus");
                Calendar calendar = Calendar.getInstance();
                // The current time is formatted and parsed with the same time-only pattern, so all
                // four values share one day and comparing them compares time of day.
                String present = formatter.format(calendar.getTime().getTime());
                Date start = null, end = null;
                Date presentTime = null;
                Date twelveTime = null;
                try {
                    start = formatter.parse(timeArray[0]);
                    end = formatter.parse(timeArray[1]);
                    presentTime = formatter.parse(present);
                    twelveTime = formatter.parse("11:59PM");
                } catch (ParseException e) {
                    e.printStackTrace();
                    // Any text that does not parse gives false.
                    return isNextTwohours;
                }
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(start);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(end);
                Calendar calendarTwelve = Calendar.getInstance();
                calendarTwelve.setTime(twelveTime);
                // A closing time in AM is either a morning-only window or one that runs past
                // midnight.
                if (timeArray[1].toLowerCase().contains("am")) {
                    if (timeArray[0].toLowerCase().contains("am") && calendarStart.getTime().before(calendarEnd.getTime())) {
                        if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarEnd.getTime())) {
                            // Remaining time is truncated to whole hours, so 2 hours 30 minutes
                            // counts as 2 and passes, while 1 hour 59 minutes counts as 1 and
                            // fails.
                            long mills = end.getTime() - presentTime.getTime();  //difference of milliseconds of two times
                            int hours = (int) mills / (1000 * 60 * 60);
                            if (hours >= 2) {
                                isNextTwohours = true;
                            }
                        }
                    } else {
                        if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarTwelve.getTime())) {
                            long mills = twelveTime.getTime() - presentTime.getTime();
                            // Past-midnight case: time left until 11:59 PM plus the closing time
                            // of day; adding the zone offset turns the parsed closing time into
                            // local time of day. Example: open until 2:00 AM, now 10:00 PM gives 1
                            // h 59 m plus 2 h, which is 3 whole hours and passes.
                            mills = mills + end.getTime() + TimeZone.getDefault().getOffset(end.getTime());
                            int hours = (int) mills / (1000 * 60 * 60);
                            if (hours >= 2) {
                                isNextTwohours = true;
                            }
                        } else if (presentTime.before(calendarEnd.getTime())) {
                            long mills = end.getTime() - presentTime.getTime();
                            int hours = (int) mills / (1000 * 60 * 60);
                            if (hours >= 2) {
                                isNextTwohours = true;
                            }
                        }
                    }
                } else {
                    // A PM closing time needs now inside the window with two hours left. Example:
                    // 9:00 AM to 5:00 PM passes at 2:30 PM and fails at 3:30 PM.
                    if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarEnd.getTime())) {
                        long mills = end.getTime() - presentTime.getTime();  //difference of milliseconds of two times
                        int hours = (int) mills / (1000 * 60 * 60);
                        if (hours >= 2) {
                            isNextTwohours = true;
                        }
                    }
                }
            }
        }
        return isNextTwohours;
    }

    private boolean isOpenNow(CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation) {
        // Finds the weekday_text line that contains today's English day name, such as "Tuesday",
        // and reports whether now falls inside its hours; with no matching line it returns false.
        boolean isOpenNow = false;
        String weekday_name = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(System.currentTimeMillis());
        for (int i = 0; i <= 6; i++) {
            // Reads seven entries, so hours and a weekday_text list of at least seven lines must
            // be present; its caller catches any exception.
            String day_api = cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(i);
            if (!day_api.contains(weekday_name)) {
                continue;
            }
            String opentime = day_api.substring(day_api.indexOf(":") + 1, day_api.length()).toString().trim();
            if (opentime.toLowerCase().contains("closed")) {
                isOpenNow = false;
            } else if (opentime.toLowerCase().contains("open 24 hours")) {
                isOpenNow = true;
            } else {
                // Same reshaping as in checkNextTwoHoursCondition, turning the hours into two time
                // strings separated by "minus".
                opentime = opentime.replaceAll(":", "c"); //first replace all : with simple text
                opentime = opentime.replaceAll(" ", "");
                Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                Matcher match = pt.matcher(opentime);
                String operator = "";
                while (match.find()) {
                    String s = match.group();
                    operator = s;
                    opentime = opentime.replaceAll("\\" + operator, "minus");

                }
                opentime = opentime.replaceAll("c", ":");

                SimpleDateFormat formatter = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                String[] timeArray = opentime.split("minus");
                Calendar calendar = Calendar.getInstance();
                Date today = calendar.getTime();

                String present = formatter.format(today.getTime());
                Date start = null, end = null;
                Date presentTime = null;
                Date twelveTime = null;
                try {
                    start = formatter.parse(timeArray[0]);
                    end = formatter.parse(timeArray[1]);
                    presentTime = formatter.parse(present);
                    twelveTime = formatter.parse("11:99PM");
                } catch (ParseException e) {
                    e.printStackTrace();
                    return isOpenNow;
                }
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(start);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(end);
                Calendar calendarTwelve = Calendar.getInstance();
                calendarTwelve.setTime(twelveTime);
                // For a window that runs past midnight, the place counts as open when now is after
                // opening or before closing.
                if (timeArray[1].toLowerCase().contains("am")) {
                    if (timeArray[0].toLowerCase().contains("am") && calendarStart.getTime().before(calendarEnd.getTime())) {
                        if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarEnd.getTime())) {
                            isOpenNow = true;
                        } else {
                            isOpenNow = false;
                        }
                    } else {
                        if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarTwelve.getTime())) {
                            isOpenNow = true;
                        } else if (presentTime.before(calendarEnd.getTime())) {
                            isOpenNow = true;
                        }
                    }
                } else {
                    // A PM closing time needs now strictly inside the window.
                    if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarEnd.getTime())) {
                        isOpenNow = true;
                    } else {
                        isOpenNow = false;
                    }
                }
            }
            // Only the first line naming today is used.
            break;
        }
        return isOpenNow;
    }

    /**
     * Orders groups by how many distinct owners saved them, most first. Example: a group with 3
     * owners sorts before one with 1, and equal counts compare as 0.
     */
    public class LocationListComparator implements Comparator<CBGooglePlaceModelForLocation> {
        @Override
        public int compare(CBGooglePlaceModelForLocation left, CBGooglePlaceModelForLocation right) {
            int val = 0;
            if (left.getNameHashMap().size() < right.getNameHashMap().size()) {
                val = 1;
            } else if (left.getNameHashMap().size() == right.getNameHashMap().size()) {
                val = 0;
            } else if (left.getNameHashMap().size() > right.getNameHashMap().size()) {
                val = -1;
            }
            return val;
        }
    }

}
