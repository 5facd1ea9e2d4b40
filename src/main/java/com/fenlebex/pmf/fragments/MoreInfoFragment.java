/*
 * Builds the details screen of a place handed over through PMFApplication.getCbGooglePlaceModel.
 * It reads the local Couchbase Lite database for the lists of mine that hold the place, every
 * stored experience of it and the loved-places document, and keeps the notification badge current
 * through a live query. Love writes the loved list directly. Adding to a list goes through a
 * list-picker dialog, then an experience dialog whose photos are saved as image documents, then
 * UpdateAccessTask, which asks the server for access before writing the gpinfo document and my
 * entry and then refreshing the screen. listId, listName and listIsPrivate carry the picked list
 * from one step to the next.
 */
package com.fenlebex.pmf.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.facebook.AccessToken;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.adapters.ExperienceRecyclerViewAdapter;
import com.fenlebex.pmf.adapters.LiveQueryAdapter;
import com.fenlebex.pmf.adapters.PhotosEnlargeRecyclarViewAdapter;
import com.fenlebex.pmf.common.ActivityChooser;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.customviews.CustomRecyclerView;
import com.fenlebex.pmf.managers.DialogManager;
import com.fenlebex.pmf.models.CBGooglePlaceModel;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.fenlebex.pmf.models.CBPlacesModel;
import com.fenlebex.pmf.models.GPInfoFromApiModel;
import com.fenlebex.pmf.models.LetsGoModelForData;
import com.fenlebex.pmf.models.OpeningHours;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Details of a place that is already saved in some list (screen code 6), handed over with
 * PMFApplication.setCbGooglePlaceModel: its photos, name, hours, address, phone and distance, how
 * many of my lists hold it, the people whose experiences of it are on this device and those
 * experiences, with the same actions as the place details screen (love, add to a list or check in,
 * Let's Go, share, map, notifications).
 */
public class MoreInfoFragment extends Fragment {

    /**
     * Request code of the photo picker; onActivityResult ignores results that come back under any
     * other code.
     */
    private static final int REQUEST_CODE = 123;
    /**
     * Request code sent with the storage and camera permission request.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /** Experiences listed before "Show all" is tapped. */
    private static final int EXPERIENCES_SHOWN = 3;

    @BindView(R.id.iv_profile)
    ImageView ivProfile;
    @BindView(R.id.iv_notification)
    ImageView ivNotification;
    @BindView(R.id.tv_notification_count)
    TextView tvNotificationCount;
    @BindView(R.id.vp_gallery)
    ViewPager vpGallery;
    @BindView(R.id.ll_slider_category)
    LinearLayout llSlider;
    @BindView(R.id.iv_map)
    ImageView ivViewOnMap;
    @BindView(R.id.tv_place_name)
    TextView tvPlaceName;
    @BindView(R.id.tv_open_status)
    TextView tvOpenStatus;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.ll_added_my_list)
    LinearLayout llAddedMyList;
    @BindView(R.id.tv_already_added)
    TextView tvCount;
    @BindView(R.id.rl_friends)
    RelativeLayout rlFriends;
    @BindView(R.id.ll_friends)
    LinearLayout llFriends;
    @BindView(R.id.ll_add_to_list)
    LinearLayout llAddToList;
    @BindView(R.id.ll_checkin)
    LinearLayout llCheckIn;
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    @BindView(R.id.ll_love)
    LinearLayout llLove;
    @BindView(R.id.tv_love)
    TextView tvLove;
    @BindView(R.id.iv_love)
    ImageView ivLove;
    @BindView(R.id.ll_lets_go_here)
    LinearLayout llLetsGoHere;
    @BindView(R.id.tv_show_all)
    TextView tvShowAll;
    @BindView(R.id.rv_reviews)
    CustomRecyclerView rvReviews;

    private HomeActivity homeActivity;
    private PMFApplication application;
    private Database mDatabase;
    private CBGooglePlaceModel place;
    private String userId;
    private final List<CBPlacesModel> experiences = new ArrayList<>();
    private LiveQuery notificationQuery;
    /**
     * Whether this place's id is in my loved-places document; set when the screen opens and again
     * after a successful love, and read by showLove.
     */
    private boolean isLoved = false;
    /**
     * Private flag for a list created from the picker dialog, flipped by its toggle; as a field,
     * its value carries over from one opening of the dialog to the next.
     */
    private boolean isListPrivate = false;
    /**
     * The list picked in the list dialog; uploadImage, experience and UpdateAccessTask all read
     * these, so they must be set before the experience dialog opens.
     */
    private String listId, listName;
    /**
     * The picked list's own isPrivate value, copied into my new entry; it is separate from
     * isListPrivate, which only applies to lists created here.
     */
    private boolean listIsPrivate;
    /**
     * Set once Submit passes the amount check, so that the dismiss listener does not offer to add
     * an empty experience.
     */
    private boolean isSubmitClick;
    private Dialog experienceDialog;
    private ImageView[] ivAddImages;
    /**
     * Paths of the photos picked for the experience; its size is also the index of the one slot
     * that opens the picker.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * Formats the current time for the created and updated fields and for image document ids; no
     * time zone is set on it, so it writes the device's local time.
     */
    private final SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more_info, container, false);
        // The views must be bound before any of the setup below touches them.
        ButterKnife.bind(this, rootView);
        homeActivity = (HomeActivity) getActivity();
        application = (PMFApplication) homeActivity.getApplication();
        mDatabase = application.getDatabase();
        userId = SharedPreferenceUtility.getUserID();
        HomeActivity.instance.showBottomTab();
        ivProfile.setVisibility(View.GONE);
        // The place comes from a static on PMFApplication, not from the fragment's arguments, so
        // it must be set before this screen is opened; every step below reads it.
        place = PMFApplication.getCbGooglePlaceModel();

        tvPlaceName.setText(place.getBusiness_name());
        tvAddress.setText(place.getAddress());
        ((TextView) rootView.findViewById(R.id.tv_phone)).setText(place.getPhone());
        // Lat and longitude are strings that must parse as numbers; the distance is shown with two
        // decimals, so 3.14159 shows as "(3.14 Miles Away)".
        if (place.getLat() != null && place.getLongitude() != null) {
            double distance = AppUtils.distanceInMiles(PMFApplication.getCurrentLatitude(), PMFApplication.getCurrentLongitude(), Double.parseDouble(place.getLat()), Double.parseDouble(place.getLongitude()));
            tvDistance.setText("(" + String.format("%.2f", distance) + " Miles Away)");
        }
        OpeningHours openingHours = place.getOpening_hours();
        // Only a full week of seven lines is used; any other shape hides the status line.
        if (openingHours != null && openingHours.getWeekday_text() != null && openingHours.getWeekday_text().size() == 7) {
            // weekday_text starts on Monday
            String today = openingHours.getWeekday_text().get((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);
            // Calendar numbers Sunday 1 to Saturday 7, so (day + 5) % 7 turns Monday (2) into
            // index 0 and Sunday (1) into index 6. The text after the first colon is kept:
            // "Monday: 9:00 AM – 5:00 PM" becomes " 9:00 AM – 5:00 PM", and a line with no colon
            // is shown whole.
            tvOpenStatus.setText(today.substring(today.indexOf(":") + 1));
        } else {
            tvOpenStatus.setVisibility(View.GONE);
        }
        // A null photo list is replaced by an empty one, which gives an empty gallery and no dots.
        setGallery(place.getImages() != null ? place.getImages() : new ArrayList<String>());
        rvReviews.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Fills in the list count, the experiences and the people; it runs again after each
        // successful add.
        showSavedState();
        // Read after showSavedState, once per screen opening; later changes come only from
        // llLoveClick.
        isLoved = isInLoveList();
        showLove();
        // Started last; the query is stopped again in onDestroyView.
        getPushNotificationQuery();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so no bottom tab is marked while it shows.
        HomeActivity.instance.setNoTabSelection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the live query so its listener no longer posts badge counts to views that are
        // gone.
        notificationQuery.stop();
    }

    @OnClick(R.id.iv_profile)
    void ivProfileClick() {
        HomeActivity.instance.changeFragment(3, "");
    }

    @OnClick(R.id.iv_notification)
    void ivNotificationClick() {
        HomeActivity.instance.changeFragment(19, "");
    }

    @OnClick(R.id.iv_map)
    void iv_view_on_mapClick() {
        // Sends latitude, longitude and name joined by colons, for example "40.7:-74.0:Corner
        // Cafe", to activity 11.
        ActivityChooser.goToActivity(11, place.getLat() + ":" + place.getLongitude() + ":" + place.getBusiness_name());
    }

    @OnClick(R.id.ll_add_to_list)
    void llAddToListClick() {
        // A current access token counts as signed in; without one the user is sent to activity 2
        // instead.
        if (AccessToken.getCurrentAccessToken() != null) {
            addToListDialog();
        } else {
            ActivityChooser.goToActivity(2, "");
        }
    }

    /** Checking in is adding the place to one of my lists, as on the place details screen. */
    @OnClick(R.id.ll_checkin)
    void llCheckIn() {
        llAddToListClick();
    }

    @OnClick(R.id.ll_share)
    void llShareClick() {
        HomeActivity.instance.changeFragment(16, "false:true:" + place.getBusiness_name());
    }

    @OnClick(R.id.ll_love)
    void llLoveClick() {
        if (AccessToken.getCurrentAccessToken() == null) {
            ActivityChooser.goToActivity(2, "");
            return;
        }
        // A second tap is ignored; this screen offers no way to remove a love.
        if (isLoved) {
            return;
        }
        // The loved-places document id is "l:" plus the user id. getDocument returns the document
        // even when it has never been saved; its properties are then null, and the new document
        // gets its type and owner here.
        Document document = mDatabase.getDocument("l:" + userId);
        Map<String, Object> properties = new HashMap<>();
        List<String> placesList = new ArrayList<>();
        if (document.getProperties() != null) {
            // Copying the stored properties also brings the _rev that putProperties needs in order
            // to update an existing document.
            properties.putAll(document.getProperties());
            placesList.addAll((List<String>) document.getProperty("placeslist"));
        } else {
            properties.put("type", "lovedplaceslist");
            properties.put("owner", "p:" + userId);
        }
        // Only reached while isLoved is false, so this screen adds the id at most once.
        placesList.add(place.getBusiness_id());
        properties.put("placeslist", placesList);
        try {
            document.putProperties(properties);
            // isLoved becomes true only after the save succeeds; if the save fails, the button
            // keeps showing Love.
            isLoved = true;
        } catch (CouchbaseLiteException e) {
            Log.e("default", "Cannot perform love operation", e);
        }
        showLove();
    }

    @OnClick(R.id.ll_lets_go_here)
    void llLetsGoHere() {
        if (AccessToken.getCurrentAccessToken() == null) {
            ActivityChooser.goToActivity(2, "");
            return;
        }
        CBGooglePlaceModelForLocation location = new CBGooglePlaceModelForLocation();
        List<CBPlacesModel> mine = new ArrayList<>();
        // Only my own experiences go along, matched by owner "p:" plus the user id.
        for (CBPlacesModel experience : experiences) {
            if (("p:" + userId).equals(experience.getOwnerId())) {
                mine.add(experience);
            }
        }
        location.setCbPlacesModel(mine);
        location.setType("google-place");
        location.setBusiness_id(place.getBusiness_id());
        location.setBusiness_name(place.getBusiness_name());
        // A null address, phone or photo list becomes an empty value in the copy.
        location.setAddress(place.getAddress() != null ? place.getAddress() : "");
        location.setPhone(place.getPhone() != null ? place.getPhone() : "");
        location.setOpening_hours(place.getOpening_hours());
        location.setImages(place.getImages() != null ? place.getImages() : new ArrayList<String>());
        location.setLat(place.getLat());
        location.setLongitude(place.getLongitude());
        location.setPMFTEAM(place.isPMFTEAM());
        LetsGoModelForData letsGoModelForData = new LetsGoModelForData();
        letsGoModelForData.setCbGooglePlaceModelForLocation(location);
        // The next screen reads this data from PMFApplication, so it must be set before the
        // fragment changes.
        PMFApplication.setLetsGoModelForData(letsGoModelForData);
        HomeActivity.instance.changeFragment(17, true);
    }

    @OnClick(R.id.tv_show_all)
    void tvShowAllClick() {
        showExperiences(true);
    }

    /** The place's photos, one page each, with a dot per photo that marks the page shown. */
    private void setGallery(final List<String> images) {
        // Each page is a bare ImageView; instantiateItem returns the view itself, which is why
        // isViewFromObject compares by identity.
        vpGallery.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // NO_CACHE keeps Picasso from reading or storing this photo in its memory cache; a
                // failed load shows home_bg.
                Picasso.with(PMFApplication.getCurrentContext())
                        .load(PMFApplication.PLACES_URL + "photo?maxwidth=400&photoreference=" + images.get(position) + "&key=" + getString(R.string.key))
                        .error(R.drawable.home_bg)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The dots are rebuilt from scratch, one per photo, so their count always equals the page
        // count.
        llSlider.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            ImageView dot = new ImageView(getActivity());
            dot.setPadding(4, 0, 4, 0);
            llSlider.addView(dot);
        }
        // The first page shows on open, so its dot is marked without waiting for a page change;
        // with no photos there are no dots and nothing is marked.
        showDot(0);
        vpGallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    private void showDot(int selected) {
        // Exactly one dot gets the selected shape; for example, with 4 dots and selected 2, the
        // third dot is marked.
        for (int i = 0; i < llSlider.getChildCount(); i++) {
            ((ImageView) llSlider.getChildAt(i)).setImageResource(i == selected ? R.drawable.shape_details_dot_selected : R.drawable.shape_details_dot);
        }
    }

    /** How many of my lists hold the place, everyone's experiences of it and who they are from. */
    private void showSavedState() {
        // Counts the matching place entries, one for each list that holds the place; a count of
        // zero hides the row.
        int lists = myListIdsOfPlace().size();
        llAddedMyList.setVisibility(lists > 0 ? View.VISIBLE : View.GONE);
        tvCount.setText(getString(R.string.already_added_to_lists, lists));

        // Cleared first because this method runs again after each successful add.
        experiences.clear();
        List<String> owners = new ArrayList<>();
        Query query = application.getExperience().createQuery();
        // Start and end key are both the one-element key holding the business id, which limits the
        // run to rows with exactly that key.
        query.setStartKey(Arrays.asList((Object) place.getBusiness_id()));
        query.setEndKey(Arrays.asList((Object) place.getBusiness_id()));
        try {
            for (QueryRow row : query.run()) {
                Document document = row.getDocument();
                CBPlacesModel experience = new CBPlacesModel();
                experience.set_id(document.getId());
                experience.setBusiness_id(text(document, "business_id"));
                experience.setBusiness_name(text(document, "business_name"));
                experience.setItem_name(text(document, "item_name"));
                experience.setMy_experience(text(document, "my_experience"));
                experience.setMoney_spent(text(document, "money_spent"));
                experience.setOwnerId(text(document, "owner"));
                // The photo lists are copied only when both ids and names are present, so the two
                // always stay paired.
                if (document.getProperty("image_ids") != null && document.getProperty("image_names") != null) {
                    experience.setImage_ids((List<String>) document.getProperty("image_ids"));
                    experience.setImage_names((List<String>) document.getProperty("image_names"));
                }
                experience.setList_id(text(document, "list_id"));
                experience.setList_name(text(document, "list_name"));
                experiences.add(experience);
                // Each other owner is listed once, in order of first appearance; my own
                // experiences add no face to the row.
                if (!experience.getOwnerId().equals("p:" + userId) && !owners.contains(experience.getOwnerId())) {
                    owners.add(experience.getOwnerId());
                }
            }
        } catch (CouchbaseLiteException e) {
            Log.e("default", "Cannot read experiences", e);
        }
        showExperiences(false);

        llFriends.removeAllViews();
        for (String owner : owners) {
            View friend = LayoutInflater.from(getActivity()).inflate(R.layout.ll_dynamic_friends_list, llFriends, false);
            // The picture is fetched by the part of the owner id after the first colon; for
            // example "p:123" gives "123".
            Picasso.with(PMFApplication.getCurrentContext())
                    .load("https://graph.facebook.com/" + owner.substring(owner.indexOf(":") + 1) + "/picture?type=large&width=720&height=720")
                    .error(R.drawable.ic_profile)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into((ImageView) friend.findViewById(R.id.iv_profile_image));
            // The owner id is also the id of that person's profile document; a missing profile
            // leaves the name blank.
            Document profile = mDatabase.getExistingDocument(owner);
            ((TextView) friend.findViewById(R.id.tv_name)).setText(profile != null ? text(profile, "name") : "");
            llFriends.addView(friend);
        }
        rlFriends.setVisibility(owners.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showExperiences(boolean all) {
        // With 5 experiences, the first call shows 3 and reveals Show all, and all=true shows all
        // 5 and hides it. subList is a view of experiences, not a copy.
        List<CBPlacesModel> shown = all || experiences.size() <= EXPERIENCES_SHOWN ? experiences : experiences.subList(0, EXPERIENCES_SHOWN);
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvReviews.getLayoutManager();
        // A fresh adapter is set on every call; the earlier one is dropped.
        rvReviews.setAdapter(new ExperienceRecyclerViewAdapter(getActivity(), layoutManager, shown, new ExperienceRecyclerViewAdapter.CustomOnClickListener() {
            @Override
            public void onImagesClick(List<String> imageIds, List<String> imageNames, int index) {
                showPhotos(imageIds, imageNames, index);
            }

            @Override
            public void onSingleCellClick(List<String> imageNames, List<String> image_ids) {
            }

            /** My own experiences are edited in the list that holds them. */
            @Override
            public void onEditListClick(CBPlacesModel experience) {
                // Opens screen 5 with the list id taken from the experience.
                HomeActivity.instance.changeFragment(5, experience.getList_id());
            }
        }));
        tvShowAll.setVisibility(shown.size() < experiences.size() ? View.VISIBLE : View.GONE);
    }

    /** An experience's photos, large, one at a time, starting at the one tapped. */
    private void showPhotos(List<String> imageIds, List<String> imageNames, int index) {
        final Dialog dialog = new Dialog(getActivity(), R.style.TranslucentDialog);
        dialog.setContentView(R.layout.dialog_photos_enlarge);
        RecyclerView rvLargePhotos = (RecyclerView) dialog.findViewById(R.id.rv_largephotos);
        rvLargePhotos.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Snaps to one photo per swipe, so the list pages through the photos.
        new PagerSnapHelper().attachToRecyclerView(rvLargePhotos);
        rvLargePhotos.setAdapter(new PhotosEnlargeRecyclarViewAdapter(getActivity(), imageIds, imageNames));
        // Starts on the photo that was tapped.
        rvLargePhotos.scrollToPosition(index);
        dialog.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** Ids of my lists whose "place" entries are for this place. */
    private List<String> myListIdsOfPlace() {
        List<String> listIds = new ArrayList<>();
        Query query = application.getListIdFromPlaceDocument().createQuery();
        query.setStartKey(Arrays.asList((Object) place.getBusiness_id()));
        query.setEndKey(Arrays.asList((Object) place.getBusiness_id()));
        try {
            for (QueryRow row : query.run()) {
                // One list id per matching entry; an entry without list_id adds "".
                listIds.add(text(row.getDocument(), "list_id"));
            }
        } catch (CouchbaseLiteException e) {
            Log.e("default", "Cannot read my lists of the place", e);
        }
        return listIds;
    }

    private boolean isInLoveList() {
        Document document = mDatabase.getExistingDocument("l:" + userId);
        // False when the document or its placeslist is missing.
        return document != null && document.getProperty("placeslist") != null
                && ((List<String>) document.getProperty("placeslist")).contains(place.getBusiness_id());
    }

    private void showLove() {
        tvLove.setText(isLoved ? "Loved" : "Love");
        // The icon and the text color follow isLoved, so this must run after every change to it.
        ivLove.setImageDrawable(ContextCompat.getDrawable(getActivity(), isLoved ? R.drawable.ic_loved : R.drawable.icon_thick_love));
        tvLove.setTextColor(ContextCompat.getColor(getActivity(), isLoved ? R.color.green_open_now : R.color.light_blue));
    }

    private void addToListDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.TranslucentDialog);
        dialog.setContentView(R.layout.dialog_my_list);
        final View rlList = dialog.findViewById(R.id.rl_list);
        final View rlCreateNewList = dialog.findViewById(R.id.rl_create_new_list);
        final EditText etTitle = (EditText) dialog.findViewById(R.id.et_title);
        final ImageView ivTogglePrivate = (ImageView) dialog.findViewById(R.id.iv_toggle_private);
        // Read once, when the dialog opens; lists that already hold the place get a tick and
        // ignore taps.
        final List<String> placeListIds = myListIdsOfPlace();
        // The live query keeps the rows in step with the view, so changes show without reopening
        // the dialog.
        final LiveQueryAdapter adapter = new LiveQueryAdapter(getActivity(), application.getListsViewDocument().createQuery().toLiveQuery()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused; every field is reset below, so a reused row keeps nothing from
                // the list it showed before.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_my_list, parent, false);
                }
                Document list = (Document) getItem(position);
                boolean added = placeListIds.contains(list.getId());
                TextView tvListName = (TextView) convertView.findViewById(R.id.tv_list_name);
                tvListName.setText((String) list.getProperty("title"));
                tvListName.setTextColor(ContextCompat.getColor(parent.getContext(), added ? R.color.light_blue1 : R.color.light_blue));
                convertView.findViewById(R.id.iv_tick).setVisibility(added ? View.VISIBLE : View.GONE);
                return convertView;
            }
        };
        ListView lvMyList = (ListView) dialog.findViewById(R.id.lv_my_list);
        lvMyList.setAdapter(adapter);
        lvMyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Document list = (Document) adapter.getItem(position);
                // a place already in this list gets no new experience
                if (!placeListIds.contains(list.getId())) {
                    listId = list.getId();
                    listName = (String) list.getProperty("title");
                    // A missing or non-boolean isPrivate counts as public.
                    listIsPrivate = Boolean.TRUE.equals(list.getProperty("isPrivate"));
                    dialog.dismiss();
                    // The list dialog closes before the experience dialog opens, and only for a
                    // list that does not hold the place yet.
                    showExperienceDialog();
                }
            }
        });
        dialog.findViewById(R.id.tv_create_new_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the dialog from the list panel to the form for a new list.
                rlList.setVisibility(View.GONE);
                rlCreateNewList.setVisibility(View.VISIBLE);
            }
        });
        ivTogglePrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isListPrivate = !isListPrivate;
                ivTogglePrivate.setImageResource(isListPrivate ? R.drawable.ic_toggle_button_selected : R.drawable.ic_toggle);
            }
        });
        dialog.findViewById(R.id.tv_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = etTitle.getText().toString();
                // An empty title does nothing and leaves the form open.
                if (title.length() != 0) {
                    // The new list takes its private flag from the toggle's current value.
                    createNewList(title);
                    rlCreateNewList.setVisibility(View.GONE);
                    rlList.setVisibility(View.VISIBLE);
                    etTitle.setText("");
                }
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel goes back to the list and clears the title, saving nothing.
                rlCreateNewList.setVisibility(View.GONE);
                rlList.setVisibility(View.VISIBLE);
                etTitle.setText("");
            }
        });
        // These empty handlers make each panel take its own taps, so the taps do not reach
        // rl_mylist_popup, which closes the dialog.
        rlList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rlCreateNewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.findViewById(R.id.rl_mylist_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Saves an empty place-list owned by me under an id the database generates; a failure is only
     * logged.
     */
    private void createNewList(String title) {
        String now = mDateFormatter.format(new Date());
        Map<String, Object> properties = new HashMap<>();
        properties.put("type", "place-list");
        properties.put("title", title);
        properties.put("owner", "p:" + userId);
        properties.put("isrecommended", false);
        properties.put("isPrivate", isListPrivate);
        properties.put("created_at", now);
        properties.put("last_modified_at", now);
        properties.put("sharedWithMemberList", new ArrayList<String>());
        try {
            mDatabase.createDocument().putProperties(properties);
        } catch (CouchbaseLiteException e) {
            Log.e("default", "Cannot create a new list", e);
        }
    }

    private void showExperienceDialog() {
        // Each opening starts with no photos picked and no submit recorded.
        isSubmitClick = false;
        mResults.clear();
        experienceDialog = new Dialog(getActivity(), R.style.TranslucentDialog);
        experienceDialog.setContentView(R.layout.dialog_add_experience);
        final EditText etTitle = (EditText) experienceDialog.findViewById(R.id.et_title);
        final EditText etShortDescription = (EditText) experienceDialog.findViewById(R.id.et_short_description);
        final EditText etAmount = (EditText) experienceDialog.findViewById(R.id.et_amount);
        ((TextView) experienceDialog.findViewById(R.id.tv_list_name)).setText(listName);
        ivAddImages = new ImageView[]{(ImageView) experienceDialog.findViewById(R.id.iv_add_image1), (ImageView) experienceDialog.findViewById(R.id.iv_add_image2),
                (ImageView) experienceDialog.findViewById(R.id.iv_add_image3), (ImageView) experienceDialog.findViewById(R.id.iv_add_image4),
                (ImageView) experienceDialog.findViewById(R.id.iv_add_image5)};
        for (int i = 0; i < ivAddImages.length; i++) {
            final int slot = i;
            // only the slot after the photos picked so far adds photos
            ivAddImages[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With 2 photos picked, only slot 2 (the third) opens the picker; the filled
                    // slots do nothing.
                    if (mResults.size() == slot) {
                        checkPermission();
                    }
                }
            });
        }
        // Takes taps on the card so that only taps outside it close the dialog.
        experienceDialog.findViewById(R.id.rl_experience).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Closing this way triggers the dismiss listener below, which asks about saving an empty
        // experience.
        experienceDialog.findViewById(R.id.rl_mylist_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                experienceDialog.dismiss();
            }
        });
        experienceDialog.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty amount counts as 0; "12.5" is saved as 12.5f, while "abc" marks the
                // field with an error and nothing is saved.
                String amount = etAmount.getText().toString().isEmpty() ? "0" : etAmount.getText().toString();
                float moneySpent;
                try {
                    moneySpent = Float.parseFloat(amount);
                } catch (NumberFormatException e) {
                    etAmount.setError("Invalid amount");
                    return;
                }
                // Set before anything is saved, so the dismiss after a successful save asks
                // nothing.
                isSubmitClick = true;
                homeActivity.showBusyAnimation(getActivity());
                List<String> imageIds = new ArrayList<>();
                List<String> imageNames = new ArrayList<>();
                // The photos are saved one by one on this thread before the task starts; only
                // those that were saved end up in the id and name lists.
                for (String imagePath : mResults) {
                    uploadImage(new File(imagePath), imageIds, imageNames);
                }
                new UpdateAccessTask(experience(etTitle.getText().toString(), etShortDescription.getText().toString(), moneySpent, imageIds, imageNames)).execute();
            }
        });
        experienceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!isSubmitClick) {
                    // Leaving without Submit offers to add the place with empty fields;
                    // money_spent is then the empty string instead of a number.
                    DialogManager.showUniPermissionDialogue(getActivity(), getString(R.string.do_you_want_to_add_experience), new DialogManager.IUniActionPermissionDialogOnClickListener() {
                        @Override
                        public void onPositiveClick() {
                            homeActivity.showBusyAnimation(getActivity());
                            new UpdateAccessTask(experience("", "", "", new ArrayList<String>(), new ArrayList<String>())).execute();
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
                }
            }
        });
        experienceDialog.show();
    }

    private void checkPermission() {
        // All three permissions are needed; if any is missing they are requested, and this tap
        // does not open the picker.
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
            // The maximum of 5 matches the five slots; the current picks are passed in, so the
            // picker opens with them already selected.
            intent.putExtra("selector_max_image_number", 5);
            intent.putExtra("selector_min_image_size", 100000);
            intent.putExtra("selector_show_camera", true);
            intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            EasyPermissions.requestPermissions(getActivity(), getString(R.string.some_permissions_are_needed_for_core_functionality), PERMISSION_REQUEST_CODE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /** The picked photos fill the first slots; the slot after them adds more. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return;
        }
        // The picker's result replaces the whole selection.
        mResults = data.getStringArrayListExtra("selector_results");
        // With 2 results, slots 0 and 1 show the photos, slot 2 shows the add icon, and slots 3
        // and 4 are hidden; with 5 results there is no add slot.
        for (int i = 0; i < ivAddImages.length; i++) {
            if (i < mResults.size()) {
                ivAddImages[i].setImageBitmap(decode(new File(mResults.get(i))));
                ivAddImages[i].setVisibility(View.VISIBLE);
            } else if (i == mResults.size()) {
                ivAddImages[i].setImageResource(R.drawable.ic_add_image);
                ivAddImages[i].setVisibility(View.VISIBLE);
            } else {
                ivAddImages[i].setVisibility(View.GONE);
            }
        }
    }

    private static Bitmap decode(File imageFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at one eighth of the width and height, one sixty-fourth of the pixels; the
        // result is null when the file cannot be decoded.
        options.inSampleSize = 8;
        return BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
    }

    /** Stores a photo as the attachment of its own "image" document. */
    private void uploadImage(File imageFile, List<String> imageIds, List<String> imageNames) {
        String now = mDateFormatter.format(new Date());
        String imageName = imageFile.getName();
        Map<String, Object> properties = new HashMap<>();
        properties.put("type", "image");
        properties.put("image_name", imageName);
        properties.put("list_id", listId);
        properties.put("place_id", place.getBusiness_id());
        properties.put("created_at", now);
        properties.put("last_updated", now);
        // The document id is the file name plus the timestamp, so the same photo saved twice gets
        // two separate documents.
        UnsavedRevision revision = mDatabase.getDocument(imageName + now).createRevision();
        revision.setUserProperties(properties);
        Bitmap bitmap = decode(imageFile);
        // A photo that cannot be decoded is saved without an attachment.
        if (bitmap != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Stored as JPEG at quality 50, taken from the reduced bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
            revision.setAttachment(imageName, "image/jpg", new ByteArrayInputStream(bytes.toByteArray()));
        }
        try {
            revision.save();
            // Ids and names are added only after a successful save, so the two lists stay paired
            // and name only documents that were saved.
            imageIds.add(imageName + now);
            imageNames.add(imageName);
        } catch (CouchbaseLiteException e) {
            Log.e("default", "Cannot save the image", e);
        }
    }

    /** My "place" entry for this place in the list picked. */
    private Map<String, Object> experience(String itemName, String myExperience, Object moneySpent, List<String> imageIds, List<String> imageNames) {
        String now = mDateFormatter.format(new Date());
        Map<String, Object> properties = new HashMap<>();
        properties.put("type", "place");
        properties.put("business_id", place.getBusiness_id());
        properties.put("business_name", place.getBusiness_name());
        properties.put("item_name", itemName);
        properties.put("my_experience", myExperience);
        // A float when coming from Submit, an empty string when coming from the skip path.
        properties.put("money_spent", moneySpent);
        properties.put("image_ids", imageIds);
        properties.put("image_names", imageNames);
        // check_out_list starts out holding only me.
        properties.put("check_out_list", Arrays.asList("p:" + userId));
        properties.put("list_id", listId);
        properties.put("list_name", listName);
        properties.put("created_at", now);
        properties.put("last_updated_at", now);
        properties.put("isPrivate", listIsPrivate);
        properties.put("isrecommended", false);
        properties.put("owner", "p:" + userId);
        return properties;
    }

    /**
     * Adds the place to the list picked: the server first gives me access to the place, then its
     * "gpinfo:" document gets me and the list, and my entry is saved.
     */
    private class UpdateAccessTask extends AsyncTask<Void, Void, String> {
        /**
         * My entry, built before the task runs; it is saved only if the server agrees.
         */
        private final Map<String, Object> experience;

        UpdateAccessTask(Map<String, Object> experience) {
            this.experience = experience;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // The query string carries the place id, the user id and the picked list id.
                URL url = new URL(PMFApplication.URL_FOR_GPINFO + "business_id=" + place.getBusiness_id().trim() + "&access_id=" + userId + "&list_id=" + listId);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Any status other than 200, or any exception, ends in "", which onPostExecute
                // treats as a failure.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    return response.toString();
                }
            } catch (Exception e) {
                Log.e("default", "updateaccess failed", e);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String body) {
            GPInfoFromApiModel reply = null;
            try {
                // Gson returns null for an empty body, so a failed request ends in the "failed"
                // toast.
                reply = new Gson().fromJson(body, GPInfoFromApiModel.class);
            } catch (RuntimeException e) {
                Log.e("default", "updateaccess reply unreadable", e);
            }
            if (reply == null || !reply.isSuccess()) {
                homeActivity.hideBusyAnimation();
                Toast.makeText(PMFApplication.getCurrentContext(), "failed", Toast.LENGTH_SHORT).show();
                return;
            }
            String now = mDateFormatter.format(new Date());
            // If the gpinfo document does not exist yet, getDocument returns a new one with null
            // properties, and only the fields set below are written.
            Document googlePlace = mDatabase.getDocument("gpinfo:" + place.getBusiness_id());
            Map<String, Object> properties = new HashMap<>();
            if (googlePlace.getProperties() != null) {
                properties.putAll(googlePlace.getProperties());
            }
            List<String> accessIDs = new ArrayList<>();
            // The ids already stored are kept and mine is added once; for example accessIDs [a],
            // with me as b, becomes [a, b], and a second add leaves it as it is.
            if (properties.get("accessIDs") != null) {
                accessIDs.addAll((List<String>) properties.get("accessIDs"));
            }
            if (!accessIDs.contains(userId)) {
                accessIDs.add(userId);
            }
            List<String> listIDs = new ArrayList<>();
            if (properties.get("listIDs") != null) {
                listIDs.addAll((List<String>) properties.get("listIDs"));
            }
            if (!listIDs.contains(listId)) {
                listIDs.add(listId);
            }
            // These fields are overwritten on every add, whatever the document held before.
            properties.put("type", "google-place");
            properties.put("business_id", place.getBusiness_id());
            properties.put("business_name", place.getBusiness_name());
            properties.put("accessIDs", accessIDs);
            properties.put("listIDs", listIDs);
            properties.put("last_updated_at", now);
            try {
                // The gpinfo document is written before my entry; if writing it throws, my entry
                // is not created.
                googlePlace.putProperties(properties);
                mDatabase.createDocument().putProperties(experience);
            } catch (CouchbaseLiteException e) {
                Log.e("default", "Cannot add the place to the list", e);
            }
            homeActivity.hideBusyAnimation();
            // After Submit, isSubmitClick is already true, so closing the dialog here asks
            // nothing.
            experienceDialog.dismiss();
            // Runs again so the list count, the experiences and the people include the new entry.
            showSavedState();
            DialogManager.showUniActionAlertDialog(getActivity(), getString(R.string.created_successfully), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {
                }
            });
        }
    }

    private void getPushNotificationQuery() {
        // One live query for the screen's lifetime; its listener runs off the UI thread.
        notificationQuery = application.getNotifications().createQuery().toLiveQuery();
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        notificationQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                if (event.getRows() == null) {
                    return;
                }
                // Rows whose message_status is not "read", in any letter case, count as unread,
                // and so do rows without a status.
                int unread = 0;
                for (QueryRow row : event.getRows()) {
                    if (!"read".equalsIgnoreCase(text(row.getDocument(), "message_status"))) {
                        unread++;
                    }
                }
                final int count = unread;
                // The count is made on the query's thread and shown on the UI thread.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvNotificationCount.setText("" + count);
                        // A count of zero hides the badge.
                        tvNotificationCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
        notificationQuery.start();
    }

    private static String text(Document document, String key) {
        Object value = document.getProperty(key);
        // A missing value becomes "", and any other value its toString; for example 12.5 becomes
        // "12.5".
        return value != null ? value.toString() : "";
    }
}
