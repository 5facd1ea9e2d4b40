/*
 * Shows the user's friends with their place-list counts, searches friends by name or places by
 * keyword, and filters keyword results by price, distance and opening hours. onCreateView loads
 * muted IDs, then place lists, whose query starts the friends live query; each non-empty friends
 * event runs populateFriendList, which rebuilds friendsHashMap and loads those owners'
 * experiences, grouped by business, into cbGooglePlaceModelsList. The search text narrows that
 * list into cbSearchGooglePlaceModelsList, and applying filters narrows that into filterResult;
 * each stage hands its list to a new keyword adapter. Places shared by others form a separate list
 * behind a marker row, and onDestroyView stops every live query.
 */
package com.fenlebex.pmf.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.facebook.AccessToken;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.adapters.FriendKeywordSearchExpandableRecyclerView;
import com.fenlebex.pmf.adapters.MyFriendListRecyclerAdapter;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.fenlebex.pmf.models.CBMyFriendsListModel;
import com.fenlebex.pmf.models.CBMyNotificationModel;
import com.fenlebex.pmf.models.CBPlacelistModel;
import com.fenlebex.pmf.models.CBPlacesModel;
import com.fenlebex.pmf.models.CBSharedPlaceModel;
import com.fenlebex.pmf.models.OpeningHours;
import com.fenlebex.pmf.utils.AppUtils;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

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

/**
 * State lives in fields filled in onCreateView; HomeActivity.instance must already be set when the
 * view is created, since onCreateView and several handlers call it directly.
 */
public class MyFriendsListFragment extends Fragment {

    /**
     * Every view field below is injected by ButterKnife.bind in onCreateView, so none may be
     * touched before that call.
     */
    @BindView(R.id.ll_reset)
    LinearLayout llReset;
    @BindView(R.id.ll_filter)
    LinearLayout ll_filter;
    @BindView(R.id.iv_profile)
    ImageView ivProfile;
    @BindView(R.id.rv_friendlist)
    RecyclerView rv_friendlist;
    @BindView(R.id.tv_friends)
    TextView tv_friends;
    @BindView(R.id.hl_filter_selection)
    HorizontalScrollView hsFilterSelection;
    @BindView(R.id.tv_keyword)
    TextView tv_keyword;
    @BindView(R.id.ll_friendsearch)
    LinearLayout ll_friendsearch;
    @BindView(R.id.ll_keywordsearch)
    LinearLayout ll_keywordsearch;
    @BindView(R.id.rv_keywordsearch)
    RecyclerView rv_keywordsearch;
    @BindView(R.id.tv_common)
    TextView tvcommon;
    @BindView(R.id.et_search_text)
    EditText etSearchText;
    @BindView(R.id.ll_walking_1_mile)
    LinearLayout llWalking1Mile;
    @BindView(R.id.ll_filter_layout)
    LinearLayout llFilterLayout;
    @BindView(R.id.view_pmf_filters)
    View viewPmfFilters;
    @BindView(R.id.tv_pmf_filters)
    TextView tvPMFFilters;
    @BindView(R.id.ll_common)
    LinearLayout llCommon;
    /**
     * The four price-level rows and boxes; in tvDoneOrApplyClick a checked level widens the price
     * range to 10, 100, 1000 or 10000 when the min or max field is empty.
     */
    @BindView(R.id.ll_$)
    LinearLayout llPriceLevel1;
    @BindView(R.id.ll_$$)
    LinearLayout llPriceLevel2;
    @BindView(R.id.ll_$$$)
    LinearLayout llPriceLevel3;
    @BindView(R.id.ll_$$$$)
    LinearLayout llPriceLevel4;
    @BindView(R.id.ll_driving_5_miles)
    LinearLayout llDriving5Miles;
    @BindView(R.id.ll_birds_eye)
    LinearLayout llBirdEye;
    @BindView(R.id.ll_within_4_blocks)
    LinearLayout llWithin4Blocks;
    @BindView(R.id.ll_biking_2_mile)
    LinearLayout llBiking2Mile;
    @BindView(R.id.cb_$)
    CheckBox cbPriceLevel1;
    @BindView(R.id.cb_$$)
    CheckBox cbPriceLevel2;
    @BindView(R.id.cb_$$$)
    CheckBox cbPriceLevel3;
    @BindView(R.id.cb_$$$$)
    CheckBox cbPriceLevel4;
    @BindView(R.id.tv_neighbourhood)
    TextView tvNeighbourhood;
    @BindView(R.id.rv_neighbourhood)
    RecyclerView rvNeighbourhood;
    @BindView(R.id.iv_notification)
    ImageView ivNotification;
    @BindView(R.id.tv_done_or_apply)
    TextView tvDomeOrApply;
    @BindView(R.id.ll_next_two_hours)
    LinearLayout llNextTwoHours;
    @BindView(R.id.ll_weekend)
    LinearLayout llWeekend;
    @BindView(R.id.ll_open_now)
    LinearLayout llOpenNow;
    /**
     * Distance boxes act as a single choice: each row or box handler checks its own box, clears
     * the other four and sets distance.
     */
    @BindView(R.id.cb_birds_eye)
    CheckBox cbBirdsEye;
    @BindView(R.id.cb_walking_1_mile)
    CheckBox cbWalking1Mile;
    @BindView(R.id.cb_driving_5_miles)
    CheckBox cbDriving5Miles;
    @BindView(R.id.cb_within_4_blocks)
    CheckBox cbWithin4Blocks;
    @BindView(R.id.cb_biking_2_mile)
    CheckBox cbBiking2Miles;
    /**
     * Time boxes for next two hours, weekend and open now; tvDoneOrApplyClick tests open now
     * first, then weekend, then next two hours.
     */
    @BindView(R.id.cb_next_two_hours)
    CheckBox cbNextTwoHours;
    @BindView(R.id.cb_weekend)
    CheckBox cbWeekend;
    @BindView(R.id.cb_open_now)
    CheckBox cbOpenNow;
    /**
     * Holds the chips naming the applied filters; emptied at the start of each apply.
     */
    @BindView(R.id.ll_filter_selection)
    LinearLayout llFilterSelection;
    @BindView(R.id.cb_common)
    CheckBox cbCommon;
    /**
     * Minimum and maximum spend typed by the user; tvDoneOrApplyClick turns empty text into -1,
     * meaning no bound on that side.
     */
    @BindView(R.id.et_min)
    EditText etMin;
    @BindView(R.id.et_max)
    EditText etMax;
    /**
     * Unread-notification badge, updated by the notification live query.
     */
    @BindView(R.id.tv_notification_count)
    TextView tvNotificationCount;

    /**
     * Replaced by a new instance whenever the keyword list changes, instead of being notified, so
     * it always reads the list it was built with.
     */
    FriendKeywordSearchExpandableRecyclerView friendKeywordSearchExpandableadapter;
    MyFriendListRecyclerAdapter myFriendListRecyclerAdapter;
    /**
     * Rows shown by myFriendListRecyclerAdapter: the full list or a name-filtered part of it, plus
     * the shared marker row at index 1, or at 0 when nothing else is shown.
     */
    List<CBMyFriendsListModel> cbMyFriendsLists;
    /**
     * All friends from the latest friends query event, with PMF_TEAM moved to the front; it never
     * holds the shared marker row, and both name search and setUpUserHashMap read from it.
     */
    List<CBMyFriendsListModel> cbMyFriendsFullLists;
    /**
     * Place lists read once at view creation; populateFriendList counts them per friend by
     * comparing each owner with the friend's document ID.
     */
    List<CBPlacelistModel> cbPlacelistModelList;
    /**
     * User IDs muted by the user; each change event of the muted query appends its IDs,
     * populateFriendList marks matching friends as selected, and setUpUserHashMap then leaves
     * those friends out.
     */
    List<String> cbMyMutedFriendsList;
    /**
     * Places holding experiences by the owners in friendsHashMap, each with its grouped
     * experiences; replaced on each run of getPlaceDocumentQuery.
     */
    List<CBGooglePlaceModelForLocation> cbGooglePlaceModelsList;
    /**
     * The part of cbGooglePlaceModelsList that matches the search text; the keyword adapter shows
     * it and the filters start from it.
     */
    List<CBGooglePlaceModelForLocation> cbSearchGooglePlaceModelsList;
    /**
     * Output of the last filter apply, in HashMap value order.
     */
    List<CBGooglePlaceModelForLocation> filterResult = new ArrayList<>();
    /**
     * Shared places keyed by business ID in insertion order, refilled by getSharedListQuery.
     */
    HashMap<String, CBGooglePlaceModelForLocation> searchResultModelHashMap = new LinkedHashMap<>();

    /**
     * Used by getCBGooglePlacesQuery to read place-info documents by ID.
     */
    private Database mDatabase = null;
    private String userID = "";

    HomeActivity homeActivity;
    /**
     * Chooses what the search footer does: true runs the keyword search, false filters friends by
     * name; starts as true.
     */
    private boolean iskeywordsearch = true;
    /**
     * Maps document ID to display name for each unmuted friend plus the user's own p:-prefixed ID;
     * passed to every keyword adapter and used to build the experiences query.
     */
    HashMap<String, String> friendsHashMap;

    /**
     * Reassigned in onCreateView because each RecyclerView needs its own manager; it ends up
     * referring to the keyword list's manager.
     */
    LinearLayoutManager linearLayoutManager;

    /**
     * Static, so the UTC zone set in onCreateView applies to every instance of this fragment.
     */
    private static SimpleDateFormat mDateFormatter =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /**
     * Places built from experiences shared with the user, shown when the shared row is tapped or
     * when the view is opened from a notification.
     */
    List<CBGooglePlaceModelForLocation> cbGooglePlaceModelsSharedList = new ArrayList<>();
    /**
     * Shared experiences, kept sorted newest first by placeComparator.
     */
    final List<CBSharedPlaceModel> cbSharedPlaceModels = new ArrayList<>();
    Dialog dialog;
    /**
     * True while the filter panel is open.
     */
    boolean isFilterScreen = false;
    /**
     * Distance limit in miles chosen in the filter panel; -1.0 means no limit and is restored each
     * time the panel opens.
     */
    Double distance = -1.0;
    /**
     * Counted inside the notification listener and read by the Runnable it posts to the main
     * thread.
     */
    int notificationCount = 0;

