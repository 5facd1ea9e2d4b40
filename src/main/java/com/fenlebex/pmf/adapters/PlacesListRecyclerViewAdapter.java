/*
 * Feeds a RecyclerView with place search results, one row per Results item. onBindViewHolder fills
 * in the photo, name, open/closed badge and distance, and, when details are loaded, today's hours
 * and the first part of the address. For a row with a place id it also starts a Couchbase Lite
 * live query through getListQuery; each change event posts the names of the matching lists to the
 * main thread through OnListObtained. That query is kept on the holder and stopped on rebind or
 * recycle. getListQuery hands the new query back through the shared lastLiveQuery field, which
 * onBindViewHolder reads straight after the call. Row clicks go to CustomOnClickListener or
 * ActivityChooser, depending on whether a Facebook access token exists and whether a "gpinfo:"
 * document is stored.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.facebook.AccessToken;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.ActivityChooser;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.fenlebex.pmf.models.GooglePlacesDetailsModel;
import com.fenlebex.pmf.models.LetsGoModelForData;
import com.fenlebex.pmf.models.Results;
import com.fenlebex.pmf.utils.AppUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PlacesListRecyclerViewAdapter extends RecyclerView.Adapter<PlacesListRecyclerViewAdapter.ListViewHolder> {

    /**
     * Used to read string resources such as the API key and the open/closed labels.
     */
    private Context context;
    /**
     * Rows are read from this list by position at bind and click time, and getItemCount returns
     * its size.
     */
    private List<Results> response;
    /**
     * Receives the add-to-list, details and lets-go clicks that the adapter does not handle
     * itself.
     */
    private CustomOnClickListener customOnClickListener;
    /**
     * Hand-off slot: getListQuery writes the query it creates here, and onBindViewHolder copies it
     * onto the holder right after the call.
     */
    private LiveQuery lastLiveQuery;

    /**
     * Stores the given references as they are; no copy of the list is made.
     */
    public PlacesListRecyclerViewAdapter(Context context, List<Results> response, CustomOnClickListener customOnClickListener) {
        this.context = context;
        this.response = response;
        this.customOnClickListener = customOnClickListener;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_places, parent, false);
        return new ListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, int position) {
        // Stopping the previous query keeps its listener from writing another place's list names
        // into this reused holder.
        if (holder.liveQuery != null) {
            holder.liveQuery.stop();
            holder.liveQuery = null;
        }
        // Captured by the callback below and refilled on every change event.
        final List<String> list_names = new ArrayList<>();
        // Rows without a place id start no list query.
        if (response.get(holder.getAdapterPosition()).getPlace_id() != null) {
            final String placeId = response.get(holder.getAdapterPosition()).getPlace_id();
            // The callback runs later on the main thread, once per change event of the live query,
            // not during this call.
            getListQuery(placeId, new OnListObtained() {
                @Override
                public void onListObtained(List<String> bussinessNames) {
                    // By the time names arrive the holder may have been removed (NO_POSITION) or
                    // rebound to another place; comparing place ids drops such stale results.
                    int current = holder.getAdapterPosition();
                    if (current == RecyclerView.NO_POSITION || !placeId.equals(response.get(current).getPlace_id())) {
                        return;
                    }
                    // Each change event replaces the names shown.
                    list_names.clear();
                    list_names.addAll(bussinessNames);
                    // A non-empty list shows the "added to list" views with the joined names; an
                    // empty one shows the not-added text instead.
                    if (list_names != null && list_names.size() > 0) {
                        holder.tvThisVenueNotAdded.setVisibility(View.GONE);
                        holder.tvAddedToList.setVisibility(View.VISIBLE);
                        holder.llList.setVisibility(View.VISIBLE);

                        // Joins the names with ", ", e.g. ["Food", "Bars"] gives "Food, Bars" (10
                        // characters).
                        StringBuilder commaSepValueBuilder = new StringBuilder();
                        int i;
                        for (i = 0; i < list_names.size(); i++) {
                            commaSepValueBuilder.append(list_names.get(i));
                            if (i != list_names.size() - 1) {
                                commaSepValueBuilder.append(", ");
                            }
                        }

                        holder.tvList.setText(commaSepValueBuilder);

                        if (commaSepValueBuilder != null) {
                            int size = commaSepValueBuilder.length();

                            // Text longer than 13 characters is shortened. Example: "Coffee,
                            // Brunch spots, Dinner" (28 chars). substr from index 3 has 2 commas
                            // and the first 13 chars "Coffee, Brunc" have 1, so value is 1. The
                            // text is capped at 13, and value + 1 gives "+2 More". With "Coffee,
                            // Brunch spots" both counts are 1, so value is 0 and the cap is 20
                            // with no "More" or dots.
                            if (size > 13) {
                                // Shown first; the branches below may hide it again.
                                holder.tvThreeSots.setVisibility(View.VISIBLE);
                                String n = String.valueOf(commaSepValueBuilder);
                                String substr = n.substring(3, size);
                                String content = n.substring(0, 13);
                                int counter = 0;
                                InputFilter[] fArray;
                                int maxLength;
                                for (i = 0; i < substr.length(); i++) {
                                    if (substr.charAt(i) == ',') {
                                        counter++;
                                    }

                                }
                                int counter_main = 0;
                                for (i = 0; i < content.length(); i++) {
                                    if (content.charAt(i) == ',') {
                                        counter_main++;
                                    }

                                }
                                int value = counter - counter_main;
                                // A single long name has no commas, so counter is 0. Only the dots
                                // are hidden then, and the filters of tvList stay as they were.
                                if (counter > 0 && list_names.size() > 1) {
                                    if (value != 0) {
                                        maxLength = 13;
                                        fArray = new InputFilter[1];
                                        fArray[0] = new InputFilter.LengthFilter(maxLength);
                                        holder.tvList.setFilters(fArray);
                                        value = value + 1;
                                        holder.tvMore.setVisibility(View.VISIBLE);
                                        holder.tvMore.setText("+" + value + " More");
                                        holder.tvThreeSots.setVisibility(View.VISIBLE);
                                    } else {
                                        maxLength = 20;
                                        fArray = new InputFilter[1];
                                        fArray[0] = new InputFilter.LengthFilter(maxLength);
                                        holder.tvList.setFilters(fArray);
                                        holder.tvMore.setVisibility(View.GONE);
                                        holder.tvThreeSots.setVisibility(View.GONE);
                                    }
                                } else {
                                    holder.tvThreeSots.setVisibility(View.GONE);
                                }

                            }
                        }
                    } else {
                        // Clearing tvList matters: onClick treats empty tvList text as "no list
                        // names shown" when choosing the details flag.
                        holder.tvThisVenueNotAdded.setVisibility(View.VISIBLE);
                        holder.tvAddedToList.setVisibility(View.GONE);
                        holder.llList.setVisibility(View.GONE);
                        holder.tvList.setText("");
                    }
                }

            });
            // Keeping the query on the holder lets the next bind or onViewRecycled stop it.
            holder.liveQuery = lastLiveQuery;
        }


        // Only the first photo is used. The URL is built from PLACES_URL with maxwidth=400, the
        // photo reference and the key from resources. NO_CACHE skips Picasso's memory cache, and
        // ic_white is shown if loading fails.
        if (response.get(position).getPhotos() != null) {
            String iconImageUrl = PMFApplication.PLACES_URL + "photo?maxwidth=400&photoreference=" + response.get(position).getPhotos().get(0).getPhoto_reference() + "&key=" + context.getResources().getString(R.string.key);
            if (iconImageUrl != null) {
                Picasso.with(PMFApplication.getCurrentContext())
                        .load(iconImageUrl).error(R.drawable.ic_white).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.ivPlaces);
            }
        } else {
            // Without photos the placeholder is set explicitly, so a reused row does not keep the
            // previous place's image.
            holder.ivPlaces.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_white));
        }

        holder.tvPlaceName.setText(response.get(position).getName());


        // Badge: green "open now", grey "closed", or empty text with no background (resource 0)
        // when there are no opening hours.
        if (response.get(position).getOpening_hours() != null) {
            if (response.get(position).getOpening_hours().isOpen_now()) {
                holder.tvOpenNow.setText(context.getResources().getString(R.string.open_now));
                holder.tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_green);
            } else {
                holder.tvOpenNow.setText(context.getResources().getString(R.string.closed));
                holder.tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_grey);
            }
        } else {
            holder.tvOpenNow.setText("");
            holder.tvOpenNow.setBackgroundResource(0);
        }

        // Measures from the current location stored in PMFApplication to the result's latitude and
        // longitude, which are parsed from strings; parseDouble throws NumberFormatException on
        // non-numeric text.
        Double distance = AppUtils.distanceInMiles(PMFApplication.getCurrentLatitude(), PMFApplication.getCurrentLongitude(),
                Double.parseDouble(response.get(holder.getAdapterPosition()).getGeometry().getLocation().getLat()),
                Double.parseDouble(response.get(holder.getAdapterPosition()).getGeometry().getLocation().getLng()));

        // "%.2f" rounds to two decimals, e.g. 1.234 gives "(1.23 Miles Away)"; String.format uses
        // the default locale, so the decimal separator follows it.
        holder.tvDistance.setText("(" + String.format("%.2f", distance) + " Miles Away)");

        if (response.get(position).getGooglePlacesDetailsModel() != null) {
            GooglePlacesDetailsModel.Result result = response.get(position).getGooglePlacesDetailsModel();

            // "EEEE" in Locale.ENGLISH gives the full English weekday name, such as "Monday", for
            // comparison with the API's weekday_text.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            Long today = System.currentTimeMillis();
            String weekday_name = sdf.format(today);
            if (result.getOpening_hours() != null) {
                // Reads indices 0 to 6, so weekday_text needs at least seven entries. A matching
                // entry keeps the text after its first colon, e.g. "Monday: 9:00 AM – 5:00 PM"
                // gives " 9:00 AM – 5:00 PM".
                for (int i = 0; i <= 6; i++) {
                    String day_api = result.getOpening_hours().getWeekday_text().get(i);
                    if (day_api.toLowerCase().contains(weekday_name.toLowerCase())) {
                        String opentime = day_api.substring((day_api.indexOf(":") + 1), day_api.length());
                        holder.tvOpenTime.setText(opentime);
                    }
                }
            } else {
                // Details without hours also clear the result's own opening hours, so later binds
                // of this item show the empty badge.
                response.get(position).setOpening_hours(null);
            }
            // The text before the first comma is put in front of the distance, e.g. "12 Main St,
            // Springfield" gives "12 Main St (1.23 Miles Away)".
            String[] address = result.getFormatted_address().split(",");

            holder.tvDistance.setText(address[0] + " " + holder.tvDistance.getText().toString());


        }

    }

    @Override
    public int getItemCount() {
        return response.size();
    }

    /**
     * A row leaving the screen stops its query, so its listener no longer posts names for it.
     */
    @Override
    public void onViewRecycled(ListViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.liveQuery != null) {
            holder.liveQuery.stop();
            holder.liveQuery = null;
        }
    }

    /**
     * Builds a live query on the view from getListNameFromPlaceDocument, limited to keys from
     * [businessID] to [businessID] and sorted descending. The list it returns is the one the
     * listener refills, but onBindViewHolder ignores it; names reach the caller only through
     * onListObtained.
     */
    private List<String> getListQuery(String businessID, final OnListObtained onListObtained) {
        final List<String> businessNames = new ArrayList<>();
        PMFApplication pmfApplication = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        LiveQuery livequery = pmfApplication.
                getListNameFromPlaceDocument().createQuery().toLiveQuery();
        // Set before returning so onBindViewHolder can pick up this query as soon as the call
        // ends.
        lastLiveQuery = livequery;
        livequery.setDescending(true);

        List<Object> startKeys = new ArrayList<>();
        startKeys.add(businessID);
        List<Object> endKeys = new ArrayList<>();
        endKeys.add(businessID);
        livequery.setStartKey(startKeys);
        livequery.setEndKey(endKeys);

        livequery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                // Each event carries the full current result, so the list is cleared and rebuilt
                // rather than added to. Rows with a null value are skipped, and the others are
                // converted with toString.
                QueryEnumerator result = event.getRows();
                if (null != result) {
                    businessNames.clear();
                    for (final Iterator<QueryRow> it = result; it.hasNext(); ) {
                        final QueryRow row = it.next();
                        if (row.getValue() != null) {
                            businessNames.add(row.getValue().toString());
                        }

                    }
                    // Change events come on Couchbase Lite's worker thread; the views are set on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onListObtained.onListObtained(businessNames);
                        }
                    });
                }
            }
        });
        // A CouchbaseLiteException is only printed; the row then gets no list names from this run.
        try {
            livequery.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return businessNames;
    }


    /**
     * Holds one row's bound views plus the live query feeding it, and handles clicks on six of
     * those views.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_places)
        ImageView ivPlaces;

        @BindView(R.id.tv_place_name)
        TextView tvPlaceName;

        @BindView(R.id.tv_distance)
        TextView tvDistance;

        @BindView(R.id.tv_open_now)
        TextView tvOpenNow;

        @BindView(R.id.tv_open_time)
        TextView tvOpenTime;

        @BindView(R.id.tv_this_venue_not_added)
        TextView tvThisVenueNotAdded;

        @BindView(R.id.tv_added_to_list)
        TextView tvAddedToList;

        @BindView(R.id.ll_list)
        LinearLayout llList;

        @BindView(R.id.tv_list)
        TextView tvList;

        @BindView(R.id.tv_more)
        TextView tvMore;

        @BindView(R.id.tv_three_dots)
        TextView tvThreeSots;

        @BindView(R.id.rl_lets_go_here)
        RelativeLayout rlLetsGoHere;

        @BindView(R.id.rl_add_to_list)
        RelativeLayout rlAddToList;

        @BindView(R.id.rl_view_on_map)
        RelativeLayout rlViewOnMap;

        @BindView(R.id.rl_details)
        RelativeLayout rlDetails;

        @BindView(R.id.ll_open_now)
        LinearLayout llOpenNow;

        @BindView(R.id.rl_added_to_list)
        RelativeLayout rlAddedToList;

        /**
         * The query currently feeding this row, or null. Only the adapter's bind and recycle code
         * starts and stops it.
         */
        LiveQuery liveQuery;

        public ListViewHolder(View itemView) {
            super(itemView);
            // Binding has to come first: the view fields are null until ButterKnife fills them,
            // and the listeners below are set on them.
            ButterKnife.bind(this, itemView);
            rlAddToList.setOnClickListener(this);
            rlViewOnMap.setOnClickListener(this);
            rlLetsGoHere.setOnClickListener(this);
            rlDetails.setOnClickListener(this);
            llOpenNow.setOnClickListener(this);
            rlAddedToList.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Adding to a list needs a Facebook access token. Without one, ActivityChooser is
            // called with 2 and "MyList" instead.
            if (view.getId() == R.id.rl_add_to_list) {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null) {
                    customOnClickListener.onAddToListClick(response.get(getAdapterPosition()).getPlace_id(), getAdapterPosition());
                } else {
                    ActivityChooser.goToActivity(2, "MyList");
                }
            } else if (view.getId() == R.id.rl_details || view.getId() == R.id.ll_open_now || view.getId() == R.id.rl_added_to_list) {
                if (tvList.getText().toString().isEmpty()) {
                    PMFApplication pmfApplication = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
                    Document cbGooglePlaceModel = pmfApplication.getDatabase().getExistingDocument("gpinfo:" + response.get(getAdapterPosition()).getPlace_id());
                    if (cbGooglePlaceModel == null) {
                        try {
                            customOnClickListener.onDetailsClick(response.get(getAdapterPosition()), false);
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Unchecked cast: the listIDs property is expected to hold a list of
                        // strings.
                        List<String> listIDs = (List<String>) cbGooglePlaceModel.getProperty("listIDs");

                        if (listIDs == null || listIDs.size() <= 0) {
                            try {
                                customOnClickListener.onDetailsClick(response.get(getAdapterPosition()), false);
                            } catch (CouchbaseLiteException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                customOnClickListener.onDetailsClick(response.get(getAdapterPosition()), true);
                            } catch (CouchbaseLiteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    try {
                        customOnClickListener.onDetailsClick(response.get(getAdapterPosition()), true);
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }

            } else if (view.getId() == R.id.rl_view_on_map) {
                // The map parameter is "lat:lng:name", e.g. "40.7:-74.0:Cafe". The name comes from
                // the details model when it is loaded, and from the result otherwise.
                Results mapResult = response.get(getAdapterPosition());
                String placeName = mapResult.getGooglePlacesDetailsModel() != null
                        ? mapResult.getGooglePlacesDetailsModel().getName() : mapResult.getName();
                String parameter = response.get(getAdapterPosition()).getGeometry().getLocation().getLat()
                        + ":" + response.get(getAdapterPosition()).getGeometry().getLocation().getLng()
                        + ":" + placeName;
                ActivityChooser.goToActivity(11, parameter);
            } else if (view.getId() == R.id.rl_lets_go_here) {
                // Without a Facebook access token, ActivityChooser is called with 2 and an empty
                // string.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null) {
                    PMFApplication pmfApplication = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
                    Document cbGooglePlaceModel = pmfApplication.getDatabase().getExistingDocument("gpinfo:" + response.get(getAdapterPosition()).getPlace_id());
                    // A stored "gpinfo:" document lets the flow start straight from this result;
                    // without one, or without a loaded details model, the callback takes over.
                    if (cbGooglePlaceModel != null && response.get(getAdapterPosition()).getGooglePlacesDetailsModel() != null) {
                        Results result = response.get(getAdapterPosition());
                        goToCreateLetsGoActivity(result);
                    } else {
                        customOnClickListener.onLetsGoClickWithNoGpInfo(response.get(getAdapterPosition()));
                    }
                } else {
                    ActivityChooser.goToActivity(2, "");
                }
            }
        }
    }

    /**
     * Callbacks implemented by the screen that owns the list.
     */
    public interface CustomOnClickListener {
        void onLetsGoClickWithNoGpInfo(Results result);

        void onAddToListClick(String place_id, int adapterPosition);

        /**
         * Per onClick, b is true when the place is known to be on at least one list.
         */
        void onDetailsClick(Results result, boolean b) throws CouchbaseLiteException;
    }

    /**
     * Runs only after onClick has checked that the details model is non-null. Builds a
     * "google-place" location model in which a missing address or phone becomes "" and images
     * holds at most the first photo's reference, not a URL. The model is stored in PMFApplication
     * before HomeActivity switches to fragment 17.
     */
    private void goToCreateLetsGoActivity(Results result) {

        CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = new CBGooglePlaceModelForLocation();
        cbGooglePlaceModelForLocation.setType("google-place");
        cbGooglePlaceModelForLocation.setBusiness_id(result.getPlace_id());
        cbGooglePlaceModelForLocation.setBusiness_name(result.getName());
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

        // A non-null but empty photo list makes get(0) throw, so a non-null list is expected to
        // hold at least one photo.
        if (result.getGooglePlacesDetailsModel().getPhotos() != null) {
            if (result.getGooglePlacesDetailsModel().getPhotos().get(0).getPhoto_reference() != null) {
                imageUrls.add(result.getGooglePlacesDetailsModel().getPhotos().get(0).getPhoto_reference());
            }
        }

        cbGooglePlaceModelForLocation.setImages(imageUrls);
        cbGooglePlaceModelForLocation.setLat(result.getGeometry().getLocation().getLat());
        cbGooglePlaceModelForLocation.setLongitude(result.getGeometry().getLocation().getLng());

        LetsGoModelForData letsGoModelForData = new LetsGoModelForData();
        letsGoModelForData.setCbGooglePlaceModelForLocation(cbGooglePlaceModelForLocation);
        PMFApplication.setLetsGoModelForData(letsGoModelForData);
        HomeActivity.instance.changeFragment(17, true);
    }

    /**
     * Receives the list names for one place, on the main thread, after each change event.
     */
    public interface OnListObtained {
        void onListObtained(List<String> bussinessNames);
    }
}
