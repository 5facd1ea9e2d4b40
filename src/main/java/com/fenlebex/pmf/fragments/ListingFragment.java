/*
 * Drives the home listing screen: it searches nearby places through the Google Places web service,
 * shows them in a two-column grid, and lets the user filter them, add them to lists with an
 * experience and photos, or start a lets-go flow. Text from the two autocomplete fields flows
 * through getQueryAutoCompleteApi and getNearMePlaceApi into placesPlaceId and nearMEPlaceId, then
 * into getPlacesApi, whose results land in resultsList and are enriched row by row by
 * getPlacesDetailsApi. Adding to a list runs addToListDialog, showExperienceDialog, uploadImage,
 * getGPInfoApi and then createPlaceGoogle, which write Couchbase Lite documents in that order. The
 * filter screen reuses resultsList and the fetched details to build filterResult, and sends a new
 * request only when a neighbourhood is picked. Fields such as businessID, placeDetails, listId and
 * asyncTask carry state between these steps, so each step expects the one before it to have set
 * them.
 */
package com.fenlebex.pmf.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.facebook.login.LoginManager;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.adapters.LiveQueryAdapter;
import com.fenlebex.pmf.adapters.NearMeSACListAdapter;
import com.fenlebex.pmf.adapters.NeighbourhoodRecyclerViewAdapter;
import com.fenlebex.pmf.adapters.PlacesListRecyclerViewAdapter;
import com.fenlebex.pmf.adapters.SearchAutocompleteFirstListAdapter;
import com.fenlebex.pmf.adapters.TypeListRecyclerViewAdapter;
import com.fenlebex.pmf.common.ActivityChooser;
import com.fenlebex.pmf.common.CommonFunctions;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.customviews.CustomAutoCompleteTextView;
import com.fenlebex.pmf.managers.DialogManager;
import com.fenlebex.pmf.models.CBGooglePlaceModel;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.fenlebex.pmf.models.CBMyNotificationModel;
import com.fenlebex.pmf.models.GPInfoFromApiModel;
import com.fenlebex.pmf.models.GetPlacesModel;
import com.fenlebex.pmf.models.GooglePlacesDetailsModel;
import com.fenlebex.pmf.models.LatLongResultModel;
import com.fenlebex.pmf.models.LetsGoModelForData;
import com.fenlebex.pmf.models.NeighbourhoodModel;
import com.fenlebex.pmf.models.OpeningHours;
import com.fenlebex.pmf.models.Photos;
import com.fenlebex.pmf.models.QueryAutoCompleteResultModel;
import com.fenlebex.pmf.models.Results;
import com.fenlebex.pmf.utils.AppUtils;
import com.fenlebex.pmf.webservice.ApiClient;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBufferResponse;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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
import java.net.URLEncoder;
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

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements EasyPermissions.PermissionCallbacks so that a permission request made from
 * checkPermission comes back through onRequestPermissionsResult to onPermissionsGranted or
 * onPermissionsDenied on this fragment.
 */
public class ListingFragment extends Fragment implements EasyPermissions.PermissionCallbacks{
    @BindView(R.id.iv_menu) ImageView ivMenu;
    @BindView(R.id.iv_gift_box) ImageView ivGiftBox;
    @BindView(R.id.iv_notification) ImageView ivNotification;
    @BindView(R.id.tv_neighbourhood) TextView tvNeighbourhood;
    @BindView(R.id.ll_search) LinearLayout llSearch;
    @BindView(R.id.rv_neighbourhood) RecyclerView rvNeighbourhood;
    @BindView(R.id.rv_type) RecyclerView rvFilter;
    @BindView(R.id.rv_places) RecyclerView rvPlaces;
    @BindView(R.id.actv_places) CustomAutoCompleteTextView actvPlaces;
    @BindView(R.id.rv_search) RelativeLayout rlSearch;
    @BindView(R.id.rv_near_me) RelativeLayout rlNearMe;
    @BindView(R.id.actv_lets_near_me) CustomAutoCompleteTextView actvNearMe;

    //filter screen
    @BindView(R.id.iv_profile) ImageView ivProfile;
    /**
     * The filter screen and the listing share this layout: llFilterLayout is shown while
     * rlSearchLayout and llContentListing are hidden, and the click handlers below swap them back.
     */
    @BindView(R.id.ll_filter_layout) LinearLayout llFilterLayout;
    @BindView(R.id.ll_tool_bar_filter) LinearLayout llToolBarFilter;
    @BindView(R.id.rl_search_layout) RelativeLayout rlSearchLayout;
    @BindView(R.id.ll_content_listing) LinearLayout llContentListing;
    @BindView(R.id.ll_price_$) LinearLayout llPrice$;
    @BindView(R.id.tv_cancel_filter) TextView tvCancelFilter;
    @BindView(R.id.tv_done_or_apply) TextView tvDomeOrApply;
    //PMF FILTERS
    @BindView(R.id.tv_pmf_filters) TextView tvPMFFilters;
    @BindView(R.id.view_pmf_filters) View viewPmfFilters;
    @BindView(R.id.tv_common) TextView tvcommon;
    @BindView(R.id.ll_common) LinearLayout llCommon;
    @BindView(R.id.cb_common) CheckBox cbCommon;
    @BindView(R.id.ll_price) LinearLayout llPrice;
    @BindView(R.id.tv_price) TextView tvPrice;

    @BindView(R.id.cb_$) CheckBox cb$;
    @BindView(R.id.cb_$$) CheckBox cb$$;
    @BindView(R.id.cb_$$$) CheckBox cb$$$;
    @BindView(R.id.cb_$$$$) CheckBox cb$$$$;

    @BindView(R.id.ll_$) LinearLayout ll$;
    @BindView(R.id.ll_$$) LinearLayout ll$$;
    @BindView(R.id.ll_$$$) LinearLayout ll$$$;
    @BindView(R.id.ll_$$$$) LinearLayout ll$$$$;

    @BindView(R.id.tv_select_any_option) TextView tvSelectAnyOption;

    /**
     * Each distance row and its checkbox have their own click handler further down; both set the
     * same single selection and the same value in distance.
     */
    @BindView(R.id.ll_birds_eye) LinearLayout llBirdEye;
    @BindView(R.id.cb_birds_eye) CheckBox cbBirdsEye;

    @BindView(R.id.ll_walking_1_mile) LinearLayout llWalking1Mile;
    @BindView(R.id.cb_walking_1_mile) CheckBox cbWalking1Mile;

    @BindView(R.id.ll_driving_5_miles) LinearLayout llDriving5Miles;
    @BindView(R.id.cb_driving_5_miles) CheckBox cbDriving5Miles;

    @BindView(R.id.ll_within_4_blocks) LinearLayout llWithin4Blocks;
    @BindView(R.id.cb_within_4_blocks) CheckBox cbWithin4Blocks;

    @BindView(R.id.ll_biking_2_mile) LinearLayout llBiking2Mile;
    @BindView(R.id.cb_biking_2_mile) CheckBox cbBiking2Miles;

    /**
     * Rows for the opening-time filters; their handlers make the three choices exclusive when a
     * row is tapped.
     */
    @BindView(R.id.ll_open_now) LinearLayout llOpenNow;
    @BindView(R.id.cb_open_now) CheckBox cbOpenNow;

    @BindView(R.id.ll_weekend) LinearLayout llWeekend;
    @BindView(R.id.cb_weekend) CheckBox cbWeekend;

    @BindView(R.id.ll_next_two_hours) LinearLayout llNextTwoHours;
    @BindView(R.id.cb_next_two_hours) CheckBox cbNextTwoHours;



    /**
     * Badge on the notification icon, kept in step with unread notifications by the live query in
     * getPushNotificationQuery.
     */
    @BindView(R.id.tv_notification_count) TextView tvNotificationCount;
    /**
     * Header line such as "Showing All Near My Current Location", rewritten in
     * getPlacesApi.onPreExecute before every search.
     */
    @BindView(R.id.tv_search_text) TextView tvSearchText;

    @BindView(R.id.et_min) EditText etMin;
    @BindView(R.id.et_max) EditText etMax;
    /**
     * Filled by getNeighbourhoodApiCall, replaced by the adapter callback whenever a neighbourhood
     * checkbox changes, and scanned by tvDoneOrApplyClick for the first selected entry.
     */
    List<NeighbourhoodModel> neighbourhoodModels = new ArrayList<>();
    /**
     * Places that pass the local filters; cleared and refilled on each apply and then used as the
     * grid's data.
     */
    List<Results> filterResult = new ArrayList<>();
    /**
     * Radius in miles for the distance filter; -1 means no limit and is restored each time the
     * filter screen opens.
     */
    Double distance= -1.0;
    /**
     * Place type used by the first search in onCreateView.
     */
    String type="all";
    /**
     * Rebuilt by every search and every filter apply; the experience save methods call
     * notifyItemChanged on it to refresh the row that was added to a list.
     */
    PlacesListRecyclerViewAdapter placesListRecyclerViewAdapter;
    /**
     * Results of the last nearby search, cleared and refilled in place by
     * getPlacesApi.onPostExecute; details for each entry are attached later by
     * getPlacesDetailsApi.
     */
    List<Results> resultsList = new ArrayList<>();
    /**
     * Suggestions shown in the dropdown of whichever autocomplete field answered last; both
     * autocomplete tasks clear and refill this one list, and the item click handlers read from it
     * by position.
     */
    List<QueryAutoCompleteResultModel.Predictions> predictionsList=new ArrayList<>();
    /**
     * Temporary groups that getQueryAutoCompleteApi uses to order suggestions without a place id
     * before those with one.
     */
    List<QueryAutoCompleteResultModel.Predictions> predictionsListWithNoPlaceID=new ArrayList<>();
    List<QueryAutoCompleteResultModel.Predictions> predictionsListWithPlaceID=new ArrayList<>();
    /**
     * Coordinates of the near-me place picked by the user, set from a details lookup and reset to
     * zero by onClick_cancel.
     */
    Double nearMELatitude=0.0;
    Double nearMeLongitude=0.0;
    /**
     * Place id of the suggestion tapped in the near-me field; empty until a suggestion is picked.
     */
    String nearMEPlaceId="";
    /**
     * Place id of a suggestion tapped in the places field; when non-empty it makes
     * onClickSearchPlaces search around that place.
     */
    String placesPlaceId="";
    String placeid="";
    /**
     * Ids and names of the image documents saved by uploadImage for the experience being
     * submitted; cleared when the experience dialog opens and stored by createMyExperience.
     */
    List<String> image_ids;
    /**
     * Couchbase Lite database taken from the application object in onCreateView; every document
     * read and write in this class goes through it or through the application's own reference.
     */
    private Database mDatabase= null;
    /**
     * Timestamp format for created_at and similar properties; onCreateView sets its zone to UTC so
     * the literal 'Z' suffix matches the time written.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * Holds only the most recently started task; starting a new one replaces the reference without
     * cancelling the earlier task.
     */
    AsyncTask asyncTask;
    LayoutInflater inflator;
    /**
     * Request code passed to EasyPermissions in checkPermission and checked as the literal 100 in
     * onPermissionsGranted.
     */
    private final int PERMISSION_REQUEST_CODE=100;
    /**
     * File paths of the images picked for the experience; passed to the picker as its initial
     * selection and replaced by what the picker returns.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    CBGooglePlaceModel cbGooglePlaceModel;
    /**
     * Set in onCreate and used throughout for the busy animation and application access, so the
     * fragment must be attached to a HomeActivity.
     */
    HomeActivity homeActivity;
    GridLayoutManager gridLayoutManager;
    /**
     * Client for looking up a place by id, used by onClickSearchPlaces when a suggestion with a
     * place id was chosen.
     */
    GeoDataClient mGeoDataClient;
    //EXPERIENCE DIALOG
    Dialog dialog;
    /**
     * True only after the experience dialog's submit button; it decides between a full and an
     * empty experience in createPlaceGoogle and suppresses the confirmation shown on dismiss.
     */
    boolean isSubmitClick = false;
    /**
     * The five photo slots of the experience dialog; reassigned each time showExperienceDialog
     * builds a new dialog and updated by onActivityResult.
     */
    ImageView ivAddImage1;
    ImageView ivAddImage2;
    ImageView ivAddImage3;
    ImageView ivAddImage4;
    ImageView ivAddImage5;
    /**
     * Place chosen with "add to list"; set by the grid's onAddToListClick before addToListDialog
     * opens, because ListAdapter and the save methods read it.
     */
    String businessID;
    String businessName;
    /**
     * Target list chosen in addToListDialog or created by createNewList; read by the experience
     * dialog and passed to getGPInfoApi.
     */
    String listId;
    String listName;
    boolean isPrivate;
    /**
     * Full result for the place being added to a list; createPlaceGoogle reads its photos, details
     * and geometry.
     */
    Results placeDetails;
    /**
     * Result used by the lets-go path; set before getGPInfoApi runs with an empty list id and read
     * by createPlaceGoogleForLetsGo.
     */
    Results placeDetailsForLetsGo;
    /**
     * Grid position of the place being added, so only that row is refreshed after the experience
     * is saved.
     */
    int adapterPosition=0;
    List<String> image_names;
    /**
     * State of the privacy toggle in the new-list form; it is kept between dialogs and written
     * into the new list document.
     */
    boolean isListPrivate = false;
    /**
     * Ids of lists that already contain businessID, refreshed by each ListAdapter; used to tick
     * those lists and ignore clicks on them.
     */
    List<String> listIds = new ArrayList<>();
    /**
     * Values typed in the experience dialog, copied on submit and written by createMyExperience;
     * amount holds "0" when the field is empty.
     */
    String experienceTitle="";
    String experienceShortDescription="";
    String amount="";
    /**
     * True while the filter screen is shown; backButtonWasPressed uses it to close that screen
     * instead of doing nothing.
     */
    boolean isFilterScreen=false;
    /**
     * Selects which search the footer button and the Enter key run: true for the places field,
     * false for the near-me field; set by the touch listeners.
     */
    private boolean isPlacesSearch=true;
    private boolean isFirstTime=true;
    /**
     * Request code for the AccountKit login activity started in onCreateView.
     */
    public static int APP_REQUEST_CODE = 99;
    /**
     * False until the first onResume; afterwards onCreateView skips its initial search and
     * onResume repeats the last one instead.
     */
    boolean isOnResume=false ;
/**
 * Labels inserted into the header text; currentLocation follows the near-me field and the name of
 * a resolved near-me place.
 */
String all="All";
String currentLocation="My Current Location";
    /**
     * Parameters of the last nearby search, recorded in getPlacesApi.doInBackground so onResume
     * can repeat that search.
     */
    PlacesApiCallData placesApiCallData;
    RelativeLayout linearLayout;
    /**
     * Count of unread notifications, recomputed from zero on each live query change and shown on
     * the badge.
     */
    int notificationCount=0;