    /**
     * Set from the isNotification argument; when true the view opens on the shared places instead
     * of the friend list.
     */
    boolean isNotification = false;
    /**
     * Every LiveQuery started here is recorded so onDestroyView can stop it.
     */
    private final List<LiveQuery> liveQueries = new ArrayList<>();
    /**
     * Keeps the host as HomeActivity for onCreateView; the cast throws ClassCastException if the
     * fragment is attached to any other activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeActivity = (HomeActivity) getActivity();

    }

    /**
     * Builds the view, creates the working lists and adapters, wires the search controls and
     * starts the queries. The queries run in this order: muted IDs, then place lists, which in
     * turn start the friends query, then shared places and notifications, so populateFriendList
     * works with whatever muted IDs and place lists were loaded before it runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_myfriendlist_layout, container, false);
        // Must run before any view field is used below.
        ButterKnife.bind(this, rootView);

        HomeActivity.instance.showBottomTab();

        Bundle bundle = getArguments();
        if (bundle != null) {
            isNotification = bundle.getBoolean("isNotification", false);
        }
        //Data base intialize
        PMFApplication application = (PMFApplication) homeActivity.getApplication();
        // Kept for the direct document reads in getCBGooglePlacesQuery.
        mDatabase = application.getDatabase();

        userID = SharedPreferenceUtility.getUserID();

        // The filter panel starts hidden and opens only through llFilterClick.
        llFilterLayout.setVisibility(View.GONE);

        // Sets the zone on the shared static formatter.
        mDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Fresh lists on each view creation; the adapters built below keep references to these
        // exact objects, so later code must change the lists in place rather than reassign them.
        cbMyFriendsLists = new ArrayList<>();
        cbMyFriendsFullLists = new ArrayList<>();
        cbPlacelistModelList = new ArrayList<>();
        cbMyMutedFriendsList = new ArrayList<>();
        cbGooglePlaceModelsList = new ArrayList<>();
        cbSearchGooglePlaceModelsList = new ArrayList<>();
        friendsHashMap = new LinkedHashMap<>();


        linearLayoutManager = new LinearLayoutManager(PMFApplication.getCurrentContext());
        rv_friendlist.setLayoutManager(linearLayoutManager);
        linearLayoutManager = new LinearLayoutManager(PMFApplication.getCurrentContext());
        rv_keywordsearch.setLayoutManager(linearLayoutManager);

        // Friend list adapter; its callback fires when the shared row is tapped and swaps the
        // friend search views for the keyword list showing the shared places.
        myFriendListRecyclerAdapter = new MyFriendListRecyclerAdapter(PMFApplication.getCurrentContext(), cbMyFriendsLists, new MyFriendListRecyclerAdapter.OnSharedListClick() {
            @Override
            public void onSharedListClick() {
                ll_filter.setVisibility(View.GONE);
                hsFilterSelection.setVisibility(View.GONE);
                ll_friendsearch.setVisibility(View.GONE);
                ll_keywordsearch.setVisibility(View.VISIBLE);

                // A new adapter over the shared list replaces whatever the keyword list was
                // showing.
                friendKeywordSearchExpandableadapter =
                        new FriendKeywordSearchExpandableRecyclerView(PMFApplication.getCurrentContext(),
                                cbGooglePlaceModelsSharedList, friendsHashMap);
                rv_keywordsearch.setAdapter(friendKeywordSearchExpandableadapter);
            }
        });
        rv_friendlist.setAdapter(myFriendListRecyclerAdapter);
        // Initial keyword adapter over the search list, which is still empty here and is filled
        // later by showSerchKeywordList.
        friendKeywordSearchExpandableadapter =
                new FriendKeywordSearchExpandableRecyclerView(PMFApplication.getCurrentContext(),
                        cbSearchGooglePlaceModelsList, friendsHashMap);
        rv_keywordsearch.setAdapter(friendKeywordSearchExpandableadapter);


        //Step1 to populate friends list
        getMutedList(SharedPreferenceUtility.getUserID());


        // Runs the place-list query and, from it, the friends live query; the muted list is
        // requested first so its IDs can already be present when friends are populated.
        getMyFriendsPlaceCountFromPlaceList();
        // Shared places are read after the friends query has started; the marker row added here is
        // carried over by getSharedRow whenever populateFriendList rebuilds the displayed list.
        getSharedListQuery();

        // Touching the search field switches HomeActivity to its search tab; returning false
        // leaves the touch unconsumed, so the field still takes focus and places the cursor.
        etSearchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                HomeActivity.instance.showSearchTab();
                return false;
            }
        });



        // The profile picture is loaded only when a Facebook access token exists; the image URL is
        // built from the stored user ID.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {

            String imageUrls = "https://graph.facebook.com/" + SharedPreferenceUtility.getUserID() + "/picture?type=large&w??idth=720&height=720";
            if (imageUrls != null) {
                if (imageUrls != null) {
                    // NO_CACHE makes Picasso skip its memory cache for this request, so the
                    // picture is not served from memory when the view is rebuilt; home_bg is shown
                    // if loading fails.
                    Picasso.with(PMFApplication.getCurrentContext()).load(imageUrls).error(R.drawable.home_bg).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivProfile);
                }
            }
        }

        // HomeActivity's cancel button only clears the text and hides the keyboard; the lists keep
        // the results of their last search.
        HomeActivity.instance.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                etSearchText.setText("");
                AppUtils.hideSoftKeyboard();

            }
        });

        //Search to the list
        HomeActivity.instance.tvSearchFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Friend-name mode: the shared row is fetched before the displayed list is
                // cleared, because getSharedRow finds it in that list. Matching is a
                // case-insensitive substring test on each friend's name, so searching an matches
                // Ann and Dan but not Bob; an empty search keeps every named friend.
                if (!iskeywordsearch) {
                    CBMyFriendsListModel sharedRow = getSharedRow();
                    cbMyFriendsLists.clear();
                    for (int i = 0; i < cbMyFriendsFullLists.size(); i++) {
                        String searchText = etSearchText.getText().toString().toLowerCase();
                        if (cbMyFriendsFullLists.get(i).getsName() != null) {
                            if (cbMyFriendsFullLists.get(i).getsName().toLowerCase().contains(searchText)) {
                                cbMyFriendsLists.add(cbMyFriendsFullLists.get(i));
                            }
                        }

                    }
                    // Math.min keeps the index valid: when no friend matched, the list is empty
                    // and the shared row goes to index 0; otherwise it follows the first match.
                    if (sharedRow != null) cbMyFriendsLists.add(Math.min(1, cbMyFriendsLists.size()), sharedRow);
                    myFriendListRecyclerAdapter.notifyDataSetChanged();
                    AppUtils.hideSoftKeyboard();
                    ((HomeActivity) getActivity()).showMyListBottomTab();
                } else {
                    // Keyword mode: hides the friend views and filter controls, then filters the
                    // places by the trimmed search text.
                    AppUtils.hideSoftKeyboard();
                    HomeActivity.instance.showMyListBottomTab();
                    ll_filter.setVisibility(View.GONE);
                    hsFilterSelection.setVisibility(View.GONE);
                    ll_friendsearch.setVisibility(View.GONE);
                    ll_keywordsearch.setVisibility(View.VISIBLE);
                    showSerchKeywordList(etSearchText.getText().toString().trim());
                }
            }
        });

        // Enter in the search field runs the same search as the footer; only the key-down event
        // triggers it, so one press searches once, and returning false lets the field handle the
        // key as well.
        etSearchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    HomeActivity.instance.tvSearchFooter.performClick();
                }
                return false;
            }
        });

        // Opened from a notification: the shared places are shown at once instead of the friend
        // list.
        if(isNotification) {
            ll_friendsearch.setVisibility(View.GONE);
            ll_keywordsearch.setVisibility(View.VISIBLE);

            friendKeywordSearchExpandableadapter =
                    new FriendKeywordSearchExpandableRecyclerView(PMFApplication.getCurrentContext(),
                            cbGooglePlaceModelsSharedList, friendsHashMap);
            rv_keywordsearch.setAdapter(friendKeywordSearchExpandableadapter);
        }

        // Starts the live query that keeps the unread badge current.
        getPushNotificationQuery();

        return rootView;
    }

    @OnClick(R.id.iv_profile)
    public void ivProfileClick() {
        HomeActivity.instance.changeFragment(3, "");
    }

    @OnClick(R.id.iv_notification)
    protected void ivNotificationClick() {
        HomeActivity.instance.changeFragment(19,"");
    }

    /**
     * Switches to keyword mode and restyles the two tabs; the visible list stays as it is until
     * the next search.
     */
    @OnClick(R.id.tv_keyword)
    public void onClickKeyword() {
        iskeywordsearch = true;
        AppUtils.hideSoftKeyboard();
        tv_keyword.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_friends_blue_roundcorner_left));
        tv_friends.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_friends_white_roundcorner_right));

        tv_keyword.setTextColor(getResources().getColor(R.color.white));
        tv_friends.setTextColor(getResources().getColor(R.color.blue_type));


    }

    /**
     * Switches to friend-name mode and shows the friend list immediately, with the tab styling
     * reversed.
     */
    @OnClick(R.id.tv_friends)
    public void onClickFriends() {
        iskeywordsearch = false;
        ll_friendsearch.setVisibility(View.VISIBLE);
        ll_keywordsearch.setVisibility(View.GONE);
        HomeActivity.instance.showBottomTab();
        AppUtils.hideSoftKeyboard();
        tv_keyword.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_friends_white_roundcorner_left));
        tv_friends.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_friends_blue_roundcorner_right));

        tv_keyword.setTextColor(getResources().getColor(R.color.blue_type));
        tv_friends.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Returns to the friend list and closes the filter panel; search mode, typed text and filter
     * choices stay as they were.
     */
    @OnClick(R.id.ll_reset)
    public void llResetClick() {
        ll_friendsearch.setVisibility(View.VISIBLE);
        ll_keywordsearch.setVisibility(View.GONE);
        llFilterLayout.setVisibility(View.GONE);
    }

    /**
     * Live query for the user's muted document. The start and end keys are the same one-element
     * array, so only rows whose key is exactly that array are returned, whatever the sort
     * direction. Each row's mutedusers list is appended to cbMyMutedFriendsList.
     */
    private void getMutedList(String userid) {
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        LiveQuery query = application.getmutedList(userid).createQuery().toLiveQuery();
        liveQueries.add(query);
        query.setDescending(true);
        List<Object> startKeys = new ArrayList<>();


        startKeys.add("m:" + userid);
        List<Object> endKeys = new ArrayList<>();
        endKeys.add("m:" + userid);
        query.setStartKey(startKeys);
        query.setEndKey(endKeys);
        query.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                QueryEnumerator result = event.getRows();
                if (result != null) {
                    Iterator<QueryRow> iter = result;
                    while (iter.hasNext()) {
                        QueryRow rowq = iter.next();
                        {
                            if (rowq.getValue() != null) {
                                Document document = rowq.getDocument();
                                String cbID = (String) document.getProperty("_id");
                                List<String> mutelist = (List<String>) document.getProperty("mutedusers");
                                // A document without a mutedusers list adds nothing.
                                if (mutelist != null) {
                                    cbMyMutedFriendsList.addAll(mutelist);
                                }
                            }
                        }

                    }
                }
            }
        });
        // A failure is only printed; the muted list then keeps what it already had.
        try {
            query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

    }

    //Getting from placelist instead of places document
    private void getMyFriendsPlaceCountFromPlaceList() {
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        com.couchbase.lite.Query query = application.getMyFriendsPlaceCountFromPlace_List().createQuery();
        query.setDescending(true);
        QueryEnumerator result = null;
        try {
            result = query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        if (result != null) {
            Iterator<QueryRow> iter = result;
            while (iter.hasNext()) {
                QueryRow row = iter.next();
                {
                    if (row.getValue() != null) {
                        Document document = row.getDocument();
                        String sID = (String) document.getProperty("_id");
                        String sTitle = (String) document.getProperty("title");
                        String sOwner = (String) document.getProperty("owner");
                        String sCreatedAt = (String) document.getProperty("created_at");
                        String sLastModifiedAt = (String) document.getProperty("last_updated_at");
                        boolean isPrivate = false;
                        // Flags are read through toString and equalsIgnoreCase, so a stored
                        // boolean true and a string such as TRUE both count; a missing property
                        // leaves the flag false.
                        if (document.getProperty("isPrivate") != null) {
                            String isPrivat = document.getProperty("isPrivate").toString();
                            if (isPrivat.equalsIgnoreCase("true")) {
                                isPrivate = true;
                            } else {
                                isPrivate = false;
                            }
                        }
                        boolean isRecommented = false;
                        if (document.getProperty("isrecommended") != null) {
                            String isRecommente = document.getProperty("isrecommended").toString();
                            if (isRecommente.equalsIgnoreCase("true")) {
                                isRecommented = true;
                            } else {
                                isRecommented = false;
                            }
                        }

                        // Defaults to an empty list when the property is missing, so the model
                        // never receives a null member list.
                        List<String> sharedWithMemberList = new ArrayList<>();
                        if (document.getProperty("sharedWithMemberList") != null) {
                            sharedWithMemberList =
                                    (List<String>) document.getProperty("sharedWithMemberList");
                        }

                        CBPlacelistModel cbPlacelistModel = new CBPlacelistModel();
                        cbPlacelistModel.setsID(sID);
                        cbPlacelistModel.setsTitle(sTitle);
                        cbPlacelistModel.setsOwner(sOwner);
                        cbPlacelistModel.setsCreatedAt(sCreatedAt);
                        cbPlacelistModel.setsLastModifiedAt(sLastModifiedAt);
                        cbPlacelistModel.setPrivate(isPrivate);
                        cbPlacelistModel.setIsrecommended(isRecommented);
                        cbPlacelistModel.setSharedWithMemberList(sharedWithMemberList);

                        cbPlacelistModelList.add(cbPlacelistModel);
                    }
                }
            }

            //After populate all lists get my friend list from profile
            getMyFriendsListFromProfile(userID);
        }
    }

    /**
     * Live query over profile documents for the user's friends, in ascending order. Each change
     * event builds a fresh list of CBMyFriendsListModel from its rows and hands it to the main
     * thread, where it replaces cbMyFriendsFullLists.
     */
    private void getMyFriendsListFromProfile(String userid) {
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        LiveQuery query = application.getMyFriendsListFromProfile(userid).createQuery().toLiveQuery();
        liveQueries.add(query);
        query.setDescending(false);

        query.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                QueryEnumerator result = event.getRows();
                if (result != null) {
                    final List<CBMyFriendsListModel> friends = new ArrayList<>();
                    Iterator<QueryRow> iter = result;
                    while (iter.hasNext()) {
                        QueryRow row = iter.next();
                        {
                            if (row.getValue() != null) {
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

                                friends.add(cbMyFriendsListModel);

                            }
                        }

                    }
                    // Each change replaces the full list with the rows of that event, on the main
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            cbMyFriendsFullLists.clear();
                            cbMyFriendsFullLists.addAll(friends);
                            // An event with no friends empties the full list but skips
                            // populateFriendList, so the displayed rows and keyword data stay as
                            // they were.
                            if (cbMyFriendsFullLists.size() > 0) populateFriendList();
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
     * Runs on the main thread after each non-empty friends event. It sets each friend's place-list
     * count and muted flag, moves the PMF_TEAM friend to the top, copies the full list into the
     * displayed list with the shared row re-added, and then rebuilds the keyword data.
     */
    private void populateFriendList() {
        int pos = 0;
        int pmfTeamPosition = -1;
        for (CBMyFriendsListModel cbMyFriendsListModel : cbMyFriendsFullLists) {
            //Set place list count for each friends
            int placelistCount = 0;
            // Counts place lists whose owner equals this friend's document ID, ignoring case;
            // every place list is scanned once per friend.
            for (CBPlacelistModel cbPlacelistModel : cbPlacelistModelList) {
                if (cbPlacelistModel.getsOwner().equalsIgnoreCase(cbMyFriendsListModel.getsID())) {
                    placelistCount++;
                }
            }
            cbMyFriendsListModel.setsPlaceCount(placelistCount);

            //Get muted user from muted list
            for (String mutedID : cbMyMutedFriendsList) {
                // Muting is matched on the user ID, not the document ID, and is recorded as the
                // selected flag; the break stops at the first match.
                if (mutedID.equals(cbMyFriendsListModel.getsUserID())) {
                    cbMyFriendsListModel.setSelected(true);
                    break;
                }
            }
            // If several rows carry this user ID, the position of the last one is kept.
            if (cbMyFriendsListModel.getsUserID().equals("PMF_TEAM")) {
                pmfTeamPosition = pos;
            }
            pos++;
        }

        // Example: [A, PMF_TEAM, B] gives pmfTeamPosition 1, and the remove and insert turn it
        // into [PMF_TEAM, A, B].
        if (pmfTeamPosition != -1) {
            CBMyFriendsListModel cbMyFriendsListModelTemp = cbMyFriendsFullLists.get(pmfTeamPosition);
            cbMyFriendsFullLists.remove(pmfTeamPosition);
            cbMyFriendsFullLists.add(0, cbMyFriendsListModelTemp);
        }

        //add full friends list to displayed list
        CBMyFriendsListModel sharedRow = getSharedRow();
        // The shared row was taken from the displayed list just before it is cleared, so it
        // survives the rebuild and goes back at index 1, right after PMF_TEAM when that friend is
        // present.
        cbMyFriendsLists.clear();
        cbMyFriendsLists.addAll(cbMyFriendsFullLists);
        if (sharedRow != null) cbMyFriendsLists.add(Math.min(1, cbMyFriendsLists.size()), sharedRow);
        myFriendListRecyclerAdapter.notifyDataSetChanged();

        // Keyword data depends on the friend list and its mute flags, so it is rebuilt after every
        // friend update.
        setUpForKeyWordSearch();

    }

    /**
     * Finds the shared marker row in the displayed list by its fixed user ID; comparing from the
     * constant side means rows with no user ID are passed over. Returns null when no row matches,
     * for example when no shared places were found.
     */
    private CBMyFriendsListModel getSharedRow() {
        for (CBMyFriendsListModel model : cbMyFriendsLists) {
            if ("PMF_SHARED_USER".equals(model.getsUserID())) return model;
        }
        return null;
    }

    /**
     * Refreshes the owner map, then loads those owners' experiences; any exception is printed and
     * the keyword list keeps its previous contents.
     */
    private void setUpForKeyWordSearch() {
        try {
            setUpUserHashMap();

            getPlaceDocumentQuery(friendsHashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //shared list
    private void getSharedListQuery() {
        // Reads shared experiences once: although created as a LiveQuery and recorded for
        // stopping, it gets no change listener and is run a single time. Rows owned by anyone
        // other than the user become CBSharedPlaceModel entries sorted newest first; if any exist,
        // a marker row is added to the friend list and the experiences are grouped into places for
        // cbGooglePlaceModelsSharedList.
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        LiveQuery query = application.getSharedPlacesList().createQuery().toLiveQuery();
        liveQueries.add(query);
        query.setDescending(false);
        QueryEnumerator result = null;
        try {
            result = query.run();
        } catch (CouchbaseLiteException e1) {
            e1.printStackTrace();
        }
        // Cleared before reading so the list holds only this run's rows.
        cbSharedPlaceModels.clear();
        if (result != null) {
            Iterator<QueryRow> iter = result;
            while (iter.hasNext()) {
                QueryRow row = iter.next();{
                    if (row.getValue() != null) {
                        Document document = row.getDocument();
                        // Rows owned by the user's own p: ID are skipped, so only experiences from
                        // others are kept.
                        if (document.getProperty("owner") != null && !document.getProperty("owner").toString().equals("p:" + SharedPreferenceUtility.getUserID())) {
                            CBSharedPlaceModel cbSharedPlaceModel = new CBSharedPlaceModel();
                            cbSharedPlaceModel.set_id(document.getProperty("_id").toString());
                            cbSharedPlaceModel.setType(document.getProperty("type").toString());
                            cbSharedPlaceModel.setCreated_at(document.getProperty("created_at").toString());
                            cbSharedPlaceModel.setBusiness_id(document.getProperty("business_id").toString());
                            cbSharedPlaceModel.setBusiness_name((String) document.getProperty("business_name"));
                            cbSharedPlaceModel.setShared_members_list((List<String>) document.getProperty("shared_members_list"));
                            cbSharedPlaceModel.setItem_name(document.getProperty("item_name").toString());
                            cbSharedPlaceModel.setMy_experience(document.getProperty("my_experience").toString());
                            cbSharedPlaceModel.setMoney_spent(document.getProperty("money_spent").toString());
                            cbSharedPlaceModel.setCheck_out_list((List<String>) document.getProperty("check_out_list"));
                            cbSharedPlaceModel.setLast_updated_at(document.getProperty("last_updated_at").toString());
                            cbSharedPlaceModel.setOwner(document.getProperty("owner").toString());
                            cbSharedPlaceModel.setList_id(document.getProperty("list_id").toString());
                            cbSharedPlaceModel.setImage_names((List<String>) document.getProperty("image_names"));
                            cbSharedPlaceModel.setImage_ids((List<String>) document.getProperty("image_ids"));
                            cbSharedPlaceModel.setList_name(document.getProperty("list_name").toString());

                            // shared_Time is optional; an entry without it compares as equal in
                            // placeComparator.
                            if (document.getProperty("shared_Time") != null) {
                                cbSharedPlaceModel.setShared_Time(document.getProperty("shared_Time").toString());
                            }
                            cbSharedPlaceModel.setIsrecommended(document.getProperty("isrecommended").toString());

                            cbSharedPlaceModels.add(cbSharedPlaceModel);
                            // Sorted after each addition; with placeComparator the list is ordered
                            // by shared_Time, newest first.
                            Collections.sort(cbSharedPlaceModels, new placeComparator());
                        }
                    }
                }
            }
            // Marker row: its place count is the number of shared experiences, and getSharedRow
            // later finds it by the PMF_SHARED_USER ID.
            if (cbSharedPlaceModels.size() > 0) {
                CBMyFriendsListModel cbMyFriendsListModel = new CBMyFriendsListModel();
                cbMyFriendsListModel.setsName("Friends shared for you");
                cbMyFriendsListModel.setsUserID("PMF_SHARED_USER");
                cbMyFriendsListModel.setsPlaceCount(cbSharedPlaceModels.size());

                // Placed at index 1 when the list has more than one row, otherwise appended: an
                // empty list puts it at 0, a one-row list at 1.
                if (cbMyFriendsLists.size() > 1)
                    cbMyFriendsLists.add(1, cbMyFriendsListModel);
                else
                    cbMyFriendsLists.add(cbMyFriendsListModel);

                myFriendListRecyclerAdapter.notifyDataSetChanged();

                // Groups shared experiences by business ID in first-seen order. Example: e1 for
                // b1, e2 for b2 and e3 for b1 give b1 with [e1, e3] and b2 with [e2], and each
                // place's name map collects the owners of its experiences.
                Map<String, CBGooglePlaceModelForLocation> cbPlacesModelMap = new LinkedHashMap<>();

                for (CBSharedPlaceModel cbSharedPlaceModel : cbSharedPlaceModels) {

                    final CBPlacesModel cbPlacesModel = new CBPlacesModel();
                    cbPlacesModel.set_id(cbSharedPlaceModel.get_id());
                    cbPlacesModel.setType(cbSharedPlaceModel.getType());
                    cbPlacesModel.setBusiness_id(cbSharedPlaceModel.getBusiness_id());
                    cbPlacesModel.setBusiness_name(cbSharedPlaceModel.getBusiness_name());
                    cbPlacesModel.setItem_name(cbSharedPlaceModel.getItem_name());
                    cbPlacesModel.setMy_experience(cbSharedPlaceModel.getMy_experience());
                    cbPlacesModel.setMoney_spent(cbSharedPlaceModel.getMoney_spent());
                    cbPlacesModel.setImage_ids(cbSharedPlaceModel.getImage_ids());
                    cbPlacesModel.setImage_names(cbSharedPlaceModel.getImage_names());
                    cbPlacesModel.setCheckOutList(cbSharedPlaceModel.getCheck_out_list());
                    cbPlacesModel.setList_id(cbSharedPlaceModel.getList_id());
                    cbPlacesModel.setList_name(cbSharedPlaceModel.getList_name());
                    cbPlacesModel.setCreated_at(cbSharedPlaceModel.getCreated_at());
                    cbPlacesModel.setLast_modified_at(cbSharedPlaceModel.getLast_updated_at());
                    cbPlacesModel.setOwnerId(cbSharedPlaceModel.getOwner());
                    cbPlacesModel.setShared_Time(cbSharedPlaceModel.getShared_Time());
                    if (cbSharedPlaceModel.getIsrecommended().equalsIgnoreCase("true")) {
                        cbPlacesModel.setIsrecommended(true);
                    } else {
                        cbPlacesModel.setIsrecommended(false);
                    }

                    if (cbPlacesModelMap.get(cbPlacesModel.getBusiness_id()) == null) {
                        CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = new CBGooglePlaceModelForLocation();
                        List<CBPlacesModel> cbPlacesModelsToAdd = new ArrayList<>();
                        cbPlacesModelsToAdd.add(cbPlacesModel);
                        // put is called directly on the map the new model returns, so that getter
                        // must give a non-null map.
                        HashMap<String, String> nameHashMap = cbGooglePlaceModelForLocation.getNameHashMap();
                        nameHashMap.put(cbPlacesModel.getOwnerId(), "");
                        cbGooglePlaceModelForLocation.setNameHashMap(nameHashMap);
                        cbGooglePlaceModelForLocation.setCbPlacesModel(cbPlacesModelsToAdd);

                        cbPlacesModelMap.put(cbPlacesModel.getBusiness_id(), cbGooglePlaceModelForLocation);

                        try {
                            // The listener replaces the map entry with the loaded place info but
                            // keeps the experience list and the savers' names gathered so far. Later
                            // experiences for the same business are appended to those.
                            getCBGooglePlacesQuery(cbPlacesModel.getBusiness_id().trim(), new OnResultListener() {
                                @Override
                                public void onResultObtained(CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation) {
                                    // getCBGooglePlacesQuery calls this listener before it
                                    // returns, so the entry put just above is already in the map
                                    // here.
                                    CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation1 = cbPlacesModelMap.get(cbPlacesModel.getBusiness_id());
                                    List<CBPlacesModel> cbPlacesModels1 = cbGooglePlaceModelForLocation1.getCbPlacesModel();
                                    cbGooglePlaceModelForLocation.setCbPlacesModel(cbPlacesModels1);
                                    cbGooglePlaceModelForLocation.setNameHashMap(cbGooglePlaceModelForLocation1.getNameHashMap());

                                    cbPlacesModelMap.put(cbPlacesModel.getBusiness_id(), cbGooglePlaceModelForLocation);
                                }
                            });
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Later experiences for a business already in the map are appended to its
                        // existing experience list, and their owners are added to its name map.
                        CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = cbPlacesModelMap.get(cbPlacesModel.getBusiness_id());
                        List<CBPlacesModel> cbPlacesModels1 = new ArrayList<>();
                        if (cbGooglePlaceModelForLocation.getCbPlacesModel() != null)
                            cbGooglePlaceModelForLocation.getCbPlacesModel().add(cbPlacesModel);
                        else
                            cbPlacesModels1.add(cbPlacesModel);
                        HashMap<String, String> nameHashMap = cbGooglePlaceModelForLocation.getNameHashMap();
                        nameHashMap.put(cbPlacesModel.getOwnerId(), "");
                        cbGooglePlaceModelForLocation.setNameHashMap(nameHashMap);

                    }
                }


                // Only places whose info document supplied a business name are kept; a business
                // with no place-info document yields a model without a name and is left out.
                List<CBGooglePlaceModelForLocation> cbGooglePlaceModels = new ArrayList<>();
                for (Map.Entry<String, CBGooglePlaceModelForLocation> entry : cbPlacesModelMap.entrySet()) {
                    CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = entry.getValue();
                    if (cbGooglePlaceModelForLocation.getBusiness_name() != null) {
                        cbGooglePlaceModels.add(cbGooglePlaceModelForLocation);
                    }
                }
                // Each experience gets the index of its place in this list as its parent position;
                // positions are recomputed for every list handed to a new adapter, because a
                // place's index differs from list to list.
                int position = 0;

                searchResultModelHashMap.clear();
                for (CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation : cbGooglePlaceModels) {
                    for (CBPlacesModel cbPlacesModel : cbGooglePlaceModelForLocation.getCbPlacesModel()) {
                        cbPlacesModel.setParentPosition(position);
                    }
                    // searchResultModelHashMap was cleared above and is refilled here with the
                    // same places keyed by business ID.
                    searchResultModelHashMap.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                    position++;
                }



                if (cbGooglePlaceModels != null) {

                    // The grouped places are appended to the shared list, and a new adapter shows
                    // them in the keyword view.
                    cbGooglePlaceModelsSharedList.addAll(cbGooglePlaceModels);
                    friendKeywordSearchExpandableadapter =
                            new FriendKeywordSearchExpandableRecyclerView(PMFApplication.getCurrentContext(),
                                    cbGooglePlaceModelsSharedList, friendsHashMap);
                    rv_keywordsearch.setAdapter(friendKeywordSearchExpandableadapter);
                }
            }
        }

    }

    //To get the All experience of the owner
    private void getPlaceDocumentQuery(HashMap<String, String> userIdHashMap) throws CouchbaseLiteException {
        // Runs the experiences query built from userIdHashMap once, groups the rows by business
        // into places, replaces cbGooglePlaceModelsList with the result and reapplies the current
        // search text. Friends' experiences are placed ahead of the user's own, so their places
        // come first.
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        com.couchbase.lite.Query query = application.getExperienceOfOwner(userIdHashMap).createQuery();
        query.setDescending(true);
        List<CBPlacesModel> cbPlacesModels = new ArrayList<>();

        QueryEnumerator result = null;
        try {
            result = query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        if (result != null) {
            Iterator<QueryRow> iter = result;
            while (iter.hasNext()) {
                QueryRow row = iter.next();
                {
                    if (row.getValue() != null) {
                        Document document = row.getDocument();
                        CBPlacesModel cbPlacesModel = new CBPlacesModel();
                        cbPlacesModel.setType((String) document.getProperty("type"));
                        cbPlacesModel.set_id((String) document.getProperty("_id"));
                        cbPlacesModel.setBusiness_id((String) document.getProperty("business_id"));
                        cbPlacesModel.setBusiness_name((String) document.getProperty("business_name"));
                        cbPlacesModel.setItem_name((String) document.getProperty("item_name"));
                        cbPlacesModel.setMy_experience((String) document.getProperty("my_experience"));
                        // money_spent may be stored as any type and is kept as its string form; a
                        // missing value becomes the empty string, which the filter later reads as
                        // a price of 0.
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
                        cbPlacesModel.setImage_ids((List<String>) document.getProperty("image_ids"));
                        cbPlacesModel.setCheckOutList((List<String>) document.getProperty("image_names"));
                        cbPlacesModel.setList_id((String) document.getProperty("list_id"));
                        cbPlacesModel.setList_name((String) document.getProperty("list_name"));
                        cbPlacesModel.setCreated_at((String) document.getProperty("created_at"));
                        cbPlacesModel.setLast_modified_at((String) document.getProperty("last_updated_at"));

                        // A missing isrecommended counts as false; any value whose string form is
                        // true, in any case, counts as true.
                        String isreccommented = "";
                        if (document.getProperty("isrecommended") != null) {
                            isreccommented = (String) document.getProperty("isrecommended").toString();
                        }
                        if (isreccommented.toLowerCase().equals("true")) {
                            cbPlacesModel.setIsrecommended(true);
                        } else {
                            cbPlacesModel.setIsrecommended(false);
                        }

                        // here to seperate owner places and friends places
                        if (!cbPlacesModel.getOwnerId().equals("p:" + SharedPreferenceUtility.getUserID())) {
                            cbPlacesModels.add(0, cbPlacesModel); // friends' places go first
                        } else {
                            cbPlacesModels.add(cbPlacesModel);
                        }

                    }
                }
            }

            // Grouping works as in getSharedListQuery; the LinkedHashMap keeps first-seen order,
            // so any business holding a friend's experience comes before businesses only the user
            // saved.
            if (cbPlacesModels.size() > 0) {
                Map<String, CBGooglePlaceModelForLocation> cbPlacesModelMap = new LinkedHashMap<>();
                for (final CBPlacesModel cbPlacesModel : cbPlacesModels) {
                    if (cbPlacesModelMap.get(cbPlacesModel.getBusiness_id()) == null) {
                        CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = new CBGooglePlaceModelForLocation();
                        List<CBPlacesModel> cbPlacesModelsToAdd = new ArrayList<>();
                        cbPlacesModelsToAdd.add(cbPlacesModel);
                        HashMap<String, String> nameHashMap = cbGooglePlaceModelForLocation.getNameHashMap();
                        nameHashMap.put(cbPlacesModel.getOwnerId(), "");
                        cbGooglePlaceModelForLocation.setNameHashMap(nameHashMap);
                        cbGooglePlaceModelForLocation.setCbPlacesModel(cbPlacesModelsToAdd);

                        cbPlacesModelMap.put(cbPlacesModel.getBusiness_id(), cbGooglePlaceModelForLocation);

                        // The place-info lookup calls back synchronously, replacing the entry with
                        // the loaded place while keeping the experience list and owner map built
                        // so far.
                        getCBGooglePlacesQuery(cbPlacesModel.getBusiness_id().trim(), new OnResultListener() {
                            @Override
                            public void onResultObtained(CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation) {
                                CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation1 = cbPlacesModelMap.get(cbPlacesModel.getBusiness_id());
                                List<CBPlacesModel> cbPlacesModels = cbGooglePlaceModelForLocation1.getCbPlacesModel();
                                cbGooglePlaceModelForLocation.setCbPlacesModel(cbPlacesModels);
                                cbGooglePlaceModelForLocation.setNameHashMap(cbGooglePlaceModelForLocation1.getNameHashMap());

                                cbPlacesModelMap.put(cbPlacesModel.getBusiness_id(), cbGooglePlaceModelForLocation);
                            }
                        });
                    } else {
                        // Appends to the place's existing experience list and records this
                        // experience's owner.
                        CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = cbPlacesModelMap.get(cbPlacesModel.getBusiness_id());
                        List<CBPlacesModel> cbPlacesModels1 = new ArrayList<>();
                        if (cbGooglePlaceModelForLocation.getCbPlacesModel() != null)
                            cbGooglePlaceModelForLocation.getCbPlacesModel().add(cbPlacesModel);
                        else
                            cbPlacesModels1.add(cbPlacesModel);
                        HashMap<String, String> nameHashMap = cbGooglePlaceModelForLocation.getNameHashMap();
                        nameHashMap.put(cbPlacesModel.getOwnerId(), "");
                        cbGooglePlaceModelForLocation.setNameHashMap(nameHashMap);

                    }
                }

                // Unlike the shared path, places are kept even when no business name was loaded.
                List<CBGooglePlaceModelForLocation> cbGooglePlaceModels = new ArrayList<>();
                for (Map.Entry<String, CBGooglePlaceModelForLocation> entry : cbPlacesModelMap.entrySet()) {
                    CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = entry.getValue();
                    cbGooglePlaceModels.add(cbGooglePlaceModelForLocation);
                }
                // Parent positions are indexes in this full list; showSerchKeywordList renumbers
                // them for the searched subset.
                int position = 0;
                for (CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation : cbGooglePlaceModels) {
                    for (CBPlacesModel cbPlacesModel : cbGooglePlaceModelForLocation.getCbPlacesModel()) {
                        cbPlacesModel.setParentPosition(position);
                    }
                    position++;
                }


                if (cbGooglePlaceModels != null) {

                    // The list is replaced on each run.
                    cbGooglePlaceModelsList.clear();
                    cbGooglePlaceModelsList.addAll(cbGooglePlaceModels);
                    // Reapplies the text currently in the search field so the keyword view matches
                    // what is typed.
                    showSerchKeywordList(etSearchText.getText().toString().trim());
                }


            }
        }

    }

    /**
     * Fills cbSearchGooglePlaceModelsList from cbGooglePlaceModelsList and shows it through a new
     * adapter. With text, a place matches when its business name contains the text ignoring case,
     * or else when any experience's item name, list name or experience text contains it; each
     * place is added at most once. Example: pizza matches a place named Tony's Pizza by name, and
     * a place named Corner Cafe whose experience item is pizza slice. Empty text copies every
     * place.
     */
    private void showSerchKeywordList(String searchText) {
        // The owner map is rebuilt first so mute changes are reflected in the names the adapter
        // shows.
        setUpUserHashMap();
        if (searchText.length() > 0) {
            cbSearchGooglePlaceModelsList.clear();


            for (CBGooglePlaceModelForLocation cbFriendGooglePlaceModel : cbGooglePlaceModelsList) {
                if (cbFriendGooglePlaceModel.getBusiness_name() != null && cbFriendGooglePlaceModel.getBusiness_name().toLowerCase().contains(searchText.toLowerCase())) {
                    cbSearchGooglePlaceModelsList.add(cbFriendGooglePlaceModel);
                } else {
                    for (CBPlacesModel cbPlacesModel : cbFriendGooglePlaceModel.getCbPlacesModel()) {
                        if (cbPlacesModel.getItem_name() != null && cbPlacesModel.getItem_name().toLowerCase().contains(searchText.toLowerCase())) {
                            cbSearchGooglePlaceModelsList.add(cbFriendGooglePlaceModel);
                            break;
                        } else if (cbPlacesModel.getList_name() != null && cbPlacesModel.getList_name().toLowerCase().contains(searchText.toLowerCase())) {
                            cbSearchGooglePlaceModelsList.add(cbFriendGooglePlaceModel);
                            break;
                        } else if (cbPlacesModel.getMy_experience() != null && cbPlacesModel.getMy_experience().toLowerCase().contains(searchText.toLowerCase())) {
                            cbSearchGooglePlaceModelsList.add(cbFriendGooglePlaceModel);
                            break;
                        }
                    }
                }
            }
            // Positions are renumbered for the searched list, since a matched place's index here
            // can differ from its index in the full list.
            int parentPositon = 0;
            for (CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation : cbSearchGooglePlaceModelsList) {
                for (CBPlacesModel cbPlacesModel : cbGooglePlaceModelForLocation.getCbPlacesModel()) {
                    cbPlacesModel.setParentPosition(parentPositon);
                }
                parentPositon++;
            }

        } else {
            cbSearchGooglePlaceModelsList.clear();
            cbSearchGooglePlaceModelsList.addAll(cbGooglePlaceModelsList);
            int parentPositon = 0;
            for (CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation : cbSearchGooglePlaceModelsList) {
                for (CBPlacesModel cbPlacesModel : cbGooglePlaceModelForLocation.getCbPlacesModel()) {
                    cbPlacesModel.setParentPosition(parentPositon);
                }
                parentPositon++;
            }
        }
        friendKeywordSearchExpandableadapter =
                new FriendKeywordSearchExpandableRecyclerView(PMFApplication.getCurrentContext(),
                        cbSearchGooglePlaceModelsList, friendsHashMap);
        rv_keywordsearch.setAdapter(friendKeywordSearchExpandableadapter);

    }

    /**
     * Create the friends keyword search object setup with userid with kv
     */

    private void setUpUserHashMap() {
        // Rebuilt from scratch: unmuted friends in full-list order, each keyed by document ID, and
        // then the user's own p: ID with the stored name, added last so it is present even with no
        // friends.
        friendsHashMap.clear();
        for (CBMyFriendsListModel cbMyFriendsListModel : cbMyFriendsFullLists) {
            if (!cbMyFriendsListModel.isSelected()) {
                friendsHashMap.put(cbMyFriendsListModel.getsID(), cbMyFriendsListModel.getsName());
            }
        }
        friendsHashMap.put("p:" + SharedPreferenceUtility.getUserID(), SharedPreferenceUtility.getName());
    }

    //CBGOOGLE PLACES INFO
    private CBGooglePlaceModelForLocation getCBGooglePlacesQuery(String bussinessId, OnResultListener onResultListener) throws CouchbaseLiteException {


        // Reads the place-info document whose ID is gpinfo: plus the business ID straight from the
        // database, not through a view. When the document is missing an empty model is passed on;
        // in both cases the listener receives the model before this method returns that same
        // model.
        CBGooglePlaceModelForLocation googlePlaceModel = new CBGooglePlaceModelForLocation();
        Document document = mDatabase.getDocument("gpinfo:" + bussinessId);
        if (document != null) {
            googlePlaceModel.set_id((String) document.getProperty("_id"));
            googlePlaceModel.setBusiness_id((String) document.getProperty("business_id"));
            googlePlaceModel.setBusiness_name((String) document.getProperty("business_name"));
            // Optional fields are set only when present, so absent ones keep the model's defaults.
            if (document.getProperty("address") != null) {
                googlePlaceModel.setAddress((String) document.getProperty("address"));
            }
            if (document.getProperty("phone") != null) {
                googlePlaceModel.setPhone((String) document.getProperty("phone"));
            }
            if (document.getProperty("opening_hours") != null) {
                try {
                    String opening = document.getProperty("opening_hours").toString();
                    if (opening != null && opening.length() > 0) {
                        // The stored opening_hours, a map or the OpeningHours put there, is turned
                        // into JSON and decoded into OpeningHours with Gson. Any failure here,
                        // including in isOpenNow, is caught, so the place keeps whatever fields
                        // were set before it.
                        Gson gson = new Gson();
                        OpeningHours openingHours = gson.fromJson(gson.toJson(document.getProperty("opening_hours")), OpeningHours.class);
                        googlePlaceModel.setOpening_hours(openingHours);
                        // open_now is computed here, at load time, by isOpenNow; the open-now
                        // filter later reads this stored flag rather than the clock.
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
            if (document.getProperty("images") != null) {
                googlePlaceModel.setImages((List<String>) document.getProperty("images"));
            }
            // Coordinates are stored as strings and parsed back to doubles when the distance
            // filter runs.
            if (document.getProperty("lat") != null) {
                googlePlaceModel.setLat(document.getProperty("lat").toString());
            }
            if (document.getProperty("longitude") != null) {
                googlePlaceModel.setLongitude(document.getProperty("longitude").toString());
            }
            googlePlaceModel.setAccessIDs((List<String>) document.getProperty("accessIDs"));
            googlePlaceModel.setCreated_at((String) document.getProperty("created_at"));
            googlePlaceModel.setLast_modified_at((String) document.getProperty("last_updated_at"));
            // A missing isPMFTEAM leaves the flag at its default; a present value counts as true
            // only when its string form is true, ignoring case.
            if (document.getProperty("isPMFTEAM") != null) {
                if (document.getProperty("isPMFTEAM").toString().equalsIgnoreCase("true")) {
                    googlePlaceModel.setPMFTEAM(true);
                } else {
                    googlePlaceModel.setPMFTEAM(false);
                }
            }

        }
        onResultListener.onResultObtained(googlePlaceModel);
        return googlePlaceModel;
    }

    /**
     * Receives the place loaded by getCBGooglePlacesQuery; in this class it is called
     * synchronously inside that method.
     */
    public interface OnResultListener {
        public void onResultObtained(CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation);
    }

    //Show Filter layout
    @OnClick(R.id.ll_filter)
    protected void llFilterClick() {
        // Opens the filter panel over both lists and resets distance and every checkbox each time;
        // the min and max text fields keep whatever was typed before. The neighbourhood and PMF
        // filter sections stay hidden.
        isFilterScreen = true;
        llFilterLayout.setVisibility(View.VISIBLE);
        ll_keywordsearch.setVisibility(View.GONE);
        ll_friendsearch.setVisibility(View.GONE);
        tvNeighbourhood.setVisibility(View.GONE);
        rvNeighbourhood.setVisibility(View.GONE);

        viewPmfFilters.setVisibility(View.GONE);
        tvPMFFilters.setVisibility(View.GONE);
        llCommon.setVisibility(View.GONE);

        //initialize all the values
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

    }

    //Filter cancel click
    @OnClick(R.id.tv_cancel)
    protected void tvCancelClick() {
        // Closes the panel without applying anything: the keyword list comes back with whatever
        // adapter it last had.
        isFilterScreen = false;
        llFilterLayout.setVisibility(View.GONE);
        ll_keywordsearch.setVisibility(View.VISIBLE);
        ll_friendsearch.setVisibility(View.GONE);
    }

    //Filter bird's eye

    @OnClick(R.id.ll_birds_eye)
    protected void llBirdEyeClick() {
        // Tapping a distance row or its checkbox does the same thing; bird's eye sets a 0.5 mile
        // limit.
        cbBirdsEye.setChecked(true);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        distance = 0.5;
    }

    @OnClick(R.id.cb_birds_eye)
    protected void cbBirdsEyeClick() {
        // Checking the box again here means a tap on the box itself cannot leave it unchecked.
        cbBirdsEye.setChecked(true);
        cbWalking1Mile.setChecked(false);
        cbDriving5Miles.setChecked(false);
        cbWithin4Blocks.setChecked(false);
        cbBiking2Miles.setChecked(false);
        distance = 0.5;
    }

    @OnClick(R.id.ll_walking_1_mile)
    protected void llWalking1MileClick() {
        // Walking sets a 1 mile limit.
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
        // Driving sets a 5 mile limit.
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
        // Within 4 blocks sets a 0.2 mile limit.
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
        // Biking sets a 2 mile limit.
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
        // Row taps keep the three time options exclusive, yet tvDoneOrApplyClick also tests
        // combinations such as open now together with weekend.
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
     * Applies the panel's choices to cbSearchGooglePlaceModelsList: a place is kept when one of
     * its experiences passes the price test and the place passes the distance and time tests. Kept
     * places go into a HashMap by business ID, so each appears once and the result follows HashMap
     * iteration order, not the search order. The result gets a new adapter, and a chip is added
     * for each bound and each checked option.
     */
    @OnClick(R.id.tv_done_or_apply)
    protected void tvDoneOrApplyClick() {
        // Chips from the previous apply are removed first.
        llFilterSelection.removeAllViews();
        isFilterScreen = false;
        llFilterLayout.setVisibility(View.GONE);
        ll_keywordsearch.setVisibility(View.VISIBLE);
        ll_friendsearch.setVisibility(View.GONE);

        Double min = 0.0, max = 0.0, price;
        int selectedPriceCount = 0;

        // An empty field becomes -1, meaning no bound on that side.
        if (!etMin.getText().toString().isEmpty()) min = Double.parseDouble(etMin.getText().toString());
        else min = -1.0;

        if (!etMax.getText().toString().isEmpty()) max = Double.parseDouble(etMax.getText().toString());
        else max = -1.0;

        // Price levels are used only when at least one bound is empty; with both fields typed, the
        // level checkboxes are ignored.
        if (min == -1 || max == -1) {
            // The number of checked levels decides whether a level may set the lower bound.
            if (cbPriceLevel1.isChecked()) selectedPriceCount++;
            if (cbPriceLevel2.isChecked()) selectedPriceCount++;
            if (cbPriceLevel3.isChecked()) selectedPriceCount++;
            if (cbPriceLevel4.isChecked()) selectedPriceCount++;
            // Traces: only the second level checked with both fields empty gives count 1, so min
            // stays -1 and max rises to 100, a range of up to 100. First and third checked give
            // count 2: the first sets min and max to 10, then the third raises max to 1000, a
            // range of 10 to 1000. Min typed as 50 with the second level gives 50 to 100.
            if (cbPriceLevel1.isChecked()) {
                // A typed min above the level's amount is lowered to that amount.
                if (min > 10.0) min = 10.0;
                else if (selectedPriceCount > 1 && min == -1) min = 10.0;
                if (max < 10.0) max = 10.0;

            }
            if (cbPriceLevel2.isChecked()) {
                if (min > 100.0) min = 100.0;
                else if (selectedPriceCount > 1 && min == -1) min = 100.0;
                if (max < 100.0) max = 100.0;
            }
            if (cbPriceLevel3.isChecked()) {
                if (min > 1000.0) min = 1000.0;
                else if (selectedPriceCount > 1 && min == -1) min = 1000.0;
                if (max < 1000.0) max = 1000.0;
            }
            if (cbPriceLevel4.isChecked()) {
                if (min > 10000.0) min = 10000.0;
                else if (selectedPriceCount > 1 && min == -1) min = 10000.0;
                if (max < 10000.0) max = 10000.0;
            }
        }


        filterResult.clear();

        // Keyed by business ID so a place reached through several experiences is stored once.
        Map<String, CBGooglePlaceModelForLocation> map = new HashMap<>();
        boolean isAdd;
        // Filters start from the current search result, so they narrow the keyword search rather
        // than the full place list.
        for (CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation : cbSearchGooglePlaceModelsList) {

            //check for price filter
            for (CBPlacesModel cbPlacesModel : cbGooglePlaceModelForLocation.getCbPlacesModel()) {

                //For each place find the price filter

                if (cbPlacesModel == null || cbPlacesModel.getMoney_spent() == null) {
                     continue;
                }
                // An empty spend counts as price 0, while a null spend skipped the experience
                // above.
                if (cbPlacesModel.getMoney_spent().isEmpty()) {
                    price = 0.0;
                } else {
                    price = Double.parseDouble(cbPlacesModel.getMoney_spent());
                }

                // Price test, where -1 leaves that side open. Example: min -1 and max 100 keep
                // prices up to 100; min 10 and max 1000 keep 10 through 1000, both bounds
                // included.
                isAdd = false;
                if (min == -1 && max == -1) {
                    isAdd = true;
                } else if (min == -1 && price <= max) {
                    isAdd = true;
                } else if (price >= min && max == -1) {
                    isAdd = true;
                } else if ((price <= max) && (price >= min)) {
                    isAdd = true;
                }

                if (isAdd) {
                    // Without stored coordinates the distance stays 0, so such a place passes any
                    // distance limit.
                    Double disatceFromCurrentLocation = 0.0;
                    if (cbGooglePlaceModelForLocation.getLat() != null && cbGooglePlaceModelForLocation.getLongitude() != null) {
                        disatceFromCurrentLocation = AppUtils.distanceInMiles(PMFApplication.getCurrentLatitude(), PMFApplication.getCurrentLongitude(), Double.parseDouble(cbGooglePlaceModelForLocation.getLat()), Double.parseDouble(cbGooglePlaceModelForLocation.getLongitude()));
                    }
                    boolean dist = false;
                    // -1.0 means no distance option was chosen.
                    if (distance == -1.0) {
                        dist = true;
                    } else if (disatceFromCurrentLocation <= distance) {
                        dist = true;
                    }


                    if (dist) {

                        //filter for open now
                        if (cbOpenNow.isChecked()) {
                            // Open now uses the open_now flag stored when the place info was
                            // loaded; a place without hours is skipped.
                            if (cbGooglePlaceModelForLocation.getOpening_hours() == null || !cbGooglePlaceModelForLocation.getOpening_hours().isOpen_now()) {
                                continue;
                            }

                            if (cbWeekend.isChecked()) {

                                // Indices 5 and 6 are Saturday and Sunday in weekday_text. A place
                                // passes the weekend check if either day is not closed.
                                if (!(cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(5) == null) && !(cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(6) == null)) {
                                    if (!((String) cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(5)).toLowerCase().contains("closed") || !((String) cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(6)).toLowerCase().contains("closed")){
                                        isAdd = true;
                                    } else {
                                        isAdd = false;
                                    }
                                } else {
                                    isAdd = false;
                                }
                            } else {
                                isAdd = true;
                            }
                            //For adding the data based in weekend and open now

                            if (isAdd) {
                                // The two-hours check needs weekday text; without it nothing is
                                // added for this experience.
                                if (cbNextTwoHours.isChecked()){
                                    if (cbGooglePlaceModelForLocation.getOpening_hours() != null && cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text() != null) {
                                        Calendar calendarNow = Calendar.getInstance();
                                        //day of week: Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday
                                        //local day of week
                                        int dayOfWeek = calendarNow.get(Calendar.DAY_OF_WEEK);
                                        Date currentTime = Calendar.getInstance().getTime();
                                        SimpleDateFormat simpleDateFormatArrivals = new SimpleDateFormat("HH:mm", Locale.UK);
                                        String sCurrentTimeArrival = simpleDateFormatArrivals.format(currentTime);
                                        sCurrentTimeArrival.replace(":", "");
                                        //1(sunday) 0-6
                                        if (dayOfWeek == 1) {
                                            dayOfWeek = 6;
                                        } else {
                                            dayOfWeek = dayOfWeek - 2;
                                        }

                                        // The day index maps Calendar's values, Sunday 1 to 6 and
                                        // Monday 2 through Saturday 7 to 0 through 5, so
                                        // weekday_text is read Monday first; Wednesday, 4, reads
                                        // entry 2. The hours are the text after the first colon,
                                        // so Monday: 9:00 AM – 5:00 PM gives 9:00 AM – 5:00 PM.
                                        String day_api = (String) cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(dayOfWeek);
                                        String opentime = day_api.substring(day_api.indexOf(":") + 1, day_api.length()).toString().trim();
                                        // A closed day adds nothing; open 24 hours passes at once,
                                        // and the break stops checking this place's other
                                        // experiences.
                                        if (!opentime.toLowerCase().contains("closed")) {
                                            if (opentime.toLowerCase().contains("open 24 hours")) {
                                                map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                break;
                                            } else {
                                                // The hours text is reshaped into two times: colons
                                                // become c so they survive, spaces go, each
                                                // remaining non-alphanumeric character such as the
                                                // dash becomes minus, and c turns back into a colon.
                                                // Example: 9:00 AM – 5:00 PM becomes 9c00AM–5c00PM,
                                                // then 9c00AMminus5c00PM, then 9:00AMminus5:00PM,
                                                // which splits into 9:00AM and 5:00PM.
                                                opentime = opentime.replaceAll(":", "c");
                                                opentime = opentime.replaceAll(" ", "");
                                                Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                                                Matcher match = pt.matcher(opentime);
                                                while (match.find()) {
                                                    String s = match.group();
                                                    opentime = opentime.replaceAll("\\" + s, "minus");
                                                }
                                                opentime = opentime.replaceAll("c", ":");
                                                SimpleDateFormat formatter = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                                                String[] timeArray = opentime.split("minus");
                                                Calendar cal = Calendar.getInstance();
                                                Date today = cal.getTime();
                                                // The current time is formatted and then parsed back
                                                // with the same time-only pattern, so it falls on
                                                // the same default date as start and end and all of
                                                // them compare as times of day.
                                                String present = formatter.format((today.getTime()));

                                                Date start = null;
                                                Date end = null;
                                                Date presentTime = null;
                                                Date twelveTime = null;
                                                try {
                                                    // A parse failure breaks out of the experience loop,
                                                    // so this place is not added.
                                                    start = formatter.parse(timeArray[0]);
                                                    end = formatter.parse(timeArray[1]);
                                                    presentTime = formatter.parse(present);
                                                    // "11:59PM", the last minute of the day, serves
                                                    // as the late-night boundary between the "before
                                                    // midnight" and "after midnight" branches.
                                                    twelveTime = formatter.parse("11:59PM");
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                                Calendar calendar1 = Calendar.getInstance();
                                                calendar1.setTime(start);
                                                Calendar calendar2 = Calendar.getInstance();
                                                calendar2.setTime(end);
                                                Calendar calendar3 = Calendar.getInstance();
                                                calendar3.setTime(twelveTime);
                                                // Branches on the closing time: an AM closing with
                                                // an earlier AM opening is an ordinary window; any
                                                // other AM closing, such as 6:00PM to 2:00AM, runs
                                                // past midnight and is tested before and after the
                                                // late boundary; a PM closing is an ordinary window.
                                                if (timeArray[1].toLowerCase().contains("am")) {
                                                    if (timeArray[0].toLowerCase().contains("am") && calendar1.getTime().before(calendar2.getTime())) {
                                                        if ((presentTime.after(calendar1.getTime()) && presentTime.before(calendar2.getTime()))) {
                                                            // "Time now passed is between start and end"
                                                            long mills = end.getTime() - presentTime.getTime();
                                                            // The cast applies to mills before the division, and
                                                            // the int division truncates. Example: closing at
                                                            // 5:00PM with the time now 2:30PM leaves 9,000,000
                                                            // ms, which gives 2 and passes; at 3:30PM it gives 1
                                                            // and fails.
                                                            int hours = (int) mills / (1000 * 60 * 60);
                                                            if (hours >= 2) {
                                                                map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        if (presentTime.after(calendar1.getTime()) && presentTime.before(calendar3.getTime())) {
                                                            // "Time now passed is between start and end"
                                                            long mills = twelveTime.getTime() - presentTime.getTime();
                                                            // The time until the late boundary is added to
                                                            // the closing time measured from the parse day's
                                                            // local midnight. The sum
                                                            // approximates the remaining open time across
                                                            // midnight.
                                                            mills += end.getTime() + TimeZone.getDefault().getOffset(end.getTime());
                                                            // Example: now 10:00PM and closing 2:00AM give 1
                                                            // hour 59 minutes until 11:59PM plus 2 hours after
                                                            // midnight, 3 hours 59 minutes in all, truncated to
                                                            // 3, so the place passes.
                                                            int hours = (int) mills / (1000 * 60 * 60);
                                                            if (hours >= 2) {
                                                                map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                                break;
                                                            }

                                                        } else {
                                                            if (presentTime.before(calendar2.getTime())) {
                                                                // After the boundary, the remaining time is the
                                                                // closing time minus the present time.
                                                                long mills = end.getTime() - presentTime.getTime();
                                                                // Example: at 1:00AM with closing at 2:00AM one hour
                                                                // remains, so the place fails.
                                                                int hours = (int) mills / (1000 * 60 * 60);

                                                                if (hours >= 2) {
                                                                    map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    if ((presentTime.after(calendar1.getTime()) && presentTime.before(calendar2.getTime()))) {
                                                        // "Time now passed is between start and end"
                                                        long mills = end.getTime() - presentTime.getTime();
                                                        // Example: open 11:00AM to 9:00PM and now 6:30PM
                                                        // leave 2.5 hours, truncated to 2, so the place
                                                        // passes.
                                                        int hours = (int) mills / (1000 * 60 * 60);
                                                        if (hours >= 2) {
                                                            map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                            break;
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Open now, plus weekend when checked, passed without the
                                    // two-hours option: the place is kept and its other
                                    // experiences are skipped.
                                    map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                    break;
                                }
                            }
                        } else if (cbWeekend.isChecked()) {
                            // Weekend without open now: a place with no hours or with a missing
                            // Saturday or Sunday entry is skipped.
                            if (cbGooglePlaceModelForLocation.getOpening_hours() == null || cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text() == null || cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(5) == null || cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(6) == null) {
                                continue;
                            }

                            // The place is dropped only when both Saturday and Sunday are closed.
                            if (((String) cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(5)).toLowerCase().contains("closed") && ((String) cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(6)).toLowerCase().contains("closed")) {
                                continue;
                            }
                            // The two-hours check here repeats the one in the open-now branch and
                            // reads today's entry, not the weekend entries.
                            if (cbNextTwoHours.isChecked()) {
                                if (cbGooglePlaceModelForLocation.getOpening_hours() != null && cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text() != null) {
                                    Calendar calendarNow = Calendar.getInstance();
                                    //day of week: Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday
                                    //local day of week
                                    int dayOfWeek = calendarNow.get(Calendar.DAY_OF_WEEK);
                                    Date currentTime = Calendar.getInstance().getTime();
                                    SimpleDateFormat simpleDateFormatArrivals = new SimpleDateFormat("HH:mm", Locale.UK);
                                    String sCurrentTimeArrival = simpleDateFormatArrivals.format(currentTime);
                                    sCurrentTimeArrival.replace(":", "");
                                    //1(sunday) 0-6
                                    if (dayOfWeek == 1) {
                                        dayOfWeek = 6;
                                    } else {
                                        dayOfWeek = dayOfWeek - 2;
                                    }

                                    String day_api = (String) cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(dayOfWeek);
                                    String opentime = day_api.substring(day_api.indexOf(":") + 1, day_api.length()).toString().trim();
                                    if (!opentime.toLowerCase().contains("closed")) {
                                        if (opentime.toLowerCase().contains("open 24 hours")) {
                                            map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                            break;
                                        } else {
                                            // Same reshaping of the hours text, parsing and window
                                            // rules as in the open-now branch.
                                            opentime = opentime.replaceAll(":", "c");
                                            opentime = opentime.replaceAll(" ", "");
                                            Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                                            Matcher match = pt.matcher(opentime);
                                            while (match.find()) {
                                                String s = match.group();
                                                opentime = opentime.replaceAll("\\" + s, "minus");
                                            }
                                            opentime = opentime.replaceAll("c", ":");
                                            SimpleDateFormat formatter = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                                            String[] timeArray = opentime.split("minus");
                                            Calendar cal = Calendar.getInstance();
                                            Date today = cal.getTime();
                                            String present = formatter.format((today.getTime()));

                                            Date start = null;
                                            Date end = null;
                                            Date presentTime = null;
                                            Date twelveTime = null;
                                            try {
                                                start = formatter.parse(timeArray[0]);
                                                end = formatter.parse(timeArray[1]);
                                                presentTime = formatter.parse(present);
                                                twelveTime = formatter.parse("11:59PM");
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                            Calendar calendar1 = Calendar.getInstance();
                                            calendar1.setTime(start);
                                            Calendar calendar2 = Calendar.getInstance();
                                            calendar2.setTime(end);
                                            Calendar calendar3 = Calendar.getInstance();
                                            calendar3.setTime(twelveTime);
                                            if (timeArray[1].toLowerCase().contains("am")) {
                                                if (timeArray[0].toLowerCase().contains("am") && calendar1.getTime().before(calendar2.getTime())) {
                                                    if ((presentTime.after(calendar1.getTime()) && presentTime.before(calendar2.getTime()))) {
                                                        // "Time now passed is between start and end"
                                                        long mills = end.getTime() - presentTime.getTime();
                                                        int hours = (int) mills / (1000 * 60 * 60);
                                                        if (hours >= 2) {
                                                            map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    if (presentTime.after(calendar1.getTime()) && presentTime.before(calendar3.getTime())) {
                                                        // "Time now passed is between start and end"
                                                        long mills = twelveTime.getTime() - presentTime.getTime();
                                                        mills += end.getTime() + TimeZone.getDefault().getOffset(end.getTime());
                                                        int hours = (int) mills / (1000 * 60 * 60);
                                                        if (hours >= 2) {
                                                            map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                            break;
                                                        }

                                                    } else {
                                                        if (presentTime.before(calendar2.getTime())) {
                                                            long mills = end.getTime() - presentTime.getTime();
                                                            int hours = (int) mills / (1000 * 60 * 60);

                                                            if (hours >= 2) {
                                                                map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                if ((presentTime.after(calendar1.getTime()) && presentTime.before(calendar2.getTime()))) {
                                                    // "Time now passed is between start and end"
                                                    long mills = end.getTime() - presentTime.getTime();
                                                    int hours = (int) mills / (1000 * 60 * 60);
                                                    if (hours >= 2) {
                                                        map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                        break;
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            } else {
                                // Weekend passed without the two-hours option, so the place is
                                // kept.
                                map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                break;
                            }
                        } else if (cbNextTwoHours.isChecked()) {
                            // Two hours alone, with no open-now or weekend test; a place without
                            // weekday text adds nothing for this experience.
                            if (cbGooglePlaceModelForLocation.getOpening_hours() != null && cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text() != null) {
                                Calendar calendarNow = Calendar.getInstance();
                                //day of week: Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday
                                //local day of week
                                int dayOfWeek = calendarNow.get(Calendar.DAY_OF_WEEK);
                                Date currentTime = Calendar.getInstance().getTime();
                                SimpleDateFormat simpleDateFormatArrivals = new SimpleDateFormat("HH:mm", Locale.UK);
                                String sCurrentTimeArrival = simpleDateFormatArrivals.format(currentTime);
                                sCurrentTimeArrival.replace(":", "");
                                //1(sunday) 0-6
                                if (dayOfWeek == 1) {
                                    dayOfWeek = 6;
                                } else {
                                    dayOfWeek = dayOfWeek - 2;
                                }

                                // Today's entry is located and reshaped exactly as in the branches
                                // above, and the same remaining-time thresholds apply.
                                String day_api = (String) cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(dayOfWeek);
                                String opentime = day_api.substring(day_api.indexOf(":") + 1, day_api.length()).toString().trim();
                                if (!opentime.toLowerCase().contains("closed")) {
                                    if (opentime.toLowerCase().contains("open 24 hours")) {
                                        map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                        break;
                                    } else {
                                        opentime = opentime.replaceAll(":", "c");
                                        opentime = opentime.replaceAll(" ", "");
                                        Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                                        Matcher match = pt.matcher(opentime);
                                        while (match.find()) {
                                            String s = match.group();
                                            opentime = opentime.replaceAll("\\" + s, "minus");
                                        }
                                        opentime = opentime.replaceAll("c", ":");
                                        SimpleDateFormat formatter = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                                        String[] timeArray = opentime.split("minus");
                                        Calendar cal = Calendar.getInstance();
                                        Date today = cal.getTime();
                                        String present = formatter.format((today.getTime()));

                                        Date start = null;
                                        Date end = null;
                                        Date presentTime = null;
                                        Date twelveTime = null;
                                        try {
                                            start = formatter.parse(timeArray[0]);
                                            end = formatter.parse(timeArray[1]);
                                            presentTime = formatter.parse(present);
                                            twelveTime = formatter.parse("11:59PM");
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            break;
                                        }
                                        Calendar calendar1 = Calendar.getInstance();
                                        calendar1.setTime(start);
                                        Calendar calendar2 = Calendar.getInstance();
                                        calendar2.setTime(end);
                                        Calendar calendar3 = Calendar.getInstance();
                                        calendar3.setTime(twelveTime);
                                        if (timeArray[1].toLowerCase().contains("am")) {
                                            if (timeArray[0].toLowerCase().contains("am") && calendar1.getTime().before(calendar2.getTime())) {
                                                if ((presentTime.after(calendar1.getTime()) && presentTime.before(calendar2.getTime()))) {
                                                    // "Time now passed is between start and end"
                                                    long mills = end.getTime() - presentTime.getTime();
                                                    int hours = (int) mills / (1000 * 60 * 60);
                                                    if (hours >= 2) {
                                                        map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                if (presentTime.after(calendar1.getTime()) && presentTime.before(calendar3.getTime())) {
                                                    // "Time now passed is between start and end"
                                                    long mills = twelveTime.getTime() - presentTime.getTime();
                                                    mills += end.getTime() + TimeZone.getDefault().getOffset(end.getTime());
                                                    int hours = (int) mills / (1000 * 60 * 60);
                                                    if (hours >= 2) {
                                                        map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                        break;
                                                    }

                                                } else {
                                                    if (presentTime.before(calendar2.getTime())) {
                                                        long mills = end.getTime() - presentTime.getTime();
                                                        int hours = (int) mills / (1000 * 60 * 60);

                                                        if (hours >= 2) {
                                                            map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            if ((presentTime.after(calendar1.getTime()) && presentTime.before(calendar2.getTime()))) {
                                                // "Time now passed is between start and end"
                                                long mills = end.getTime() - presentTime.getTime();
                                                int hours = (int) mills / (1000 * 60 * 60);
                                                if (hours >= 2) {
                                                    map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                                                    break;
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        } else {
                            // No time option checked: passing price and distance is enough to keep
                            // the place.
                            map.put(cbGooglePlaceModelForLocation.getBusiness_id(), cbGooglePlaceModelForLocation);
                            break;
                        }
                    } else {
                        // Distance failed; the next experience is tried, though with the same
                        // place coordinates it fails as well.
                        continue;
                    }
                } else {
                    // Price failed for this experience only; another experience of the same place
                    // may still pass.
                    continue;
                }
            }
        }

        // filterResult takes the map's values, in HashMap iteration order.
        filterResult.clear();
        filterResult.addAll(map.values());
        int i = 0;
        // Parent positions are renumbered for the filtered list.
        for (CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation : filterResult) {
            for (CBPlacesModel cbPlacesModel : cbGooglePlaceModelForLocation.getCbPlacesModel()) {
                cbPlacesModel.setParentPosition(i);
            }
            i++;
        }

        friendKeywordSearchExpandableadapter =
                new FriendKeywordSearchExpandableRecyclerView(PMFApplication.getCurrentContext(),
                        filterResult, friendsHashMap);
        rv_keywordsearch.setAdapter(friendKeywordSearchExpandableadapter);
        // The chip row is shown and the filter button hidden.
        hsFilterSelection.setVisibility(View.VISIBLE);
        ll_filter.setVisibility(View.GONE);

        // Chips show the derived bounds in the Double's default text: a min of 10.0 shows
        // Above10.0, so a chip can come from a bound set by a price level rather than one typed.
        if (min != -1) {
            showFilterSelections("Above" + min);
        }
        if (max != -1) {
            showFilterSelections("Below" + max);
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
     * Adds one chip to llFilterSelection. The inflated root is cast to TextView, so the chip
     * layout's root must be one; since it is inflated with a null parent its XML layout parameters
     * are not applied, and wrap-content parameters with a 5-pixel right margin are set here
     * instead.
     */
    private void showFilterSelections(String text) {

        TextView tvFilterSelection = (TextView) LayoutInflater.from(PMFApplication.getCurrentContext()).inflate(R.layout.child_filter_selections, null);
        tvFilterSelection.setText(text);
        LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsImage.setMargins(0, 0, 5, 0);
        tvFilterSelection.setLayoutParams(paramsImage);
        llFilterSelection.addView(tvFilterSelection);
    }

    //checking open now filter
    private boolean isOpenNow(CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation) {
        // Decides from the stored weekday text whether the place is open at the current local
        // time. It looks for the first of entries 0 to 6 containing today's English day name, such
        // as Wednesday, and tests only that entry; if none contains it the result is false. A
        // parse failure also returns false.
        String day_name;
        boolean isOpenNow = false;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        day_name = simpleDateFormat.format(System.currentTimeMillis());
        // If today's name is not found first, all seven entries are read, so a shorter list
        // throws; getCBGooglePlacesQuery catches that and the decoded open_now value is left
        // unchanged.
        for (int i = 0; i <= 6; i++) {
            String day_api = (String) cbGooglePlaceModelForLocation.getOpening_hours().getWeekday_text().get(i);
            if (day_api.contains(day_name)) {
                String opentime = day_api.substring(day_api.indexOf(":") + 1, day_api.length()).toString().trim();
                // Closed means not open; open 24 hours means open at any time.
                if (opentime.toLowerCase().contains("closed")) {
                    isOpenNow = false;
                } else {
                    if (opentime.toLowerCase().contains("open 24 hours")) {
                        isOpenNow = true;
                    } else {
                        // Same reshaping as in the filter: the hours text is turned into a start
                        // and an end time separated by minus, then split.
                        opentime = opentime.replaceAll(":", "c");
                        opentime = opentime.replaceAll(" ", "");
                        Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                        Matcher match = pt.matcher(opentime);
                        while (match.find()) {
                            String s = match.group();
                            opentime = opentime.replaceAll("\\" + s, "minus");
                        }
                        opentime = opentime.replaceAll("c", ":");
                        SimpleDateFormat formatter = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                        String[] timeArray = opentime.split("minus");
                        Calendar cal = Calendar.getInstance();
                        Date today = cal.getTime();
                        String present = formatter.format((today.getTime()));

                        Date start = null;
                        Date end = null;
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
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTime(start);
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTime(end);
                        Calendar calendar3 = Calendar.getInstance();
                        calendar3.setTime(twelveTime);
                        // Three cases as in the filter: an AM-to-AM window with start before end
                        // is checked directly; any other AM closing spans midnight and counts as
                        // open either from opening until the late boundary or before closing; a PM
                        // closing is checked directly. Example: 6:00PM to 2:00AM is open at 1:00AM
                        // and closed at 3:00AM. Bounds are strict, so at exactly the opening
                        // minute the place counts as closed.
                        if (timeArray[1].toLowerCase().contains("am")) {
                            if (timeArray[0].toLowerCase().contains("am") && calendar1.getTime().before(calendar2.getTime())) {
                                if ((presentTime.after(calendar1.getTime()) && presentTime.before(calendar2.getTime()))) {
                                    // "Time now passed is between start and end"
                                    isOpenNow = true;
                                } else {
                                    isOpenNow = false;
                                }
                            } else {
                                if (presentTime.after(calendar1.getTime()) && presentTime.before(calendar3.getTime())) {
                                    // "Time now passed is between start and end"
                                    isOpenNow = true;

                                } else {
                                    if (presentTime.before(calendar2.getTime())) {
                                        // "Time now is after midnight and before closing"
                                        isOpenNow = true;

                                    } else {
                                        isOpenNow = false;
                                    }
                                }
                            }
                        } else {
                            if ((presentTime.after(calendar1.getTime()) && presentTime.before(calendar2.getTime()))) {
                                // "Time now passed is between start and end"
                                isOpenNow = true;
                            } else {
                                isOpenNow = false;
                            }

                        }
                    }

                }
                break;
            }
        }
        return isOpenNow;
    }

    /**
     * Orders places by how many distinct owners saved them, most first: name-map sizes 3 and 1
     * give -1, putting the left one first; equal sizes give 0.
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

    /**
     * Orders shared experiences by shared_Time, newest first, by comparing the right date with the
     * left. When either time is missing or fails to parse, the pair compares as 0.
     */
    public class placeComparator implements Comparator<CBSharedPlaceModel> {

        @Override
        public int compare(CBSharedPlaceModel left, CBSharedPlaceModel right) {
            int i = 0;
            Date date1 = null;
            Date date2 = null;

            // New formatters on every comparison; the parse pattern has milliseconds and ends in a
            // time-zone field.
            SimpleDateFormat sdfSrc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
            SimpleDateFormat simpleDateFormatArrivals = new SimpleDateFormat("HH:mm:ss");
            if (left.getShared_Time() != null && right.getShared_Time() != null) {
                try {
                    date1 = sdfSrc.parse(left.getShared_Time());
                    date2 = sdfSrc.parse(right.getShared_Time());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date1 != null && date2 != null) {
                    i = date2.compareTo(date1);
                }
            }
            return i;
        }
    }

    //Pushnotification query
    private void getPushNotificationQuery() {
        // Live query over notifications; each change event recounts from zero every row whose
        // message_status is not read, ignoring case, and posts the badge update to the main
        // thread. Example: statuses read, unread and delivered give a count of 2 and the badge
        // shows 2; a count of 0 hides the badge.
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        LiveQuery query = application.getNotifications().createQuery().toLiveQuery();
        liveQueries.add(query);
        query.setDescending(true);
        query.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {

                notificationCount = 0;
                QueryEnumerator result = event.getRows();
                if (result != null) {
                    Iterator<QueryRow> iter = result;
                    while (iter.hasNext()) {
                        QueryRow row = iter.next();{
                            if (row.getValue() != null) {
                                Document document = row.getDocument();
                                CBMyNotificationModel cbMyNotificationModel = new CBMyNotificationModel();
                                if (document.getProperty("message_status") != null)
                                    cbMyNotificationModel.setUnread(document.getProperty("message_status").toString());

                                if(!cbMyNotificationModel.getUnread().equalsIgnoreCase("read")) {
                                    notificationCount++;
                                }
                            }
                        }

                    }
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(notificationCount>0) {
                                tvNotificationCount.setText("" + notificationCount);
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
            query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, HomeActivity is told to mark the friends tab as the
        // current selection.
        HomeActivity.instance.setFriendsListSelection();
    }

    @Override
    public void onDestroyView() {
        // Stops every live query started by this view so their listeners no longer update views
        // that are being released, then clears the list so a recreated view records only its own
        // queries.
        for (LiveQuery liveQuery : liveQueries) {
            liveQuery.stop();
        }
        liveQueries.clear();
        super.onDestroyView();
    }
}
