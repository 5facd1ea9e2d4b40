/*
 * Shows the user's notifications in a RecyclerView that is fed by a live query over the
 * application's notifications view, and lets the user swipe rows away. onCreateView binds the
 * views and loads the Facebook profile picture when an access token exists. It then hands the
 * adapter the shared cbMyNotificationModelList, starts the live query and attaches a swipe
 * controller. Each query change rebuilds the models from the row documents and posts a main-looper
 * task that replaces the list's contents, sorts it newest first with NotificationComparator and
 * notifies the adapter. A swipe deletes the row's database document without editing the list, and
 * onDestroyView stops the live query started in onCreateView.
 */
package com.fenlebex.pmf.fragments;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.facebook.AccessToken;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.adapters.MyNotificationsRecyclerViewAdapter;
import com.fenlebex.pmf.adapters.SwipeController;
import com.fenlebex.pmf.adapters.SwipeControllerActions;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.models.CBMyNotificationModel;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Holds the bound views, the adapter's backing list and the running live query. The fields are
 * filled in onCreateView, and the query is released in onDestroyView.
 */
public class MyNotificationsFragment extends Fragment {

    //region Variables
    @BindView(R.id.iv_profile)
    CircularImageView ivProfile;
    @BindView(R.id.iv_notification)
    ImageView ivNotification;
    @BindView(R.id.tv_notification_count)
    TextView tvNotificationCount;
    @BindView(R.id.rv_push_notification)
    RecyclerView rvPushNotification;
    HomeActivity homeActivity;
    LinearLayoutManager linearLayoutManager;
    MyNotificationsRecyclerViewAdapter myNotificationsRecyclerViewAdapter;
    private Database mDatabase = null;
    /**
     * Kept only so onDestroyView can stop the query. It is set in getPushNotificationQuery and set
     * back to null once stopped.
     */
    private LiveQuery liveQuery = null;
    /**
     * The adapter holds this exact instance, so rows are updated in place rather than by
     * reassigning the field. Only the main-looper task in the query listener clears, refills and
     * sorts it, and the swipe handler indexes into it by adapter position.
     */
    List<CBMyNotificationModel> cbMyNotificationModelList = new ArrayList<>();
    /**
     * Date-only pattern. Formatting the current time and parsing it back yields today's date at
     * midnight in the default time zone, which is how dateToday is computed.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
    String dateTodayInString = "";
    Date dateToday = null;
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the hosting activity is a HomeActivity; any other host throws
        // ClassCastException here.
        homeActivity = ((HomeActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_notification, container, false);
        // Fills the @BindView fields and wires the profile click through
        // MyNotificationsFragment_ViewBinding, so it must run before any of those fields are used
        // below.
        ButterKnife.bind(this, rootView);

        {
            HomeActivity.instance.showBottomTab();
        }

        {
            PMFApplication application = (PMFApplication) homeActivity.getApplication();
            mDatabase = application.getDatabase();
        }

        // The profile picture is requested only while a Facebook access token exists; otherwise
        // ivProfile is left untouched. The request is built from the user ID stored in
        // SharedPreferenceUtility.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            String imageUrls = "https://graph.facebook.com/" + SharedPreferenceUtility.getUserID() + "/picture?type=large&w??idth=720&height=720";
            if (imageUrls != null && imageUrls != null) {
                // NO_CACHE makes Picasso skip its memory cache, so a changed picture appears the
                // next time this view is created. A failed load shows home_bg instead.
                Picasso.with(PMFApplication.getCurrentContext())
                        .load(imageUrls)
                        .error(R.drawable.home_bg)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(ivProfile);
            }
        }

        ivNotification.setVisibility(View.GONE);
        tvNotificationCount.setVisibility(View.GONE);

        linearLayoutManager = new LinearLayoutManager((PMFApplication.getCurrentContext()));
        rvPushNotification.setLayoutManager(linearLayoutManager);

        // The adapter shares cbMyNotificationModelList by reference, so in-place updates followed
        // by notifyDataSetChanged are enough to refresh it.
        myNotificationsRecyclerViewAdapter = new MyNotificationsRecyclerViewAdapter(PMFApplication.getCurrentContext(), cbMyNotificationModelList);
        rvPushNotification.setAdapter(myNotificationsRecyclerViewAdapter);

        // Get The current date
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        // Format then parse drops the time of day. If parsing fails, dateToday stays null.
        dateTodayInString = df.format(date);
        try {
            dateToday = df.parse(dateTodayInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Started before the swipe helper is attached. Results are applied through a main-looper
        // post and this method runs on the main thread, so the first update lands only after
        // onCreateView returns, with the adapter and helper already in place.
        getPushNotificationQuery();

        // The swipe handler does not touch cbMyNotificationModelList. It deletes the row's
        // document by _id, and the list is rewritten only by the live-query listener.
        final SwipeController swipeController = new SwipeController(new SwipeControllerActions() {
            @Override
            public void onRightClicked(int position, Object viewtag) {

                homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
                // position indexes cbMyNotificationModelList, which matches what is on screen
                // because the adapter reads that same list.
                CBMyNotificationModel cbMyNotificationModel = cbMyNotificationModelList.get(position);
                String documetId = cbMyNotificationModel.get_id();
                PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
                Document letsGoDocument = application.getDatabase().getDocument(documetId);
                try {
                    // Deletion is skipped when no document comes back. Either way, the busy
                    // animation started above is hidden after 2000 ms.
                    if (letsGoDocument != null) {
                        letsGoDocument.delete();
                    }

                    // Handler() binds to the calling thread's looper, so hideBusyAnimation runs on
                    // the same thread that handled the swipe.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            homeActivity.hideBusyAnimation();
                        }

                    }, 2000);
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                    // The failure path hides the animation on the same 2000 ms delay, so the user
                    // gets the same feedback whether or not the delete succeeded.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            homeActivity.hideBusyAnimation();
                        }

                    }, 2000);
                }
            }
        });
        // ItemTouchHelper turns touch gestures on the list into SwipeController callbacks.
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(rvPushNotification);

        // Forwards each RecyclerView draw pass to the swipe controller, so it can paint on the
        // same canvas over the list.
        rvPushNotification.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                swipeController.onDraw(c);
            }
        });


        return rootView;
    }

    //region OnClicks
    @OnClick(R.id.iv_profile)
    public void ivProfileClick() {
        // Delegates to HomeActivity's fragment switch with index 3 and an empty argument.
        HomeActivity.instance.changeFragment(3, "");
    }

    //endregion

    //region Class Methods

    private void getPushNotificationQuery() {
        // The 'Z' is quoted, so it is matched as literal text rather than as a zone offset, and
        // the parsed time is taken in the device's default time zone.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        // The query comes from the notifications view held by PMFApplication. It is stored in
        // liveQuery before any listener runs, so onDestroyView can always stop it.
        LiveQuery query = application.getNotifications().createQuery().toLiveQuery();
        liveQuery = query;
        // Descending key order only affects the order in which rows are read; the final list order
        // comes from NotificationComparator.
        query.setDescending(true);
        query.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                QueryEnumerator result = event.getRows();
                // The listener runs off the main thread, so it fills a new list; the list the
                // adapter reads is replaced, sorted and notified on the main looper.
                final List<CBMyNotificationModel> rows = new ArrayList<>();
                // A null result posts nothing, so the list on screen stays as it was.
                if (result != null) {
                    for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                        QueryRow row = it.next();

                        // Rows whose emitted value is null are skipped entirely.
                        if (row.getValue() != null) {
                            Document document = row.getDocument();

                            CBMyNotificationModel cbMyNotificationModel = new CBMyNotificationModel();

                            // _id and created_at are required here, as are last_updated_at and
                            // type below: calling toString on a missing property throws a
                            // NullPointerException out of the listener.
                            cbMyNotificationModel.set_id(document.getProperty("_id").toString());
                            cbMyNotificationModel.setCreated_at(document.getProperty("created_at").toString());

                            try {
                                Date date = new Date();
                                // When created_at does not match the pattern, createdDate is not
                                // set, and NotificationComparator sorts that notification after
                                // all dated ones.
                                date = format.parse(cbMyNotificationModel.getCreated_at());
                                cbMyNotificationModel.setCreatedDate(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // message_status is optional. When it is absent, the unread setter is
                            // not called.
                            if (document.getProperty("message_status") != null) {
                                cbMyNotificationModel.setUnread(document.getProperty("message_status").toString());
                            }
                            // The data property is converted map to JSONObject to JSON text, and
                            // then by Gson into Data. The first attempt casts to LinkedHashMap.
                            // Any exception, including a failed cast or a missing property, falls
                            // through to a second attempt that casts to TreeMap.
                            try {
                                String dataInString = document.getProperty("data").toString();
                                if (dataInString != null && dataInString.length() > 0) {
                                    JSONObject jsonOBJ = new JSONObject((LinkedHashMap) document.getProperty("data"));
                                    Gson gson = new Gson();
                                    CBMyNotificationModel.Data data = gson.fromJson(jsonOBJ.toString(), CBMyNotificationModel.Data.class);
                                    cbMyNotificationModel.setData(data);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    JSONObject jsonOBJ = new JSONObject((TreeMap) document.getProperty("data"));
                                    Gson gson = new Gson();
                                    CBMyNotificationModel.Data data = gson.fromJson(jsonOBJ.toString(), CBMyNotificationModel.Data.class);
                                    cbMyNotificationModel.setData(data);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            cbMyNotificationModel.setLast_updated_at(document.getProperty("last_updated_at").toString());
                            cbMyNotificationModel.setType(document.getProperty("type").toString());

                            // Models are collected in query order; sorting happens later on the
                            // main looper.
                            rows.add(cbMyNotificationModel);
                        }
                    }
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clear, refill, sort and notify run together in one main-looper task,
                            // so the adapter never draws a partly rebuilt list.
                            cbMyNotificationModelList.clear();
                            cbMyNotificationModelList.addAll(rows);
                            Collections.sort(cbMyNotificationModelList, new NotificationComparator());
                            myNotificationsRecyclerViewAdapter.notifyDataSetChanged();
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
    public void onDestroyView() {
        // Stopping here ends change notifications for this view. liveQuery is set to null so the
        // stop is not repeated.
        if (liveQuery != null) {
            liveQuery.stop();
            liveQuery = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        {
            // Runs on every resume, so returning to this fragment clears the bottom tab selection
            // each time.
            HomeActivity.instance.setNoTabSelection();
        }
    }

    /**
     * Orders by createdDate descending; notifications with a null date are placed after all dated
     * ones.
     */
    public class NotificationComparator implements Comparator<CBMyNotificationModel> {
        @Override
        public int compare(CBMyNotificationModel left, CBMyNotificationModel right) {
            // Worked example: left null and right dated returns 1, so left goes after right. Left
            // dated and right null returns -1. Both null returns 0, so undated entries compare
            // equal at the end.
            if (left.getCreatedDate() == null || right.getCreatedDate() == null) {
                return left.getCreatedDate() == null ? (right.getCreatedDate() == null ? 0 : 1) : -1;
            }
            return right.getCreatedDate().compareTo(left.getCreatedDate()); // Newest first
        }
    }

    //endregion
}
