package com.fenlebex.pmf.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.fenlebex.pmf.adapters.LiveQueryAdapter;
import com.fenlebex.pmf.adapters.MyListExpandableRecyclerViewAdapter;
import com.fenlebex.pmf.adapters.MyListSearchResultRecyclerViewAdapter;
import com.fenlebex.pmf.adapters.SwipeController;
import com.fenlebex.pmf.adapters.SwipeControllerActions;
import com.fenlebex.pmf.common.ActivityChooser;
import com.fenlebex.pmf.common.CommonFunctions;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.managers.DialogManager;
import com.fenlebex.pmf.models.CBGooglePlaceModel;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.fenlebex.pmf.models.CBMyNotificationModel;
import com.fenlebex.pmf.models.CBPlacelistModel;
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
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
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
 * Most handlers reach the host through HomeActivity.instance and through PMFApplication's current
 * activity and context rather than through getActivity(), so they assume the fragment is attached
 * to the running HomeActivity. The fields myListVisible and isFilterScreen together record which
 * of the three panels is showing (lists, search results or filter form), and backButtonWasPressed
 * reads them to decide where to return.
 */
public class MyListFragment extends Fragment {
    /**
     * Application object cast from the host in onCreateView; it supplies the database, and
     * getGPInfoApi, editListNameDialog and makeListPublicQuery read it later, so none of these may
     * run before onCreateView has assigned it.
     */
    PMFApplication application;
    HomeActivity homeActivity;
    /**
     * Layout inflater fetched from the host's system service in onCreateView.
     */
    LayoutInflater inflator;
    @BindView(R.id.rv_my_list)
    RecyclerView rvMyList;
    @BindView(R.id.tv_notification_count)
    TextView tvNotificationCount;
    @BindView(R.id.ll_mylistContent)
    LinearLayout llMyListContent;
    @BindView(R.id.ll_search_content)
    LinearLayout llSearchResult;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.rv_search)
    RecyclerView rvSearh;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.ll_reset)
    LinearLayout llReset;
    @BindView(R.id.ll_filter_layout)
    LinearLayout llFilterLayout;
    @BindView(R.id.tv_neighbourhood)
    TextView tvNeighbourhood;
    @BindView(R.id.tv_common)
    TextView tvcommon;
    @BindView(R.id.view_pmf_filters)
    View viewPmfFilters;
    @BindView(R.id.tv_pmf_filters)
    TextView tvPMFFilters;
    @BindView(R.id.rv_neighbourhood)
    RecyclerView rvNeighbourhood;
    @BindView(R.id.ll_common)
    LinearLayout llCommon;
    @BindView(R.id.cb_common)
    CheckBox cbCommon;
    @BindView(R.id.cb_$)
    CheckBox cbPriceOne;
    @BindView(R.id.ll_$)
    LinearLayout llPriceOne;
    @BindView(R.id.cb_$$)
    CheckBox cbPriceTwo;
    @BindView(R.id.ll_$$)
    LinearLayout llPriceTwo;
    @BindView(R.id.cb_$$$)
    CheckBox cbPriceThree;
    @BindView(R.id.ll_$$$)
    LinearLayout llPriceThree;
    @BindView(R.id.cb_$$$$)
    CheckBox cbPriceFour;
    @BindView(R.id.ll_$$$$)
    LinearLayout llPriceFour;
    @BindView(R.id.ll_birds_eye)
    LinearLayout llBirdEye;
    @BindView(R.id.cb_birds_eye)
    CheckBox cbBirdsEye;
    @BindView(R.id.cb_walking_1_mile)
    CheckBox cbWalking1Mile;
    @BindView(R.id.ll_walking_1_mile)
    LinearLayout llWalking1Mile;
    @BindView(R.id.cb_driving_5_miles)
    CheckBox cbDriving5Miles;
    @BindView(R.id.ll_driving_5_miles)
    LinearLayout llDriving5Miles;
    @BindView(R.id.cb_within_4_blocks)
    CheckBox cbWithin4Blocks;
    @BindView(R.id.ll_within_4_blocks)
    LinearLayout llWithin4Blocks;
    @BindView(R.id.cb_biking_2_mile)
    CheckBox cbBiking2Miles;
    @BindView(R.id.ll_biking_2_mile)
    LinearLayout llBiking2Mile;
    @BindView(R.id.ll_open_now)
    LinearLayout llOpenNow;
    @BindView(R.id.cb_open_now)
    CheckBox cbOpenNow;
    @BindView(R.id.cb_weekend)
    CheckBox cbWeekend;
    @BindView(R.id.ll_weekend)
    LinearLayout llWeekend;
    @BindView(R.id.cb_next_two_hours)
    CheckBox cbNextTwoHours;
    @BindView(R.id.ll_next_two_hours)
    LinearLayout llNextTwoHours;
    @BindView(R.id.hl_filter_selection)
    HorizontalScrollView hsFilterSelection;
    @BindView(R.id.ll_filter_selection)
    LinearLayout llFilterSelection;
    @BindView(R.id.iv_profile)
    ImageView ivProfile;
    @BindView(R.id.iv_view_on_map)
    ImageView ivMap;
    @BindView(R.id.iv_notification)
    ImageView ivNotification;
    /**
     * Callback that rebuilds the expandable adapter from myListModels. getPlaceAndGooglePlaceQuery
     * calls it after each list's places are loaded, so it must be assigned before getListQuery
     * starts the LiveQuery, which is the order onCreateView uses.
     */
    IFetchData iFetchData;
    /**
     * One entry per list document, in the order of the lists view. The position of each entry is
     * also stored as parentPosition on its places, so the swipe and click handlers use those
     * stored positions to index back into this list.
     */
    List<MyListModel> myListModels = new ArrayList<>();
    /**
     * Kept as a field because callNotify scrolls it to scrollToPosition after every adapter
     * rebuild.
     */
    LinearLayoutManager linearLayoutManager;
    MyListExpandableRecyclerViewAdapter myListExpandableRecyclerViewAdapter;
    MyListSearchResultRecyclerViewAdapter myListSearchRecyclarViewAdapter;
    /**
     * Privacy choice for the next list that is created. The toggle in both list dialogs flips it
     * and nothing here resets it, so the last choice carries over into later dialogs.
     */
    boolean isListPrivate = false;
    /**
     * Ids of the lists that already contain businessID, filled when a ticking ListAdapter is
     * built. The move dialog marks these with a tick and ignores taps on them.
     */
    List<String> listIds = new ArrayList<>();
    @BindView(R.id.iv_create_new_list)
    ImageView ivCreateNewList;
    /**
     * Timestamp pattern shared by uploadImage for image document ids and for their created_at and
     * last_updated fields.
     */
    private static SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * Database cached in onCreateView and reassigned in editExperienceInfo.
     * getPlaceAndGooglePlaceQuery, updateExperienceInPlacesDoc and uploadImage read it directly.
     */
    private Database mDatabase = null;
    /**
     * Request code under which onCreateView starts the Account Kit phone login and
     * onActivityResult recognises its result.
     */
    public static int APP_REQUEST_CODE = 99;
    @BindView(R.id.et_min)
    EditText etMin;
    @BindView(R.id.et_max)
    EditText etMax;
    @BindView(R.id.tv_done_or_apply)
    TextView tvDomeOrApply;
    /**
     * businessID, bussinessName, previousListId and placeDocumentId carry the place being moved
     * from onMoveClick to moveToListDialog, ListAdapter and getGPInfoApi. placeDocumentId is empty
     * when the place has no places record, and in that case the move skips movePlacesInfo.
     */
    String businessID = "";
    String bussinessName = "";
    String listId;
    String listName;
    String previousListId = "";
    String placeDocumentId = "";
    /**
     * Request code for the multiple-image picker started in checkPermission and handled in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 123;
    /**
     * Edge length, in pixels, of the square thumbnail that GetImages crops downloaded images to.
     */
    private static final int THUMBNAIL_SIZE = 150;
    /**
     * Swipe handler shared by the ItemTouchHelper and the item decoration. The decoration calls
     * its onDraw on every redraw so the swipe buttons get painted.
     */
    SwipeController swipeController = null;
    /**
     * Places matching the current search text. After grouping it is reduced to one entry per
     * business id and backs the results adapter until a filter is applied.
     */
    List<CBGooglePlaceModel> cbGooglePlaceModelsAfterSearch = new ArrayList<>();
    /**
     * Output of the filter apply step, with one place per business id; it backs the results
     * adapter after filtering.
     */
    List<CBGooglePlaceModel> filterResult = new ArrayList<>();
    /**
     * Search matches grouped by business id. It is a LinkedHashMap, so groups keep the order in
     * which their first match was found. The filter step walks these groups, not
     * cbGooglePlaceModelsAfterSearch.
     */
    HashMap<String, List<CBGooglePlaceModel>> searchResultModelHashMap = new LinkedHashMap<>();
    /**
     * Radius chosen in the filter form, compared with the value from AppUtils.distanceInMiles.
     * -1.0 means no distance condition, and llFilterClick restores it each time the filter form
     * opens.
     */
    Double distance = -1.0;
    /**
     * Request code passed to EasyPermissions when the picker permissions are missing.
     */
    private final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Paths returned by the image picker. They are passed back as the initial selection on the
     * next pick and uploaded on submit; updateExperienceInPlacesDoc clears them after the places
     * document is written.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    String experienceTitle = "";
    String experienceShortDescription = "";
    String amount = "";
    /**
     * Image ids and names that uploadImage collects when it is not in experience-editing mode.
     */
    List<String> image_ids = new ArrayList<>();
    List<String> image_names = new ArrayList<>();
    boolean isSubmitClick = false;
    /**
     * How many more images the picker may return while an experience is being edited: 5 minus the
     * images kept. Each remove button adds one back, capped at 5.
     */
    private int remainingNumberOfImages = 0;
    /**
     * Slot flags for the five image frames in the edit dialog. True means the slot is free, so
     * onActivityResult may put a newly picked image there and then clears the flag.
     */
    private boolean image1Removed;
    private boolean image2Removed;
    private boolean image3Removed;
    private boolean image4Removed;
    private boolean image5Removed;
    /**
     * True from the start of showExperienceDialog until submit. While it is set, uploadImage
     * appends to imagesList and imagenames, the picker limit is remainingNumberOfImages, and
     * onActivityResult uses the slot-filling path.
     */
    private boolean IsExperienceImageUpdating;
    /**
     * Views of the edit dialog, looked up again each time showExperienceDialog runs. The remove
     * buttons, slot frames and previews are index-matched 1 to 5, and ivAddImage6 is the add-image
     * button.
     */
    Button btImage1;
    Button btImage2;
    Button btImage3;
    Button btImage4;
    Button btImage5;
    FrameLayout flImage1;
    FrameLayout flImage2;
    FrameLayout flImage3;
    FrameLayout flImage4;
    FrameLayout flImage5;
    ImageView ivAddImage1;
    ImageView ivAddImage2;
    ImageView ivAddImage3;
    ImageView ivAddImage4;
    ImageView ivAddImage5;
    ImageView ivAddImage6;
    /**
     * Image ids and names kept for the experience being edited, index-aligned with each other;
     * submit writes both lists into the places document.
     */
    final List<String> imagesList = new ArrayList<>();
    final List<String> imagenames = new ArrayList<>();
    /**
     * True while the lists panel is showing and false once search results are shown.
     */
    boolean myListVisible = true;
    /**
     * True while the filter form is open; backButtonWasPressed uses it to go back to the results
     * instead of to the lists.
     */
    boolean isFilterScreen = false;
    /**
     * List id passed in the arguments under "listID". When the lists load, the matching list is
     * expanded and scrolled to.
     */
    String listIdFromIntentForHome = "";
    /**
     * Position of that list within myListModels, used by callNotify for scrolling; it stays 0 when
     * no list matches.
     */
    int scrollToPosition = 0;
    /**
     * Unread notifications counted by the notification LiveQuery listener and shown on the badge.
     */
    int notificationCount = 0;
    /**
     * Kept so that onDestroyView can stop the lists LiveQuery; otherwise its listener could keep
     * rebuilding a destroyed view.
     */
    LiveQuery listsLiveQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is HomeActivity. onCreateView uses the host for the inflater
        // service and the application before any other callback does.
        homeActivity = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound with ButterKnife right after inflating, so every @BindView field is
        // usable only from here on.
        View rootView = inflater.inflate(R.layout.fragment_my_list, container, false);
        inflator = (LayoutInflater) homeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ButterKnife.bind(this, rootView);
        // Attaches keyboard-hiding touch listeners to every non-text view under the root layout,
        // as described at setupUI.
        setupUI(rootView.findViewById(R.id.layout_my_list));
        // Account Kit is initialised with the current context before the login launch below and
        // before the account lookup in onResume.
        AccountKit.initialize(PMFApplication.getCurrentContext());
        application = (PMFApplication) homeActivity.getApplication();
        // The database is cached in mDatabase for the query and write helpers further down.
        mDatabase = application.getDatabase();
        // The host's search footer and list overlay are hidden. This fragment starts on the lists
        // panel, with the search results, filter form and map icon hidden.
        HomeActivity.instance.llSearchFooter.setVisibility(View.GONE);
        HomeActivity.instance.rlMyListView.setVisibility(View.GONE);
        llSearchResult.setVisibility(View.GONE);
        llFilterLayout.setVisibility(View.GONE);
        ivMap.setVisibility(View.GONE);
        // An optional "listID" argument selects a list to expand and scroll to once the LiveQuery
        // delivers rows. With no arguments the id stays empty and no list matches it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            listIdFromIntentForHome = bundle.getString("listID", "");
        }
        // The Account Kit phone login is launched only when it has never run and the user has just
        // tapped the Facebook login. Clearing the click flag right after means that later view
        // creations do not launch it again.
        if (SharedPreferenceUtility.IsFirstTime_Fb_AccountKit() && PMFApplication.isIsClickOnFBLogin()) {
            Intent intent = new Intent(PMFApplication.getCurrentContext(), AccountKitActivity.class);
            AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);
            intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
            startActivityForResult(intent, APP_REQUEST_CODE);
            PMFApplication.setIsClickOnFBLogin(false);
        }
        // Search results use a plain vertical list. The lists panel keeps its manager in a field
        // because callNotify scrolls it.
        rvSearh.setLayoutManager(new LinearLayoutManager(PMFApplication.getCurrentContext(), LinearLayoutManager.VERTICAL, false));
        linearLayoutManager = new LinearLayoutManager(PMFApplication.getCurrentContext());
        rvMyList.setLayoutManager(linearLayoutManager);
        // callNotify rebuilds the whole expandable adapter from myListModels on each call.
        // getPlaceAndGooglePlaceQuery calls it once per list per LiveQuery change, so the last
        // call of a round shows the complete data.
        iFetchData = new IFetchData() {
            @Override
            public void callNotify() {
                try {
                    // Every list gets its current position as its index, and every gpinfo model is
                    // linked to a places record with the same business id. Models with no match
                    // keep a null places model, and the click handlers treat those as bare Google
                    // places.
                    int indexOfList = 0;
                    for (MyListModel myListModel : myListModels) {
                        myListModel.setIndex(indexOfList);
                        indexOfList++;
                        if (myListModel.getGooglePlaceModels() != null) {
                            for (CBGooglePlaceModel cbGooglePlaceModel : myListModel.getGooglePlaceModels()) {
                                // The inner search stops at the first places record with a
                                // matching business id, so several records for one business in a
                                // list all link to the first one.
                                for (CBPlacesModel cbPlacesModel : myListModel.getCbPlacesModels()) {
                                    if (cbPlacesModel.getBusiness_id().equals(cbGooglePlaceModel.getBusiness_id())) {
                                        cbGooglePlaceModel.setCbPlacesModel(cbPlacesModel);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The listener gives each row action a handler. Each handler finds models
                    // through myListModels, using the parent and child positions stored on the
                    // model.
                    myListExpandableRecyclerViewAdapter = new MyListExpandableRecyclerViewAdapter(PMFApplication.getCurrentContext(), myListModels, new MyListExpandableRecyclerViewAdapter.PlacesClickListener() {
                        @Override
                        public void onLayoutDetailsClick(CBGooglePlaceModel getPlaceModel) {
                            // A place that has its own places record opens fragment 14 with a list
                            // and a start index. A place without one opens fragment 4, built from
                            // its Google data alone.
                            if (getPlaceModel.getCbPlacesModel() != null) {
                                List<CBGooglePlaceModel> cbGooglePlaceModels = new ArrayList<>();
                                // For lists of more than five places, only places with a places
                                // record are handed over, so the start index has to be recomputed
                                // within that filtered list. Example: with seven places where the
                                // second has no record, tapping the fourth gives moveToPosition 2.
                                if (myListModels.get(getPlaceModel.getParentPosition()).getGooglePlaceModels().size() > 5) {
                                    int positon = 0;
                                    int moveToPosition = 0;
                                    // positon advances only for places that have a record, which
                                    // is why unlinked places do not count toward moveToPosition.
                                    for (CBGooglePlaceModel cbGooglePlaceModel : myListModels.get(getPlaceModel.getParentPosition()).getGooglePlaceModels()) {
                                        if (cbGooglePlaceModel.getBusiness_id().equals(getPlaceModel.getBusiness_id())) {
                                            // Taken before the counter advances, so it is the
                                            // tapped place's index among the linked places seen so
                                            // far.
                                            moveToPosition = positon;
                                        }
                                        if (cbGooglePlaceModel.getCbPlacesModel() != null) {
                                            cbGooglePlaceModels.add(cbGooglePlaceModel);
                                            positon++;
                                        }
                                    }
                                    // The filtered list is stored statically in PMFApplication
                                    // before the host switches fragments.
                                    PMFApplication.setCbGooglePlaceModelListForSinglePlaces(cbGooglePlaceModels);
                                    HomeActivity.instance.changeFragment(14, "MyList" + ":" + moveToPosition);
                                } else {
                                    // Five or fewer places are passed unfiltered, so the model's
                                    // child position can be used as the start index directly.
                                    cbGooglePlaceModels.addAll(myListModels.get(getPlaceModel.getParentPosition()).getGooglePlaceModels());
                                    PMFApplication.setCbGooglePlaceModelListForSinglePlaces(cbGooglePlaceModels);
                                    HomeActivity.instance.changeFragment(14, "MyList" + ":" + getPlaceModel.getChildPosition());
                                }
                            } else {
                                // A Results object is filled with the name, id, opening hours,
                                // only the first image as a photo reference, and the coordinates,
                                // then handed over through PMFApplication.
                                Results results = new Results();
                                results.setName(getPlaceModel.getBusiness_name());
                                results.setPlace_id(getPlaceModel.getBusiness_id());
                                results.setOpening_hours(getPlaceModel.getOpening_hours());
                                if (getPlaceModel.getImages() != null && getPlaceModel.getImages().size() > 0) {
                                    List<Photos> photosList = new ArrayList<>();
                                    Photos photo = new Photos();
                                    photo.setPhoto_reference(getPlaceModel.getImages().get(0));
                                    photosList.add(photo);
                                    results.setPhotos(photosList);
                                }
                                // The coordinates are written into the geometry object that the
                                // Results instance provides, still as the strings stored on the
                                // model.
                                results.getGeometry().getLocation().setLat(getPlaceModel.getLat());
                                results.getGeometry().getLocation().setLng(getPlaceModel.getLongitude());
                                PMFApplication.setPlacesResults(results);
                                HomeActivity.instance.changeFragment(4, "");
                            }
                        }

                        @Override
                        public void onRemoveClick(int parentPosition, int childPosition, boolean isRemove) {
                            // Only adapter notifications happen here. The busy animation is shown
                            // and then taken down after a fixed 1500 ms, whatever the outcome.
                            if (isRemove) {
                                ((HomeActivity) PMFApplication.getCurrentActivity()).showBusyAnimation(PMFApplication.getCurrentActivity());
                                // The child is removed first and the parent row is then rebound,
                                // so its count and summary refresh.
                                myListExpandableRecyclerViewAdapter.notifyChildItemRemoved(parentPosition, childPosition);
                                myListExpandableRecyclerViewAdapter.notifyItemChanged(parentPosition);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((HomeActivity) PMFApplication.getCurrentActivity()).hideBusyAnimation();
                                    }
                                }, 1500);
                            }
                        }

                        @Override
                        public void onMoveClick(CBGooglePlaceModel getPlaceModel) {
                            // Both branches store the place being moved in fragment fields before
                            // the dialog opens. placeDocumentId is left empty when there is no
                            // places record, and getGPInfoApi then skips moving a places document.
                            if (getPlaceModel.getCbPlacesModel() != null) {
                                businessID = getPlaceModel.getBusiness_id();
                                bussinessName = getPlaceModel.getBusiness_name();
                                placeDocumentId = getPlaceModel.getCbPlacesModel().get_id();
                                // The source list is found through the place's parent position,
                                // which callNotify keeps in step with myListModels.
                                previousListId = myListModels.get(getPlaceModel.getParentPosition()).getListId();
                                moveToListDialog();
                            } else {
                                businessID = getPlaceModel.getBusiness_id();
                                bussinessName = getPlaceModel.getBusiness_name();
                                placeDocumentId = "";
                                previousListId = myListModels.get(getPlaceModel.getParentPosition()).getListId();
                                moveToListDialog();
                            }
                        }

                        @Override
                        public void onEditClick(CBGooglePlaceModel getPlaceModel) {
                            // Editing assumes the place has a places record; showExperienceDialog
                            // reads its images and text from it.
                            showExperienceDialog(getPlaceModel);
                        }

                        @Override
                        public void onLetsGoHereClick(CBGooglePlaceModel cbGooglePlaceModel) {
                            goToCreateLetsGoActivity(cbGooglePlaceModel);
                        }

                        @Override
                        public void onEditListName(final MyListModel myListModel) {
                            editListNameDialog(myListModel);
                        }

                        @Override
                        public void onMakeListPublicClick(MyListModel myListModel) {
                            makeListPublicQuery(myListModel);
                        }

                        @Override
                        public void onFeaturedPlaceClick(int parentPosition) {
                            // Rebinds the parent row and then expands it, so the featured place
                            // change is shown opened.
                            myListExpandableRecyclerViewAdapter.notifyItemChanged(parentPosition);
                            myListExpandableRecyclerViewAdapter.expandParent(parentPosition);
                        }
                    });
                    // A new adapter replaces the old one on every call, so the expansion state
                    // comes from initiallyExpanded on the models, and the view jumps back to
                    // scrollToPosition.
                    rvMyList.setAdapter(myListExpandableRecyclerViewAdapter);
                    linearLayoutManager.scrollToPositionWithOffset(scrollToPosition,
                            0);
                }catch (Exception e){e.printStackTrace();
                }
            }
        };
        // Starts the lists LiveQuery. Its first result arrives through the change listener and
        // fills the panel asynchronously.
        getListQuery();
        // Touching the search box switches the host to its search tab. Returning false lets the
        // EditText still take focus and open the keyboard.
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((HomeActivity) getActivity()).showSearchTab();
                return false;
            }
        });
        // The swipe's right button deletes the place. The row's view tag is a "parent:child"
        // string that locates the place in myListModels.
        swipeController = new SwipeController(new SwipeControllerActions() {
            @Override
            public void onRightClicked(int position, Object viewtag) {
                // A null tag ignores the swipe entirely.
                String viewTag = (String) viewtag;
                if (viewTag != null) {
                    // Example: tag "2:3" means the fourth place of the third list. A tag without a
                    // colon throws on the second index, and the catch below logs it.
                    String parentChildPosition[] = viewTag.split(":");
                    try {
                        int parentPosition = Integer.parseInt(parentChildPosition[0]);
                        int childPosition = Integer.parseInt(parentChildPosition[1]);
                        // get throws when the tag points outside the current lists; that is logged
                        // below and nothing is removed.
                        CBGooglePlaceModel cbGooglePlaceModel = myListModels.get(parentPosition).getGooglePlaceModels().get(childPosition);
                        if (cbGooglePlaceModel != null) {
                            PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
                            String listId = "";
                            // A missing list id on the places record is passed to
                            // deleteGooglePlaceInfo as an empty string.
                            if (cbGooglePlaceModel.getCbPlacesModel().getList_id() != null) {
                                listId = cbGooglePlaceModel.getCbPlacesModel().getList_id();
                            }
                            // The gpinfo entry and the places document are removed from the
                            // database before the in-memory model changes.
                            application.deleteGooglePlaceInfo(cbGooglePlaceModel.getBusiness_id(), listId);
                            try {
                                // A failed places-document delete is logged, and the in-memory
                                // removal still goes ahead.
                                application.deletePlacesInfo(cbGooglePlaceModel.getCbPlacesModel().get_id());
                            } catch (CouchbaseLiteException e) {
                                e.printStackTrace();
                            }
                            // Removal uses the model's own child position. Every remaining place
                            // in that list is then renumbered 0, 1, 2 and so on, so later swipes
                            // and clicks keep indexing correctly.
                            myListModels.get(cbGooglePlaceModel.getParentPosition()).getGooglePlaceModels().remove(cbGooglePlaceModel.getChildPosition());
                            int childnewposition = 0;
                            for (CBGooglePlaceModel cbGooglePlaceModel1 : myListModels.get(parentPosition).getGooglePlaceModels()) {
                                cbGooglePlaceModel1.setChildPosition(childnewposition);
                                childnewposition++;
                            }
                            // The adapter is told about the position read from the tag, which is
                            // the slot the row had before renumbering.
                            myListExpandableRecyclerViewAdapter.notifyChildItemRemoved(parentPosition, childPosition);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        // The ItemTouchHelper drives swipe gestures on the lists panel, and the decoration lets
        // the controller paint its buttons during each draw.
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(rvMyList);
        rvMyList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                swipeController.onDraw(c);
            }
        });
        // The profile picture is fetched only when a Facebook access token exists; otherwise the
        // layout's default image stays.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {

            String imageUrls = "https://graph.facebook.com/" + SharedPreferenceUtility.getUserID() + "/picture?type=large&w??idth=720&height=720";
            if (imageUrls != null && imageUrls != null) {
                // NO_CACHE skips Picasso's memory cache, so a changed picture shows on the next
                // load. On failure the home background drawable is shown instead.
                Picasso.with(PMFApplication.getCurrentContext())
                        .load(imageUrls)
                        .error(R.drawable.home_bg)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(ivProfile);
            }
        }
        // The host's cancel button clears the search text and hides the keyboard; it does not
        // leave the results panel.
        HomeActivity.instance.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
                AppUtils.hideSoftKeyboard();
            }
        });
        ((HomeActivity) getActivity()).tvSearchFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search hides the filter chips and then scans every list. A place matches when
                // its list name contains the text, when its business name does, or when its places
                // record's item name or experience text does. All comparisons are made in
                // lowercase.
                hsFilterSelection.setVisibility(View.GONE);
                // With an empty box the scan is skipped, and whatever
                // cbGooglePlaceModelsAfterSearch already holds is regrouped below.
                if (!etSearch.getText().toString().isEmpty()) {
                    cbGooglePlaceModelsAfterSearch.clear();
                    String searchText = etSearch.getText().toString().toLowerCase();
                    // Once a list name matches, every place in that list is taken without checking
                    // its own fields. The flag is reset after each list, so it does not leak into
                    // the next one.
                    boolean listNameContainsKeyWord = false;
                    for (int i = 0; i < myListModels.size(); i++) {
                        // contains means any substring counts. Example: "coff" matches a list
                        // titled "Coffee Spots" and so takes all of its places.
                        if (myListModels.get(i).getListName().toLowerCase().contains(searchText)) {
                            listNameContainsKeyWord = true;
                        }
                        if (myListModels.get(i).getGooglePlaceModels() != null) {
                            for (int j = 0; j < myListModels.get(i).getGooglePlaceModels().size(); j++) {
                                try {
                                    if (listNameContainsKeyWord) {
                                        cbGooglePlaceModelsAfterSearch.add(myListModels.get(i).getGooglePlaceModels().get(j));
                                    } else if (myListModels.get(i).getGooglePlaceModels().get(j).getBusiness_name().toLowerCase().contains(searchText)) {
                                        cbGooglePlaceModelsAfterSearch.add(myListModels.get(i).getGooglePlaceModels().get(j));
                                    } else if (myListModels.get(i).getGooglePlaceModels().get(j).getCbPlacesModel() != null) {
                                        CBPlacesModel cbPlacesModel = myListModels.get(i).getGooglePlaceModels().get(j).getCbPlacesModel();
                                        if (cbPlacesModel.getItem_name() != null && cbPlacesModel.getItem_name().toLowerCase().contains(searchText)) {
                                            cbGooglePlaceModelsAfterSearch.add(myListModels.get(i).getGooglePlaceModels().get(j));
                                        } else if (cbPlacesModel.getMy_experience() != null && cbPlacesModel.getMy_experience().toLowerCase().contains(searchText)) {
                                            cbGooglePlaceModelsAfterSearch.add(myListModels.get(i).getGooglePlaceModels().get(j));
                                        }
                                    }
                                } catch (Exception e) {e.printStackTrace();
                                }
                            }
                        } listNameContainsKeyWord = false;
                    }
                }
                // Matches are grouped by business id, so the same place saved in several lists
                // becomes one group, and map keeps the first model seen for each id. Example: a
                // place in lists A and B that both match gives one group of two models and one map
                // entry.
                searchResultModelHashMap.clear();
                Map<String, CBGooglePlaceModel> map = new HashMap<>();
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
                // The result list is rebuilt from map with one model per business id. map is a
                // HashMap, so the display order follows its iteration order rather than the order
                // of the lists.
                cbGooglePlaceModelsAfterSearch.clear();
                cbGooglePlaceModelsAfterSearch.addAll(map.values());
                // A new adapter is built over the deduplicated list on every search.
                myListSearchRecyclarViewAdapter = new MyListSearchResultRecyclerViewAdapter(PMFApplication.getCurrentContext(), cbGooglePlaceModelsAfterSearch);
                rvSearh.setAdapter(myListSearchRecyclarViewAdapter);
                // The view switches to results only when something matched. With no match the
                // panels stay as they are, though the results view now holds the empty adapter.
                if (cbGooglePlaceModelsAfterSearch.size() > 0) {
                    myListVisible = false;
                    llSearchResult.setVisibility(View.VISIBLE);
                    llFilterLayout.setVisibility(View.GONE);
                    llMyListContent.setVisibility(View.GONE);
                    HomeActivity.instance.showMyListBottomTab();
                    AppUtils.hideSoftKeyboard();
                    // Registers this fragment on the host while results are shown; llResetClick
                    // and backButtonWasPressed clear it again.
                    setMyListFragmentInstance();
                }
            }
        });
        // Pressing Enter in the search box runs the same search as the footer button. Returning
        // false lets the EditText handle the key as well.
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Checking ACTION_DOWN keeps the search from running twice, once for the press and
                // once for the release.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ((HomeActivity) getActivity()).tvSearchFooter.performClick();
                }
                return false;
            }
        });
        // Starts the notification LiveQuery that keeps the badge count current for as long as it
        // runs.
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
     * Opens the list dialog directly in its create panel, as described at addToListOnlyDialog.
     */
    @OnClick(R.id.iv_create_new_list)
    public void setIvCreateNewList() {
        addToListOnlyDialog();
    }

    /**
     * Opening the filter form clears every distance, time and price checkbox and the distance
     * value, so each apply starts from a clean selection. The min and max text boxes keep their
     * contents. The neighbourhood and common sections are hidden.
     */
    @OnClick(R.id.ll_filter)
    protected void llFilterClick() {
        isFilterScreen = true;
        llFilterLayout.setVisibility(View.VISIBLE);
        llSearchResult.setVisibility(View.GONE);
        llMyListContent.setVisibility(View.GONE);
        tvNeighbourhood.setVisibility(View.GONE);
        rvNeighbourhood.setVisibility(View.GONE);
        viewPmfFilters.setVisibility(View.GONE);
        tvPMFFilters.setVisibility(View.GONE);
        llCommon.setVisibility(View.GONE);
        distance = -1.0;
        cbPriceOne.setChecked(false);
        cbPriceTwo.setChecked(false);
        cbPriceThree.setChecked(false);
        cbPriceFour.setChecked(false);
        cbBirdsEye.setChecked(false);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        cbOpenNow.setChecked(false);
        cbWeekend.setChecked(false);
        cbNextTwoHours.setChecked(false);
        setMyListFragmentInstance();
    }

    /**
     * Cancel returns to the search results without applying anything. Checkbox states remain until
     * the form is opened again.
     */
    @OnClick(R.id.tv_cancel_filter)
    protected void tvCancelClick() {
        isFilterScreen = false;
        llFilterLayout.setVisibility(View.GONE);
        llSearchResult.setVisibility(View.VISIBLE);
        llMyListContent.setVisibility(View.GONE);
    }

    /**
     * The distance rows and their checkboxes act as one radio group: each handler checks its own
     * box, clears the other four and sets distance. The row handler and the checkbox handler of
     * each option are identical, so a tap on either gives the same result.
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
     * Same selection as the row above. Across the group the values are 0.2, 0.5, 1.0, 2.0 and 5.0,
     * in the units of AppUtils.distanceInMiles.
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

    /**
     * The smallest radius of the group; with it, only places at 0.2 or less pass the distance
     * test.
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
     * The three time rows are exclusive among themselves: each checks its own box and clears the
     * other two. Only the rows have handlers here, and the filter apply step is written to handle
     * any combination of the three boxes.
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
     * Reset leaves search and filter entirely. It returns to the lists panel, clears the search
     * text, hides the keyboard and clears HomeActivity.instance.myListFragment, as the back path
     * does.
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
        HomeActivity.instance.myListFragment = null;
    }

    /**
     * Applies the filter form to the grouped search matches. It derives a price range, then for
     * each business id keeps the first model that meets the price, distance and chosen
     * opening-hours conditions, and finally shows a chip for every active filter.
     */
    @OnClick(R.id.tv_done_or_apply)
    protected void tvDoneOrApplyClick() {
        // Chips from the previous apply are removed first so that they do not pile up.
        llFilterSelection.removeAllViews();
        isFilterScreen = false;
        // The view returns to the results panel before computing, so the new adapter set at the
        // end is the one shown.
        llFilterLayout.setVisibility(View.GONE);
        llSearchResult.setVisibility(View.VISIBLE);
        llMyListContent.setVisibility(View.GONE);
        // -1.0 stands for an unset bound on either side.
        Double minPrice = -1.0, maxPrice = -1.0;
        int selectedPriceCount = 0;
        // Typed values are parsed as doubles; only an empty box leaves a bound unset.
        if (!etMin.getText().toString().isEmpty()) {
            minPrice = Double.parseDouble(etMin.getText().toString());
        }
        if (!etMax.getText().toString().isEmpty()) {
            maxPrice = Double.parseDouble(etMax.getText().toString());
        }
        // The price checkboxes are used only when at least one of the min and max boxes is empty.
        // Each checked box raises maxPrice to its level (10, 100, 1000 or 10000) and lowers
        // minPrice to that level if it is higher. With more than one box checked and no minimum
        // yet, the first checked box also sets minPrice. Example: $ and $$ with empty boxes give
        // min 10 and max 100, and $$ alone gives max 100 with no minimum.
        if (minPrice == -1.0 || maxPrice == -1.0) {
            if (cbPriceOne.isChecked()) {
                selectedPriceCount++;
            }
            if (cbPriceTwo.isChecked()) {
                selectedPriceCount++;
            }
            if (cbPriceThree.isChecked()) {
                selectedPriceCount++;
            }
            if (cbPriceFour.isChecked()) {
                selectedPriceCount++;
            }
            if (cbPriceOne.isChecked()) {
                // A typed minimum above this level is pulled down to it. Example: min 50 typed,
                // max empty and $ checked give min 10 and max 10.
                if (minPrice > 10.0) {
                    minPrice = 10.0;
                } else {
                    if (selectedPriceCount > 1 && minPrice == -1.0) {
                        minPrice = 10.0;
                    }
                }
                if (maxPrice < 10.0) {
                    maxPrice = 10.0;
                }
            }
            if (cbPriceTwo.isChecked()) {
                if (minPrice > 100.0) {
                    minPrice = 100.0;
                } else {
                    if (selectedPriceCount > 1 && minPrice == -1.0) {
                        minPrice = 100.0;
                    }
                }
                if (maxPrice < 100.0) {
                    maxPrice = 100.0;
                }
            }
            if (cbPriceThree.isChecked()) {
                if (minPrice > 1000.0) {
                    minPrice = 1000.0;
                } else {
                    if (selectedPriceCount > 1 && minPrice == -1.0) {
                        minPrice = 1000.0;
                    }
                }
                if (maxPrice < 1000.0) {
                    maxPrice = 1000.0;
                }
            }
            if (cbPriceFour.isChecked()) {
                if (minPrice > 10000.0) {
                    minPrice = 10000.0;
                } else {
                    if (selectedPriceCount > 1 && minPrice == -1.0) {
                        minPrice = 10000.0;
                    }
                }
                if (maxPrice < 10000.0) {
                    maxPrice = 10000.0;
                }
            }
        }
        // map holds one accepted model per business id, and its values become filterResult.
        filterResult.clear();
        Map<String, CBGooglePlaceModel> map = new HashMap<>();

        // Each group holds every saved copy of one business. The loop accepts the first copy that
        // passes, and each break below leaves the group as soon as a copy has been added.
        for (Iterator<Map.Entry<String, List<CBGooglePlaceModel>>> it = searchResultModelHashMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, List<CBGooglePlaceModel>> pair = it.next();
            List<CBGooglePlaceModel> cbGooglePlaceModels = pair.getValue();
            for (CBGooglePlaceModel cbGooglePlaceModel : cbGooglePlaceModels) {
                // Copies without a places record or without money_spent are never accepted, so
                // bare Google places drop out of every filter result.
                if (cbGooglePlaceModel.getCbPlacesModel() != null && cbGooglePlaceModel.getCbPlacesModel().getMoney_spent() != null) {
                    Double price;
                    // An empty amount counts as 0.0, which passes any non-negative maximum and
                    // fails any positive minimum.
                    if (cbGooglePlaceModel.getCbPlacesModel().getMoney_spent().isEmpty()) {
                        price = 0.0;
                    } else {
                        price = Double.parseDouble(cbGooglePlaceModel.getCbPlacesModel().getMoney_spent());
                    }
                    boolean priceConditionSatisfied = false;
                    boolean weekendConditionSatisfied = false;
                    // Price test: with both bounds unset everything passes; with one bound unset
                    // only the other is checked; otherwise the price must lie within min and max,
                    // both inclusive.
                    if (minPrice == -1.0 && maxPrice == -1.0) {
                        priceConditionSatisfied = true;
                    } else if (minPrice == -1.0 && price <= maxPrice) {
                        priceConditionSatisfied = true;
                    } else if (price >= minPrice && maxPrice == -1.0) {
                        priceConditionSatisfied = true;
                    } else if (price <= maxPrice && price >= minPrice) {
                        priceConditionSatisfied = true;
                    }
                    if (priceConditionSatisfied) {
                        // Distance is measured from the stored current location to the place's
                        // latitude and longitude strings, which are parsed as doubles.
                        Double distanceFromCurrentLocation = AppUtils.distanceInMiles(PMFApplication.getCurrentLatitude(), PMFApplication.getCurrentLongitude(), Double.parseDouble(cbGooglePlaceModel.getLat()), Double.parseDouble(cbGooglePlaceModel.getLongitude()));
                        boolean distanceConditionSatified = false;
                        // distance -1.0 means no distance option was chosen, so any distance
                        // passes.
                        if (distance == -1.0) {
                            distanceConditionSatified = true;
                        } else if (distanceFromCurrentLocation <= distance) {
                            distanceConditionSatified = true;
                        }
                        if (distanceConditionSatified) {
                            // The time conditions nest in the order open now, weekend, next two
                            // hours. The first checked box decides which branch runs, and the
                            // later checks run inside it.
                            if (cbOpenNow.isChecked()) {
                                // Open now relies on the open_now flag stored with the place's
                                // opening hours, not on the current clock.
                                if (cbGooglePlaceModel.getOpening_hours() != null && cbGooglePlaceModel.getOpening_hours().isOpen_now()) {
                                    if (cbWeekend.isChecked()) {
                                        // Weekend passes when Saturday or Sunday is not marked
                                        // closed. weekday_text is indexed from Monday as 0 to
                                        // Sunday as 6, as the day mapping below shows, so 5 and 6
                                        // are Saturday and Sunday.
                                        if (cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(5) != null && cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(6) != null && ((!cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(5).toLowerCase().contains("closed")) || !cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(6).toLowerCase().contains("closed"))) {
                                            weekendConditionSatisfied = true;
                                        }
                                    } else {
                                        weekendConditionSatisfied = true;
                                    }

                                    if (weekendConditionSatisfied) {
                                        if (cbNextTwoHours.isChecked()) {
                                            if (cbGooglePlaceModel.getOpening_hours() != null && cbGooglePlaceModel.getOpening_hours().getWeekday_text() != null) {
                                                // Calendar counts Sunday as 1 through Saturday as 7,
                                                // and the mapping below converts that to the
                                                // weekday_text index. Example: Monday (2) becomes 0,
                                                // Saturday (7) becomes 5 and Sunday (1) becomes 6.
                                                int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                                                Date currentTime = Calendar.getInstance().getTime();
                                                SimpleDateFormat simpleDateFormatArrivals = new SimpleDateFormat("HH:mm", Locale.UK);
                                                String s = simpleDateFormatArrivals.format(currentTime);
                                                s.replace(":", "");
                                                if (dayOfWeek == 1) {
                                                    dayOfWeek = 6;
                                                } else {
                                                    dayOfWeek = dayOfWeek - 2;
                                                }
                                                // Today's entry is picked from weekday_text by that
                                                // index.
                                                String day_api = cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(dayOfWeek);
                                                // Everything after the first colon is the hours
                                                // range. Example: "Monday: 9:00 AM – 5:00 PM" yields
                                                // "9:00 AM – 5:00 PM".
                                                String opentime = day_api.substring(day_api.indexOf(":") + 1, day_api.length()).toString().trim();
                                                if (!opentime.toLowerCase().contains("closed")) {
                                                    // A day marked open 24 hours passes at once, without
                                                    // the range parsing below.
                                                    if (opentime.toLowerCase().contains("open 24 hours")) {
                                                        map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                        break;
                                                    }
                                                    // Colons are parked as "c" so that the punctuation
                                                    // pass sees only separators. Spaces are removed,
                                                    // every other non-alphanumeric character becomes
                                                    // "minus", and then the colons come back. Example:
                                                    // "9:00 AM – 5:00 PM" becomes "9:00AMminus5:00PM",
                                                    // which splits into "9:00AM" and "5:00PM".
                                                    opentime = opentime.replaceAll(":", "c");
                                                    opentime = opentime.replaceAll(" ", "");
                                                    Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                                                    Matcher match = pt.matcher(opentime);
                                                    while (match.find()) {
                                                        String st = match.group();
                                                        // The matched character is prefixed with a backslash
                                                        // so the regex treats it as a literal.
                                                        opentime = opentime.replaceAll("\\" + st, "minus");
                                                    }
                                                    opentime = opentime.replaceAll("c", ":");
                                                    // Times are parsed with hh:mma and no date, so
                                                    // start, end and 11:59PM all fall on the same epoch
                                                    // day and compare purely by time of day.
                                                    SimpleDateFormat formatter = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                                                    String[] timeArray = opentime.split("minus");
                                                    // The current time is formatted with the same
                                                    // pattern and parsed back, so it lands on that same
                                                    // day as well.
                                                    String present = formatter.format(Calendar.getInstance().getTime().getTime());
                                                    Date start = null;
                                                    Date end = null;
                                                    Date presentTime = null, twelveTime = null;
                                                    try {
                                                        start = formatter.parse(timeArray[0]);
                                                        end = formatter.parse(timeArray[1]);
                                                        presentTime = formatter.parse(present);
                                                        twelveTime = formatter.parse("11:59PM");
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                        // An unparseable range skips only this copy; the
                                                        // loop moves on to the next copy of the same
                                                        // business.
                                                        continue;
                                                    }
                                                    Calendar calendarStart = Calendar.getInstance();
                                                    calendarStart.setTime(start);
                                                    Calendar calendarEnd = Calendar.getInstance();
                                                    calendarEnd.setTime(end);
                                                    Calendar calendarTwelve = Calendar.getInstance();
                                                    calendarTwelve.setTime(twelveTime);
                                                    // There are three cases, chosen by the AM/PM
                                                    // suffixes: a range that lies wholly in the morning,
                                                    // a range that runs past midnight, and a range that
                                                    // closes in the PM.
                                                    if (timeArray[1].toLowerCase().contains("am")) {
                                                        // Both ends in the AM with start before end, for
                                                        // example 6:00AM–11:00AM. The place must be open now
                                                        // and stay open for at least two more whole hours.
                                                        if (timeArray[0].toLowerCase().contains("am") && calendarStart.getTime().before(calendarEnd.getTime())) {
                                                            if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarEnd.getTime())) {
                                                                long mills = end.getTime() - presentTime.getTime();
                                                                // Integer division yields whole hours, so 2 h 30 min
                                                                // counts as 2 and 1 h 59 min counts as 1.
                                                                int hours = (int) mills / (1000 * 60 * 60);
                                                                if (hours >= 2) {
                                                                    map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                                    break;
                                                                }
                                                            }
                                                        } else {
                                                            // Closing after midnight, for example 6:00PM–2:00AM.
                                                            // Before midnight, the time left is the time to
                                                            // 11:59PM plus the closing time's distance past
                                                            // midnight; end.getTime() plus the zone offset turns
                                                            // the parsed 2:00AM into two hours of milliseconds.
                                                            // Example: at 10:00PM, 1 h 59 min plus 2 h gives 3
                                                            // whole hours, which passes.
                                                            if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarTwelve.getTime())) {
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
                                                        }
                                                    } else {
                                                        // PM closing, for example 9:00AM–5:00PM. At 2:30PM
                                                        // there are 2 whole hours left and the place passes;
                                                        // at 3:30PM there is only 1 and it fails. Times
                                                        // exactly at start or end fail, because after and
                                                        // before are strict.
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
                                        } else {
                                            // No next-two-hours condition, so open now, plus
                                            // weekend if it was chosen, is enough.
                                            map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                            break;
                                        }
                                    }
                                }
                            } else if (cbWeekend.isChecked()) {
                                // Weekend without open now uses the same Saturday-or-Sunday test,
                                // but it null-checks the hours and weekday_text first. The nested
                                // next-two-hours check repeats the time logic of the open-now
                                // branch step for step.
                                if (cbGooglePlaceModel.getOpening_hours() != null && cbGooglePlaceModel.getOpening_hours().getWeekday_text() != null && cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(5) != null && cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(6) != null && ((!cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(5).toLowerCase().contains("closed")) || !cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(6).toLowerCase().contains("closed"))) {
                                    if (cbNextTwoHours.isChecked()) {
                                        if (cbGooglePlaceModel.getOpening_hours() != null && cbGooglePlaceModel.getOpening_hours().getWeekday_text() != null) {
                                            int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                                            Date currentTime = Calendar.getInstance().getTime();
                                            SimpleDateFormat simpleDateFormatArrivals = new SimpleDateFormat("HH:mm", Locale.UK);
                                            String s = simpleDateFormatArrivals.format(currentTime);
                                            s.replace(":", "");
                                            if (dayOfWeek == 1) {
                                                dayOfWeek = 6;
                                            } else {
                                                dayOfWeek = dayOfWeek - 2;
                                            }
                                            String day_api = cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(dayOfWeek);
                                            String opentime = day_api.substring(day_api.indexOf(":") + 1, day_api.length()).toString().trim();
                                            if (!opentime.toLowerCase().contains("closed")) {
                                                if (opentime.toLowerCase().contains("open 24 hours")) {
                                                    map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                                    break;
                                                }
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
                                                String[] timeArray = opentime.split("minus");
                                                String present = formatter.format(Calendar.getInstance().getTime().getTime());
                                                Date start = null;
                                                Date end = null;
                                                Date presentTime = null, twelveTime = null;
                                                try {
                                                    start = formatter.parse(timeArray[0]);
                                                    end = formatter.parse(timeArray[1]);
                                                    presentTime = formatter.parse(present);
                                                    twelveTime = formatter.parse("11:59PM");
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                    continue;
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
                                                    } else {
                                                        if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarTwelve.getTime())) {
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
                                    } else {
                                        // Weekend alone accepts the copy.
                                        map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                        break;
                                    }
                                }
                            } else if (cbNextTwoHours.isChecked()) {
                                // Next two hours alone uses the same day lookup and range parsing
                                // as above, without requiring the open_now flag.
                                if (cbGooglePlaceModel.getOpening_hours() != null && cbGooglePlaceModel.getOpening_hours().getWeekday_text() != null) {
                                    int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                                    Date currentTime = Calendar.getInstance().getTime();
                                    SimpleDateFormat simpleDateFormatArrivals = new SimpleDateFormat("HH:mm", Locale.UK);
                                    String s = simpleDateFormatArrivals.format(currentTime);
                                    s.replace(":", "");
                                    if (dayOfWeek == 1) {
                                        dayOfWeek = 6;
                                    } else {
                                        dayOfWeek = dayOfWeek - 2;
                                    }

                                    String day_api = cbGooglePlaceModel.getOpening_hours().getWeekday_text().get(dayOfWeek);
                                    String opentime = day_api.substring(day_api.indexOf(":") + 1, day_api.length()).toString().trim();
                                    if (!opentime.toLowerCase().contains("closed")) {
                                        if (opentime.toLowerCase().contains("open 24 hours")) {
                                            map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                            break;
                                        }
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
                                        String[] timeArray = opentime.split("minus");
                                        String present = formatter.format(Calendar.getInstance().getTime().getTime());
                                        Date start = null;
                                        Date end = null;
                                        Date presentTime = null, twelveTime = null;
                                        try {
                                            start = formatter.parse(timeArray[0]);
                                            end = formatter.parse(timeArray[1]);
                                            presentTime = formatter.parse(present);
                                            twelveTime = formatter.parse("11:59PM");
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            continue;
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
                                            } else {
                                                if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarTwelve.getTime())) {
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
                            } else {
                                // With no time box checked, price and distance alone decide, and
                                // the first passing copy of each business is taken.
                                map.put(cbGooglePlaceModel.getBusiness_id(), cbGooglePlaceModel);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // filterResult is cleared and refilled from map; as with search, the order follows the
        // HashMap's iteration order.
        filterResult.clear();
        filterResult.addAll(map.values());
        myListSearchRecyclarViewAdapter = new MyListSearchResultRecyclerViewAdapter(PMFApplication.getCurrentContext(), filterResult);
        rvSearh.setAdapter(myListSearchRecyclarViewAdapter);
        // The chip row takes the place of the filter button, so the active filters stay visible
        // above the results.
        hsFilterSelection.setVisibility(View.VISIBLE);
        llFilter.setVisibility(View.GONE);
        // Price chips print the raw double, for example "Above10.0" and "Below100.0", so bounds
        // derived from the price checkboxes appear the same way as typed ones.
        if (minPrice != -1.0) {
            showFilterSelections("Above" + minPrice);
        }
        if (maxPrice != -1.0) {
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
     * Adds one chip to the chip row. The chip is inflated without a parent, so its layout params
     * are set here; the right margin of 5 is in pixels, which is what setMargins takes.
     */
    private void showFilterSelections(String text) {
        TextView tvFilterSelection = (TextView) LayoutInflater.from(PMFApplication.getCurrentContext()).inflate(R.layout.child_filter_selections, null);
        tvFilterSelection.setText(text);
        LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsImage.setMargins(0, 0, 5, 0);
        tvFilterSelection.setLayoutParams(paramsImage);
        llFilterSelection.addView(tvFilterSelection);
    }

    /**
     * Shows the shared list dialog already switched to its create-new-list panel. On Create with a
     * non-empty title it calls createNewList and then closes.
     */
    public void addToListOnlyDialog() {
        final Dialog dialog = new Dialog(PMFApplication.getCurrentActivity(), R.style.TranslucentDialog);
        dialog.setContentView(R.layout.dialog_my_list);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ListView view1 = (ListView) dialog.findViewById(R.id.lv_my_list);
        final RelativeLayout rlList = (RelativeLayout) dialog.findViewById(R.id.rl_list);
        TextView tvCreateNewList = (TextView) dialog.findViewById(R.id.tv_create_new_list);
        final ImageView ivTogglePrivate = (ImageView) dialog.findViewById(R.id.iv_toggle_private);
        final RelativeLayout rlCreateNewList = (RelativeLayout) dialog.findViewById(R.id.rl_create_new_list);
        final EditText etTitle = (EditText) dialog.findViewById(R.id.et_title);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvCreate = (TextView) dialog.findViewById(R.id.tv_create);
        RelativeLayout rl_mylist_popup = (RelativeLayout) dialog.findViewById(R.id.rl_mylist_popup);
        etTitle.setTypeface(AppUtils.setTypeface(Typeface.BOLD));
        // The empty listeners make the two panels clickable, so taps inside them are consumed and
        // never reach rl_mylist_popup, whose click dismisses the dialog as a tap on the backdrop.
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
        rlList.setVisibility(View.GONE);
        rlCreateNewList.setVisibility(View.VISIBLE);
        tvCreateNewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlList.setVisibility(View.GONE);
                rlCreateNewList.setVisibility(View.VISIBLE);
            }
        });
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideSoftKeyboard();
                String title = etTitle.getText().toString();
                // An empty title keeps the dialog open and does nothing else.
                if (title.length() != 0) {
                    etTitle.setFocusable(false);
                    createNewList(title);
                    dialog.dismiss();
                }
            }
        });
        // Flips the fragment-wide isListPrivate and swaps the icon to match the new value.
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
        // Cancel here dismisses the dialog, unlike the move dialog's cancel, which only returns to
        // the list panel.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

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
     * Creates a new place-list document owned by the current user, mirrors it into a
     * CBPlacelistModel and offers to add places to it. It returns the document, or null if the
     * database write throws, in which case an error dialog is shown instead.
     */
    private Document createNewList(String title) {
        Document document = null;
        try {
            ((HomeActivity) PMFApplication.getCurrentActivity()).showBusyAnimation(PMFApplication.getCurrentActivity());
            SimpleDateFormat mDateFormatter = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
            Database mDatabase = application.getDatabase();
            String currentTimeString = mDateFormatter.format(new Date());
            List<String> members = new ArrayList<>();
            if (!isListPrivate) {
                Document profile = mDatabase.getExistingDocument("f:" + SharedPreferenceUtility.getUserID());
                if (profile != null)
                    members.addAll((List<String>) profile.getProperty("friends"));
            }
            List<String> sharedWithMemberList = new ArrayList<>();

            // created_at and last_modified_at share one timestamp, and sharedWithMemberList starts
            // empty.
            Map<String, Object> properties = new HashMap<>();
            properties.put("type", "place-list");
            properties.put("title", title);
            properties.put("owner", "p:" + SharedPreferenceUtility.getUserID());
            properties.put("isPrivate", isListPrivate);
            properties.put("isrecommended", false);
            properties.put("created_at", currentTimeString);
            properties.put("last_modified_at", currentTimeString);
            properties.put("sharedWithMemberList", sharedWithMemberList);
            // The owner from SharedPreferenceUtility is replaced by the application's current user
            // id whenever that id is non-null; the model built below still uses the
            // SharedPreferenceUtility id.
            String userId = application.getCurrentUserId();
            if (userId != null) {
                properties.put("owner", "p:" + userId);
            }
            // putProperties on a fresh document saves its first revision, and the _id read back
            // below is the one the database generated.
            document = mDatabase.createDocument();
            document.putProperties(properties);
            ((HomeActivity) PMFApplication.getCurrentActivity()).hideBusyAnimation();
            CBPlacelistModel cbPlacelistModel = new CBPlacelistModel();
            cbPlacelistModel.setsID(document.getProperty("_id").toString());
            cbPlacelistModel.setsTitle(title);
            cbPlacelistModel.setsOwner("p:" + SharedPreferenceUtility.getUserID());
            cbPlacelistModel.setPrivate(isListPrivate);
            cbPlacelistModel.setIsrecommended(false);
            cbPlacelistModel.setsCreatedAt(currentTimeString);
            cbPlacelistModel.setsLastModifiedAt(currentTimeString);
            cbPlacelistModel.setSharedWithMemberList(sharedWithMemberList);
            // The lists panel is not updated here directly; this model only feeds the follow-up
            // dialog.
            successfullyCreatedListDialog(title, cbPlacelistModel);
        } catch (CouchbaseLiteException e) {
            Log.e("exception:  ", "Cannot createNewList a new list", e);
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.something_went_wrong), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {
                }
            });
        }
        return document;
    }
    /**
     * Asks whether to add places to the new list. Yes stores the model in PMFApplication and
     * switches the host to fragment 18; No just closes the dialog.
     */
    public void successfullyCreatedListDialog(String listName, final CBPlacelistModel cbPlacelistModel) {
        final Dialog dialog = new Dialog(PMFApplication.getCurrentActivity(), R.style.Dialog_No_Border);
        dialog.setContentView(R.layout.dialog_successfully_created_list_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvSuccessfullMessage = (TextView) dialog.findViewById(R.id.tv_successfull_message);
        TextView tvNo = (TextView) dialog.findViewById(R.id.tv_no);
        TextView tvYes = (TextView) dialog.findViewById(R.id.tv_yes);
        tvSuccessfullMessage.setText("Successfully created the list " + listName + " Do you want add places to this list?");
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PMFApplication.setCbPlacelistModel(cbPlacelistModel);
                HomeActivity.instance.changeFragment(18, false);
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

    /**
     * Starts a LiveQuery over the lists view in ascending order. Each change replaces myListModels
     * on the main thread with one model per list row, and each list's places are loaded
     * synchronously before the next row is read, so parent positions match list positions. The
     * returned reference is the same list object, and it is still empty on return because rows are
     * applied by a posted runnable.
     */
    private List<MyListModel> getListQuery() {
        myListModels.clear();
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        LiveQuery query = application.getListsViewDocument().createQuery().toLiveQuery();
        listsLiveQuery = query;
        // Ascending order fixes the parent positions that the models and the adapter rely on.
        query.setDescending(false);
        query.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                // Rows are applied through the main looper because the listener may fire on
                // another thread while the adapter and views are touched.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        QueryEnumerator result = event.getRows();
                        // Cleared on each change, so a list removed from the database also
                        // disappears here.
                        myListModels.clear();
                        if (result != null) {
                            for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                                QueryRow row = it.next();
                                Document document = row.getDocument();
                                MyListModel myListModel = new MyListModel();
                                myListModel.setListId((String) document.getProperty("_id"));
                                myListModel.setListName((String) document.getProperty("title"));
                                myListModel.setOwner((String) document.getProperty("owner"));
                                // isrecommended is set only when present. isPrivate is compared as
                                // text, so both a Boolean true and the string "true" mark the list
                                // private.
                                if (document.getProperty("isrecommended") != null) {
                                    myListModel.setIsrecommended((Boolean) document.getProperty("isrecommended"));
                                }
                                myListModel.setCreated_at((String) document.getProperty("created_at"));
                                myListModel.setLast_modified_at((String) document.getProperty("last_modified_at"));
                                if (document.getProperty("isPrivate") != null) {
                                    if (document.getProperty("isPrivate").toString().equalsIgnoreCase("true")) {
                                        myListModel.setPrivate(true);
                                    } else {
                                        myListModel.setPrivate(false);
                                    }
                                }
                                List<String> sharedWithMemberList = new ArrayList<>();
                                // A sharedWithMemberList that cannot be read as a list falls back
                                // to the empty list.
                                try {
                                    if (document.getProperty("sharedWithMemberList") != null) {
                                        sharedWithMemberList = (List<String>) document.getProperty("sharedWithMemberList");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                myListModel.setSharedWithMemberList(sharedWithMemberList);
                                // Example: with listID "L2" as the third row, that list starts
                                // expanded and scrollToPosition becomes 2, its index before it is
                                // added.
                                if (listIdFromIntentForHome != null && myListModel.getListId().equals(listIdFromIntentForHome)) {
                                    myListModel.setInitiallyExpanded(true);
                                    scrollToPosition = myListModels.size();
                                }
                                myListModels.add(myListModel);
                                try {
                                    // The list's index is passed so that its places record their
                                    // parent position. Each call ends in callNotify, so the
                                    // adapter is rebuilt after every list.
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
        // Running the query once produces the first result set; later database changes re-fire the
        // listener until onDestroyView stops it.
        try {
            query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return myListModels;
    }

    /**
     * Loads one list's places. It queries the place view with the single key [listID] and keeps
     * only rows of type "place". For each row it builds a CBPlacesModel and a CBGooglePlaceModel
     * from the matching "gpinfo:" document, stores both lists on myListModels at position, and
     * then calls callNotify.
     */
    private List<String> getPlaceAndGooglePlaceQuery(String listID, final int position) throws CouchbaseLiteException {
        int childPosition = 0;
        List<String> businessNames = new ArrayList<>();
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        // This query is not live; it runs again whenever the lists LiveQuery fires.
        Query queryTwo = application.getPlaceAndGooglePlaceDocumentsMyList().createQuery();
        queryTwo.setDescending(true);
        List<Object> startKeys = new ArrayList<>();
        startKeys.add(listID);
        List<Object> endKeys = new ArrayList<>();
        endKeys.add(listID);
        // Start and end key are both [listID], so only rows emitted for this list come back.
        queryTwo.setStartKey(startKeys);
        queryTwo.setEndKey(endKeys);
        QueryEnumerator resultTwo = null;
        try {
            resultTwo = queryTwo.run();
        } catch (CouchbaseLiteException e1) {
            e1.printStackTrace();
        }
        final List<CBGooglePlaceModel> googlePlaceModels = new ArrayList<>();
        final List<CBPlacesModel> cbPlacesModels = new ArrayList<>();
        if (resultTwo != null) {
            for (Iterator<QueryRow> it = resultTwo; it.hasNext(); ) {
                QueryRow row = it.next();
                Document document = row.getDocument();
                // Rows of any other type in the range are skipped and take no child position.
                if ("place".equals(document.getProperty("type"))) {
                    CBPlacesModel cbPlacesModel = new CBPlacesModel();
                    cbPlacesModel.setType((String) document.getProperty("type"));
                    cbPlacesModel.set_id((String) document.getProperty("_id"));
                    cbPlacesModel.setBusiness_id((String) document.getProperty("business_id"));
                    cbPlacesModel.setBusiness_name((String) document.getProperty("business_name"));
                    cbPlacesModel.setItem_name((String) document.getProperty("item_name"));
                    cbPlacesModel.setMy_experience((String) document.getProperty("my_experience"));
                    // money_spent is stored as text whatever its stored type; absent or unreadable
                    // values become "", which the filter treats as 0.0.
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
                    // The image id and name lists are taken as stored and may be null;
                    // showExperienceDialog checks them.
                    cbPlacesModel.setImage_ids((List<String>) document.getProperty("image_ids"));
                    cbPlacesModel.setImage_names((List<String>) document.getProperty("image_names"));
                    cbPlacesModel.setCheckOutList((List<String>) document.getProperty("check_out_list"));
                    cbPlacesModel.setList_id((String) document.getProperty("list_id"));
                    cbPlacesModel.setList_name((String) document.getProperty("list_name"));
                    cbPlacesModel.setCreated_at((String) document.getProperty("created_at"));
                    cbPlacesModel.setLast_modified_at((String) document.getProperty("last_updated_at"));
                    if (document.getProperty("isrecommended") != null) {
                        String isReccomented = document.getProperty("isrecommended").toString();
                        if (isReccomented.equalsIgnoreCase("true")) {
                            cbPlacesModel.setIsrecommended(true);
                        } else {
                            cbPlacesModel.setIsrecommended(false);
                        }
                    }
                    // The flags are read as text, so Boolean and string values work alike; absent
                    // flags leave the model's defaults.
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
                    // The Google details come from the document named "gpinfo:" followed by the
                    // business id.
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
                        // Opening hours are stored as a nested map, and a round trip through Gson
                        // JSON turns it into an OpeningHours object. A missing value makes
                        // toString throw, and the place keeps null hours.
                        String opening = googleDoc.getProperty("opening_hours").toString();
                        if (opening != null && opening.length() > 0) {
                            Gson gson = new Gson();
                            OpeningHours openingHours = gson.fromJson(gson.toJson(googleDoc.getProperty("opening_hours")), OpeningHours.class);
                            googlePlaceModel.setOpening_hours(openingHours);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    googlePlaceModel.setImages((List<String>) googleDoc.getProperty("images"));
                    // Coordinates are kept as strings; the filter parses them back with
                    // Double.parseDouble.
                    if (googleDoc.getProperty("lat") != null) {
                        googlePlaceModel.setLat(googleDoc.getProperty("lat").toString());
                    }
                    if (googleDoc.getProperty("longitude") != null) {
                        googlePlaceModel.setLongitude(googleDoc.getProperty("longitude").toString());
                    }
                    googlePlaceModel.setAccessIDs((List<String>) googleDoc.getProperty("accessIDs"));
                    googlePlaceModel.setCreated_at((String) googleDoc.getProperty("created_at"));
                    googlePlaceModel.setLast_modified_at((String) googleDoc.getProperty("last_updated_at"));
                    if (googleDoc.getProperty("isPMFTEAM") != null) {
                        String isPMFTeam = googleDoc.getProperty("isPMFTEAM").toString();
                        if (isPMFTeam.equalsIgnoreCase("true")) {
                            googlePlaceModel.setPMFTEAM(true);
                        } else {
                            googlePlaceModel.setPMFTEAM(false);
                        }
                    }
                    // The positions tie the model back to myListModels at position and to its slot
                    // in googlePlaceModels; childPosition counts only place rows.
                    googlePlaceModel.setParentPosition(position);
                    googlePlaceModel.setChildPosition(childPosition);
                    childPosition++;
                    googlePlaceModels.add(googlePlaceModel);
                }
            }
        }
        // Both lists are attached after the loop, so callNotify sees this list's complete set.
        myListModels.get(position).setGooglePlaceModels(googlePlaceModels);
        myListModels.get(position).setCbPlacesModels(cbPlacesModels);
        // When called from the LiveQuery runnable this is already the UI thread, so runOnUiThread
        // runs callNotify at once rather than queueing it.
        PMFApplication.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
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
     * Lets the user pick another list for the place held in businessID. Lists that already hold it
     * show a tick and ignore taps; any other list dismisses the dialog and, when online, runs
     * getGPInfoApi to move the place. The create panel inside makes a new list and then returns to
     * the picker.
     */
    public void moveToListDialog() {
        final Dialog dialog = new Dialog(PMFApplication.getCurrentActivity(), R.style.TranslucentDialog);
        dialog.setContentView(R.layout.dialog_my_list);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ListView lvMyList = (ListView) dialog.findViewById(R.id.lv_my_list);
        final RelativeLayout rlList = (RelativeLayout) dialog.findViewById(R.id.rl_list);
        TextView tvCreateNewList = (TextView) dialog.findViewById(R.id.tv_create_new_list);
        final ImageView ivTogglePrivate = (ImageView) dialog.findViewById(R.id.iv_toggle_private);
        final RelativeLayout rlCreateNewList = (RelativeLayout) dialog.findViewById(R.id.rl_create_new_list);
        final EditText etTitle = (EditText) dialog.findViewById(R.id.et_title);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvCreate = (TextView) dialog.findViewById(R.id.tv_create);
        RelativeLayout rl_mylist_popup = (RelativeLayout) dialog.findViewById(R.id.rl_mylist_popup);
        Query query = getQuery();
        // Building the adapter with showTick true also fills listIds for businessID, so the tap
        // check below and the ticks agree.
        final ListAdapter mAdapter = new ListAdapter(PMFApplication.getCurrentContext(), query.toLiveQuery(), true);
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
        lvMyList.setAdapter(mAdapter);
        lvMyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Document list = (Document) mAdapter.getItem(i);
                String listId = String.valueOf(list.getProperty("_id"));
                String listName = String.valueOf(list.getProperty("title"));
                boolean addExperience = true;
                // A tapped list that already contains the place is ignored, and the dialog stays
                // open.
                for (String listId1 : listIds) {
                    if (listId1.equals((String) list.getProperty("_id"))) {
                        addExperience = false;
                        break;
                    }
                }
                if (addExperience) {
                    dialog.dismiss();
                    if (AppUtils.isOnline()) {
                        // getGPInfoApi receives the target list; the source list and the places
                        // document come from the fields set by onMoveClick.
                        new getGPInfoApi(businessID, bussinessName, listId, listName).execute();
                    } else {
                        Toast.makeText(PMFApplication.getCurrentContext(), "Check Your Internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        tvCreateNewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlList.setVisibility(View.GONE);
                rlCreateNewList.setVisibility(View.VISIBLE);
            }
        });
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = etTitle.getText().toString();
                // After creating, the dialog switches back to the picker with the title cleared;
                // createNewList also opens its success dialog on top.
                if (title.length() != 0) {
                    createNewList(title);
                    rlCreateNewList.setVisibility(View.GONE);
                    rlList.setVisibility(View.VISIBLE);
                    etTitle.setText("");
                }
            }
        });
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
        // Cancel only leaves the create panel; the backdrop tap is what closes this dialog.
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

    /**
     * Unfiltered query over all list documents, used to back the picker's adapter.
     */
    private Query getQuery() {
        PMFApplication application = (PMFApplication) homeActivity.getApplication();
        return application.getListsViewDocument().createQuery();
    }

    /**
     * Returns the list_id of every place document for one business, from a view queried with the
     * single key [businessID]. Rows without a value are skipped, and a failed query gives an empty
     * list.
     */
    private List<String> getListIdFromPlaceDocumentQuery(String businessID) {
        List<String> listIDs = new ArrayList<>();
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        Query query = application.getListIdFromPlaceDocument().createQuery();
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
     * Downloads one stored image in the background and puts it into the given ImageView on the
     * main thread.
     */
    private class GetImages extends AsyncTask<Object, Object, Object> {
        final int size = 150;
        private String requestUrl;
        private ImageView view;
        private FileOutputStream fos;
        private Bitmap bitmap;

        private GetImages(String requestUrl, ImageView view, int position) {
            this.requestUrl = requestUrl;
            this.view = view;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            try {
                URL url = new URL(requestUrl);
                URLConnection conn = url.openConnection();
                conn.setRequestProperty("authorization", "Basic BASE64_CREDENTIALS");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // inSampleSize 2 decodes at half width and half height, a quarter of the pixels.
                // Example: a 1200x800 image decodes as 600x400.
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeStream(conn.getInputStream(), null, options);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                // extractThumbnail scales and centre-crops the bitmap to a THUMBNAIL_SIZE square.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
            } catch (Exception ex) {
                // Any exception is logged. bitmap keeps whatever was assigned before the failure,
                // and onPostExecute sets that value, which is null if decoding never completed.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread, which is where the ImageView may be touched.
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * Row adapter over a lists LiveQuery for the move dialog. With showTick set, rows whose id is
     * in listIds get a tick and a different text colour.
     */
    private class ListAdapter extends LiveQueryAdapter {
        boolean showTick;

        public ListAdapter(Context context, LiveQuery query, boolean showTick) {
            super(context, query);
            this.showTick = showTick;
            if (showTick) {
                // listIds is recomputed for the current businessID when the adapter is built, so
                // the adapter must be created after onMoveClick has set that field.
                listIds = getListIdFromPlaceDocumentQuery(businessID);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the colour and tick are reset to their defaults before the
            // tick check.
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflator.inflate(R.layout.child_my_list, null);
            }
            Document list = (Document) getItem(position);
            ImageView ivTick = (ImageView) convertView.findViewById(R.id.iv_tick);
            TextView tvListName = (TextView) convertView.findViewById(R.id.tv_list_name);
            tvListName.setText((String) list.getProperty("title"));
            tvListName.setTextColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.light_blue));
            ivTick.setVisibility(View.GONE);
            if (showTick) {
                for (String listId : listIds) {
                    if (listId.equals((String) list.getProperty("_id"))) {
                        tvListName.setTextColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.light_blue1));
                        ivTick.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Single callback used to rebuild the lists adapter after list data changes; onCreateView
     * implements it inline.
     */
    public interface IFetchData {
        void callNotify();
    }

    /**
     * Calls the gpinfo web service for one business and a target list off the main thread. If the
     * response reports success, it moves the local gpinfo entry and places document to the target
     * list and opens that list through host fragment 5. The busy animation brackets the whole
     * call.
     */
    public class getGPInfoApi extends AsyncTask<Void, Void, String> {
        String bussinessId;
        String businessName;
        String listId;
        /**
         * listId and listName here shadow the fragment fields of the same names, so onPostExecute
         * moves the place to the list passed in. businessID, previousListId and placeDocumentId
         * still come from the fragment.
         */
        String listName;

        public getGPInfoApi(String bussinessId, String bussinessName, String listId, String listName) {
            this.bussinessId = bussinessId;
            this.businessName = bussinessName;
            this.listId = listId;
            this.listName = listName;
        }

        @Override
        protected void onPreExecute() {
            ((HomeActivity) PMFApplication.getCurrentActivity()).showBusyAnimation(PMFApplication.getCurrentActivity());
        }

        @Override
        protected String doInBackground(Void... voids) {
            String responsebody = "";
            Log.e("URLQUERY", String.valueOf("GPINFO API CALL"));
            try {
                // The query string carries business_id (trimmed), access_id from the stored user
                // id, and list_id.
                URL url = new URL(PMFApplication.URL_FOR_GPINFO + "business_id=" + bussinessId.trim() + "&access_id=" + SharedPreferenceUtility.getUserID()
                        + "&list_id=" + listId);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);

                // Only HTTP 200 returns the body; any other status or any exception yields an
                // empty string.
                if (responseCode == HttpURLConnection.HTTP_OK) { // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    // The body is read line by line and joined without separators.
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

        @Override
        protected void onPostExecute(String result) {
            try {
                Gson gson = new Gson();
                try {
                    // An empty body makes Gson return null, so isSuccess throws; the catch logs
                    // it, and the busy animation is still hidden below.
                    GPInfoFromApiModel gpInfoFromApiModel = gson.fromJson(result, GPInfoFromApiModel.class);
                    if (gpInfoFromApiModel.isSuccess()) {
                        // The business id and source list come from the fragment fields, and the
                        // target list comes from this task.
                        application.moveGooglePlaceInfo(businessID, previousListId, listId);
                        // An empty placeDocumentId, set for places without a places record, skips
                        // moving a places document.
                        if (!placeDocumentId.isEmpty()) {
                            application.movePlacesInfo(placeDocumentId, listId, listName);
                        }
                        HomeActivity.instance.changeFragment(5, listId);
                    } else {
                        Toast.makeText(PMFApplication.getCurrentContext(), "failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((HomeActivity) PMFApplication.getCurrentActivity()).hideBusyAnimation();
        }
    }

    /**
     * Opens the edit dialog for one place's experience: title, description, amount and up to five
     * images. Image state lives in fragment fields (imagesList, imagenames, the five slot flags
     * and remainingNumberOfImages) so that the picker result in onActivityResult can fill slots.
     * Submit saves the text fields, uploads newly picked images and then writes the kept and new
     * image ids into the places document. The place must have a places record.
     */
    public void showExperienceDialog(final CBGooglePlaceModel googlePlaceModel) {
        remainingNumberOfImages = 0;
        IsExperienceImageUpdating = true;
        mResults.clear();
        imagesList.clear();
        imagenames.clear();
        image5Removed = false;
        image4Removed = false;
        image3Removed = false;
        image2Removed = false;
        image1Removed = false;
        final CBPlacesModel cbPlacesModel = googlePlaceModel.getCbPlacesModel();
        if (cbPlacesModel.getImage_ids() != null) {
            if (cbPlacesModel.getImage_ids() != null)
                imagesList.addAll(cbPlacesModel.getImage_ids());
            if (cbPlacesModel.getImage_names() != null)
                imagenames.addAll(cbPlacesModel.getImage_names());
            // Slots beyond the existing image count are marked free. Example: two saved images
            // give remainingNumberOfImages 3 with slots 3, 4 and 5 free; five give 0 with no free
            // slot.
            remainingNumberOfImages = 5 - imagesList.size();
            int count = imagesList.size();
            if (count == 1) {
                image5Removed = true;
                image4Removed = true;
                image3Removed = true;
                image2Removed = true;
            } else if (count == 2) {
                image5Removed = true;
                image4Removed = true;
                image3Removed = true;
            } else if (count == 3) {
                image5Removed = true;
                image4Removed = true;
            } else if (count == 4) {
                image5Removed = true;
            }
        } else {
            // Without an image id list, all five may be picked. The slot flags stay false, so
            // picked images then fill slots by index in onActivityResult.
            remainingNumberOfImages = 5;
        }
        // Snapshot of the ids as the dialog opened. Remove buttons 2 to 5 look up their image in
        // it, because earlier removals shift the indexes in imagesList.
        final List<String> originalImagesList = new ArrayList<>(imagesList);
        final Dialog dialog = new Dialog(PMFApplication.getCurrentActivity(), R.style.TranslucentDialog);
        dialog.setContentView(R.layout.dialog_edit_expereince);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        RelativeLayout rl_editexperience_dialog = (RelativeLayout) dialog.findViewById(R.id.rl_editexperience_dialog);
        LinearLayout llDialog = (LinearLayout) dialog.findViewById(R.id.ll_dialog);
        final EditText etTitle = (EditText) dialog.findViewById(R.id.et_title);
        final EditText etshortDescription = (EditText) dialog.findViewById(R.id.et_short_description);
        final EditText etAmount = (EditText) dialog.findViewById(R.id.et_amount);
        TextView etListName = (TextView) dialog.findViewById(R.id.tv_list_name);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.ll_images);
        btImage1 = (Button) dialog.findViewById(R.id.bt_image1);
        btImage2 = (Button) dialog.findViewById(R.id.bt_image2);
        btImage3 = (Button) dialog.findViewById(R.id.btn_image3);
        btImage4 = (Button) dialog.findViewById(R.id.bt_image4);
        btImage5 = (Button) dialog.findViewById(R.id.bt_image5);
        ivAddImage1 = (ImageView) dialog.findViewById(R.id.iv_add_image1);
        ivAddImage2 = (ImageView) dialog.findViewById(R.id.iv_add_image2);
        ivAddImage3 = (ImageView) dialog.findViewById(R.id.iv_add_image3);
        ivAddImage4 = (ImageView) dialog.findViewById(R.id.iv_add_image4);
        ivAddImage5 = (ImageView) dialog.findViewById(R.id.iv_add_image5);
        ivAddImage6 = (ImageView) dialog.findViewById(R.id.iv_add_image6);
        flImage1 = (FrameLayout) dialog.findViewById(R.id.fl_image1);
        flImage2 = (FrameLayout) dialog.findViewById(R.id.fl_image2);
        flImage3 = (FrameLayout) dialog.findViewById(R.id.fl_image3);
        flImage4 = (FrameLayout) dialog.findViewById(R.id.fl_image4);
        flImage5 = (FrameLayout) dialog.findViewById(R.id.fl_image5);
        // All slot views start hidden; addImages then reveals one frame per saved image.
        flImage1.setVisibility(View.GONE);
        flImage2.setVisibility(View.GONE);
        flImage3.setVisibility(View.GONE);
        flImage4.setVisibility(View.GONE);
        flImage5.setVisibility(View.GONE);
        ivAddImage1.setVisibility(View.GONE);
        ivAddImage2.setVisibility(View.GONE);
        ivAddImage3.setVisibility(View.GONE);
        ivAddImage4.setVisibility(View.GONE);
        ivAddImage5.setVisibility(View.GONE);
        btImage1.setVisibility(View.GONE);
        btImage2.setVisibility(View.GONE);
        btImage3.setVisibility(View.GONE);
        btImage4.setVisibility(View.GONE);
        btImage5.setVisibility(View.GONE);
        // The add button is hidden when all five slots are taken, and shows the camera icon when
        // there are no images at all.
        if (imagesList.size() > 0) {
            if (imagesList.size() == 5) {
                ivAddImage6.setVisibility(View.GONE);
            }
        } else {
            ivAddImage6.setVisibility(View.VISIBLE);
            if (imagesList.size() == 0 && mResults.size() == 0) {
                ivAddImage6.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_camera_exp));
            } else {
                ivAddImage6.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));
            }
        }
        // Starts a download for each saved image into slots 1 to 5; imagenames must have at least
        // as many entries as imagesList.
        addImages(imagesList, imagenames);
        if (googlePlaceModel.getBusiness_name() != null) {
            etTitle.setText(googlePlaceModel.getCbPlacesModel().getItem_name());
        }
        if (googlePlaceModel.getCbPlacesModel().getMy_experience() != null) {
            etshortDescription.setText(googlePlaceModel.getCbPlacesModel().getMy_experience());
        }
        etListName.setText(googlePlaceModel.getCbPlacesModel().getList_name());
        // money_spent is "" rather than null for places loaded by getPlaceAndGooglePlaceQuery, so
        // the box shows an empty amount in that case.
        etAmount.setText("" + googlePlaceModel.getCbPlacesModel().getMoney_spent());
        final TextView tvsubmit = (TextView) dialog.findViewById(R.id.tv_submit);
        final Dialog finalDialog = dialog;
        // A tap on the backdrop dismisses the dialog; the empty listener on the inner layout keeps
        // taps inside the card from reaching it.
        rl_editexperience_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
        llDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Order matters here. The text fields are saved first. Each picked image is then uploaded,
        // which appends its id to imagesList while IsExperienceImageUpdating is true. Only after
        // that is the places document updated with the full lists.
        tvsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String experienceTitle = etTitle.getText().toString();
                String experienceShortDescription = etshortDescription.getText().toString();
                String amount = etAmount.getText().toString();
                editExperienceInfo(cbPlacesModel.get_id(), experienceTitle, experienceShortDescription, amount);
                finalDialog.dismiss();
                for (String image : mResults) {
                    File imgFile = new File(image);
                    String filePath = imgFile.getName();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 8 decodes at one eighth of the width and height before upload,
                    // which keeps the stored attachments small.
                    options.inSampleSize = 8;
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                    uploadImage(cbPlacesModel.getBusiness_id(), cbPlacesModel.getBusiness_name(), filePath, myBitmap, cbPlacesModel.getList_id(), false);
                }
                updateExperienceInPlacesDoc(cbPlacesModel, cbPlacesModel.getList_id());
                // From here on, uploadImage collects into image_ids and image_names again.
                IsExperienceImageUpdating = false;
            }
        });

        // Slot 1 always holds the first image, so removing it drops index 0 of both lists. Each
        // remove button hides its slot, marks it free, gives one pick back (never above 5) and
        // shows the add button again.
        btImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flImage1.setVisibility(View.GONE);
                ivAddImage1.setVisibility(View.GONE);
                image1Removed = true;

                if (remainingNumberOfImages < 5) {
                    remainingNumberOfImages += 1;
                }
                // Guarded so that removal from an already empty list does nothing.
                if (imagesList.size() > 0) {
                    imagesList.remove(0);
                }

                if (imagenames.size() > 0) {
                    imagenames.remove(0);
                }
                btImage1.setVisibility(View.GONE);
                ivAddImage6.setVisibility(View.VISIBLE);
                if (imagesList.size() == 0 && mResults.size() == 0) {
                    ivAddImage6.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_camera_exp));
                } else {
                    ivAddImage6.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));
                }
            }
        });

        btImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flImage2.setVisibility(View.GONE);
                ivAddImage2.setVisibility(View.GONE);
                image2Removed = true;
                if (remainingNumberOfImages < 5) {
                    remainingNumberOfImages += 1;
                }
                // Example: with images [A, B, C], removing slot 1 leaves [B, C], and removing slot
                // 2 then finds B at index 0. If that image is already gone, indexOf gives -1 and
                // nothing is removed.
                int index = originalImagesList.size() > 1 ? imagesList.indexOf(originalImagesList.get(1)) : -1;
                if (index >= 0) {
                    imagesList.remove(index);
                    if (imagenames.size() > index) {
                        imagenames.remove(index);
                    }
                }
                btImage2.setVisibility(View.GONE);
                ivAddImage6.setVisibility(View.VISIBLE);
                // The camera icon returns only when nothing is kept and nothing has been picked.
                if (imagesList.size() == 0 && mResults.size() == 0) {
                    ivAddImage6.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_camera_exp));
                } else {
                    ivAddImage6.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));
                }
            }
        });

        // Slot 3 follows the same rule as slot 2, using the third id from the snapshot.
        btImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flImage3.setVisibility(View.GONE);
                ivAddImage3.setVisibility(View.GONE);
                image3Removed = true;
                if (remainingNumberOfImages < 5) {
                    remainingNumberOfImages += 1;
                }
                int index = originalImagesList.size() > 2 ? imagesList.indexOf(originalImagesList.get(2)) : -1;
                if (index >= 0) {
                    imagesList.remove(index);
                    if (imagenames.size() > index) {
                        imagenames.remove(index);
                    }
                }
                btImage3.setVisibility(View.GONE);
                ivAddImage6.setVisibility(View.VISIBLE);
                if (imagesList.size() == 0 && mResults.size() == 0) {
                    ivAddImage6.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_camera_exp));
                } else {
                    ivAddImage6.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));
                }
            }
        });

        // Slot 4 uses the fourth snapshot id the same way.
        btImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flImage4.setVisibility(View.GONE);
                ivAddImage4.setVisibility(View.GONE);
                image4Removed = true;
                if (remainingNumberOfImages < 5) {
                    remainingNumberOfImages += 1;
                }
                int index = originalImagesList.size() > 3 ? imagesList.indexOf(originalImagesList.get(3)) : -1;
                if (index >= 0) {
                    imagesList.remove(index);
                    if (imagenames.size() > index) {
                        imagenames.remove(index);
                    }
                }
                btImage4.setVisibility(View.GONE);
                ivAddImage6.setVisibility(View.VISIBLE);
                if (imagesList.size() == 0 && mResults.size() == 0) {
                    ivAddImage6.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_camera_exp));
                } else {
                    ivAddImage6.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));
                }
            }
        });

        // Slot 5 uses the fifth snapshot id the same way.
        btImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flImage5.setVisibility(View.GONE);
                ivAddImage5.setVisibility(View.GONE);

                image5Removed = true;
                if (remainingNumberOfImages < 5) {
                    remainingNumberOfImages += 1;
                }
                int index = originalImagesList.size() > 4 ? imagesList.indexOf(originalImagesList.get(4)) : -1;
                if (index >= 0) {
                    imagesList.remove(index);
                    if (imagenames.size() > index) {
                        imagenames.remove(index);
                    }
                }
                btImage5.setVisibility(View.GONE);
                ivAddImage6.setVisibility(View.VISIBLE);
                if (imagesList.size() == 0 && mResults.size() == 0) {
                    ivAddImage6.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_camera_exp));
                } else {
                    ivAddImage6.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));
                }
            }
        });

        // The add button goes through the permission check before the picker opens.
        ivAddImage6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission();
            }
        });

        dialog.show();
    }

    /**
     * Copies the current properties, including _rev, which Couchbase Lite needs to accept a new
     * revision of an existing document. It replaces image_ids and image_names with the dialog's
     * lists, saves, then reloads the list through host fragment 5 and clears the picked paths.
     */
    private void updateExperienceInPlacesDoc(CBPlacesModel cbPlacesModel, final String listId) {
        try {
            Document placesDoc = mDatabase.getDocument(cbPlacesModel.get_id());
            Map<String, Object> properties = new HashMap<>();
            if (placesDoc.getProperties() != null)
                properties.putAll(placesDoc.getProperties());
            // The whole lists replace the stored ones, so images removed in the dialog disappear
            // from the document.
            properties.put("image_ids", imagesList);
            properties.put("image_names", imagenames);
            placesDoc.putProperties(properties);
            HomeActivity.instance.changeFragment(5, listId);
            mResults.clear();

        } catch (final CouchbaseLiteException e) {
            Log.e("default", "Editing not performed", e);
        }
    }

    /**
     * Saves one picked image as its own image document, whose id is the file name followed by the
     * current timestamp string, with a JPEG attachment at quality 50. It records the id and name
     * in the lists for the current mode. The id and name are appended before the save runs, so
     * they are recorded whether or not the save succeeds.
     */
    private void uploadImage(String businessID, String businessName, String imageName, Bitmap image, String listId, boolean isRevision) {
        String currentTimeString = mDateFormatter.format(new Date());
        String imageID = imageName + currentTimeString;
        Map<String, Object> properties = new HashMap<>();
        properties.put("type", "image");
        properties.put("image_name", imageName);
        properties.put("list_id", listId);
        properties.put("place_id", businessID);
        properties.put("created_at", currentTimeString);
        properties.put("last_updated", currentTimeString);
        // getDocument with a new id gives an empty document, and createRevision followed by save
        // writes its first revision.
        Document document = mDatabase.getDocument(imageID);
        UnsavedRevision revision = document.createRevision();
        revision.setUserProperties(properties);
        // A null bitmap, from a file that failed to decode, is saved without an attachment.
        if (image != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 50, out);
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            // The JPEG bytes are streamed into an attachment named after the file, with type
            // image/jpg.
            revision.setAttachment(imageName, "image/jpg", in);
        }
        if (IsExperienceImageUpdating) {
            imagesList.add(imageID);
            imagenames.add(imageName);
        } else {
            image_ids.add(imageID);
            image_names.add(imageName);
        }
        try {
            revision.save();

        } catch (final CouchbaseLiteException e) {
            Log.e("default", "Cannot createNewList new task", e);
        }
    }

    /**
     * Opens the multi-image picker only when the storage-read, camera and storage-write
     * permissions are all granted; otherwise it asks for them through EasyPermissions.
     */
    private void checkPermission() {
        if (EasyPermissions.hasPermissions(PMFApplication.getCurrentContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(PMFApplication.getCurrentActivity(), ImagesSelectorActivity.class);
            // While editing, the picker is limited to the free slots; otherwise the limit is five.
            if (IsExperienceImageUpdating) {
                intent.putExtra("selector_max_image_number", remainingNumberOfImages);
            } else {
                intent.putExtra("selector_max_image_number", 5);
            }
            intent.putExtra("selector_min_image_size", 100000);
            intent.putExtra("selector_show_camera", true);
            // The earlier picks are passed back as the starting selection, so a second pick
            // returns the whole set rather than only the new images.
            intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
            startActivityForResult(intent, REQUEST_CODE);

        } else {
            EasyPermissions.requestPermissions(PMFApplication.getCurrentContext(), getString(R.string.some_permissions_are_needed_for_core_functionality), PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Handles two requests: picker results under REQUEST_CODE and the Account Kit login under
     * APP_REQUEST_CODE. Results other than RESULT_OK are ignored entirely.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                if (IsExperienceImageUpdating) {
                    // The picker returns the full selection, which replaces mResults.
                    mResults = data.getStringArrayListExtra("selector_results");
                    assert mResults != null;
                    // The add button shows the camera icon only when nothing is kept and nothing
                    // has been picked.
                    if (imagesList.size() == 0 && mResults.size() == 0) {
                        ivAddImage6.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_camera_exp));
                    } else {
                        ivAddImage6.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));
                    }
                    int i = 0;
                    if (mResults.size() > 0) {
                        // A six-item result drops the entry at index 4, leaving five.
                        if (mResults.size() == 6) {
                            mResults.remove(4);
                        }
                        // Each existing file is decoded at one eighth size. The branches for i = 0
                        // to 4 test the same flags in the same order, so each image goes into the
                        // lowest-numbered free slot and marks it taken. Example: with slots 3 to 5
                        // free and slot 1 removed, two picks land in slots 1 and 3. i counts only
                        // files that exist.
                        for (String image : mResults) {
                            File imgFile = new File(image);
                            if (imgFile.exists()) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 8;
                                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                                boolean imageSet = false;
                                BitmapDrawable ob = new BitmapDrawable(getResources(), myBitmap);
                                if (i == 0) {
                                    if (image1Removed) {
                                        ivAddImage1.setImageDrawable(ob);
                                        ivAddImage1.setVisibility(View.VISIBLE);
                                        flImage1.setVisibility(View.VISIBLE);
                                        btImage1.setVisibility(View.VISIBLE);
                                        image1Removed = false;
                                        imageSet = true;
                                    } else if (image2Removed) {
                                        ivAddImage2.setImageDrawable(ob);
                                        ivAddImage2.setVisibility(View.VISIBLE);
                                        flImage2.setVisibility(View.VISIBLE);
                                        btImage2.setVisibility(View.VISIBLE);
                                        image2Removed = false;
                                        imageSet = true;
                                    } else if (image3Removed) {
                                        ivAddImage3.setImageDrawable(ob);
                                        flImage3.setVisibility(View.VISIBLE);
                                        ivAddImage3.setVisibility(View.VISIBLE);
                                        btImage3.setVisibility(View.VISIBLE);
                                        image3Removed = false;
                                        imageSet = true;
                                    } else if (image4Removed) {
                                        ivAddImage4.setImageDrawable(ob);
                                        flImage4.setVisibility(View.VISIBLE);
                                        ivAddImage4.setVisibility(View.VISIBLE);
                                        btImage4.setVisibility(View.VISIBLE);
                                        image4Removed = false;
                                        imageSet = true;
                                    } else if (image5Removed) {
                                        ivAddImage5.setImageDrawable(ob);
                                        flImage5.setVisibility(View.VISIBLE);
                                        ivAddImage5.setVisibility(View.VISIBLE);
                                        btImage5.setVisibility(View.VISIBLE);
                                        image5Removed = false;
                                        imageSet = true;
                                    }
                                } else if (i == 1) {
                                    if (image1Removed) {
                                        ivAddImage1.setImageDrawable(ob);
                                        flImage1.setVisibility(View.VISIBLE);
                                        ivAddImage1.setVisibility(View.VISIBLE);
                                        btImage1.setVisibility(View.VISIBLE);
                                        image1Removed = false;
                                        imageSet = true;
                                    } else if (image2Removed) {
                                        ivAddImage2.setImageDrawable(ob);
                                        flImage2.setVisibility(View.VISIBLE);
                                        ivAddImage2.setVisibility(View.VISIBLE);
                                        btImage2.setVisibility(View.VISIBLE);
                                        image2Removed = false;
                                        imageSet = true;
                                    } else if (image3Removed) {
                                        ivAddImage3.setImageDrawable(ob);
                                        flImage3.setVisibility(View.VISIBLE);
                                        ivAddImage3.setVisibility(View.VISIBLE);
                                        btImage3.setVisibility(View.VISIBLE);
                                        image3Removed = false;
                                        imageSet = true;
                                    } else if (image4Removed) {
                                        ivAddImage4.setImageDrawable(ob);
                                        flImage4.setVisibility(View.VISIBLE);
                                        ivAddImage4.setVisibility(View.VISIBLE);
                                        btImage4.setVisibility(View.VISIBLE);
                                        image4Removed = false;
                                        imageSet = true;
                                    } else if (image5Removed) {
                                        ivAddImage5.setImageDrawable(ob);
                                        flImage5.setVisibility(View.VISIBLE);
                                        ivAddImage5.setVisibility(View.VISIBLE);
                                        btImage5.setVisibility(View.VISIBLE);
                                        image5Removed = false;
                                        imageSet = true;
                                    }
                                } else if (i == 2) {
                                    if (image1Removed) {
                                        ivAddImage1.setImageDrawable(ob);
                                        flImage1.setVisibility(View.VISIBLE);
                                        ivAddImage1.setVisibility(View.VISIBLE);
                                        btImage1.setVisibility(View.VISIBLE);
                                        image1Removed = false;
                                        imageSet = true;
                                    } else if (image2Removed) {
                                        ivAddImage2.setImageDrawable(ob);
                                        flImage2.setVisibility(View.VISIBLE);
                                        ivAddImage2.setVisibility(View.VISIBLE);
                                        btImage2.setVisibility(View.VISIBLE);
                                        image2Removed = false;
                                        imageSet = true;
                                    } else if (image3Removed) {
                                        ivAddImage3.setImageDrawable(ob);
                                        flImage3.setVisibility(View.VISIBLE);
                                        ivAddImage3.setVisibility(View.VISIBLE);
                                        btImage3.setVisibility(View.VISIBLE);
                                        image3Removed = false;
                                        imageSet = true;
                                    } else if (image4Removed) {
                                        ivAddImage4.setImageDrawable(ob);
                                        flImage4.setVisibility(View.VISIBLE);
                                        ivAddImage4.setVisibility(View.VISIBLE);
                                        btImage4.setVisibility(View.VISIBLE);
                                        image4Removed = false;
                                        imageSet = true;
                                    } else if (image5Removed) {
                                        ivAddImage5.setImageDrawable(ob);
                                        flImage5.setVisibility(View.VISIBLE);
                                        ivAddImage5.setVisibility(View.VISIBLE);
                                        btImage5.setVisibility(View.VISIBLE);
                                        image5Removed = false;
                                        imageSet = true;
                                    }
                                } else if (i == 3) {
                                    if (image1Removed) {
                                        ivAddImage1.setImageDrawable(ob);
                                        flImage1.setVisibility(View.VISIBLE);
                                        ivAddImage1.setVisibility(View.VISIBLE);
                                        btImage1.setVisibility(View.VISIBLE);
                                        image1Removed = false;
                                        imageSet = true;
                                    } else if (image2Removed) {
                                        ivAddImage2.setImageDrawable(ob);
                                        flImage2.setVisibility(View.VISIBLE);
                                        ivAddImage2.setVisibility(View.VISIBLE);
                                        btImage2.setVisibility(View.VISIBLE);
                                        image2Removed = false;
                                        imageSet = true;
                                    } else if (image3Removed) {
                                        ivAddImage3.setImageDrawable(ob);
                                        flImage3.setVisibility(View.VISIBLE);
                                        ivAddImage3.setVisibility(View.VISIBLE);
                                        btImage3.setVisibility(View.VISIBLE);
                                        image3Removed = false;
                                        imageSet = true;
                                    } else if (image4Removed) {
                                        ivAddImage4.setImageDrawable(ob);
                                        flImage4.setVisibility(View.VISIBLE);
                                        ivAddImage4.setVisibility(View.VISIBLE);
                                        btImage4.setVisibility(View.VISIBLE);
                                        image4Removed = false;
                                        imageSet = true;
                                    } else if (image5Removed) {
                                        ivAddImage5.setImageDrawable(ob);
                                        flImage5.setVisibility(View.VISIBLE);
                                        ivAddImage5.setVisibility(View.VISIBLE);
                                        btImage5.setVisibility(View.VISIBLE);
                                        image5Removed = false;
                                        imageSet = true;
                                    }
                                } else if (i == 4) {
                                    if (image1Removed) {
                                        ivAddImage1.setImageDrawable(ob);
                                        flImage1.setVisibility(View.VISIBLE);
                                        ivAddImage1.setVisibility(View.VISIBLE);
                                        btImage1.setVisibility(View.VISIBLE);
                                        image1Removed = false;
                                        imageSet = true;
                                    } else if (image2Removed) {
                                        ivAddImage2.setImageDrawable(ob);
                                        flImage2.setVisibility(View.VISIBLE);
                                        ivAddImage2.setVisibility(View.VISIBLE);
                                        btImage2.setVisibility(View.VISIBLE);
                                        image2Removed = false;
                                        imageSet = true;
                                    } else if (image3Removed) {
                                        ivAddImage3.setImageDrawable(ob);
                                        flImage3.setVisibility(View.VISIBLE);
                                        ivAddImage3.setVisibility(View.VISIBLE);
                                        btImage3.setVisibility(View.VISIBLE);
                                        image3Removed = false;
                                        imageSet = true;
                                    } else if (image4Removed) {
                                        ivAddImage4.setImageDrawable(ob);
                                        flImage4.setVisibility(View.VISIBLE);
                                        ivAddImage4.setVisibility(View.VISIBLE);
                                        btImage4.setVisibility(View.VISIBLE);
                                        image4Removed = false;
                                        imageSet = true;
                                    } else if (image5Removed) {
                                        ivAddImage5.setImageDrawable(ob);
                                        flImage5.setVisibility(View.VISIBLE);
                                        ivAddImage5.setVisibility(View.VISIBLE);
                                        btImage5.setVisibility(View.VISIBLE);
                                        image5Removed = false;
                                        imageSet = true;
                                    }
                                }
                                // Fallback for when no slot flag is free: the image goes to slot
                                // i+1 by position.
                                if (!imageSet) {
                                    if (i == 0) {
                                        ivAddImage1.setImageDrawable(ob);
                                        ivAddImage1.setVisibility(View.VISIBLE);
                                        flImage1.setVisibility(View.VISIBLE);
                                        btImage1.setVisibility(View.VISIBLE);
                                    } else if (i == 1) {
                                        ivAddImage2.setImageDrawable(ob);
                                        ivAddImage2.setVisibility(View.VISIBLE);
                                        flImage2.setVisibility(View.VISIBLE);
                                        btImage2.setVisibility(View.VISIBLE);
                                    } else if (i == 2) {
                                        ivAddImage3.setImageDrawable(ob);
                                        ivAddImage3.setVisibility(View.VISIBLE);
                                        flImage3.setVisibility(View.VISIBLE);
                                        btImage3.setVisibility(View.VISIBLE);
                                    } else if (i == 3) {
                                        ivAddImage4.setImageDrawable(ob);
                                        ivAddImage4.setVisibility(View.VISIBLE);
                                        flImage4.setVisibility(View.VISIBLE);
                                        btImage4.setVisibility(View.VISIBLE);
                                    } else if (i == 4) {
                                        ivAddImage5.setImageDrawable(ob);
                                        ivAddImage5.setVisibility(View.VISIBLE);
                                        flImage5.setVisibility(View.VISIBLE);
                                        btImage5.setVisibility(View.VISIBLE);
                                    }
                                }
                                i++;
                            }
                        }
                    }
                } else {
                    // Outside experience editing, the previews go into the first five add-image
                    // views in order, replacing whatever those views showed.
                    mResults = data.getStringArrayListExtra("selector_results");
                    assert mResults != null;

                    ivAddImage1.setVisibility(View.GONE);
                    ivAddImage2.setVisibility(View.GONE);
                    ivAddImage3.setVisibility(View.GONE);
                    ivAddImage4.setVisibility(View.GONE);
                    ivAddImage5.setVisibility(View.GONE);
                    int i = 0;
                    if (mResults.size() > 0) {
                        if (mResults.size() == 6) {
                            mResults.remove(4);
                        }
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
                                i++;
                            }
                        }
                        // One add placeholder is shown right after the last preview. Example: two
                        // picks fill slots 1 and 2, and slot 3 shows the add icon; four picks also
                        // make slot 5 visible.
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
            } else if (requestCode == APP_REQUEST_CODE) { // confirm that this response matches your request
                // The Account Kit result is read here but not stored; onResume looks the account
                // up on its own.
                AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
                if (loginResult.getError() != null) {
                    loginResult.getError().getErrorType().getMessage();
                } else if (!loginResult.wasCancelled()) {
                    if (loginResult.getAccessToken() != null) {
                        String s = "Success:" + loginResult.getAccessToken().getAccountId();
                    } else {
                        String.format(
                                "Success:%s...",
                                loginResult.getAuthorizationCode().substring(0, 10));
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * For each of the first five image ids, starts a GetImages download from SYNC_URL_HTTP plus
     * the id, a slash and the file name, and reveals that slot's frame, preview and remove button;
     * ids after the fifth are ignored.
     */
    public void addImages(List<String> imagesList, List<String> imagenames) {
        for (int i = 0; i < imagesList.size(); i++) {
            if (i == 0) {
                new GetImages(PMFApplication.SYNC_URL_HTTP + imagesList.get(0) + "/" + imagenames.get(0), ivAddImage1, 0).execute();
                flImage1.setVisibility(View.VISIBLE);
                ivAddImage1.setVisibility(View.VISIBLE);
                btImage1.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                new GetImages(PMFApplication.SYNC_URL_HTTP + imagesList.get(i) + "/" + imagenames.get(i), ivAddImage2, 0).execute();
                flImage2.setVisibility(View.VISIBLE);
                ivAddImage2.setVisibility(View.VISIBLE);
                btImage2.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                new GetImages(PMFApplication.SYNC_URL_HTTP + imagesList.get(i) + "/" + imagenames.get(i), ivAddImage3, 0).execute();
                flImage3.setVisibility(View.VISIBLE);
                ivAddImage3.setVisibility(View.VISIBLE);
                btImage3.setVisibility(View.VISIBLE);
            } else if (i == 3) {
                new GetImages(PMFApplication.SYNC_URL_HTTP + imagesList.get(i) + "/" + imagenames.get(i), ivAddImage4, 0).execute();
                flImage4.setVisibility(View.VISIBLE);
                ivAddImage4.setVisibility(View.VISIBLE);
                btImage4.setVisibility(View.VISIBLE);
            } else if (i == 4) {
                new GetImages(PMFApplication.SYNC_URL_HTTP + imagesList.get(i) + "/" + imagenames.get(i), ivAddImage5, 0).execute();
                flImage5.setVisibility(View.VISIBLE);
                ivAddImage5.setVisibility(View.VISIBLE);
                btImage5.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Writes the item name, experience text and amount onto the existing places document as a new
     * revision with a fresh last_updated_at. The document must exist, because getExistingDocument
     * returns null otherwise. A failed save is only logged.
     */
    public void editExperienceInfo(String documentId, String itemName, String myExperience, String moneySpend) {
        SimpleDateFormat mDateFormatter = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        mDatabase = application.getDatabase();
        Document placeDoc = mDatabase.getExistingDocument(documentId);
        UnsavedRevision update = placeDoc.createRevision();
        // The new revision's properties start as the current ones, so only the four keys set below
        // change.
        Map<String, Object> updatedProperties = update.getProperties();
        updatedProperties.put("item_name", itemName);
        updatedProperties.put("my_experience", myExperience);
        updatedProperties.put("money_spent", moneySpend);
        String currentTimeString = mDateFormatter.format(new Date());
        updatedProperties.put("last_updated_at", currentTimeString);
        update.setProperties(updatedProperties);
        try {
            update.save();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the place into a CBGooglePlaceModelForLocation, using empty strings for a missing
     * address or phone and carrying only the first image. It opens host fragment 17 when a
     * Facebook token exists and the place has a places record. Without a token it goes through
     * ActivityChooser instead; with a token but no places record nothing happens.
     */
    private void goToCreateLetsGoActivity(CBGooglePlaceModel cbGooglePlaceModel) {
        CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = new CBGooglePlaceModelForLocation();
        List<CBPlacesModel> cbPlacesModels = new ArrayList<>();
        if (cbGooglePlaceModel.getCbPlacesModel() != null) {
            cbPlacesModels.add(cbGooglePlaceModel.getCbPlacesModel());
        }
        cbGooglePlaceModelForLocation.setCbPlacesModel(cbPlacesModels);
        cbGooglePlaceModelForLocation.setType("google-place");
        cbGooglePlaceModelForLocation.setBusiness_id(cbGooglePlaceModel.getBusiness_id());
        cbGooglePlaceModelForLocation.setBusiness_name(cbGooglePlaceModel.getBusiness_name());
        if (cbGooglePlaceModel.getAddress() != null)
            cbGooglePlaceModelForLocation.setAddress(cbGooglePlaceModel.getAddress());
        else
            cbGooglePlaceModelForLocation.setAddress("");
        if (cbGooglePlaceModel.getPhone() != null)
            cbGooglePlaceModelForLocation.setPhone(cbGooglePlaceModel.getPhone());
        else
            cbGooglePlaceModelForLocation.setPhone("");
        if (cbGooglePlaceModel.getOpening_hours() != null)
            cbGooglePlaceModelForLocation.setOpening_hours(cbGooglePlaceModel.getOpening_hours());
        else
            cbGooglePlaceModelForLocation.setOpening_hours(null);
        // Only the first image URL is carried over.
        List<String> imageUrls = new ArrayList<>();
        if (cbGooglePlaceModel.getImages() != null && cbGooglePlaceModel.getImages().size() > 0)
            imageUrls.add(cbGooglePlaceModel.getImages().get(0));
        cbGooglePlaceModelForLocation.setImages(imageUrls);
        cbGooglePlaceModelForLocation.setLat(cbGooglePlaceModel.getLat());
        cbGooglePlaceModelForLocation.setLongitude(cbGooglePlaceModel.getLongitude());
        cbGooglePlaceModelForLocation.setPMFTEAM(cbGooglePlaceModel.isPMFTEAM());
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
     * Renames a list. On Create with a non-empty title, every existing property is copied, which
     * keeps _rev, and only the title is replaced. The host's bottom tab is hidden while the dialog
     * is open, and Create and Cancel show it again.
     */
    public void editListNameDialog(final MyListModel myListModel) {
        final Dialog dialog = new Dialog(PMFApplication.getCurrentActivity(), R.style.Dialog_No_Border);
        dialog.setContentView(R.layout.dialog_edit_list_name);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvListName = (TextView) dialog.findViewById(R.id.tv_list_name);
        TextView tvPleaseEnter = (TextView) dialog.findViewById(R.id.tv_please_enter);
        final EditText etTitle = (EditText) dialog.findViewById(R.id.et_title);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvCreate = (TextView) dialog.findViewById(R.id.tv_create);
        tvListName.setText(myListModel.getListName());
        tvPleaseEnter.setText("Please enter new title for " + myListModel.getListName());
        etTitle.setTypeface(AppUtils.setTypeface(Typeface.BOLD));
        HomeActivity.instance.ll_bottomtab.setVisibility(View.GONE);
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideSoftKeyboard();
                String title = etTitle.getText().toString();
                if (title.length() != 0) {
                    etTitle.setFocusable(false);
                    final String documentId = myListModel.getListId();
                    Document listDoc = application.getDatabase().getExistingDocument(documentId);
                    // A list document missing from the database is skipped, and the dialog still
                    // closes.
                    if (listDoc != null) {
                        try {
                            Map<String, Object> properties = new HashMap<>();
                            if (listDoc.getProperties() != null)
                                properties.putAll(listDoc.getProperties());
                            properties.put("title", title);
                            listDoc.putProperties(properties);
                        } catch (CouchbaseLiteException e) {
                            Log.e("default", "Cannot perform updation in list Doc", e);
                        }
                    }
                    HomeActivity.instance.showMyListBottomTab();
                    dialog.dismiss();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideSoftKeyboard();
                HomeActivity.instance.showMyListBottomTab();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Marks a list public. It sets isPrivate to false on each place document in the list that has
     * a places record, and on its model, then on the list document itself. The place writes happen
     * only when the list document exists, and places without a record are left as they are.
     */
    public void makeListPublicQuery(MyListModel myListModel) {
        final String documentId = myListModel.getListId();
        Document listDoc = application.getDatabase().getExistingDocument(documentId);
        for (CBGooglePlaceModel cbGooglePlaceModel : myListModel.getGooglePlaceModels()) {
            if (cbGooglePlaceModel.getCbPlacesModel() != null) {
                String documentIdPlaces = cbGooglePlaceModel.getCbPlacesModel().get_id();
                Document placeDoc = application.getDatabase().getExistingDocument(documentIdPlaces);
                if (listDoc != null) {
                    try {
                        Map<String, Object> properties = new HashMap<>();
                        if (placeDoc.getProperties() != null)
                            properties.putAll(placeDoc.getProperties());
                        properties.put("isPrivate", false);
                        placeDoc.putProperties(properties);
                        cbGooglePlaceModel.getCbPlacesModel().setPrivate(false);
                    } catch (CouchbaseLiteException e) {
                        Log.e("default", "Cannot perform updation in list Doc", e);
                    }
                }
            }
        }
        if (listDoc != null) {
            try {
                Map<String, Object> properties = new HashMap<>();
                if (listDoc.getProperties() != null)
                    properties.putAll(listDoc.getProperties());
                properties.put("isPrivate", false);
                listDoc.putProperties(properties);
            } catch (CouchbaseLiteException e) {
                Log.e("default", "Cannot perform updation in list Doc", e);
            }
        }
    }

    /**
     * Counts notifications whose message_status is anything other than "read" (ignoring case) each
     * time the notifications LiveQuery changes, and shows the count on the badge, hiding the badge
     * at zero. The count is rebuilt from zero on every change.
     */
    private void getPushNotificationQuery() {
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        LiveQuery query = application.getNotifications().createQuery().toLiveQuery();
        query.setDescending(true);
        query.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                notificationCount = 0;
                QueryEnumerator result = event.getRows();
                if (result != null) {
                    for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                        QueryRow row = it.next();
                        // Rows without a value are not counted.
                        if (row.getValue() != null) {
                            Document document = row.getDocument();
                            CBMyNotificationModel cbMyNotificationModel = new CBMyNotificationModel();
                            if (document.getProperty("message_status") != null) {
                                cbMyNotificationModel.setUnread(document.getProperty("message_status").toString());
                            }
                            if (!cbMyNotificationModel.getUnread().equalsIgnoreCase("read")) {
                                notificationCount = notificationCount + 1;
                            }
                        }
                    }
                    // The badge is updated through the main looper, since the listener may run off
                    // the UI thread.
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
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
            query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the view tree recursively. Every view that is not an EditText hides the keyboard and
     * shows the host's bottom tab on touch, returning false so the touch still reaches the view.
     * Meeting an EditText hides the bottom tab right away, during the walk itself, not when it is
     * touched.
     */
    public void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    AppUtils.hideSoftKeyboard();
                    HomeActivity.instance.showMyListBottomTab();
                    return false;
                }
            });
        } else {
            HomeActivity.instance.ll_bottomtab.setVisibility(View.GONE);
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Gives the host a reference to this fragment while a search or filter view is open; the reset
     * and back paths set it back to null.
     */
    private void setMyListFragmentInstance() {
        HomeActivity.instance.myListFragment = this;
    }

    /**
     * From the filter form it goes back to the search results. From the results it goes back to
     * the lists panel and drops the host's reference. On the lists panel it does nothing. The
     * search text is cleared in both of the active cases.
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
            HomeActivity.instance.myListFragment = null;
        }
    }

    /**
     * Stops the lists LiveQuery so its listener does not rebuild the adapter after the views are
     * gone; this happens before super.
     */
    @Override
    public void onDestroyView() {
        if (listsLiveQuery != null) {
            listsLiveQuery.stop();
        }
        super.onDestroyView();
    }

    /**
     * Each resume shows the host's bottom tab with this tab selected and marks the lists panel as
     * current. It then looks up the Account Kit account; if one exists, the phone number with
     * spaces removed and the account id are sent through CommonFunctions.SyncNewUserApiModel and
     * the once-validation flag is cleared. Errors from the lookup are ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.instance.showMyListBottomTab();
        HomeActivity.instance.setMyListselection();
        myListVisible = true;
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(final Account account) {
                PhoneNumber number = account.getPhoneNumber();
                String AccountID = account.getId();
                String phoneNumberString = number.toString().replace(" ", "").replace(" ", "");
                try {
                    // Reinterprets the Latin-1 bytes as UTF-8; for a number made only of digits
                    // and a plus sign this leaves the text unchanged.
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
}