    /**
     * Request code for the image picker; onActivityResult only handles results carrying this code.
     */
    private static final int REQUEST_CODE = 123;
    /**
     * The image id and name lists are created here once; showExperienceDialog clears them rather
     * than replacing them.
     */
    public ListingFragment() {
        image_ids = new ArrayList<>();
        image_names = new ArrayList<>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast once here so onCreateView and the handlers can reach HomeActivity members such as
        // count and the busy animation.
        homeActivity = (HomeActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        final View rootView = inflater.inflate(R.layout.fragment_listing, container, false);
        inflator = (LayoutInflater) homeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must run before any bound view is used below, since it fills all @BindView fields from
        // rootView.
        ButterKnife.bind(this, rootView);
        // Runs before mDatabase is assigned; dummyMuteQuery does not need that field because it
        // reads the database through the application itself.
        dummyMuteQuery("0000000000000000");
        ivMenu.setVisibility(View.VISIBLE);
        PMFApplication application = (PMFApplication) homeActivity.getApplication();
        // Assigned here, so code that writes documents can only run after the view has been
        // created.
        mDatabase = application.getDatabase();

        linearLayout = (RelativeLayout)rootView.findViewById(R.id.rl_search_layout);

        // Start on the listing: search bar and results visible, filter screen hidden.
        rlSearchLayout.setVisibility(View.VISIBLE);
        llContentListing.setVisibility(View.VISIBLE);
        llFilterLayout.setVisibility(View.GONE);
        // Picks up the place model last stored on the application object.
        cbGooglePlaceModel = PMFApplication.getCbGooglePlaceModel();
            // Uses the static HomeActivity.instance, so this requires that activity to have set it
            // already.
            HomeActivity.instance.llSearchFooter.setVisibility(View.GONE);
            HomeActivity.instance.setMyListAtTheBottom();
        // The bottom "my list" bar is shown only when the activity's count is non-zero.
        if(homeActivity.count==0){
            HomeActivity.instance.rlMyListView.setVisibility(View.GONE);
        }else {
            HomeActivity.instance.rlMyListView.setVisibility(View.VISIBLE);
        }
        // Initialises AccountKit before the login activity started below and the getCurrentAccount
        // call in onResume.
        AccountKit.initialize(PMFApplication.getCurrentContext());

        // Horizontal strip of place types; a tap either opens the filter screen or starts a search
        // for that type.
        rvFilter.setLayoutManager(new LinearLayoutManager(PMFApplication.getCurrentContext(), LinearLayoutManager.HORIZONTAL, false));

        // Two-column grid for the place cards; the same layout manager serves every adapter set
        // later.
        gridLayoutManager = new GridLayoutManager(PMFApplication.getCurrentContext(), 2);
        rvPlaces.setLayoutManager(gridLayoutManager);

        // Passing null options uses the default settings for the geo data client.
        mGeoDataClient = Places.getGeoDataClient(PMFApplication.getCurrentContext(), null);

        // Only the first creation of the view runs the initial search; after the first onResume,
        // onResume repeats the last search instead, which avoids two requests when the view is
        // recreated.
        if (AppUtils.isOnline()) {
            if (!isOnResume) {
                asyncTask = new getPlacesApi(type, "").execute();
            }
        } else {
            // Offline case: an alert with no follow-up action, and no search is started.
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.please_check_your_internet_connection), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {

                }
            });
        }
        // Type clicks: "Filter" opens the filter screen for logged-in users, any other type runs a
        // nearby search for that type around the device location.
        TypeListRecyclerViewAdapter typeListRecyclerViewAdapter = new TypeListRecyclerViewAdapter(PMFApplication.getCurrentContext(), new TypeListRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void itemClickListener(String type) {
                    if (type.equalsIgnoreCase( "Filter")) {
                        // A logged-in user is detected only by the presence of a current Facebook
                        // access token.
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        boolean isLoggedIn = accessToken != null;
                        if (isLoggedIn) {
                            // Fetches neighbourhoods near the device so the filter screen can
                            // offer them; the list fills in when the response arrives.
                            getNeighbourhoodApiCall();
                            // Registers this fragment with HomeActivity while the filter screen is
                            // open; tvCancelFilterClick and backButtonWasPressed clear the
                            // reference.
                            setFragment();
                            isFilterScreen = true;
                            llToolBarFilter.setVisibility(View.VISIBLE);
                            rlSearchLayout.setVisibility(View.GONE);
                            llContentListing.setVisibility(View.GONE);
                            llFilterLayout.setVisibility(View.VISIBLE);
                            tvNeighbourhood.setVisibility(View.VISIBLE);
                            rvNeighbourhood.setVisibility(View.VISIBLE);
                            // Hides the PMF filter and price sections so only neighbourhood,
                            // distance and time filters are offered.
                            viewPmfFilters.setVisibility(View.GONE);
                            tvPMFFilters.setVisibility(View.GONE);
                            llCommon.setVisibility(View.GONE);
                            tvPrice.setVisibility(View.GONE);
                            llPrice.setVisibility(View.GONE);
                            tvSelectAnyOption.setVisibility(View.GONE);
                            llPrice$.setVisibility(View.GONE);
                            // Every opening of the filter screen starts from no distance limit and
                            // no time filters, so an earlier selection does not carry over
                            // silently.
                            distance = -1d;
                            cbBirdsEye.setChecked(false);
                            cbWalking1Mile.setChecked(false);
                            cbDriving5Miles.setChecked(false);
                            cbWithin4Blocks.setChecked(false);
                            cbBiking2Miles.setChecked(false);
                            cbOpenNow.setChecked(false);
                            cbWeekend.setChecked(false);
                            cbNextTwoHours.setChecked(false);
                            HomeActivity.instance.rlMyListView.setVisibility(View.GONE);
                        }
                        else {
                            // Users who are not logged in are sent to activity 2 of
                            // ActivityChooser instead of the filter screen.
                            ActivityChooser.goToActivity(2,"" );

                        }
                    }else {
                        // Searches with the chosen type, an empty keyword and the device location.
                        asyncTask = new getPlacesApi(type, "").execute();
                    }
            }
        });
        rvFilter.setAdapter(typeListRecyclerViewAdapter);
        // Bounds must be set because setCompoundDrawables uses them as given; 23 by 23 pixels
        // keeps the icon small inside the field.
        Drawable img = getContext().getResources().getDrawable( R.drawable.ic_search);
        img.setBounds(0,0,23,23);
        actvPlaces.setCompoundDrawables(img,null,null,null);
        actvPlaces.setTypeface(AppUtils.setTypeface(1));
        // Both dropdowns are capped at 350 pixels high.
        actvPlaces.setDropDownHeight(350);

        Drawable nearme = getContext().getResources().getDrawable( R.drawable.ic_near_me);
        nearme.setBounds(0,0,23,23);
        actvNearMe.setCompoundDrawables(nearme,null,null,null);
        actvNearMe.setTypeface(AppUtils.setTypeface(1));
        actvNearMe.setDropDownHeight(350);

        // Touching the places field highlights it, dims the near-me field and makes later searches
        // use the places path.
        actvPlaces.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                ((HomeActivity)getActivity()).showSearchTab();

                rlSearch.setPadding(5, 5, 5, 5);
                rlSearch.setBackgroundResource(R.drawable.shape_rounded_rectangle_light_blue);
                rlNearMe.setBackgroundResource(R.drawable.solid_background);
                isPlacesSearch = true;
                // Returning false lets the touch continue to the field so it still gains focus and
                // opens the keyboard.
                return false;
            }
        });


        // Touching the near-me field does the opposite highlight and switches later searches to
        // the near-me path.
        actvNearMe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((HomeActivity)getActivity()).showSearchTab();

                rlSearch.setBackgroundResource(R.drawable.solid_background);
                rlNearMe.setPadding(5, 5, 5, 5);
                rlNearMe.setBackgroundResource(R.drawable.shape_rounded_rectangle_light_blue);
                isPlacesSearch = false;

                return false;
            }
        });

        // Every change in the near-me field starts a geocode autocomplete request for the new
        // text.
        actvNearMe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                rlSearch.setBackgroundResource(R.drawable.shape_rounded_rectangle_white);
                if(!charSequence.toString().isEmpty()) {
                    // The typed text becomes the header's location label until a suggestion is
                    // resolved to a place name.
                    currentLocation = charSequence.toString();
                    // Spaces become %20 before the text reaches getNearMePlaceApi; for example
                    // "new york" becomes "new%20york".
                    String text = charSequence.toString().replace(" ", "%20");
                    // One request per keystroke; earlier requests are not cancelled, so whichever
                    // response arrives last fills the dropdown.
                    asyncTask = new getNearMePlaceApi(text).execute();
                }else {
                  // Clearing the field resets the header label to "Current Location".
                  currentLocation = "Current Location";

                }
                // The field's icon switches to the map icon once its text has changed.
                Drawable img = getContext().getResources().getDrawable( R.drawable.ic_map_icon);
                img.setBounds(0,0,23,23);
                actvNearMe.setCompoundDrawables(img,null,null,null);
                rlSearch.setBackgroundResource(R.drawable.shape_rounded_rectangle_white);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                rlSearch.setBackgroundResource(R.drawable.shape_rounded_rectangle_white);
            }
        });

        // Every non-empty change in the places field starts a query-autocomplete request near the
        // device location.
        actvPlaces.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Highlights the places field as soon as editing begins.
                rlSearch.setPadding(5, 5, 5, 5);
                rlSearch.setBackgroundResource(R.drawable.shape_rounded_rectangle_light_blue);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the field sends no request, so the previous suggestions stay on the
                // adapter.
                if(!s.toString().isEmpty()) {
                    String text = s.toString().replace(" ", "%20");
                    asyncTask = new getQueryAutoCompleteApi(text).execute();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Hiding the keyboard with back restores the bottom list bar and hides the search footer
        // for either field.
        actvPlaces.setBackPressedListener(new CustomAutoCompleteTextView.BackPressedListener() {
            @Override
            public void onImeBack(CustomAutoCompleteTextView ctrl) {

                HomeActivity.instance.showMyListBottomTab();
                HomeActivity.instance.llSearchFooter.setVisibility(View.GONE);

            }
        });

        actvNearMe.setBackPressedListener(new CustomAutoCompleteTextView.BackPressedListener() {
            @Override
            public void onImeBack(CustomAutoCompleteTextView ctrl) {

                HomeActivity.instance.showMyListBottomTab();
                HomeActivity.instance.llSearchFooter.setVisibility(View.GONE);

            }
        });


        // Walks the whole view tree once the content view exists.
        setupUI(rootView);

        // Set before any timestamp is formatted; createNewList, uploadImage and the save methods
        // all use this formatter.
        mDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The profile picture is shown only for a logged-in Facebook user and loaded by Picasso.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null;
        if(isLoggedIn){
            // Builds a picture request URL from the stored user id; on failure Picasso shows
            // home_bg, and NO_CACHE skips the memory cache so a changed picture appears.
            String imageUrls = "https://graph.facebook.com/" + SharedPreferenceUtility.getUserID() + "/picture?type=large&w??idth=720&height=720";
            if(imageUrls != null && imageUrls != null) {
                Picasso.with(PMFApplication.getCurrentContext()).load(imageUrls).
                        error(R.drawable.home_bg)
                        .memoryPolicy(MemoryPolicy.NO_CACHE).into(ivProfile);
            }
            ivProfile.setVisibility(View.VISIBLE);
        }else {
            ivProfile.setVisibility(View.GONE);

        }

        ((HomeActivity)getActivity()).tvSearchFooter.setOnClickListener(new View.OnClickListener() {
            // The footer button in HomeActivity runs the same search as the Enter key, chosen by
            // isPlacesSearch.
            @Override
            public void onClick(View view) {
                if(isPlacesSearch){
                    onClickSearchPlaces();
                }else {
                    onClickSearchNearMe();
                }
            }

        });

        // Cancel in HomeActivity clears both search fields and returns to the places search path.
        HomeActivity.instance.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick_cancel();
                isPlacesSearch = true;
            }
        });

        // On the first run with AccountKit pending and a Facebook login just clicked, starts the
        // AccountKit phone login; its result arrives in onActivityResult with APP_REQUEST_CODE.
        if (SharedPreferenceUtility.IsFirstTime_Fb_AccountKit())
        {
            if(PMFApplication.isIsClickOnFBLogin()){
                Intent intent = new Intent(PMFApplication.getCurrentContext(), AccountKitActivity.class);
                // Phone login that returns an access token rather than an authorization code.
                AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                        new AccountKitConfiguration.AccountKitConfigurationBuilder(
                                LoginType.PHONE,
                                AccountKitActivity.ResponseType.TOKEN);
                intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
                startActivityForResult(intent, APP_REQUEST_CODE);
                // Clearing the click flag stops the login screen from opening again each time this
                // view is recreated.
                PMFApplication.setIsClickOnFBLogin(false);
            }
        }

        // Enter in the places field runs the current search; returning false lets the key event
        // continue to the field.
        actvPlaces.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if(isPlacesSearch){
                        onClickSearchPlaces();
                    }else {
                        onClickSearchNearMe();
                    }
                }
                return false;
            }
        });

        // Enter in the near-me field behaves the same, still choosing the search by
        // isPlacesSearch.
        actvNearMe.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if(isPlacesSearch){
                        onClickSearchPlaces();
                    }else {
                        onClickSearchNearMe();
                    }
                }
                return false;
            }
        });

        // Starts the notification live query so the badge stays current while this fragment lives.
        getPushNotificationQuery();

        return rootView;
    }

    /**
     * Toggles an id in the current user's mute document "m:" plus the user id: it creates the
     * document with a one-entry list when none exists, otherwise removes the id if present or
     * appends it if absent. For a stored list [a, b], passing a leaves [b] and passing c leaves
     * [a, b, c].
     */
    private void dummyMuteQuery(String fbUserID) {
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        String documentId = "m:" + SharedPreferenceUtility.getUserID();
        Document muteDocument = application.getDatabase().getExistingDocument(documentId);
        if (muteDocument == null) {
            try {
                // New document carries its type, an owner of "p:" plus the user id, and the
                // single-entry list.
                Map<String, Object> properties = new HashMap<>();
                properties.put("type", "mutedlist");
                properties.put("owner","p:"+SharedPreferenceUtility.getUserID());
                List<String> mutedUsers= new ArrayList<>();
                mutedUsers.add(fbUserID);
                properties.put("mutedusers", mutedUsers);
                application.getDatabase().getDocument(documentId).putProperties(properties);
            } catch (CouchbaseLiteException e) {
                Log.e("default", "Cannot perform love operation", e);
            }
        }else {
            try {
                Map<String, Object> properties = new HashMap<>();
                // Copying the existing properties keeps _id and _rev, which putProperties needs in
                // order to update the current revision rather than fail with a conflict.
                if (muteDocument.getProperties() != null) properties.putAll(muteDocument.getProperties());
                List<String> mutedUsers= new ArrayList<>();
                mutedUsers.addAll((List<String>)muteDocument.getProperty("mutedusers"));
                // Toggle step: an id that is already listed is taken out, any other id is
                // appended.
                if(mutedUsers.contains(fbUserID)){
                    mutedUsers.remove(fbUserID);
                }else {
                    mutedUsers.add(fbUserID);
                }
                properties.put("mutedusers", mutedUsers);
                muteDocument.putProperties(properties);

            } catch (CouchbaseLiteException e) {
                Log.e("default", "Cannot perform updation in mute operation", e);

            }
        }

    }
    /**
     * The menu icon opens the overflow popup anchored under it.
     */
    @OnClick(R.id.iv_menu)
    protected void ivMenuClick(){
        showOverFlowMenuPopup();
    }

    @OnClick(R.id.iv_notification)
    protected void ivNotificationClick(){
        // Switches HomeActivity to fragment 19 with an empty argument.
        HomeActivity.instance.changeFragment(19,"");

    }

    @OnClick(R.id.iv_gift_box)
    protected void ivGiftBoxClick(){
        showGiftPopup();
    }

    /**
     * Declared to throw because getCBGooglePlacesQuery reads the database; the grid adapter's
     * callback is declared with the same exception.
     */
    private void goToMoreInfoFragment(Results results) throws CouchbaseLiteException {
        getCBGooglePlacesQuery(results);
    }

    /**
     * Resolves the picked near-me place to coordinates, then runs an establishment search around
     * them with the places field as keyword, which may be empty.
     */
    public void onClickSearchNearMe(){
        String input="";
        if(!getInPutType().toString().isEmpty()){
            input=getInPutType().toString();
        }
        final   String finalInput=input;
        new getPlacesDetailsApi(nearMEPlaceId, new AddOnCompleteListener() {
            @Override
            public void addOnCompleteListener( GooglePlacesDetailsModel.Result result) {

                // The place's coordinates and name replace the near-me state, so the header reads
                // "Near" that name.
                nearMELatitude=result.getGeometry().getLocation().getLat();
                nearMeLongitude=result.getGeometry().getLocation().getLng();
                currentLocation=result.getName();

                // Runs only after the details response arrives, because it needs the resolved
                // coordinates.
                asyncTask = new getPlacesApi("establishment", finalInput,nearMELatitude,nearMeLongitude).execute();
            }
        }).execute();
        // Restores the bottom bar right away, without waiting for either request.
        HomeActivity.instance.showMyListBottomTab();

    }

    /**
     * Picks the search centre: a place chosen from the places suggestions, else the chosen near-me
     * place when both fields have text, else the device location.
     */
    public void onClickSearchPlaces(){
        // placesPlaceId is non-empty only after a suggestion with a place id was tapped in the
        // places dropdown.
        if(!placesPlaceId.isEmpty()){
            mGeoDataClient.getPlaceById(placesPlaceId).addOnCompleteListener(new OnCompleteListener<PlaceBufferResponse>() {
                @Override
                public void onComplete(@NonNull Task<PlaceBufferResponse> task) {
                    if (task.isSuccessful()) {
                        // The buffer holds the requested place first; its coordinates become the
                        // search centre.
                        final Place myPlace = task.getResult().get(0);
                        if (myPlace.getLatLng() != null) {
                            final LatLng lat = myPlace.getLatLng();
                            double latitude = lat.latitude;
                            double longitude = lat.longitude;
                            final String Input_Place = getInPutType();
                            // With an empty places field no search is started even though the
                            // place was found.
                            if (!Input_Place.isEmpty()) {
                                asyncTask = new getPlacesApi("establishment", Input_Place, latitude, longitude).execute();
                            }
                        }
                    } else {
                        // If the geo data lookup fails, getLatLogApi asks the Places details web
                        // service for the same id and searches from there.
                        new getLatLogApi(placesPlaceId).execute();
                        AppUtils.hideSoftKeyboard();
                        HomeActivity.instance.showMyListBottomTab();

                    }
                }
            });

        }else {
            // No places suggestion chosen: use the near-me place when both fields have text,
            // otherwise the device location.
            final String Input_Place = getInPutType();
            String inpuNearMe=getInPutTypeNearMe();
            if (!Input_Place.isEmpty() && !inpuNearMe.isEmpty()) {

                // Resolves nearMEPlaceId to coordinates first, so the near-me suggestion must have
                // been tapped for this lookup to have an id.
                new getPlacesDetailsApi(nearMEPlaceId, new AddOnCompleteListener() {
                    @Override
                    public void addOnCompleteListener( GooglePlacesDetailsModel.Result result) {
                        nearMELatitude = result.getGeometry().getLocation().getLat();
                        nearMeLongitude = result.getGeometry().getLocation().getLng();
                        currentLocation=result.getName();
                        asyncTask = new getPlacesApi("establishment", Input_Place, nearMELatitude, nearMeLongitude).execute();

                    }
                }).execute();

            }else{
                // Falls back to the device location stored on the application; an empty keyword
                // lists all establishments near the user.
                asyncTask = new getPlacesApi("establishment",  Input_Place, PMFApplication.getCurrentLatitude(), PMFApplication.getCurrentLongitude()).execute();
            }

        }

    }

    /**
     * Returns both search fields to their idle look and forgets any chosen place ids and near-me
     * coordinates.
     */
    public void onClick_cancel(){
        AppUtils.hideSoftKeyboard();
        HomeActivity.instance.showMyListBottomTab();
        rlSearch.setBackgroundResource(R.drawable.solid_background);
        rlNearMe.setBackgroundResource(R.drawable.solid_background);
        actvNearMe.setText("");
        actvPlaces.setText("");
        Drawable img = getContext().getResources().getDrawable( R.drawable.near_me);
        img.setBounds(0,0,23,23);
        actvNearMe.setCompoundDrawables(img,null,null,null);
        Drawable imgPlaces = getContext().getResources().getDrawable( R.drawable.ic_search);
        imgPlaces.setBounds(0,0,23,23);
        actvPlaces.setCompoundDrawables(imgPlaces,null,null,null);
        // Zero coordinates mean no near-me place is chosen.
        nearMELatitude=(double) 0;
        nearMeLongitude=(double) 0;
        nearMEPlaceId = "";
        placesPlaceId ="";
    }

    /**
     * Lets HomeActivity reach this fragment while the filter screen is open.
     */
    private void setFragment() {
        HomeActivity.instance.listingFragment = this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
// Forward results to EasyPermissions
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, PMFApplication.getCurrentContext());
    }

    /**
     * Handles the grant from checkPermission's request: when the granted list does not have two
     * entries it goes back to checkPermission, otherwise it opens the picker with the current
     * selection.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 100 is the value of PERMISSION_REQUEST_CODE used by checkPermission.
        if(requestCode == 100 ){
            if (perms.size() != 2) {
                checkPermission();
            } else {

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
            }
        }

    }

    /**
     * A denial leaves the dialog as it is; the user can tap a photo slot again to retry.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Walks the view tree recursively and gives every view that is not an AutoCompleteTextView a
     * touch listener returning false, which replaces any touch listener set on those views
     * earlier.
     */
    public void setupUI(final View view) {

        //Set up a no-op touch listener for non-text views.
        if (!(view instanceof AutoCompleteTextView)) {
            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            // Recurses into each child, so every descendant is visited once.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);

            }

        }

    }

    /**
     * Returns the places field text with each space turned into %20 and nothing else encoded; for
     * example "pizza place" becomes "pizza%20place", and an empty field gives "".
     */
    public String getInPutType(){
        String type_input="";
        if(!actvPlaces.getText().toString().isEmpty()){
                type_input=actvPlaces.getText().toString();
                type_input=type_input.replaceAll(" ","%20");
        }

        return type_input;
    }
    /**
     * Returns the near-me text fully URL-encoded as UTF-8; for example "new york" becomes
     * "new+york", and an empty field gives "".
     */
    public String getInPutTypeNearMe(){
        String type_input="";
        if(!actvNearMe.getText().toString().isEmpty()){
            try{
                type_input=actvNearMe.getText().toString();
                type_input=URLEncoder.encode(type_input,"utf-8");
            }
            catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }

        }

        return type_input;
    }

    /**
     * Shows the user's lists for the chosen place: lists that already hold it are ticked and
     * ignore clicks, another list opens the experience dialog, and a new list can be created
     * first.
     */
    public void addToListDialog() {

        final Dialog dialog = new Dialog(PMFApplication.getCurrentActivity(), R.style.TranslucentDialog);
        dialog.setContentView(R.layout.dialog_my_list);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ListView lvMyList = (ListView) dialog.findViewById(R.id.lv_my_list);
        RelativeLayout rlList = (RelativeLayout) dialog.findViewById(R.id.rl_list);
        TextView tvCreateNewList = (TextView) dialog.findViewById(R.id.tv_create_new_list);
        ImageView ivTogglePrivate = (ImageView) dialog.findViewById(R.id.iv_toggle_private);
        RelativeLayout rlCreateNewList = (RelativeLayout) dialog.findViewById(R.id.rl_create_new_list);
        final EditText etTitle = (EditText) dialog.findViewById(R.id.et_title);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvCreate = (TextView) dialog.findViewById(R.id.tv_create);
        RelativeLayout rl_mylist_popup = (RelativeLayout) dialog.findViewById(R.id.rl_mylist_popup);
        // These handlers do nothing, so a tap on these panels is consumed without any action.
        rlList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rlCreateNewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Live query over the application's lists view; the adapter refreshes itself as list
        // documents change.
        final Query query = getQuery();
        // Building the adapter also refreshes listIds for businessID, so businessID must be set
        // before this dialog opens.
        LiveQueryAdapter mAdapter = new ListAdapter(PMFApplication.getCurrentContext(), query.toLiveQuery());
        lvMyList.setAdapter(mAdapter);
        lvMyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // A list is chosen only if it does not already hold this place.
                boolean isAdding = true;
                Document list = (Document) mAdapter.getItem(position);
                listId = String.valueOf(list.getProperty("_id"));
                listName = String.valueOf(list.getProperty("title"));
                // Boolean.TRUE.equals treats a missing or non-boolean property as not private.
                isPrivate = Boolean.TRUE.equals(list.getProperty("isPrivate"));

                for (String listId : listIds) {
                    if (listId.equals((String) list.getProperty("_id"))) {
                        isAdding = false;
                        break;
                    }
                }
                // The list dialog closes before the experience dialog opens, so only one is on
                // screen.
                if (isAdding) {
                    dialog.dismiss();
                    showExperienceDialog();
                }
            }
        });

        tvCreateNewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlList.setVisibility(View.GONE);
                rlCreateNewList.setVisibility(View.VISIBLE);
            }
        });
        // Creates a list from the typed title and continues straight to the experience dialog for
        // it.
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String title = etTitle.getText().toString();
                    // An empty title does nothing and leaves the form open.
                    if (title.length() == 0) {
                        return;
                    }
                    // createNewList sets listId, listName and isPrivate, which the experience
                    // dialog and the save path need.
                    createNewList(title);
                    dialog.dismiss();
                    showExperienceDialog();
                } catch (CouchbaseLiteException e) {
                    Log.e("exception:  ", "Cannot createNewList a new list", e);
                }
            }
        });
        // Flips the privacy flag used by createNewList and swaps the toggle image to match.
        ivTogglePrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isListPrivate) {
                    ivTogglePrivate.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_toggle_button_selected));
                    isListPrivate = true;
                } else {
                    ivTogglePrivate.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_toggle));
                    isListPrivate = false;
                }
            }
        });

        // Cancel returns from the new-list form to the list view and clears the title.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlCreateNewList.setVisibility(View.GONE);
                rlList.setVisibility(View.VISIBLE);
                etTitle.setText("");
            }
        });
        // Tapping the dialog's outer area closes it without choosing a list.
        rl_mylist_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }
    /**
     * Shows the experience form for the chosen list; on submit it uploads the photos and saves the
     * place and experience, and on dismissal without submit it offers to save an empty one.
     */
    public void showExperienceDialog() {
        // Kept in a field because createMyExperience and createMyExperienceAutoSaveAsEmpty dismiss
        // it after saving.
        dialog = new Dialog(PMFApplication.getCurrentActivity(), R.style.TranslucentDialog);
        dialog.setContentView(R.layout.dialog_add_experience);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        RelativeLayout rlExperience = (RelativeLayout) dialog.findViewById(R.id.rl_experience);
        final EditText etTitle = (EditText) dialog.findViewById(R.id.et_title);
        final EditText etshortDescription = (EditText) dialog.findViewById(R.id.et_short_description);
        final EditText etAmount = (EditText) dialog.findViewById(R.id.et_amount);
        TextView tvListName = (TextView) dialog.findViewById(R.id.tv_list_name);
        ivAddImage1 = (ImageView) dialog.findViewById(R.id.iv_add_image1);
        ivAddImage2 = (ImageView) dialog.findViewById(R.id.iv_add_image2);
        ivAddImage3 = (ImageView) dialog.findViewById(R.id.iv_add_image3);
        ivAddImage4 = (ImageView) dialog.findViewById(R.id.iv_add_image4);
        ivAddImage5 = (ImageView) dialog.findViewById(R.id.iv_add_image5);

        TextView tvsubmit = (TextView) dialog.findViewById(R.id.tv_submit);
        RelativeLayout rl_mylist_popup = (RelativeLayout) dialog.findViewById(R.id.rl_mylist_popup);
        rlExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Each new form starts unsubmitted with no photos, so data from an earlier experience
        // cannot leak in.
        isSubmitClick = false;
        tvListName.setText(listName);
        mResults.clear();
        image_ids.clear();
        image_names.clear();
        // Only the first photo slot is shown; onActivityResult reveals the next free slot as
        // photos are added.
        ivAddImage1.setVisibility(View.VISIBLE);
        ivAddImage2.setVisibility(View.GONE);
        ivAddImage3.setVisibility(View.GONE);
        ivAddImage4.setVisibility(View.GONE);
        ivAddImage5.setVisibility(View.GONE);
        // The first slot asks for the storage and camera permissions through the platform with
        // code 10 and also calls checkPermission, which opens the picker if they are already
        // granted.
        ivAddImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                requestPermissions(perms, 10);
                checkPermission();

            }
        });

        // Each later slot opens the picker only when it is the next free slot, for example slot 2
        // when exactly one photo is picked.
        ivAddImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResults.size() == 1) {
                    checkPermission();
                }
            }
        });
        ivAddImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResults.size() == 2) {
                    checkPermission();
                }
            }
        });
        ivAddImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResults.size() == 3) {
                    checkPermission();
                }
            }
        });
        ivAddImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResults.size() == 4) {
                    checkPermission();
                }
            }
        });
        // Submit copies the form into fields, uploads each photo, then asks getGPInfoApi whether
        // the place may be saved.
        tvsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSubmitClick = true;
                experienceTitle= etTitle.getText().toString();
                experienceShortDescription = etshortDescription.getText().toString();
                // An empty amount becomes "0" because createMyExperience parses it with
                // Float.parseFloat.
                if(etAmount.getText().toString().isEmpty()){
                    amount="0";
                }else {
                    amount = etAmount.getText().toString();
                }
                // The busy indicator is shown here, so getGPInfoApi is started with showLoader
                // false to avoid showing it twice.
                homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
                // Photos are saved before getGPInfoApi starts so image_ids and image_names are
                // complete when createMyExperience stores them.
                for (String image : mResults) {
                    File imgFile = new File(image);
                    String fileName = imgFile.getName();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 8 decodes at one eighth of the width and height, for
                    // example a 4000 by 3000 photo becomes 500 by 375.
                    options.inSampleSize = 8;
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),options);
                    uploadImage(businessID, placeDetails.getName(), fileName, myBitmap, listId, false);
                }
                asyncTask = new getGPInfoApi(businessID, businessName, listId, false).execute();
            }
        });
        // Runs on every dismissal, including the one after a successful save; isSubmitClick is
        // then true, so no prompt appears.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the form without submitting asks whether to add the experience anyway.
                if (isSubmitClick == false) {
                    DialogManager.showUniPermissionDialogue(PMFApplication.getCurrentActivity(), getResources().getString(R.string.do_you_want_to_add_experience), new DialogManager.IUniActionPermissionDialogOnClickListener() {

                        @Override
                        public void onPositiveClick() {
                            homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
                            // Confirming saves the place with an empty experience, because
                            // isSubmitClick is still false.
                            asyncTask = new getGPInfoApi(businessID, businessName, listId, false).execute();
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                }
            }
        });

        // Tapping the outer area dismisses the form, which triggers the prompt above.
        rl_mylist_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Opens the image picker when storage and camera permissions are all granted, otherwise asks
     * for them through EasyPermissions with PERMISSION_REQUEST_CODE.
     */
    private void checkPermission(){

        if (EasyPermissions.hasPermissions(PMFApplication.getCurrentContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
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
            // The answer comes back through onRequestPermissionsResult to onPermissionsGranted.
            EasyPermissions.requestPermissions(PMFApplication.getCurrentContext(), getString(R.string.some_permissions_are_needed_for_core_functionality), PERMISSION_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Handles the image picker result: it stores the selection, shows up to five thumbnails and
     * reveals an add slot after the last one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // -1 is the value of Activity.RESULT_OK.
        if (resultCode == -1 && requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker received the current selection as its starting list, so its result is
                // the whole new selection and replaces mResults.
                mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                // All slots are hidden first and shown again only for the photos and add slot that
                // apply.
                ivAddImage1.setVisibility(View.GONE);
                ivAddImage2.setVisibility(View.GONE);
                ivAddImage3.setVisibility(View.GONE);
                ivAddImage4.setVisibility(View.GONE);
                ivAddImage5.setVisibility(View.GONE);
                int i = 0;
                if (mResults.size() > 0) {
                    // With six paths returned, the entry at index 4 is removed so that five remain
                    // for the five slots.
                    if (mResults.size() == 6) {
                        mResults.remove(4);
                    }

                    // i counts only files that exist, so thumbnails fill the slots in order
                    // without gaps.
                    for (String image : mResults) {
                        File imgFile = new File(image);
                        if (imgFile.exists()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Thumbnails are decoded at one eighth size to save memory.
                            options.inSampleSize = 8;
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),options);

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
                            i++;
                        }
                    }
                    // Reveals the slot after the last thumbnail with the add icon, for example two
                    // photos leave slot 3 showing the add icon; with five photos no add slot is
                    // shown.
                    if (mResults.size() == 4) {
                        ivAddImage5.setVisibility(View.VISIBLE);
                    }
                    else if (mResults.size() == 3) {
                        ivAddImage5.setVisibility(View.GONE);
                        ivAddImage4.setVisibility(View.VISIBLE);
                        ivAddImage4.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));

                    }
                    else if (mResults.size() == 2) {
                        ivAddImage5.setVisibility(View.GONE);
                        ivAddImage4.setVisibility(View.GONE);
                        ivAddImage3.setVisibility(View.VISIBLE);
                        ivAddImage3.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));

                    }

                    else if (mResults.size() == 1) {
                        ivAddImage5.setVisibility(View.GONE);
                        ivAddImage4.setVisibility(View.GONE);
                        ivAddImage3.setVisibility(View.GONE);
                        ivAddImage2.setVisibility(View.VISIBLE);
                        ivAddImage2.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));

                    }
                    else if (mResults.size() == 0) {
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
                AccountKitLoginResult loginResult = (AccountKitLoginResult) data.getParcelableExtra("account_kit_log_in_result");
                if (loginResult.getError() != null) {
                    String toastMessage = loginResult.getError().getErrorType().getMessage();
                } else if (loginResult.wasCancelled()) {

                } else {
                    if (loginResult.getAccessToken() != null) {
                        String s = "Success:" + loginResult.getAccessToken().getAccountId();
                    } else {
                        String s = String.format("Success:%s...", loginResult.getAuthorizationCode().substring(0, 10));
                    }
                }
            }
        }
    }

    /**
     * Shows the overflow popup under the menu icon with terms, contact, tutorial and a login or
     * logout entry chosen from the Facebook login state.
     */
    private void showOverFlowMenuPopup() {
        boolean flag = false;
        final LayoutInflater layoutInflater = (LayoutInflater) PMFApplication.getCurrentContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        PMFApplication.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int[] loc = new int[2];
        ivMenu.getLocationOnScreen(loc);
        int screenBelowMenu = dm.heightPixels - loc[1];
        View layout = layoutInflater.inflate(R.layout.popup_overflow_menu, null);
        // Focusable with a background drawable and outside touch enabled, so tapping outside
        // dismisses the popup.
        final PopupWindow popupCompany = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupCompany.setBackgroundDrawable(new BitmapDrawable());
        popupCompany.setOutsideTouchable(true);
        popupCompany.setFocusable(true);
        popupCompany.showAsDropDown(ivMenu, 0, 0);
        RelativeLayout rlTermsAndCondition = (RelativeLayout) layout.findViewById(R.id.rl_terms_and_condition);
        RelativeLayout rlContactUs = (RelativeLayout) layout.findViewById(R.id.rl_contact_us);
        RelativeLayout rlTutorial = (RelativeLayout) layout.findViewById(R.id.rl_tutorial);
        RelativeLayout rlLoginLogout = (RelativeLayout) layout.findViewById(R.id.rl_login_logout);
        TextView tvLoginLogout = (TextView) layout.findViewById(R.id.tv_login_logout);
        // The same access token check as elsewhere decides both the label and what the entry does.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null;
        if(isLoggedIn){
            flag = true;
        }else {
            flag = false;
        }
        if(flag){
            tvLoginLogout.setText("Logout");

        }else {
            tvLoginLogout.setText("Login");

        }
        final boolean finalFlag = flag;
        rlLoginLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupCompany.dismiss();
                if(finalFlag){
                    // Logout clears stored preferences, logs out of Facebook, stops replication
                    // and marks it incomplete before signing in as a guest, so the guest session
                    // starts without the old user's sync.
                    SharedPreferenceUtility.savePreferencesForLogout();
                    LoginManager.getInstance().logOut();
                    PMFApplication application = (PMFApplication) homeActivity.getApplication();
                    application.stopReplication();
                    PMFApplication.setIsReplicationCompleted(false);
                    application.loginAsGuest(PMFApplication.getCurrentActivity(),3);
                }else {
                    // When logged out the entry opens activity 2 of ActivityChooser.
                    ActivityChooser.goToActivity(2,"" );
                }

            }
        });

        rlTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupCompany.dismiss();
                // Tutorial opens activity 21; contact and terms below both open activity 22 with
                // arguments 1 and 2.
                ActivityChooser.goToActivity(21,"");

            }
        });
        rlContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupCompany.dismiss();
                ActivityChooser.goToActivity(22,1);

            }
        });
        rlTermsAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupCompany.dismiss();
                ActivityChooser.goToActivity(22,2);

            }
        });
    }

    /**
     * Query over the application's lists view; addToListDialog turns it into a live query.
     */
    private Query getQuery() {
        PMFApplication application = (PMFApplication) homeActivity.getApplication();
        return application.getListsViewDocument().createQuery();
    }
    /**
     * Creates a place-list document with the given title, the privacy toggle, timestamps and an
     * empty shared member list, and records its id, title and privacy as the current target list.
     */
    private Document createNewList(String title) throws CouchbaseLiteException {
        // created_at and last_modified_at share one UTC timestamp.
        String currentTimeString = mDateFormatter.format(new Date());
        List<String> members = new ArrayList<>();
        if(!isListPrivate){
            Document profile = mDatabase.getExistingDocument("f:"+SharedPreferenceUtility.getUserID());
            if(profile != null){
                members.addAll((List<String>)profile.getProperty("friends"));
            }
        }
        List<String> sharedWithMemberList = new ArrayList<>();
        Map<String, Object> properties = new HashMap<>();
        properties.put("type", "place-list");
        properties.put("title", title);
        properties.put("owner","p:"+SharedPreferenceUtility.getUserID());
        properties.put("isrecommended", false);
        properties.put("isPrivate", isListPrivate);
        properties.put("created_at", currentTimeString);
        properties.put("last_modified_at", currentTimeString);
        properties.put("sharedWithMemberList", sharedWithMemberList);
        //Adding owner in backend
        PMFApplication application = (PMFApplication) homeActivity.getApplication();
        // When the application knows the current user id, that id replaces the stored one in the
        // owner field.
        String userId =application.getCurrentUserId();
        if(userId != null){
            properties.put("owner","p:"+userId);
        }
        // createDocument assigns a generated id, which is read back as the new list's id.
        Document document = mDatabase.createDocument();
        document.putProperties(properties);
        // listId, listName and isPrivate are set here so showExperienceDialog and the save path
        // use the new list.
        listId = String.valueOf(document.getProperty("_id"));
        listName = String.valueOf(document.getProperty("title"));
        isPrivate = isListPrivate;

        return document;
    }
    /**
     * List rows for addToListDialog, driven by the live query; lists that already hold businessID
     * get a tick and a different colour.
     */
    private class ListAdapter extends LiveQueryAdapter {
        public ListAdapter(Context context, LiveQuery query) {
            super(context, query);
            // Recomputed per adapter, so each dialog reflects the place's current memberships.
            listIds = getListIdFromPlaceDocumentQuery(businessID);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given, and inflates child_my_list only when there is
            // none.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.child_my_list, null);
            }
            Document list = (Document) getItem(position);
            ImageView ivTick = (ImageView) v.findViewById(R.id.iv_tick);
            TextView tvListName = (TextView) v.findViewById(R.id.tv_list_name);
            tvListName.setText((String) list.getProperty("title"));
            tvListName.setTextColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.light_blue));
            // Rows start unticked because recycled views may carry the tick from another list.
            ivTick.setVisibility(View.GONE);
            for (String listId : listIds) {
                if (listId.equals((String) list.getProperty("_id"))) {
                    tvListName.setTextColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.light_blue1));
                    ivTick.setVisibility(View.VISIBLE);
                    break;
                }
            }
            return v;
        }
    }

    /**
     * Returns the list ids of documents found in the application's list-id view under the key
     * [businessID]; a query failure or a row with a null value is skipped, so the result may be
     * empty.
     */
    private List<String> getListIdFromPlaceDocumentQuery(String businessID) {
        List<String> listIDs = new ArrayList<>();
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        Query query = application.getListIdFromPlaceDocument().createQuery();
        // Start and end keys are both [businessID], so only rows with that exact key are read.
        query.setDescending(true);
        List<Object> startKeys = new ArrayList<>();
        startKeys.add(businessID);
        List<Object> endKeys = new ArrayList<>();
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
                    listIDs.add((String) row.getDocument().getProperty("list_id"));
                }
            }
        }
        return listIDs;
    }

    /**
     * Saves one photo as an image document tied to the place and list, attaching the bitmap as a
     * JPEG, and records its id and name for the experience.
     */
    private void uploadImage(String businessID, String businessName, String imageName, Bitmap image, String listId, boolean isRevision) {
        String currentTimeString = mDateFormatter.format(new Date());
        // The id is the file name followed by the formatted timestamp, so picking the same file
        // again later yields a separate document.
        String imageID = imageName + currentTimeString;
        Map<String, Object> properties = new HashMap<>();
        properties.put("type", "image");
        properties.put("image_name", imageName);
        properties.put("list_id", listId);
        properties.put("place_id", businessID);
        properties.put("created_at", currentTimeString);
        properties.put("last_updated", currentTimeString);
        // getDocument returns the document for this id, creating a new one if none exists.
        Document document = mDatabase.getDocument(imageID);
        UnsavedRevision revision = document.createRevision();
        revision.setUserProperties(properties);
        // A bitmap that failed to decode is null, and the document is then saved without an
        // attachment.
        if (image != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG quality 50
            image.compress(Bitmap.CompressFormat.JPEG, 50, out);
            // The compressed bytes are wrapped in a stream because setAttachment reads the content
            // from a stream.
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            revision.setAttachment(imageName, "image/jpg", in);
        }
        // Recorded before the save, so an id is kept even if the save below fails.
        image_ids.add(imageID);
        image_names.add(imageName);
        try {
            revision.save();
        } catch (CouchbaseLiteException e) {
            Log.e("default", "Cannot createNewList new task", e);
        }
    }

    /**
     * Merges the chosen place into the document "gpinfo:" plus its place id, adding the current
     * user and list, then saves either the full or the empty experience depending on
     * isSubmitClick.
     */
    private void createPlaceGoogle(String businessID, String businessName, String listID) {
        PMFApplication application = (PMFApplication) homeActivity.getApplication();
        String googleInfoDocID = "gpinfo:" + businessID;
        List<String> listsID = new ArrayList<>();
        listsID.add(listID);
        List<String> imageUrls = new ArrayList<>();
        // The first photo reference from the nearby result goes first, followed by every photo
        // reference from the details response.
        if (placeDetails.getPhotos() != null) {
            if (placeDetails.getPhotos().get(0).getPhoto_reference() != null) {
                String iconImageUrl = placeDetails.getPhotos().get(0).getPhoto_reference();
                imageUrls.add(iconImageUrl);
            }
        }
        // Requires the details response for this place to have arrived; without it the call throws
        // and the catch in getGPInfoApi hides the busy indicator.
        GooglePlacesDetailsModel.Result googlePlacesDetailsModel = placeDetails.getGooglePlacesDetailsModel();
        if (googlePlacesDetailsModel.getPhotos() != null) {
            for (Photos photos : googlePlacesDetailsModel.getPhotos()) {
                imageUrls.add(photos.getPhoto_reference());
            }
        }
        String currentTimeString = mDateFormatter.format(new Date());
        Document googleInfo = mDatabase.getDocument(googleInfoDocID);

        Map<String, Object> properties = new HashMap<>();
        // Starting from the stored properties keeps _rev and any access or list ids added earlier.
        if (googleInfo.getProperties() != null) properties.putAll(googleInfo.getProperties());
        List<String> accessIDs = (List<String>) properties.get("accessIDs");
        if (accessIDs == null) accessIDs = new ArrayList<>();
        List<String> listIDs = (List<String>) properties.get("listIDs");
        if (listIDs == null) listIDs = new ArrayList<>();
        String userId = application.getCurrentUserId();
        if (userId != null) {
            // The current user joins accessIDs only once, so repeated saves do not add duplicates.
            if (!accessIDs.contains(userId)) accessIDs.add(userId);
        }
        properties.put("accessIDs", accessIDs);
        // The selected list id is added only if not already present.
        if(!listIDs.contains(listId))   listIDs.add(listId);
        properties.put("listIDs", listIDs);
        properties.put("type", "google-place");
        properties.put("business_id", businessID);
        properties.put("business_name", businessName);
        // Missing opening hours, address or phone are stored as empty strings rather than left
        // out.
        if (placeDetails.getGooglePlacesDetailsModel().getOpening_hours() != null) {
            properties.put("opening_hours", placeDetails.getGooglePlacesDetailsModel().getOpening_hours());
        } else {
            properties.put("opening_hours", "");
        }
        if (placeDetails.getGooglePlacesDetailsModel().getFormatted_address() != null) {
            properties.put("address", placeDetails.getGooglePlacesDetailsModel().getFormatted_address());
        } else {
            properties.put("address", "");
        }
        if (placeDetails.getGooglePlacesDetailsModel().getFormatted_phone_number() != null) {
            properties.put("phone", placeDetails.getGooglePlacesDetailsModel().getFormatted_phone_number());
        } else {
            properties.put("phone", "");
        }
        // Coordinates come from the nearby search result's geometry.
        properties.put("lat", placeDetails.getGeometry().getLocation().getLat());
        properties.put("longitude", placeDetails.getGeometry().getLocation().getLng());
        properties.put("images", imageUrls);
        // Both timestamps are rewritten on every save of this document.
        properties.put("created_at", currentTimeString);
        properties.put("last_updated_at", currentTimeString);
        properties.put("isPMFTEAM", false);

        try {
            // A failed save is only printed; the experience below is still written.
            googleInfo.putProperties(properties);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        // Submit saves the typed experience with photos, any other path saves an empty experience.
        if(isSubmitClick){
            createMyExperience(businessID, businessName,listID);
        }else {
            createMyExperienceAutoSaveAsEmpty(businessID,businessName, listID);
        }
    }

    /**
     * Saves an experience with empty text, amount and photo lists for the chosen place and list,
     * then closes the form and shows a confirmation.
     */
    private void createMyExperienceAutoSaveAsEmpty(String businessID, String businessName,  String listId){

        String currentTimeString = mDateFormatter.format(new Date());
        PMFApplication application = (PMFApplication) homeActivity.getApplication();
        // The current user is the only entry in check_out_list.
        List<String> check_out_list = new ArrayList<>();
        check_out_list.add("p:"+application.getCurrentUserId());
        List<String> members = new ArrayList<>();
        if(!isListPrivate){
            Document profile = mDatabase.getExistingDocument("f:"+SharedPreferenceUtility.getUserID());
            if(profile != null){
                members.addAll((List<String>)profile.getProperty("friends"));

            }
        }
        List<String> emptyList = new ArrayList<>();
        // Empty strings and lists keep the same fields as a full experience, so readers find every
        // key.
        Map<String, Object> properties = new HashMap<>();
        properties.put("type", "place");
        properties.put("business_id", businessID);
        properties.put("business_name", businessName);
        properties.put("item_name", "");
        properties.put("my_experience", "");
        properties.put("money_spent", "");
        properties.put("image_ids", emptyList);
        properties.put("image_names", emptyList);
        properties.put("check_out_list", check_out_list);
        properties.put("list_id", listId);
        properties.put("list_name", listName);
        properties.put("created_at", currentTimeString);
        properties.put("last_updated_at", currentTimeString);
        // Privacy comes from the chosen list, not from the new-list toggle.
        properties.put("isPrivate",isPrivate);
        properties.put("isrecommended",false);
        //Adding owner in backend
        String userId =application.getCurrentUserId();
        if(userId != null){
            properties.put("owner","p:"+userId);
        }
        Document document = mDatabase.createDocument();
        UnsavedRevision revision = document.createRevision();
        revision.setUserProperties(properties);
        try {
            // After the save the form closes, the busy indicator hides and only the changed grid
            // row refreshes before the confirmation appears.
            revision.save();
            dialog.dismiss();
            homeActivity.hideBusyAnimation();
            placesListRecyclerViewAdapter.notifyItemChanged(adapterPosition);
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.created_successfully), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {

                }
            });
        } catch (CouchbaseLiteException e) {
            // On failure the form still closes and the busy indicator hides, with no message to
            // the user.
            dialog.dismiss();
            homeActivity.hideBusyAnimation();
            Log.e("default", "Cannot createNewList new task", e);
        }
    }

    /**
     * Saves the typed experience with amount, photo ids and names for the chosen place and list,
     * then closes the form and refreshes the grid row.
     */
    private void createMyExperience(String businessID, String businessName, String listId) {
        String currentTimeString = mDateFormatter.format(new Date());
        PMFApplication application = (PMFApplication) homeActivity.getApplication();
        List<String> check_out_list = new ArrayList<>();
        check_out_list.add("p:"+application.getCurrentUserId());
        List<String> members = new ArrayList<>();
        if(!isListPrivate){
            Document profile = mDatabase.getExistingDocument("f:"+SharedPreferenceUtility.getUserID());
            if(profile != null){
                members.addAll((List<String>)profile.getProperty("friends"));

            }
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put("type", "place");
        properties.put("business_id", businessID);
        properties.put("business_name", businessName);
        properties.put("item_name", experienceTitle);
        properties.put("my_experience", experienceShortDescription);
        // amount is "0" for an empty field; other text that is not a number makes parseFloat
        // throw, and the catch in getGPInfoApi then hides the busy indicator without this document
        // being saved.
        properties.put("money_spent", Float.parseFloat(amount));
        // Filled by uploadImage during submit, before getGPInfoApi was started.
        properties.put("image_ids", image_ids);
        properties.put("image_names", image_names);
        properties.put("check_out_list", check_out_list);
        properties.put("list_id", listId);
        properties.put("list_name", listName);
        properties.put("created_at", currentTimeString);
        properties.put("last_updated_at", currentTimeString);
        properties.put("isPrivate",isPrivate);
        properties.put("isrecommended",false);

        //Adding owner in backend
        String userId =application.getCurrentUserId();
        if(userId != null){
            properties.put("owner","p:"+userId);
        }
        Document document = mDatabase.createDocument();
        UnsavedRevision revision = document.createRevision();
        revision.setUserProperties(properties);
        try {
            // A failed save is only logged; the form still closes and the row still refreshes.
            revision.save();
        } catch (CouchbaseLiteException e) {
            Log.e("default", "Cannot createNewList new task", e);
        }
        dialog.dismiss();
        homeActivity.hideBusyAnimation();
        placesListRecyclerViewAdapter.notifyItemChanged(adapterPosition);

    }

    /**
     * Runs a Places nearby search off the main thread, then replaces the grid with the results and
     * starts one details request per result; as an inner class it reads and writes the fragment's
     * fields.
     */
    @SuppressLint("StaticFieldLeak")
    public class getPlacesApi extends AsyncTask<Void, Void, String> {
        String type;
        String keyword;
        Double latitude,longitude;

        @Override
        protected void onPreExecute() {
            // Sets the header before the request; for example type "cafe" with an empty keyword
            // shows "Showing cafe Near My Current Location" with the type and place in bold.
            if(keyword.isEmpty()){
                if(type.isEmpty()){
                    String txt="Showing  <b>"+all+"</b> Near <b> " + currentLocation+"</b>";

                    tvSearchText.setText(Html.fromHtml(txt));
                }else {
                    String txt = "Showing  <b>" + type + "</b> Near <b> " + currentLocation + "</b>";

                    tvSearchText.setText(Html.fromHtml(txt));
                }
            }else {
                // Keywords arrive with %20 for spaces, so they are turned back for display, for
                // example "pizza%20place" becomes "pizza place".
                String txt=keyword.replaceAll("%20"," ");

                String text = "Showing <b>" + txt + "</b> Near <b>"+currentLocation+"</b>";
                tvSearchText.setText(Html.fromHtml(text));
            }
            homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
        }


        /**
         * Uses the device location stored on the application at the moment the task is created.
         */
        public getPlacesApi(String type, String keyword) {
            this.type = type;
            this.keyword = keyword;
            latitude=PMFApplication.getCurrentLatitude();
            longitude=PMFApplication.getCurrentLongitude();
        }

        /**
         * Searches around explicit coordinates, such as a chosen place or neighbourhood.
         */
        public getPlacesApi(String type, String keyword, Double latitude, Double logitude) {
            this.type = type;
            this.keyword = keyword;
            this.latitude=latitude;
            this.longitude=logitude;
        }


        @Override
        protected String doInBackground(Void... voids) {
            String responsebody = null;
            try {
                // Recorded on the background thread before the request, so onResume repeats this
                // search even if it fails.
                placesApiCallData = new PlacesApiCallData(type, keyword,latitude,longitude);

                // The search is ranked by distance from the given location, with the API key taken
                // from string resources.
                URL url = new URL(PMFApplication.PLACES_URL + "nearbysearch/json?type="+type+"&keyword="+keyword+"&location="+latitude+","+longitude+"&rankby=distance&key="+ getResources().getString(R.string.key)+"&opennow");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                String inputLine;
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);

                // Only a 200 response yields a body; any other code or an exception returns null.
                if (responseCode == HttpURLConnection.HTTP_OK) { // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));

                    StringBuilder response = new StringBuilder();

                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    // print result
                    System.out.println(response.toString());
                    responsebody = response.toString();
                } else {
                    System.out.println("GET request not worked");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responsebody;
        }

        @Override
        protected void onPostExecute(String result) {
            // A failed request leaves the old results on screen and only restores the keyboard
            // state, bottom bar and busy indicator.
            if(result == null){
                AppUtils.hideSoftKeyboard();
                HomeActivity.instance.showMyListBottomTab();
                homeActivity.hideBusyAnimation();

            }else {

                try {
                Log.d("resulte",result);
                Gson gson = new Gson();

                try {
                    GetPlacesModel getPlacesModel = gson.fromJson(result, GetPlacesModel.class);

                    // The list is refilled in place and a new adapter is built over it.
                    resultsList.clear();

                    resultsList.addAll(getPlacesModel.getResults());

                    isFirstTime = false;
                    placesListRecyclerViewAdapter = new PlacesListRecyclerViewAdapter(PMFApplication.getCurrentContext(), resultsList, new PlacesListRecyclerViewAdapter.CustomOnClickListener() {
                        @Override
                        public void onAddToListClick(String placeId, int position) {
                            // Stores the place being added so addToListDialog, its ListAdapter and
                            // the save methods can read it.
                            businessID = placeId;
                            businessName = resultsList.get(position).getName();
                            placeDetails = resultsList.get(position);
                            adapterPosition = position;
                            addToListDialog();
                        }

                        @Override
                        public void onDetailsClick(final Results results, boolean experienceDetails) throws CouchbaseLiteException {
                            // Without experience details the raw result is handed over for
                            // fragment 4; otherwise getCBGooglePlacesQuery decides between
                            // fragments 6 and 4.
                            if(!experienceDetails){
                                PMFApplication.setPlacesResults(results);
                                HomeActivity.instance.changeFragment(4,null);
                            }else{
                                goToMoreInfoFragment(results);
                            }

                        }

                        @Override
                        public void onLetsGoClickWithNoGpInfo(Results results) {
                            // An empty list id sends getGPInfoApi down the lets-go path instead of
                            // the add-to-list path.
                            placeDetailsForLetsGo = results;
                            asyncTask = new getGPInfoApi(results.getPlace_id() , results.getName(), "",  true).execute();
                        }
                    });
                    // No item animator, so the many row refreshes from the details responses
                    // happen without animation.
                    rvPlaces.setItemAnimator(null);

                    rvPlaces.setAdapter(placesListRecyclerViewAdapter);

                    // Starts one details request per result; each response is matched back to its
                    // row by place id.
                    for (final Results results : resultsList) {
                        new getPlacesDetailsApi(results.getPlace_id(), new AddOnCompleteListener() {
                            @Override
                            public void addOnCompleteListener( GooglePlacesDetailsModel.Result
                                                                       result) {
                                int pos = 0;
                                // Matching by place id rather than a captured index keeps the
                                // right row even if responses arrive in any order.
                                for (Results results : resultsList) {
                                    if (results.getPlace_id().equals(result.getPlace_id())) {
                                        resultsList.get(pos).setGooglePlacesDetailsModel(result);
                                        placesListRecyclerViewAdapter.notifyItemChanged(pos);
                                    }
                                    pos++;
                                }

                            }
                        }).execute();
                    }

                    // Restores the keyboard state and bottom bar, and hides the busy indicator,
                    // once the grid is set.
                    AppUtils.hideSoftKeyboard();
                    HomeActivity.instance.showMyListBottomTab();

                    homeActivity.hideBusyAnimation();
                } catch (Exception e) {
                    homeActivity.hideBusyAnimation();

                    e.printStackTrace();
                }
            }
            catch (Exception e){
                homeActivity.hideBusyAnimation();

                e.printStackTrace();
            }
            }
        }
    }

    /**
     * Fetches Places details for one place id off the main thread and hands the parsed result to
     * the given listener on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class getPlacesDetailsApi extends AsyncTask<Void, Void, String> {
        String placeId;
        AddOnCompleteListener addOnCompleteListener;
        public getPlacesDetailsApi(String placeId, AddOnCompleteListener addOnCompleteListener) {
            this.placeId = placeId;
            this.addOnCompleteListener=addOnCompleteListener;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Returns an empty string on a non-200 response or an exception, and onPostExecute
            // then finds no result to pass on.
            String responsebody = "";
            try {
                type.split(" ");
                type.toLowerCase().trim();
                // Details request for the single place id with the key from string resources.
                URL url = new URL(PMFApplication.PLACES_URL + "details/json?placeid=" + placeId + "&key=" + getResources().getString(R.string.key));
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                String inputLine;
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) { // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    // print result
                    System.out.println(response.toString());
                    responsebody = response.toString();
                } else {
                    System.out.println("GET request not worked");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responsebody;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Log.d("resulte",result);

                Gson gson = new Gson();
                try {
                    // The listener runs only when parsing succeeds; any exception, including one
                    // thrown by the listener, is printed and swallowed.
                    GooglePlacesDetailsModel googlePlacesDetailsModel = gson.fromJson(result, GooglePlacesDetailsModel.class);
                   addOnCompleteListener.addOnCompleteListener(googlePlacesDetailsModel.getResult());
                } catch (Exception e) {

                    e.printStackTrace();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the stored version of a place when a google-place document for it exists, otherwise
     * hands the raw search result to fragment 4.
     */
    private void getCBGooglePlacesQuery(Results results) throws CouchbaseLiteException {
        CBGooglePlaceModel cbGooglePlaceModel = new CBGooglePlaceModel();
        // getDocument creates an empty document when none exists, so the type and id check below
        // decides whether a stored place was found.
        Document document = mDatabase.getDocument("gpinfo:" + results.getPlace_id());
        if(document != null){
            if("google-place".equals((String) document.getProperty("type")) && document.getProperty("_id").equals("gpinfo:" + results.getPlace_id())){
                cbGooglePlaceModel.set_id((String) document.getProperty("_id"));
                cbGooglePlaceModel.setBusiness_id((String) document.getProperty("business_id"));
                cbGooglePlaceModel.setBusiness_name((String) document.getProperty("business_name"));
                if (document.getProperty("address") != null) {
                    cbGooglePlaceModel.setAddress((String) document.getProperty("address"));
                }
                if (document.getProperty("phone") != null) {
                    cbGooglePlaceModel.setPhone((String) document.getProperty("phone"));
                }
                try {
                    // An opening hours value stored as an empty string is skipped, and a missing
                    // one throws and is caught, leaving the hours unset.
                    String opening = document.getProperty("opening_hours").toString();
                    if (opening != null) {
                        if (opening.length() > 0) {
                            Gson gson = new Gson();
                            // Round-tripping the stored map through JSON turns it into an
                            // OpeningHours object.
                            OpeningHours openingHours = gson.fromJson(gson.toJson(document.getProperty("opening_hours")), OpeningHours.class);
                            cbGooglePlaceModel.setOpening_hours(openingHours);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cbGooglePlaceModel.setImages((List<String>) document.getProperty("images"));
                // Coordinates are stored as numbers and passed on as strings.
                cbGooglePlaceModel.setLat(document.getProperty("lat").toString());
                cbGooglePlaceModel.setLongitude(document.getProperty("longitude").toString());
                cbGooglePlaceModel.setAccessIDs((List<String>) document.getProperty("accessIDs"));
                cbGooglePlaceModel.setCreated_at((String) document.getProperty("created_at"));
                cbGooglePlaceModel.setLast_modified_at((String) document.getProperty("last_updated_at"));
                if (document.getProperty("isPMFTEAM") != null) {
                    // Comparing the text form accepts both a stored boolean and a stored "true"
                    // string.
                    if (document.getProperty("isPMFTEAM").toString().equalsIgnoreCase("true")) {
                        cbGooglePlaceModel.setPMFTEAM(true);
                    } else {
                        cbGooglePlaceModel.setPMFTEAM(false);
                    }
                }
                // The model is passed through a static on the application, then fragment 6 is
                // opened.
                PMFApplication.setCbGooglePlaceModel(cbGooglePlaceModel);
                HomeActivity.instance.changeFragment(6, "");
            }else {
                PMFApplication.setPlacesResults(results);
                HomeActivity.instance.changeFragment(4, null);
            }
        }
        else {
            PMFApplication.setPlacesResults(results);
            HomeActivity.instance.changeFragment(4, null);
        }
    }

    /**
     * Asks the backend whether the current user may save this place for the given list; on success
     * it writes the place through createPlaceGoogle, or through createPlaceGoogleForLetsGo when
     * the list id is empty.
     */
    public class getGPInfoApi extends AsyncTask<Void, Void, String> {
        String bussinessId;
        String businessName;
        String listId;
        boolean showLoader;

        public getGPInfoApi(String bussinessId, String bussinessName, String listId, boolean showLoader) {
            this.bussinessId = bussinessId;
            this.businessName = bussinessName;
            this.listId = listId;
            this.showLoader = showLoader;
        }

        @Override
        protected void onPreExecute() {
            if (showLoader) {
                homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String responsebody = "";
            Log.e("URLQUERY", String.valueOf("GPINFO API CALL"));
            try {
                // Sends the trimmed business id, the stored user id and the list id as query
                // parameters.
                URL url = new URL(PMFApplication.URL_FOR_GPINFO + "business_id=" + bussinessId.trim() + "&access_id=" + SharedPreferenceUtility.getUserID() + "&list_id=" + listId);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                String inputLine;
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) { // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    // print result
                    System.out.println(response.toString());
                    responsebody = response.toString();
                } else {
                    // A non-200 response returns an empty body.
                    return responsebody;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responsebody;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Gson gson = new Gson();
                try {
                    // An empty body parses to null, so the next call throws and the catch below
                    // hides the busy indicator.
                    GPInfoFromApiModel gpInfoFromApiModel = gson.fromJson(result, GPInfoFromApiModel.class);
                    if (gpInfoFromApiModel.isSuccess()) {
                        // An empty list id marks the lets-go flow started from a grid card.
                        if (listId.isEmpty()) {
                            createPlaceGoogleForLetsGo(bussinessId, businessName);
                        } else {
                            createPlaceGoogle(bussinessId, businessName, listId);
                        }
                    } else {
                        // A refusal from the backend shows a short toast and hides the indicator
                        // without saving anything.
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
     * Fetches query-autocomplete suggestions for the places field near the device location and
     * installs them as its dropdown.
     */
    @SuppressLint("StaticFieldLeak")
    public class getQueryAutoCompleteApi extends AsyncTask<Void, Void, String> {
        String input;

        public getQueryAutoCompleteApi(String input) {
            this.input=input;
            try{
                input="input="+URLEncoder.encode(input,"utf-8");
            }
            catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }

        }
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... voids) {
            String responsebody = "";

            try {
                // Suggestions are biased to the device location with a radius of 100 metres.
                URL url = new URL(PMFApplication.PLACES_URL + "queryautocomplete/json?key=YOUR_PLACES_API_KEY&input="+input+"&location="+PMFApplication.getCurrentLatitude()+","+PMFApplication.getCurrentLongitude() +"&radius=100");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                String inputLine;
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) { // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    // print result
                    System.out.println(response.toString());
                    responsebody = response.toString();
                } else {
                    System.out.println("GET request not worked");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responsebody;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Gson gson = new Gson();
                try {
                    QueryAutoCompleteResultModel queryAutoCompleteResultModel = gson.fromJson(result, QueryAutoCompleteResultModel.class);
                    // All three lists are rebuilt from this response only.
                    predictionsList.clear();
                    predictionsListWithPlaceID.clear();
                    predictionsListWithNoPlaceID.clear();

                    // Suggestions without a place id go first, for example predictions [A(id),
                    // B(no id), C(id)] become [B, A, C].
                    for(QueryAutoCompleteResultModel.Predictions predictions: queryAutoCompleteResultModel.getPredictions()){
                        if(predictions.getPlace_id()!=null){
                            predictionsListWithPlaceID.add(predictions);
                        }
                        else {
                            predictionsListWithNoPlaceID.add(predictions);
                        }
                    }

                    predictionsList.addAll(predictionsListWithNoPlaceID);
                    predictionsList.addAll(predictionsListWithPlaceID);
                    SearchAutocompleteFirstListAdapter searchAutocompleteFirstListAdapter = new SearchAutocompleteFirstListAdapter(PMFApplication.getCurrentActivity(), predictionsList);
                    actvPlaces.setAdapter(searchAutocompleteFirstListAdapter);
                    // Matches the dropdown width to the search bar on API 16 and above.
                    if (Build.VERSION.SDK_INT >= 16)
                        actvPlaces.setDropDownWidth(llSearch.getWidth());

                    actvPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            // Only a suggestion with a place id sets placesPlaceId; a plain query
                            // suggestion leaves the search on its other paths.
                            if (predictionsList.get(position).getPlace_id() != null) {
                                placesPlaceId = predictionsList.get(position).getPlace_id();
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
     * Fetches geocode autocomplete suggestions for the near-me field and installs them as its
     * dropdown.
     */
    @SuppressLint("StaticFieldLeak")
    public class getNearMePlaceApi extends AsyncTask<Void, Void, String> {

        String input;

        public getNearMePlaceApi(String input) {

            this.input = input;
            try {
                input = "input=" + URLEncoder.encode(input, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... voids) {
            String responsebody = "";

            try {
                // types=geocode limits suggestions to geographic locations rather than businesses.
                URL url = new URL(" " + PMFApplication.PLACES_URL + "autocomplete/json?input=" + input + "&types=geocode&key=" + getResources().getString(R.string.key));
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                String inputLine;
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) { // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    // print result
                    System.out.println(response.toString());
                    responsebody = response.toString();
                    Log.e("RESPONSE", response.toString());
                } else {
                    System.out.println("GET request not worked");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responsebody;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Gson gson = new Gson();
                try {
                    QueryAutoCompleteResultModel queryAutoCompleteResultModel = gson.fromJson(result, QueryAutoCompleteResultModel.class);
                    predictionsList.clear();

                    // All predictions are shown in the order returned.
                    predictionsList.addAll(queryAutoCompleteResultModel.getPredictions());
                    NearMeSACListAdapter nearMeSACListAdapter = new NearMeSACListAdapter(PMFApplication.getCurrentContext(),
                            predictionsList);
                    actvNearMe.setAdapter(nearMeSACListAdapter);
                    // Right padding of 100 pixels keeps the text clear of the field's right edge.
                    actvNearMe.setPadding(0, 0, 100, 0);
                    if (Build.VERSION.SDK_INT >= 16)
                        actvNearMe.setDropDownWidth(llSearch.getWidth());

                    actvNearMe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            // Reads the shared predictionsList by position, so the tapped entry
                            // comes from the last response that filled that list.
                            nearMEPlaceId = predictionsList.get(pos).getPlace_id();
                        }
                    });
                } catch (Exception e) {

                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fallback lookup of a place's coordinates through the Places details web service; on success
     * it runs an establishment search around them with the places field as keyword.
     */
    @SuppressLint("StaticFieldLeak")
    public class getLatLogApi extends AsyncTask<Void, Void, String> {
        String input;

        public getLatLogApi(String input) {
            this.input=input;
            try{
                input="input="+URLEncoder.encode(input,"utf-8");
            }
            catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }

        }
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... voids) {
            String responsebody = "";
            Log.e("URLQUERY", String.valueOf("tryyyyyyy"));

            try {
                // Details request for the id passed to the constructor.
                URL url = new URL(PMFApplication.PLACES_URL + "details/json?placeid=" + input + "&key=YOUR_PLACES_API_KEY");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                String inputLine;
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) { // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    // print result
                    System.out.println(response.toString());
                    responsebody = response.toString();
                } else {
                    System.out.println("GET request not worked");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responsebody;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Gson gson = new Gson();
                try {
                    // Latitude and longitude are converted with Double.valueOf before starting the
                    // search.
                    LatLongResultModel latLongResultModel = gson.fromJson(result, LatLongResultModel.class);
                    final   String Input_Place=getInPutType();
                    // getInPutType never returns null, so the search always starts, even with an
                    // empty keyword.
                    if(Input_Place!=null){
                        asyncTask = new getPlacesApi("establishment", Input_Place, Double.valueOf(latLongResultModel.getResult().getGeometry().getLocation().getLat()), Double.valueOf(latLongResultModel.getResult().getGeometry().getLocation().getLng())).execute();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Like createPlaceGoogle but without a list: it merges the lets-go place into its google-place
     * document, adding the current user, then opens the lets-go screen.
     */
    private void createPlaceGoogleForLetsGo(String businessID, String businessName) {
        PMFApplication application = (PMFApplication) homeActivity.getApplication();
        String googleInfoDocID = "gpinfo:" + businessID;
        List<String> imageUrls = new ArrayList<>();
        if (placeDetailsForLetsGo.getPhotos() != null) {
            if (placeDetailsForLetsGo.getPhotos().get(0).getPhoto_reference() != null) {
                String iconImageUrl = placeDetailsForLetsGo.getPhotos().get(0).getPhoto_reference();
                imageUrls.add(iconImageUrl);
            }
        }
        GooglePlacesDetailsModel.Result googlePlacesDetailsModel = placeDetailsForLetsGo.getGooglePlacesDetailsModel();
        if (googlePlacesDetailsModel.getPhotos() != null) {
            for (Photos photos : googlePlacesDetailsModel.getPhotos()) {
                imageUrls.add(photos.getPhoto_reference());
            }
        }
        String currentTimeString = mDateFormatter.format(new Date());
        Document googleInfo = mDatabase.getDocument(googleInfoDocID);
        // Starting from the stored properties keeps _rev and earlier access and list ids.
        Map<String, Object> properties = new HashMap<>();
        if (googleInfo.getProperties() != null)
            properties.putAll(googleInfo.getProperties());
        List<String> accessIDs = (List<String>) properties.get("accessIDs");
        if (accessIDs == null) accessIDs = new ArrayList<>();
        List<String> listIDs = (List<String>) properties.get("listIDs");
        if (listIDs == null) listIDs = new ArrayList<>();
        String userId = application.getCurrentUserId();
        if (userId != null) {
            if (!accessIDs.contains(userId)) accessIDs.add(userId);
        }
        properties.put("accessIDs", accessIDs);
        // Existing list ids are written back unchanged, since no list is chosen in this flow.
        properties.put("listIDs", listIDs);
        properties.put("type", "google-place");
        properties.put("business_id", businessID);
        properties.put("business_name", businessName);
        if (placeDetailsForLetsGo.getGooglePlacesDetailsModel().getOpening_hours() != null) {
            properties.put("opening_hours", placeDetailsForLetsGo.getGooglePlacesDetailsModel().getOpening_hours());
        } else {
            properties.put("opening_hours", "");
        }
        if (placeDetailsForLetsGo.getGooglePlacesDetailsModel().getFormatted_address() != null) {
            properties.put("address", placeDetailsForLetsGo.getGooglePlacesDetailsModel().getFormatted_address());
        } else {
            properties.put("address", "");
        }
        if (placeDetailsForLetsGo.getGooglePlacesDetailsModel().getFormatted_phone_number() != null) {
            properties.put("phone", placeDetailsForLetsGo.getGooglePlacesDetailsModel().getFormatted_phone_number());
        } else {
            properties.put("phone", "");
        }
        properties.put("lat", placeDetailsForLetsGo.getGeometry().getLocation().getLat());
        properties.put("longitude", placeDetailsForLetsGo.getGeometry().getLocation().getLng());
        properties.put("images", imageUrls);
        properties.put("created_at", currentTimeString);
        properties.put("last_updated_at", currentTimeString);
        properties.put("isPMFTEAM", false);

        try {
            googleInfo.putProperties(properties);
            // Navigation happens only after a successful save; a failure just hides the indicator.
            homeActivity.hideBusyAnimation();
            goToCreateLetsGoFragment(placeDetailsForLetsGo);

        } catch (CouchbaseLiteException e) {
            homeActivity.hideBusyAnimation();
            e.printStackTrace();
        }
    }

    /**
     * Builds the location model for the lets-go screen from a search result and its details,
     * keeping only the first details photo, then opens fragment 17.
     */
    private void goToCreateLetsGoFragment(Results result) {
        CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = new CBGooglePlaceModelForLocation();
        cbGooglePlaceModelForLocation.setType("google-place");
        cbGooglePlaceModelForLocation.setBusiness_id(result.getPlace_id());
        cbGooglePlaceModelForLocation.setBusiness_name(result.getName());
        // Missing address or phone become empty strings and missing hours become null.
        if (result.getGooglePlacesDetailsModel().getFormatted_address() != null) {
            cbGooglePlaceModelForLocation.setAddress(result.getGooglePlacesDetailsModel().getFormatted_address());
        } else {
            cbGooglePlaceModelForLocation.setAddress("");
        }
        if (result.getGooglePlacesDetailsModel().getFormatted_phone_number() != null) {
            cbGooglePlaceModelForLocation.setPhone(result.getGooglePlacesDetailsModel().getFormatted_phone_number());
        } else {
            cbGooglePlaceModelForLocation.setPhone("");
        }
        if (result.getGooglePlacesDetailsModel().getOpening_hours() != null) {
            cbGooglePlaceModelForLocation.setOpening_hours(result.getGooglePlacesDetailsModel().getOpening_hours());
        } else {
            cbGooglePlaceModelForLocation.setOpening_hours(null);
        }
        List<String> imageUrls = new ArrayList<>();
        if (result.getGooglePlacesDetailsModel().getPhotos() != null) {
            if (result.getGooglePlacesDetailsModel().getPhotos().get(0).getPhoto_reference() != null) {
                imageUrls.add(result.getGooglePlacesDetailsModel().getPhotos().get(0).getPhoto_reference());
            }
        }
        cbGooglePlaceModelForLocation.setImages(imageUrls);
        cbGooglePlaceModelForLocation.setLat(result.getGeometry().getLocation().getLat());
        cbGooglePlaceModelForLocation.setLongitude(result.getGeometry().getLocation().getLng());
        cbGooglePlaceModelForLocation.setPMFTEAM(false);
        LetsGoModelForData letsGoModelForData=new LetsGoModelForData();
        letsGoModelForData.setCbGooglePlaceModelForLocation(cbGooglePlaceModelForLocation);
        // Passed through a static on the application, then fragment 17 is opened with true.
        PMFApplication.setLetsGoModelForData(letsGoModelForData);
        HomeActivity.instance.changeFragment(17, true);
    }






    /**
     * Shows the gift dialog with an underlined terms link that closes the dialog and opens
     * activity 22 with argument 3.
     */
    private void showGiftPopup() {
        final Dialog dialog= new Dialog(PMFApplication.getCurrentActivity(), R.style.TranslucentDialog);
        dialog.setContentView(R.layout.dialog_gift_box);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvTermsAndCondition = (TextView) dialog.findViewById(R.id.tv_terms_and_condition);
        RelativeLayout rl_gift_popup = (RelativeLayout)dialog.findViewById(R.id.rl_gift_popup);
        LinearLayout ll_gift_popup = (LinearLayout)dialog.findViewById(R.id.ll_gift_popup);


        dialog.show();
        SpannableString content = new SpannableString("*Terms and conditions apply.");
        // The text has 28 characters and 28 minus 7 is 21, so "*Terms and conditions" is
        // underlined while " apply." is not.
        content.setSpan(new UnderlineSpan(), 0, content.length()-7, 0);
        tvTermsAndCondition.setText(content);




        //Click listeners
        rl_gift_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // This handler does nothing, so a tap on the inner panel is consumed without closing the
        // dialog.
        ll_gift_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvTermsAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ActivityChooser.goToActivity(22,3);
            }
        });
    }


    // Filter screen
    private void getNeighbourhoodApiCall() {
        // Loads neighbourhoods near the device location with Retrofit and shows them as a
        // two-column grid of checkboxes on the filter screen.
        homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
        Call<List<NeighbourhoodModel>> call = ApiClient.getRestService().
                getNeighbourhood(PMFApplication.getCurrentLatitude(), PMFApplication.getCurrentLongitude());
        call.enqueue(new Callback<List<NeighbourhoodModel>>() {
            @Override
            public void onResponse(Call<List<NeighbourhoodModel>> call, Response<List<NeighbourhoodModel>> response) {
                // A null body leaves the grid unchanged.
                if (response.body() != null) {
                    homeActivity.hideBusyAnimation();
                    neighbourhoodModels = response.body();

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(PMFApplication.getCurrentContext(), 2);
                    rvNeighbourhood.setLayoutManager(gridLayoutManager);
                    NeighbourhoodRecyclerViewAdapter neighbourhoodRecyclerViewAdapter = new NeighbourhoodRecyclerViewAdapter(PMFApplication.getCurrentContext(), neighbourhoodModels, new NeighbourhoodRecyclerViewAdapter.OnCheckBoxClicked() {
                        @Override
                        public void onCheckBoxClicked(List<NeighbourhoodModel> data) {
                            // The adapter hands back the whole list with the selection flags
                            // updated, and tvDoneOrApplyClick reads those flags.
                            neighbourhoodModels = data;
                        }
                    });
                    rvNeighbourhood.setAdapter(neighbourhoodRecyclerViewAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<NeighbourhoodModel>> call, Throwable t) {
                homeActivity.hideBusyAnimation();

            }
        });

    }

    /**
     * Closes the filter screen without applying anything and drops HomeActivity's reference to
     * this fragment.
     */
    @OnClick(R.id.tv_cancel_filter)
    protected void tvCancelFilterClick(){

        isFilterScreen = false;
        llFilterLayout.setVisibility(View.GONE);
        rlSearchLayout.setVisibility(View.VISIBLE);
        llContentListing.setVisibility(View.VISIBLE);
        HomeActivity.instance.rlMyListView.setVisibility(View.VISIBLE);
HomeActivity.instance.listingFragment=null;

    }

    /**
     * Distance handlers: each row and its checkbox check only their own box and set distance in
     * miles, 0.5 here, 1 for walking, 5 for driving, 0.2 for four blocks and 2 for biking.
     */
    @OnClick(R.id.ll_birds_eye)
    protected void llBirdEyeClick(){
        cbBirdsEye.setChecked(true);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        distance = 0.5;
    }

    /**
     * The tap has already toggled the checkbox, so forcing it back to checked keeps exactly one
     * distance chosen even when the same box is tapped twice.
     */
    @OnClick(R.id.cb_birds_eye)
    protected void cbBirdsEyeClick(){
        cbBirdsEye.setChecked(true);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        distance = 0.5;
    }

    @OnClick(R.id.ll_walking_1_mile)
    protected void llWalking1MileClick(){
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(true);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        distance = 1d;
    }
    @OnClick(R.id.cb_walking_1_mile)
    protected void cbWalking1MileClick(){

        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(true);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        distance = 1d;

    }

    @OnClick(R.id.ll_driving_5_miles)
    protected void llDriving5Miles(){
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(true);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        distance = 5d;
    }

    @OnClick(R.id.cb_driving_5_miles)
    protected void cbDriving5MilesClick(){
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(true);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        distance = 5d;
    }

    @OnClick(R.id.ll_within_4_blocks)
    protected void llWithin4Blocks(){
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(true);
        cbBiking2Miles.setChecked(false);
        distance = 0.2;
    }

    @OnClick(R.id.cb_within_4_blocks)
    protected void cbWithin4BlocksClick(){
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(true);
        cbBiking2Miles.setChecked(false);
        distance = 0.2;
    }

    @OnClick(R.id.ll_biking_2_mile)
    protected void llBiking2MilesClick(){
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(true);
        distance = 2.0;
    }
    @OnClick(R.id.cb_biking_2_mile)
    protected void cbBiking2MilesClick(){
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(true);
        distance = 2.0;

    }

    /**
     * Time rows: each checks its own box and clears the other two, so only one time filter is
     * chosen when rows are used.
     */
    @OnClick(R.id.ll_open_now)
    protected void llOpenNowClick(){
        cbOpenNow.setChecked(true);
        cbWeekend.setChecked(false);
        cbNextTwoHours.setChecked(false);
    }

    @OnClick(R.id.ll_weekend)
    protected void llWeekendClick(){
        cbOpenNow.setChecked(false);
        cbWeekend.setChecked(true);
        cbNextTwoHours.setChecked(false);
    }

    @OnClick(R.id.ll_next_two_hours)
    protected void llNExtTwoHoursClick(){
        cbOpenNow.setChecked(false);
        cbWeekend.setChecked(false);
        cbNextTwoHours.setChecked(true);
    }

    /**
     * Applies the filters: a selected neighbourhood starts a new search around it; otherwise
     * resultsList is filtered locally by distance, open now, weekend and open for the next two
     * hours into filterResult, which then backs the grid.
     */
    @OnClick(R.id.tv_done_or_apply)
    protected void tvDoneOrApplyClick() {
        isFilterScreen=false;
        llFilterLayout.setVisibility(View.GONE);
        rlSearchLayout.setVisibility(View.VISIBLE);
        llContentListing.setVisibility(View.VISIBLE);
        HomeActivity.instance.rlMyListView.setVisibility(View.VISIBLE);

        Double latTemp = -1.0;
        Double longTemp = -1.0;
        // Cleared first, so in the neighbourhood case the grid below is empty until the search's
        // own adapter replaces it.
        filterResult.clear();
        boolean isNAvigatingToManuallyAddedNeighbourhood = false;
        // Only the first selected neighbourhood is used; the loop breaks after starting its
        // search.
        for (NeighbourhoodModel neighbourhoodModel : neighbourhoodModels) {
            if(neighbourhoodModel.getDefaultData().isSelected()){
                Double lat = Double.parseDouble(neighbourhoodModel.getDefaultData().getLatitude());
                Double log = Double.parseDouble(neighbourhoodModel.getDefaultData().getLongitude());
                isNAvigatingToManuallyAddedNeighbourhood = true;
                if (AppUtils.isOnline()) {
                    // Searches type "all" with no keyword around the neighbourhood's coordinates.
                    asyncTask = new getPlacesApi("all", "", lat, log).execute();
                } else {
                DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.please_check_your_internet_connection), new DialogManager.IUniActionDialogOnClickListener() {
                    @Override
                    public void onPositiveClick() {

                    }
                });
                }
                break;
            }
        }
        // Local filtering only runs when no neighbourhood was chosen, and only over places already
        // in resultsList.
        if(!isNAvigatingToManuallyAddedNeighbourhood){

        for(Results places : resultsList){
            // Distance is measured from the device location, not from any chosen near-me place.
            Double distanceFromCurrentLocation = AppUtils.distanceInMiles(PMFApplication.getCurrentLatitude(), PMFApplication.getCurrentLongitude(), Double.parseDouble(places.getGeometry().getLocation().getLat()), Double.parseDouble(places.getGeometry().getLocation().getLng()));
            boolean distanceConditionSatified=false;
            boolean weekendConditionSatisfied =false;
            // -1 accepts every place; otherwise a place must lie within distance miles, for
            // example 0.8 miles passes the 1 mile filter but not the 0.5 one.
            if(distance==-1){
                distanceConditionSatified=true;
            }
            else {
                if (distanceFromCurrentLocation <= distance) {
                    distanceConditionSatified=true;
                }
            }


            if(distanceConditionSatified){

                GooglePlacesDetailsModel.Result placesDetailsModel=places.getGooglePlacesDetailsModel();
                // Open-now branch: the place must report open_now in its search result before the
                // other checks apply.
                if(cbOpenNow.isChecked()){

                    if(places.getOpening_hours()!=null && places.getOpening_hours().isOpen_now()){
                        if(cbWeekend.isChecked()){
                            // Index 5 and 6 of weekday_text are Saturday and Sunday, matching the
                            // day mapping below; a place fails only when both days read "closed",
                            // and without details it also fails.
                            if((placesDetailsModel!=null)&&(placesDetailsModel.getOpening_hours()!=null)&&(placesDetailsModel.getOpening_hours().getWeekday_text()!=null)&&(placesDetailsModel.getOpening_hours().getWeekday_text().size()>0)&&(placesDetailsModel.getOpening_hours().getWeekday_text().get(5)!= null)&& (placesDetailsModel.getOpening_hours().getWeekday_text().get(6)!= null)){
                                if(placesDetailsModel.getOpening_hours().getWeekday_text().get(5).toLowerCase().contains("closed") && placesDetailsModel.getOpening_hours().getWeekday_text().get(6).toLowerCase().contains("closed")){
                                    weekendConditionSatisfied =false;

                                }
                                else {
                                    weekendConditionSatisfied =true;


                                }
                            }
                        }
                        else {
                            weekendConditionSatisfied =true;

                        }

                        if(weekendConditionSatisfied){
                            // Next-two-hours check on today's opening hours; without it the place
                            // is added as soon as the earlier checks pass.
                            if(cbNextTwoHours.isChecked()){

                                Calendar c = Calendar.getInstance();
                                // Maps Calendar days to weekday_text positions starting at Monday:
                                // Sunday (1) becomes 6, Monday (2) becomes 0, Saturday (7) becomes
                                // 5.
                                int dayOfWeek=c.get(Calendar.DAY_OF_WEEK);
                                Date currentTime = Calendar.getInstance().getTime();
                                SimpleDateFormat simpleDateFormatArrivals= new SimpleDateFormat("HH:mm", Locale.UK);
                                String s=simpleDateFormatArrivals.format(currentTime);
                                s.replace(":","");
                                //for getting current day
                                if(dayOfWeek==Calendar.SUNDAY){
                                    dayOfWeek=6;
                                }
                                else {
                                    dayOfWeek=dayOfWeek-2;
                                }
                                String day_api=placesDetailsModel.getOpening_hours().getWeekday_text().get(dayOfWeek);
                                int index= day_api.indexOf(":");
                                // Keeps the text after the first colon, for example "Monday: 9:00
                                // AM – 5:00 PM" becomes "9:00 AM – 5:00 PM".
                                String opentime=day_api.substring(index+1,day_api.length()).toString().trim();
                                // A day marked closed drops the place.
                                if(opentime.toLowerCase().contains("closed")){
                                    continue;
                                }
                                else {
                                    // A day open 24 hours always passes.
                                    if (opentime.toLowerCase().contains("open 24 hours")) {
                                        filterResult.add(places);
                                    }
                                    else {
                                        // Normalises the range to "start minus end": "9:00 AM –
                                        // 5:00 PM" becomes "9c00AMminus5c00PM" after colons turn
                                        // into c, spaces go and every other symbol becomes
                                        // "minus", then "9:00AMminus5:00PM" once c turns back.
                                        opentime = opentime.replaceAll(":", "c");
                                        opentime = opentime.replaceAll(" ", "");
                                        Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                                        Matcher match = pt.matcher(opentime);
                                        while (match.find()) {
                                            String st = match.group();
                                            opentime = opentime.replaceAll("\\" + st, "minus");
                                        }
                                        opentime = opentime.replaceAll("c", ":");
                                        SimpleDateFormat formatter = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                                        // Splitting on "minus" gives ["9:00AM", "5:00PM"] for the
                                        // example above.
                                        String[] time = opentime.split("minus");
                                        String start = time[0];
                                        String end = time[1];
                                        long currentDateTime = Calendar.getInstance().getTime().getTime();
                                        // The current time is formatted and parsed with the same
                                        // pattern, so start, end and now all fall on the same day
                                        // and compare by time of day only.
                                        String present = formatter.format(currentDateTime);

                                        Date d1 = null;
                                        Date d2 = null;
                                        Date d3 = null;
                                        Date d4 = null;
                                        try {
                                            d1 = formatter.parse(start);
                                            d2 = formatter.parse(end);
                                            d3 = formatter.parse(present);
                                            d4 = formatter.parse("11:59PM");
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            // A time that cannot be parsed skips the place.
                                            continue;
                                        }

                                        Calendar cal1 = Calendar.getInstance();
                                        cal1.setTime(d1);

                                        Calendar cal2 = Calendar.getInstance();
                                        cal2.setTime(d2);

                                        Calendar cal3 = Calendar.getInstance();
                                        cal3.setTime(d4);

                                        // An end time in AM means the range either ends later the
                                        // same morning or runs past midnight.
                                        if (time[1].toLowerCase().contains("am")) {
                                            // Same-morning range such as 6:00AM to 11:00AM: now
                                            // must lie inside it with at least two whole hours
                                            // left, so 8:00AM passes and 9:30AM does not.
                                            if (time[0].toLowerCase().contains("am") && cal1.getTime().before(cal2.getTime())) {
                                                boolean status = false;
                                                status = d3.after(cal1.getTime()) && d3.before(cal2.getTime());
                                                if (status) {
                                                    long mills = d2.getTime() - d3.getTime();
                                                    int hours = (int) mills / (1000 * 60 * 60);
                                                    if (hours >= 2) {

                                                        filterResult.add(places);
                                                    }
                                                }

                                            } else {
                                                // Overnight range such as 6:00PM to 2:00AM at
                                                // 10:00PM: the time to 11:59PM (1h59m) plus the end
                                                // time converted to local time since midnight (2h)
                                                // gives 3h59m, which counts as 3 hours and passes.
                                                if (d3.after(cal1.getTime()) && d3.before(cal3.getTime())) {
                                                    long mills = d4.getTime() - d3.getTime();
                                                    // The parsed end time counts milliseconds from
                                                    // midnight UTC, so adding the zone offset turns it
                                                    // into time since local midnight.
                                                    mills = mills + d2.getTime() + TimeZone.getDefault().getOffset(d2.getTime());
                                                    int hours = (int) mills / (1000 * 60 * 60);
                                                    if (hours >= 2) {

                                                        filterResult.add(places);
                                                    }

                                                } else if (d3.before(cal2.getTime())) {
                                                    long mills = d2.getTime() - d3.getTime();
                                                    int hours = (int) mills / (1000 * 60 * 60);
                                                    if (hours >= 2) {

                                                        filterResult.add(places);
                                                    }
                                                }
                                            }

                                        } else {
                                            // End time in PM: now must lie between start and end
                                            // with at least two whole hours left, for example
                                            // 3:00PM passes for 9:00AM to 5:00PM but 3:30PM does
                                            // not.
                                            boolean status = false;
                                            status = d3.after(cal1.getTime()) && d3.before(cal2.getTime());
                                            if (status) {
                                                long mills = d2.getTime() - d3.getTime();
                                                int hours = (int) mills / (1000 * 60 * 60);
                                                if (hours >= 2) {

                                                    filterResult.add(places);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                // Without the next-two-hours filter every place that passed the
                                // earlier checks is kept.
                                filterResult.add(places);
                            }

                        }
                    }
                }
                else {


                    // Without open now, the weekend and next-two-hours checks run on the details
                    // alone.
                    if(cbWeekend.isChecked()){
                        if((placesDetailsModel.getOpening_hours()!=null)&&(placesDetailsModel.getOpening_hours().getWeekday_text()!=null)&&(placesDetailsModel.getOpening_hours().getWeekday_text().size()>0)&&(placesDetailsModel.getOpening_hours().getWeekday_text().get(5)!= null)&& (placesDetailsModel.getOpening_hours().getWeekday_text().get(6)!= null)){
                            if(placesDetailsModel.getOpening_hours().getWeekday_text().get(5).toLowerCase().contains("closed") && placesDetailsModel.getOpening_hours().getWeekday_text().get(6).toLowerCase().contains("closed")){
                                weekendConditionSatisfied =false;

                            }
                            else {
                                weekendConditionSatisfied =true;


                            }
                        }
                        else {
                          // Without weekend hours in the details the place is skipped when the
                          // weekend filter is on.
                          continue;
                        }
                    }
                    else {
                        weekendConditionSatisfied =true;

                    }

                    if(weekendConditionSatisfied){
                        // Same next-two-hours logic as in the open-now branch, with the same day
                        // mapping, normalisation and two-hour rule.
                        if(cbNextTwoHours.isChecked()){

                            Calendar c = Calendar.getInstance();
                            int dayOfWeek=c.get(Calendar.DAY_OF_WEEK);
                            Date currentTime = Calendar.getInstance().getTime();
                            SimpleDateFormat simpleDateFormatArrivals= new SimpleDateFormat("HH:mm", Locale.UK);
                            String s=simpleDateFormatArrivals.format(currentTime);
                            s.replace(":","");
                            //code for getting current day
                            if(dayOfWeek==Calendar.SUNDAY){
                                dayOfWeek=6;
                            }
                            else {
                                dayOfWeek=dayOfWeek-2;
                            }

                            String day_api=placesDetailsModel.getOpening_hours().getWeekday_text().get(dayOfWeek);
                            int index= day_api.indexOf(":");
                            String opentime=day_api.substring(index+1,day_api.length()).toString().trim();
                            if(opentime.toLowerCase().contains("closed")){
                                continue;
                            }
                            else {
                                if (opentime.toLowerCase().contains("open 24 hours")) {
                                    filterResult.add(places);
                                } else {
                                    opentime = opentime.replaceAll(":", "c");
                                    opentime = opentime.replaceAll(" ", "");
                                    Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                                    Matcher match = pt.matcher(opentime);
                                    while (match.find()) {
                                        String st = match.group();
                                        opentime = opentime.replaceAll("\\" + st, "minus");
                                    }
                                    opentime = opentime.replaceAll("c", ":");
                                    SimpleDateFormat formatter = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                                    String[] time = opentime.split("minus");
                                    String start = time[0];
                                    String end = time[1];
                                    long currentDateTime = Calendar.getInstance().getTime().getTime();
                                    String present = formatter.format(currentDateTime);

                                    Date d1 = null;
                                    Date d2 = null;
                                    Date d3 = null;
                                    Date d4 = null;
                                    try {
                                        d1 = formatter.parse(start);
                                        d2 = formatter.parse(end);
                                        d3 = formatter.parse(present);
                                        d4 = formatter.parse("11:59PM");
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        continue;
                                    }

                                    Calendar cal1 = Calendar.getInstance();
                                    cal1.setTime(d1);

                                    Calendar cal2 = Calendar.getInstance();
                                    cal2.setTime(d2);

                                    Calendar cal3 = Calendar.getInstance();
                                    cal3.setTime(d4);

                                    if (time[1].toLowerCase().contains("am")) {
                                        if (time[0].toLowerCase().contains("am") && cal1.getTime().before(cal2.getTime())) {
                                            boolean status = false;
                                            status = d3.after(cal1.getTime()) && d3.before(cal2.getTime());
                                            if (status) {
                                                long mills = d2.getTime() - d3.getTime();
                                                int hours = (int) mills / (1000 * 60 * 60);
                                                if (hours >= 2) {

                                                    filterResult.add(places);
                                                }
                                            }

                                        } else {
                                            if (d3.after(cal1.getTime()) && d3.before(cal3.getTime())) {
                                                long mills = d4.getTime() - d3.getTime();
                                                mills = mills + d2.getTime() + TimeZone.getDefault().getOffset(d2.getTime());
                                                int hours = (int) mills / (1000 * 60 * 60);
                                                if (hours >= 2) {

                                                    filterResult.add(places);
                                                }

                                            } else if (d3.before(cal2.getTime())) {
                                                long mills = d2.getTime() - d3.getTime();
                                                int hours = (int) mills / (1000 * 60 * 60);
                                                if (hours >= 2) {

                                                    filterResult.add(places);
                                                }
                                            }
                                        }

                                    } else {
                                        boolean status = false;
                                        status = d3.after(cal1.getTime()) && d3.before(cal2.getTime());
                                        if (status) {
                                            long mills = d2.getTime() - d3.getTime();
                                            int hours = (int) mills / (1000 * 60 * 60);
                                            if (hours >= 2) {

                                                filterResult.add(places);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            filterResult.add(places);
                        }

                    }

                }
            }

        }
        }
        // The grid now shows filterResult, so the click callbacks index into that list rather than
        // resultsList.
        placesListRecyclerViewAdapter = new PlacesListRecyclerViewAdapter(PMFApplication.getCurrentContext(), filterResult, new PlacesListRecyclerViewAdapter.CustomOnClickListener() {
            @Override
            public void onAddToListClick(String placeId, int position) {
                businessID = placeId;
                businessName = filterResult.get(position).getName();
                placeDetails = filterResult.get(position);
                adapterPosition = position;
                addToListDialog();
            }

            @Override
            public void onDetailsClick(final Results results, boolean experienceDetails) throws CouchbaseLiteException {
                if(!experienceDetails){
                    PMFApplication.setPlacesResults(results);
                    HomeActivity.instance.changeFragment(4,null);

                }else {
                    goToMoreInfoFragment(results);
                }

            }

            @Override
            public void onLetsGoClickWithNoGpInfo(Results results) {
                placeDetailsForLetsGo = results;
                asyncTask = new getGPInfoApi(results.getPlace_id() , results.getName(), "", true ).execute();


            }
        });
        rvPlaces.setItemAnimator(null);

        rvPlaces.setAdapter(placesListRecyclerViewAdapter);
    }

    /**
     * Called from HomeActivity on back: it closes the filter screen like cancel and does nothing
     * otherwise.
     */
    public void backButtonWasPressed() {
        if(isFilterScreen){
            isFilterScreen = false;
           llFilterLayout.setVisibility(View.GONE);
           rlSearchLayout.setVisibility(View.VISIBLE);
            llContentListing.setVisibility(View.VISIBLE);
            HomeActivity.instance.rlMyListView.setVisibility(View.VISIBLE);
            HomeActivity.instance.listingFragment=null;
       }
    }
    /**
     * Restores the bottom bar and home selection, finishes the AccountKit sign-up once, and
     * repeats the last search on every resume after the first.
     */
    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.instance.showMyListBottomTab();
        HomeActivity.instance.setHomeSelection();
        // The bottom list bar is shown only when the activity's count is non-zero.
        if(homeActivity.count==0){
            HomeActivity.instance.rlMyListView.setVisibility(View.GONE);
        }else {
            HomeActivity.instance.rlMyListView.setVisibility(View.VISIBLE);

        }
        // A resumed fragment always starts on the listing, not the filter screen.
        isFilterScreen = false;
        // On the first run with AccountKit pending, reads the verified phone account and syncs it
        // as a new user.
        if(SharedPreferenceUtility.IsFirstTime_Fb_AccountKit()) {
                AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                    @Override
                    public void onSuccess(Account account) {
                        PhoneNumber number = account.getPhoneNumber();
                        String AccountID = account.getId();
                        // Spaces are removed from the number before it is sent.
                        String phoneNumberString = number.toString().replace(" ","");
                        try {
                             phoneNumberString = new String(phoneNumberString.getBytes("ISO-8859-1"),"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        CommonFunctions.SyncNewUserApiModel(phoneNumberString,AccountID);
                        // Clearing the flag makes this sync run only once.
                        SharedPreferenceUtility.saveAccountKitValidationIsOnce(false);
                    }
                    @Override
                    public void onError(final AccountKitError error) {
                        error.getUserFacingMessage();

                    }
                });
            }
        // The first resume only sets isOnResume; later resumes repeat the search saved in
        // placesApiCallData.
        if(placesApiCallData!=null && isOnResume) {
            asyncTask = new getPlacesApi(placesApiCallData.getType(), placesApiCallData.getKeyword(), placesApiCallData.getLatitude(), placesApiCallData.getLongitude()).execute();
        }else{
            isOnResume=true;
        }

    }

    /**
     * Snapshot of one nearby search's type, keyword and coordinates, enough to run it again
     * through the explicit-coordinate constructor of getPlacesApi.
     */
    private class PlacesApiCallData{
        private String type;
        private String keyword;
        private Double latitude;
        private Double longitude;

        public PlacesApiCallData(String type, String keyword, Double latitude, Double longitude) {
            this.type = type;
            this.keyword = keyword;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String getType() {
            return type;
        }
        public String getKeyword() {
            return keyword;
        }
        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }
    }

    /**
     * Keeps the notification badge in step with the notifications view: a descending live query
     * counts documents whose message_status is not "read" and updates the badge on the main
     * thread.
     */
    private void getPushNotificationQuery() {
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        LiveQuery query = application.getNotifications().createQuery().toLiveQuery();
        query.setDescending(true);
        query.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                // Recounted from zero on each change, so the badge reflects the full current set
                // of rows.
                notificationCount=0;
                QueryEnumerator result = event.getRows();
                if (result != null) {
                    for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                        QueryRow row = it.next();
                        if (row.getValue() != null) {
                            Document document = row.getDocument();
                            CBMyNotificationModel cbMyNotificationModel = new CBMyNotificationModel();

                                // Only an existing message_status is copied into the model.
                                if (document.getProperty("message_status") != null) {
                                    cbMyNotificationModel.setUnread(document.getProperty("message_status").toString());
                                }
                            // Any status other than "read", compared without case, counts as
                            // unread.
                            if(!cbMyNotificationModel.getUnread().equalsIgnoreCase("read")){
                                notificationCount++;
                            }


                        }
                    }
                    // Handle UI sets on main thread.
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    // Change events may arrive off the main thread, so the badge update is posted
                    // to the main looper.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // A zero count hides the badge instead of showing "0".
                            if(notificationCount>0){
                                tvNotificationCount.setText(notificationCount+"");
                                tvNotificationCount.setVisibility(View.VISIBLE);
                            }
                            else {
                                tvNotificationCount.setVisibility(View.GONE);
                            }

                        }
                    });

                }
            }
        });
        try {
            // Runs the query once now, in addition to the live updates.
            query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback used with getPlacesDetailsApi; it is called from onPostExecute, so on the main
     * thread, with the parsed details result.
     */
    public interface AddOnCompleteListener {
        void addOnCompleteListener( GooglePlacesDetailsModel.Result
                                            result);
    }
}
