/*
 * Shows the signed-in user's LetsGo entries, read from a local Couchbase Lite database, in four
 * tabs: today, the next seven days, the next month and history. onCreateView builds the date keys
 * for each window, then starts a live query whose listener rebuilds the four tab lists on the main
 * thread and copies the selected tab into cbLetsGoModels, the list the adapter shows. Tab clicks
 * and the search box sort a tab list and put a fresh adapter on the RecyclerView, with
 * letsGoCategory as the shared state that says which tab is active. A second live query counts
 * unread notifications for a badge, and both queries are stopped in onDestroyView. A remove action
 * in the adapter posts a cancel notification to the entry's members through a Retrofit call, and
 * Account Kit is used for phone login and for syncing the account's phone number on resume.
 */
package com.fenlebex.pmf.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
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
import com.github.siyamed.shapeimageview.CircularImageView;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.adapters.LetsGoRecyclerviewAdapter;
import com.fenlebex.pmf.common.CommonFunctions;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.managers.DialogManager;
import com.fenlebex.pmf.models.CBLetsGoModel;
import com.fenlebex.pmf.models.CBMyNotificationModel;
import com.fenlebex.pmf.models.FCMNotificationInviteModel;
import com.fenlebex.pmf.utils.AppUtils;
import com.fenlebex.pmf.webservice.ApiClient;
import com.google.gson.JsonObject;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LetsGoFragment extends Fragment {

    @BindView(R.id.rv_lets_go)
    RecyclerView rvLetsGo;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.tv_lets_go)
    TextView tvLetsGo;
    @BindView(R.id.ll_today)
    LinearLayout llToday;
    @BindView(R.id.ll_next_sevenDays)
    LinearLayout llNextSevenDays;
    @BindView(R.id.ll_next_oneMonth)
    LinearLayout llNextOneMonth;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.iv_profile)
    CircularImageView ivProfile;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.iv_create_lets_go)
    ImageView ivCreateLetsGo;
    @BindView(R.id.view_today)
    View viewToday;
    @BindView(R.id.view_next_seven_days)
    View viewNextSevenDays;
    @BindView(R.id.view_next_one_month)
    View viewNextOneMonth;
    @BindView(R.id.view_history)
    View viewHistory;
    @BindView(R.id.iv_notification)
    ImageView ivNotification;
    @BindView(R.id.tv_notification_count)
    TextView tvNotificationCount;
    /**
     * Selected tab: 0 Today, 1 next seven days, 2 next month, 3 history. It is set from the
     * fragment arguments and by the tab clicks, and read by the search, the live query rebuild and
     * onResume, so all of them must agree on these four values.
     */
    int letsGoCategory=0;
    /**
     * List behind the first adapter and behind every tab-click adapter. The live query listener
     * clears and refills it in place, so an adapter built over it sees new rows after
     * notifyDataSetChanged without being recreated.
     */
    List<CBLetsGoModel> cbLetsGoModels=new ArrayList<>();
    List<CBLetsGoModel> cbLetsGoModelsSave=new ArrayList<>();
    /**
     * Filled by searchLetsGo with the current tab's matching items and cleared on every tab click;
     * while a search is shown, the adapter is built over this list rather than cbLetsGoModels.
     */
    List<CBLetsGoModel> cbLetsGoModelsAfterSearch=new ArrayList<>();
    List<CBLetsGoModel> cbLetsGoModelsForAdapter=new ArrayList<>();

    /**
     * Document dates are stored and compared as strings in this yyyy/MM/dd pattern, so every date
     * key built below must use this same formatter. Locale.ENGLISH keeps the output independent of
     * the device locale, which the string equality checks against document dates depend on.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
    /**
     * An entry dated today goes into the Today, seven-day and one-month lists together, and an
     * entry within the next seven days goes into both the seven-day and the one-month list, so the
     * lists overlap by design and share the same model objects.
     */
    List<CBLetsGoModel> cbLetsGoModelForToday=new ArrayList<>();
    List<CBLetsGoModel> cbLetsGoModelForNext7Days=new ArrayList<>();
    List<CBLetsGoModel> cbLetsGoModelForNext1Month=new ArrayList<>();
    List<CBLetsGoModel> cbLetsGoModelHistory=new ArrayList<>();
    /**
     * Today's date as a yyyy/MM/dd string, set once in onCreateView and compared for equality with
     * each entry's date string.
     */
    String dateToday ="";
    /**
     * Used only as a set of date strings: the values are empty strings and only containsKey is
     * called. It holds today plus the next six days, seven keys in all.
     */
    HashMap datesNext7Days=new LinkedHashMap<>();
    /**
     * Holds today plus the next 29 days, thirty keys in all, so it also contains every key of
     * datesNext7Days.
     */
    HashMap datesNext1Month=new LinkedHashMap<>();
    /**
     * Today at midnight, made by parsing the formatted date so the time of day is dropped; entries
     * dated before it go to history. It stays null if that parse fails.
     */
    Date currentDate = null;

    HomeActivity homeActivity;
    LinearLayoutManager linearLayoutManager;
    LetsGoRecyclerviewAdapter letsGoRecyclerviewAdapter;
    /**
     * Request code for the Account Kit login activity; onActivityResult only handles results
     * carrying this value.
     */
    public static int APP_REQUEST_CODE = 99;
    LayoutInflater inflator;
    /**
     * Written on the live query's thread and read in the posted main-thread runnable; it is reset
     * to zero at the start of each change so the count is rebuilt from all rows rather than added
     * to.
     */
    int notificationCount=0;
    /**
     * Both live queries are kept in fields only so onDestroyView can stop them; each new view
     * creation starts a new pair.
     */
    LiveQuery letsGoLiveQuery;
    LiveQuery notificationLiveQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the hosting activity to be a HomeActivity, otherwise it throws
        // ClassCastException; the field is later used to hide the busy animation after a remove
        // call.
        homeActivity = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_letsgo, container, false);
         inflator = (LayoutInflater) homeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Binding must happen before any of the annotated views are touched below, since they are
        // null until ButterKnife fills them.
        ButterKnife.bind(this, rootView);

        // Without arguments, or without the key, letsGoCategory keeps its current value, which is
        // 0 (Today) on a new instance; getInt also returns 0 when the key is missing.
        Bundle bundle=getArguments();
        if (bundle!=null){
            letsGoCategory=bundle.getInt("letsGoCategory");
        }

        tvLetsGo.setVisibility(View.VISIBLE);
        HomeActivity.instance.showBottomTab();
        // Account Kit has to be initialised before the login activity is started below and before
        // getCurrentAccount runs in onResume.
        AccountKit.initialize(PMFApplication.getCurrentContext());

        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        dateToday=df.format(date);

        // Calendar.add rolls over month and year ends, so the keys stay correct at boundaries: on
        // the 30th of a 31-day month, i=3 gives the 2nd of the next month. Each pass builds a
        // fresh Calendar so the offsets are not added on top of each other.
        for (int i=0;i<7;i++){
            c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, i);
            date = c.getTime();
            String dateToAdd=df.format(date);
            datesNext7Days.put(dateToAdd,"");
            datesNext1Month.put(dateToAdd,"");
        }
        // Offsets 7 to 29 go into the month set only; together with the first loop that makes
        // thirty consecutive days starting today.
        for (int i=7;i<30;i++){
            c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, i);
            date = c.getTime();
            String dateToAdd=df.format(date);
            datesNext1Month.put(dateToAdd,"");
        }



        try {
            c = Calendar.getInstance();
            // Formatting then parsing truncates the current time to midnight, so an entry dated
            // today is not before currentDate and never lands in history.
            currentDate = df.parse(df.format(c.getTime()));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        linearLayoutManager = new LinearLayoutManager(PMFApplication.getCurrentContext());
        rvLetsGo.setLayoutManager(linearLayoutManager);
        rvLetsGo.setNestedScrollingEnabled(false);
        rvLetsGo.setVisibility(View.VISIBLE);
        // The query listener posts its work to the main looper, and onCreateView itself runs on
        // the main thread, so the first rebuild runs only after this method returns, by which time
        // letsGoRecyclerviewAdapter has been created below.
        getLetsGoListsQuery();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The Facebook profile picture is loaded only when a Facebook access token is present; the
        // URL is built from the stored user ID. NO_CACHE skips Picasso's memory cache so the
        // picture is fetched again each time the view is built, and home_bg is shown if loading
        // fails.
        if (accessToken != null) {
            String imageUrls = "https://graph.facebook.com/" + SharedPreferenceUtility.getUserID() + "/picture?type=large&width=720&height=720";
            if (imageUrls != null) {
                if (imageUrls != null) {
                    Picasso.with(PMFApplication.getCurrentContext()).load(imageUrls).error(R.drawable.home_bg).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivProfile);
                }
            }
        }

        Collections.sort(cbLetsGoModels, new dateComparator());
        // The remove callback from the adapter sends a cancel notification carrying the entry's
        // members, ID, title, date and time, with the business name supplied by the adapter as the
        // location.
        letsGoRecyclerviewAdapter = new LetsGoRecyclerviewAdapter(PMFApplication.getCurrentContext(), cbLetsGoModels,false,letsGoCategory,new LetsGoRecyclerviewAdapter.LetsGoMenuClickListener() {
            @Override
            public void onRemoveClick(CBLetsGoModel letsGoModel,String bussinessName) {
                sendFcmNotificationForInviteFriendsApiCall(letsGoModel.getMembers(),letsGoModel.getId(),letsGoModel.getTitle(),bussinessName,letsGoModel.getDate(),letsGoModel.getTime());
            }
        });
        rvLetsGo.setAdapter(letsGoRecyclerviewAdapter);

        // The phone login is started only when both the first-time flag and the login-click flag
        // are set. Clearing the click flag right away keeps a later view creation from starting it
        // again, and the result comes back to onActivityResult with APP_REQUEST_CODE.
        if (SharedPreferenceUtility.IsFirstTime_Fb_AccountKit() && PMFApplication.isIsClickOnFBLogin()) {
            final Intent intent = new Intent(PMFApplication.getCurrentContext(), AccountKitActivity.class);
            AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                    new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);
            intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());

            startActivityForResult(intent, APP_REQUEST_CODE);

            PMFApplication.setIsClickOnFBLogin(false);
        }

        // Touching the search box hides the bottom tab. Returning false leaves the touch
        // unconsumed, so the EditText still takes focus and moves its cursor.
        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HomeActivity.instance.hideBottomTab();
                return false;
            }
        });

        // Every text change, including deleting back to empty, reruns the search and replaces the
        // adapter, so the list follows each keystroke.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchLetsGo();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        getPushNotificationQuery();
        // setupUI walks the whole tree from the root; the search box keeps its own hide-tab
        // listener because setupUI skips EditText views.
        setupUI(rootView);
        return rootView;
    }

    /**
     * Keeps the items of the current tab whose title contains the search text, ignoring case.
     * Items with a null title are skipped. Empty text matches every titled item. Results are
     * ordered as the tab is: Today by the time string, the others by date. A letsGoCategory
     * outside 0 to 3 does nothing.
     */
    private void searchLetsGo()
    {
        switch (letsGoCategory){
            case 0:
                // The search key is read from the box instead of the callback's CharSequence, so
                // it is the full current text.
                String key=et_search.getText().toString();
                cbLetsGoModelsAfterSearch.clear();
                for (int i=0;i<cbLetsGoModelForToday.size();i++){
                    if (cbLetsGoModelForToday.get(i).getTitle()!=null && cbLetsGoModelForToday.get(i).getTitle().toLowerCase().contains(key.toLowerCase()))
                        cbLetsGoModelsAfterSearch.add(cbLetsGoModelForToday.get(i));
                }

                Collections.sort(cbLetsGoModelsAfterSearch, new todayTimeComparator());
                // A new adapter is built over the search result list, leaving cbLetsGoModels and
                // the tab lists untouched; clearing the search brings back every titled item of
                // the tab in the same order.
                letsGoRecyclerviewAdapter = new LetsGoRecyclerviewAdapter(PMFApplication.getCurrentContext(), cbLetsGoModelsAfterSearch,false,letsGoCategory,new LetsGoRecyclerviewAdapter.LetsGoMenuClickListener() {
                    @Override
                    public void onRemoveClick(CBLetsGoModel letsGoModel, String bussinessName) {
                        sendFcmNotificationForInviteFriendsApiCall(letsGoModel.getMembers(),letsGoModel.getId(),letsGoModel.getTitle(),bussinessName,letsGoModel.getDate(),letsGoModel.getTime());
                    }
                });
                rvLetsGo.setAdapter(letsGoRecyclerviewAdapter);
                break;

            case 1:
                key=et_search.getText().toString();
                cbLetsGoModelsAfterSearch.clear();
                for (int i=0;i<cbLetsGoModelForNext7Days.size();i++){
                    if (cbLetsGoModelForNext7Days.get(i).getTitle()!=null &&  cbLetsGoModelForNext7Days.get(i).getTitle().toLowerCase().contains(key.toLowerCase()))
                        cbLetsGoModelsAfterSearch.add( cbLetsGoModelForNext7Days.get(i));
                }

                Collections.sort(cbLetsGoModelsAfterSearch, new dateComparator());
                letsGoRecyclerviewAdapter = new LetsGoRecyclerviewAdapter(PMFApplication.getCurrentContext(), cbLetsGoModelsAfterSearch,false,letsGoCategory,new LetsGoRecyclerviewAdapter.LetsGoMenuClickListener() {
                    @Override
                    public void onRemoveClick(CBLetsGoModel letsGoModel, String bussinessName) {
                        sendFcmNotificationForInviteFriendsApiCall(letsGoModel.getMembers(),letsGoModel.getId(),letsGoModel.getTitle(),bussinessName,letsGoModel.getDate(),letsGoModel.getTime());
                    }
                });
                rvLetsGo.setAdapter(letsGoRecyclerviewAdapter);
                break;

            case 2:
                key=et_search.getText().toString();
                cbLetsGoModelsAfterSearch.clear();
                for (int i=0;i<cbLetsGoModelForNext1Month.size();i++){
                    if (cbLetsGoModelForNext1Month.get(i).getTitle()!=null && cbLetsGoModelForNext1Month.get(i).getTitle().toLowerCase().contains(key.toLowerCase()))
                        cbLetsGoModelsAfterSearch.add(cbLetsGoModelForNext1Month.get(i));
                }

                Collections.sort(cbLetsGoModelsAfterSearch, new dateComparator());
                letsGoRecyclerviewAdapter = new LetsGoRecyclerviewAdapter(PMFApplication.getCurrentContext(), cbLetsGoModelsAfterSearch,false,letsGoCategory,new LetsGoRecyclerviewAdapter.LetsGoMenuClickListener() {
                    @Override
                    public void onRemoveClick(CBLetsGoModel letsGoModel, String bussinessName) {
                        sendFcmNotificationForInviteFriendsApiCall(letsGoModel.getMembers(),letsGoModel.getId(),letsGoModel.getTitle(),bussinessName,letsGoModel.getDate(),letsGoModel.getTime());
                    }
                });
                rvLetsGo.setAdapter(letsGoRecyclerviewAdapter);
                break;

            case 3:
                key=et_search.getText().toString();
                cbLetsGoModelsAfterSearch.clear();
                for (int i=0;i<cbLetsGoModelHistory.size();i++){
                    if (cbLetsGoModelHistory.get(i).getTitle()!=null && cbLetsGoModelHistory.get(i).getTitle().toLowerCase().contains(key.toLowerCase()))
                        cbLetsGoModelsAfterSearch.add(cbLetsGoModelHistory.get(i));
                }

                Collections.sort(cbLetsGoModelsAfterSearch, new dateComparator());
                letsGoRecyclerviewAdapter = new LetsGoRecyclerviewAdapter(PMFApplication.getCurrentContext(), cbLetsGoModelsAfterSearch,false,letsGoCategory,new LetsGoRecyclerviewAdapter.LetsGoMenuClickListener() {
                    @Override
                    public void onRemoveClick(CBLetsGoModel letsGoModel, String bussinessName) {
                        sendFcmNotificationForInviteFriendsApiCall(letsGoModel.getMembers(),letsGoModel.getId(),letsGoModel.getTitle(),bussinessName,letsGoModel.getDate(),letsGoModel.getTime());
                    }
                });
                rvLetsGo.setAdapter(letsGoRecyclerviewAdapter);
                break;
        }


    }

    /**
     * Recursively gives every view that is not an EditText a touch listener that shows the bottom
     * tab again, undoing the hide done when the search box is touched. The listeners return false,
     * so buttons and lists still get their normal touch handling; a view's existing touch listener
     * is replaced by this one.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to show the bottom tab again.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    HomeActivity.instance.showBottomTab();

                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    @OnClick(R.id.iv_profile)
    public void ivProfileClick() {
        HomeActivity.instance.changeFragment(3, "");
    }

    @OnClick(R.id.iv_notification)
    protected void ivNotificationClick() {
        HomeActivity.instance.changeFragment(19, "");
    }

    @OnClick(R.id.ll_today)
    public void OnClick_ll_today() {
        // The selected tab's indicator is white and the other three are blue_tab; onResume repeats
        // the same colouring for the stored letsGoCategory.
        viewToday.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.white));
        viewNextSevenDays.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
        viewNextOneMonth.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
        viewHistory.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
        letsGoCategory=0;
        // Sorting the Today list itself, before copying it, keeps it in time order for a later
        // search of this tab.
        Collections.sort(cbLetsGoModelForToday, new todayTimeComparator());

        // The search result list is emptied, but the text in the search box is left as it is, so
        // the tab shows all of its items until the text changes again.
        cbLetsGoModelsAfterSearch.clear();
        cbLetsGoModels.clear();
        cbLetsGoModels.addAll(cbLetsGoModelForToday);
        letsGoRecyclerviewAdapter = new LetsGoRecyclerviewAdapter(PMFApplication.getCurrentContext(), cbLetsGoModels,false,letsGoCategory,new LetsGoRecyclerviewAdapter.LetsGoMenuClickListener() {
            @Override
            public void onRemoveClick(CBLetsGoModel letsGoModel, String bussinessName) {
                sendFcmNotificationForInviteFriendsApiCall(letsGoModel.getMembers(),letsGoModel.getId(),letsGoModel.getTitle(),bussinessName,letsGoModel.getDate(),letsGoModel.getTime());
            }
        });
        rvLetsGo.setAdapter(letsGoRecyclerviewAdapter);

        // Scrolling only when items exist keeps scrollToPosition from targeting an empty list.
        if (cbLetsGoModels.size()>0)
            rvLetsGo.scrollToPosition(0);
    }

    @OnClick(R.id.ll_next_sevenDays)
    public void OnClick_ll_sevenDays() {
        viewToday.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
        viewNextSevenDays.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.white));
        viewNextOneMonth.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
        viewHistory.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
        letsGoCategory=1;
        // Next-seven-days entries are sorted by calendar date, earliest first, using
        // dateComparator.
        Collections.sort(cbLetsGoModelForNext7Days, new dateComparator());

        cbLetsGoModels.clear();
        cbLetsGoModelsAfterSearch.clear();
        cbLetsGoModels.addAll(cbLetsGoModelForNext7Days);
        letsGoRecyclerviewAdapter = new LetsGoRecyclerviewAdapter(PMFApplication.getCurrentContext(), cbLetsGoModels,false,letsGoCategory,new LetsGoRecyclerviewAdapter.LetsGoMenuClickListener() {
            @Override
            public void onRemoveClick(CBLetsGoModel letsGoModel, String bussinessName) {
                sendFcmNotificationForInviteFriendsApiCall(letsGoModel.getMembers(),letsGoModel.getId(),letsGoModel.getTitle(),bussinessName,letsGoModel.getDate(),letsGoModel.getTime());
            }
        });
        rvLetsGo.setAdapter(letsGoRecyclerviewAdapter);

        if (cbLetsGoModels.size()>0)
            rvLetsGo.scrollToPosition(0);
    }

    @OnClick(R.id.ll_next_oneMonth)
    public void OnClick_ll_next_oneMonth() {
        viewToday.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
        viewNextSevenDays.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
        viewNextOneMonth.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.white));
        viewHistory.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
        letsGoCategory=2;
        // The one-month list also holds today's and this week's entries, so this tab shows them
        // first after sorting by date.
        Collections.sort(cbLetsGoModelForNext1Month, new dateComparator());

        cbLetsGoModels.clear();
        cbLetsGoModelsAfterSearch.clear();
        cbLetsGoModels.addAll(cbLetsGoModelForNext1Month);
        letsGoRecyclerviewAdapter = new LetsGoRecyclerviewAdapter(PMFApplication.getCurrentContext(), cbLetsGoModels,false,letsGoCategory,new LetsGoRecyclerviewAdapter.LetsGoMenuClickListener() {
            @Override
            public void onRemoveClick(CBLetsGoModel letsGoModel, String bussinessName) {
                sendFcmNotificationForInviteFriendsApiCall(letsGoModel.getMembers(),letsGoModel.getId(),letsGoModel.getTitle(),bussinessName,letsGoModel.getDate(),letsGoModel.getTime());
            }
        });
        rvLetsGo.setAdapter(letsGoRecyclerviewAdapter);

        if (cbLetsGoModels.size()>0)
            rvLetsGo.scrollToPosition(0);
    }

    @OnClick(R.id.ll_history)
    public void OnClick_ll_history() {
        viewToday.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
        viewNextSevenDays.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
        viewNextOneMonth.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
        viewHistory.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.white));
        letsGoCategory=3;
        // History holds only entries dated before today; since the sort is ascending, the oldest
        // entry comes first.
        Collections.sort(cbLetsGoModelHistory, new dateComparator());

        cbLetsGoModels.clear();
        cbLetsGoModelsAfterSearch.clear();
        cbLetsGoModels.addAll(cbLetsGoModelHistory);
        letsGoRecyclerviewAdapter = new LetsGoRecyclerviewAdapter(PMFApplication.getCurrentContext(), cbLetsGoModels,false,letsGoCategory,new LetsGoRecyclerviewAdapter.LetsGoMenuClickListener() {
            @Override
            public void onRemoveClick(CBLetsGoModel letsGoModel, String bussinessName) {
                sendFcmNotificationForInviteFriendsApiCall(letsGoModel.getMembers(),letsGoModel.getId(),letsGoModel.getTitle(),bussinessName,letsGoModel.getDate(),letsGoModel.getTime());
            }
        });
        rvLetsGo.setAdapter(letsGoRecyclerviewAdapter);

        if (cbLetsGoModels.size()>0)
            rvLetsGo.scrollToPosition(0);
    }

    @OnClick(R.id.iv_create_lets_go)
    public void onClick_iv_create_lets_go() {
        HomeActivity.instance.changeFragment(17, false);
    }


    private void getPushNotificationQuery() {
        PMFApplication PMFApp = (PMFApplication) (PMFApplication.getCurrentActivity().getApplication());
        // A live query over the notifications database; each change event carries the full current
        // result, which is why the count is recomputed from zero on every change.
        LiveQuery query = PMFApp.getNotifications().createQuery().toLiveQuery();
        notificationLiveQuery = query;
        // Descending order does not change the unread count, which is the only thing taken from
        // the rows.
        query.setDescending(true);
        query.addChangeListener(new LiveQuery.ChangeListener() {
            public void changed(LiveQuery.ChangeEvent event) {
                notificationCount=0;
                QueryEnumerator result = event.getRows();
                if (null != result) {
                    for (QueryRow row : result) {
                        if (row.getValue() != null) {
                            Document document = row.getDocument();
                            CBMyNotificationModel cbMyNotificationModel = new CBMyNotificationModel();
                            // When a document has no message_status, the model keeps its own
                            // default unread value and that default decides whether the row is
                            // counted.
                            if (document.getProperty("message_status") != null)
                                cbMyNotificationModel.setUnread(document.getProperty("message_status").toString());

                            // Any status other than "read", compared ignoring case, counts as
                            // unread; for example statuses "unread", "READ" and "new" give a count
                            // of 2.
                            if (!cbMyNotificationModel.getUnread().equalsIgnoreCase("read")) {
                                notificationCount++;
                            }
                        }
                    }

                    // UI should be manipulated in UI thread
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    // The count is computed on the listener's thread, but the badge is a view, so
                    // showing or hiding it is posted to the main looper; a count of zero hides the
                    // badge entirely.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (notificationCount > 0) {
                                tvNotificationCount.setText(notificationCount + "");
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
            // run() starts the live query; later database changes keep firing the listener until
            // stop() is called in onDestroyView.
            query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the remove action for an entry to its members as an "invite" notification with action
     * "cancel", carrying the sender's stored name and user ID. Online, the call is queued with
     * Retrofit and answered on a callback; offline, nothing is sent. Each of the three paths ends
     * by hiding the busy animation and showing the same removed message.
     */
    private void sendFcmNotificationForInviteFriendsApiCall(List<String> friends,String event_document_id,String event_name,String event_location,String event_date,
                                                            String event_time) {
        if (AppUtils.isOnline()) {
            String action = "cancel";
            FCMNotificationInviteModel fcmNotificationInviteModel = new FCMNotificationInviteModel(friends,
                    SharedPreferenceUtility.getName(),
                    SharedPreferenceUtility.getUserID(),
                    event_document_id,
                    event_name,
                    event_location,event_date,event_time,"invite",
                    action);


            Call<JsonObject> call = ApiClient.getRestService().sendFcmNotificationForInviteFriends(fcmNotificationInviteModel);
            // enqueue runs the request off the calling thread; on Android, Retrofit delivers
            // onResponse and onFailure on the main thread, so the dialog calls in them are made on
            // the UI thread.
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The fragment may be gone when the callback arrives, so the text comes from
                    // the current context.
                    homeActivity.hideBusyAnimation();
                    DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), PMFApplication.getCurrentContext().getResources().getString(R.string.removed_successfully), new DialogManager.IUniActionDialogOnClickListener() {
                        @Override
                        public void onPositiveClick() {

                        }
                    });
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    homeActivity.hideBusyAnimation();
                    DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), PMFApplication.getCurrentContext().getResources().getString(R.string.removed_successfully), new DialogManager.IUniActionDialogOnClickListener() {
                        @Override
                        public void onPositiveClick() {

                        }
                    });
                }
            });


        } else {
            homeActivity.hideBusyAnimation();
            // This path runs straight away during the adapter's remove click, while the fragment
            // is still attached, so the fragment's own getResources can be used here.
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.removed_successfully), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {

                }
            });
        }
    }

    /**
     * On each live change, splits the LetsGo documents into the four tab lists and refills
     * cbLetsGoModels, on the main thread. The returned list is usually empty, since results arrive
     * asynchronously.
     */
    private List<CBLetsGoModel> getLetsGoListsQuery() {

        PMFApplication PMFApp = (PMFApplication) (PMFApplication.getCurrentActivity().getApplication());
        // A live query over the LetsGo database; each change event delivers every row, which is
        // why the lists are rebuilt from scratch instead of patched.
        LiveQuery query = PMFApp.getLetsGo().createQuery().toLiveQuery();
        letsGoLiveQuery = query;
        // Rows come in ascending key order, but the display order is set by the sort after the
        // rebuild, so this order only affects ties the comparators leave equal.
        query.setDescending(false);
        query.addChangeListener(new LiveQuery.ChangeListener() {
            public void changed(final LiveQuery.ChangeEvent event) {
                // UI should be manipulated in UI thread: the tab clicks and the adapter read the
                // lists that are rebuilt here.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        QueryEnumerator result = event.getRows();
                        if (null != result) {
                            // All five lists are emptied first, so an entry deleted from the
                            // database disappears from every tab on the next change.
                            cbLetsGoModels.clear();
                            cbLetsGoModelForToday.clear();
                            cbLetsGoModelForNext7Days.clear();
                            cbLetsGoModelForNext1Month.clear();
                            cbLetsGoModelHistory.clear();

                            for (QueryRow row : result) {
                                // Rows whose value is null are skipped without being read as
                                // documents.
                                if (row.getValue() != null) {
                                    List<String> membersName=new ArrayList<>();
                                    List<String> memberNamePhone=new ArrayList<>();
                                    Document document = row.getDocument();
                                    if (document!=null) {
                                        // The member name and phone lists are optional and stay
                                        // empty when a document lacks them.
                                        if (document.getProperty("membersName")!=null)
                                            membersName = (List<String>) document.getProperty("membersName");
                                        if (document.getProperty("membersNamePhone")!=null)
                                            memberNamePhone = (List<String>) document.getProperty("membersNamePhone");
                                        // Only documents that carry business_id become entries;
                                        // others are ignored.
                                        if (document.getProperty("business_id")!=null) {
                                            List<String> acceptedList = new ArrayList<>();
                                            List<String> rejectedList = new ArrayList<>();
                                            List<String> phonecontacts=new ArrayList<>();
                                            // acceptedList, rejectedlist and phonecontacts are
                                            // optional and default to empty lists; the property
                                            // keys differ in case, so they must be matched
                                            // exactly.
                                            if (document.getProperty("acceptedList") != null)
                                                acceptedList = (List<String>) document.getProperty("acceptedList");
                                            if (document.getProperty("rejectedlist") != null)
                                                rejectedList = (List<String>) document.getProperty("rejectedlist");
                                            if (document.getProperty("phonecontacts")!=null)
                                                phonecontacts = (List<String>) document.getProperty("phonecontacts");

                                            // A document with business_id must also carry _id,
                                            // title, message, date, time and owner, since each is
                                            // read with toString, and members must be present for
                                            // the membership check below. The trailing 0 is the
                                            // starting category, changed below.
                                            CBLetsGoModel cbLetsGoModel = new CBLetsGoModel(document.getProperty("_id").toString(),
                                                    document.getProperty("business_id").toString(),
                                                    document.getProperty("title").toString(),
                                                    document.getProperty("message").toString(),
                                                    document.getProperty("date").toString(),
                                                    document.getProperty("time").toString(),
                                                    (List<String>) document.getProperty("members"),phonecontacts, membersName,
                                                    memberNamePhone,acceptedList,
                                                    rejectedList,document.getProperty("owner").toString(),0);

                                            // An entry is kept only if the user owns it or is a
                                            // member: with a stored user ID of 42, an owner of
                                            // "p:42" or a members list containing "42" qualifies;
                                            // entries that match neither are left out of every
                                            // tab.
                                            if (cbLetsGoModel.getOwner().equals("p:" + SharedPreferenceUtility.getUserID()) ||
                                                    cbLetsGoModel.getMembers().contains(SharedPreferenceUtility.getUserID())) {
                                                // The checks cascade from narrowest to widest
                                                // window. For example, an entry dated three days
                                                // ahead is not today but is in datesNext7Days, so it
                                                // goes into the seven-day and month lists; one dated
                                                // twenty days ahead goes into the month list only.
                                                if (dateToday.equals(cbLetsGoModel.getDate())){//if date is same as today
                                                    cbLetsGoModel.setLetsGoCategory(0);
                                                    cbLetsGoModelForToday.add(cbLetsGoModel);

                                                    cbLetsGoModel.setLetsGoCategory(1);
                                                    cbLetsGoModelForNext7Days.add(cbLetsGoModel);

                                                    cbLetsGoModel.setLetsGoCategory(2);
                                                    cbLetsGoModelForNext1Month.add(cbLetsGoModel);

                                                }else {//if date is different as today
                                                    if (datesNext7Days.containsKey(cbLetsGoModel.getDate())){
                                                        cbLetsGoModel.setLetsGoCategory(1);
                                                        cbLetsGoModelForNext7Days.add(cbLetsGoModel);

                                                        cbLetsGoModel.setLetsGoCategory(2);
                                                        cbLetsGoModelForNext1Month.add(cbLetsGoModel);
                                                    }else {
                                                        if (datesNext1Month.containsKey(cbLetsGoModel.getDate())){
                                                            cbLetsGoModel.setLetsGoCategory(2);
                                                            cbLetsGoModelForNext1Month.add(cbLetsGoModel);
                                                        }else {
                                                            try {
                                                                // Only dates outside the thirty-day window reach
                                                                // this parse. An entry dated before today goes to
                                                                // history; one dated more than 29 days ahead is in
                                                                // no list, and a date string that does not parse is
                                                                // only logged.
                                                                Date letsGoDate = df.parse(cbLetsGoModel.getDate());
                                                                if (letsGoDate.before(currentDate)) {
                                                                    cbLetsGoModel.setLetsGoCategory(3);
                                                                    cbLetsGoModelHistory.add(cbLetsGoModel);
                                                                }
                                                            } catch (ParseException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }

                            // The shown list is refilled from the selected tab, so a database
                            // change keeps the user on the same tab.
                            cbLetsGoModels.clear();
                            if (letsGoCategory==0)
                                cbLetsGoModels.addAll(cbLetsGoModelForToday);
                            else if (letsGoCategory==1)
                                cbLetsGoModels.addAll(cbLetsGoModelForNext7Days);
                            else if (letsGoCategory==2)
                                cbLetsGoModels.addAll(cbLetsGoModelForNext1Month);
                            else if (letsGoCategory==3)
                                cbLetsGoModels.addAll(cbLetsGoModelHistory);

                            // Today is ordered by time string and the other tabs by date, as the tab
                            // clicks order them.
                            if (letsGoCategory==0)
                                Collections.sort(cbLetsGoModels, new todayTimeComparator());
                            else
                                Collections.sort(cbLetsGoModels, new dateComparator());
                            // The adapter keeps a reference to cbLetsGoModels, which was refilled
                            // in place, so this notification is enough to redraw it.
                            letsGoRecyclerviewAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        try {
            // Couchbase errors while starting the query are only logged; the lists then stay as
            // they were and the returned list is the current cbLetsGoModels.
            query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return cbLetsGoModels;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the login-click flag and builds a message from the result: the error text, the
        // account ID when an access token was returned, or the first ten characters of the
        // authorization code, which must then be at least ten characters long.
        if(requestCode == APP_REQUEST_CODE) { // confirm that this response matches your request
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            String toastMessage;
            PMFApplication.setIsClickOnFBLogin(false);
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
            } else if (!loginResult.wasCancelled()) {
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();
                } else {
                    toastMessage = String.format(
                            "Success:%s...",
                            loginResult.getAuthorizationCode().substring(0,10));
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stopping both live queries keeps their listeners from writing to lists and views after
        // the view is gone; onCreateView starts new ones when the view is rebuilt.
        if (letsGoLiveQuery != null) {
            letsGoLiveQuery.stop();
        }
        if (notificationLiveQuery != null) {
            notificationLiveQuery.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // The tab indicator colours are restored from letsGoCategory because the fragment can
        // resume on a tab other than Today, for example when the arguments chose a tab.
        HomeActivity.instance.setLetsGoSelection();
        super.onResume();

        if (letsGoCategory==0){
            viewToday.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.white));
            viewNextSevenDays.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
            viewNextOneMonth.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
            viewHistory.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));

        }else if (letsGoCategory==1){
            viewToday.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
            viewNextSevenDays.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.white));
            viewNextOneMonth.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
            viewHistory.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
        }else if (letsGoCategory==2){
            viewToday.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
            viewNextSevenDays.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
            viewNextOneMonth.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.white));
            viewHistory.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
        }else if (letsGoCategory==3){
            viewToday.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
            viewNextSevenDays.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
            viewNextOneMonth.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.blue_tab));
            viewHistory.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.white));
        }

        // On each resume, if Account Kit has a current account, its phone number is cleaned and
        // synced; onError does nothing, so a user without an Account Kit login is not synced here.
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(final Account account) {
                // Get Account Kit ID
                PhoneNumber number  = account.getPhoneNumber();
                String AccountID = account.getId();

                // Spaces are removed from the printed phone number, so a number printed as groups
                // of digits becomes one run of digits.
                String phoneNumberString  = number.toString().replace(" ","");
                String phoneNumber=phoneNumberString.replace(" ","");
                try {
                    // The bytes are encoded as ISO-8859-1 and decoded as UTF-8; for a number made
                    // only of ASCII digits and a plus sign this leaves the text unchanged, since
                    // those bytes are the same in both encodings.
                    phoneNumber=new String(phoneNumber.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                CommonFunctions.SyncNewUserApiModel(phoneNumber, AccountID);

                // The once-only validation flag is cleared after the sync call is made.
                SharedPreferenceUtility.saveAccountKitValidationIsOnce(false);
            }

            @Override
            public void onError(final AccountKitError error) {
            }
        });

    }

    /**
     * Orders entries by calendar date, earliest first, by parsing both yyyy/MM/dd strings. If
     * either date is null or fails to parse, the pair compares as equal, so such entries keep
     * their relative order under the stable Collections.sort. A new SimpleDateFormat is created
     * for each comparison and uses the device's default locale.
     */
    public class dateComparator implements Comparator<CBLetsGoModel> {
        @Override
        public int compare(CBLetsGoModel left, CBLetsGoModel right) {
            if (left.getDate()!=null && right.getDate()!=null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                Date leftDate = null;
                Date rightDate = null;
                try {
                    leftDate = sdf.parse(left.getDate());
                    rightDate = sdf.parse(right.getDate());

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (leftDate!=null && rightDate!=null)
                    return leftDate.compareTo(rightDate);
                else
                    return 0;
            }else
                return 0;

        }
    }

    /**
     * Orders entries by comparing the time strings as text, with no parsing: "09:30" sorts before
     * "10:00", but "9:30" sorts after "10:00" because '9' is greater than '1'. A null time on
     * either side makes the pair compare as equal.
     */
    public class todayTimeComparator implements Comparator<CBLetsGoModel> {
        @Override
        public int compare(CBLetsGoModel left, CBLetsGoModel right) {
            if (left.getTime()!=null && right.getTime()!=null) {
                return left.getTime().compareTo(right.getTime());
            }else{
                return 0;
            }
        }
    }

}
