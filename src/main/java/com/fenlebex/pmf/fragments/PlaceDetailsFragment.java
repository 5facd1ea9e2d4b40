/*
 * Shows one place from the search result held in PMFApplication: a header photo, a thumbnail strip
 * that opens a snapping full-size pager, reviews, address, distance, today's hours, friends who
 * have been there, the love state and an unread-notification badge. When details are missing,
 * getPlacesDetailsApi fetches them before setContent fills the views. The love, list, check-in and
 * lets-go actions need a Facebook access token. Adding to a list runs in order: addToListDialog
 * stores the chosen list in fields, showExperienceDialog gathers text and images, uploadImage
 * saves each image, getGPInfoApi calls the server, and on success createPlaceGoogle writes the
 * place and experience documents to Couchbase Lite.
 */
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
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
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
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.facebook.AccessToken;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.adapters.GoogleReviewsRecyclarViewAdapter;
import com.fenlebex.pmf.adapters.LiveQueryAdapter;
import com.fenlebex.pmf.adapters.PhotosEnlargeRecyclarViewAdapter;
import com.fenlebex.pmf.adapters.PhotosRecyclerviewAdapter;
import com.fenlebex.pmf.common.ActivityChooser;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.managers.DialogManager;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.fenlebex.pmf.models.CBMyNotificationModel;
import com.fenlebex.pmf.models.CBPlacesModel;
import com.fenlebex.pmf.models.GPInfoFromApiModel;
import com.fenlebex.pmf.models.GooglePlacesDetailsModel;
import com.fenlebex.pmf.models.LetsGoModelForData;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

public class PlaceDetailsFragment extends Fragment {

    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.rv_largephotos)
    RecyclerView rvLargrPhotos;
    @BindView(R.id.rv_photos)
    RecyclerView rv_photoos;
    @BindView(R.id.rv_reviews)
    RecyclerView rvReviews;
    @BindView(R.id.iv_profile)
    CircularImageView ivProfile;
    @BindView(R.id.tv_review_num)
    TextView tvReviewsCount;
    @BindView(R.id.tv_shopname)
    TextView tvShopName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_open_status)
    TextView tvOpeningOhour;
    @BindView(R.id.ll_photos)
    LinearLayout llPhotos;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_fragment_photo_enlarge)
    LinearLayout ll_photo_enlarge;
    @BindView(R.id.ll_fragment_riailto_cafe)
    LinearLayout ll_riailto_cafe;
    @BindView(R.id.ll_friends)
    LinearLayout llFriends;
    @BindView(R.id.tv_tap_to_see_friends)
    TextView tvTap_to_see_friends;
    @BindView(R.id.iv_notification)
    ImageView ivNotification;
    @BindView(R.id.iv_imageIcon)
    ImageView ivImageIcon;
@BindView(R.id.iv_love)
ImageView ivLove;
@BindView(R.id.tv_love)
TextView tvLove;
@BindView(R.id.ll_love)
LinearLayout llLove;
@BindView(R.id.ll_share)
LinearLayout llShare;
@BindView(R.id.ll_addto_list)
LinearLayout llAddToList;
@BindView(R.id.ll_lets_go_here)
LinearLayout llLetsGoHere;
    @BindView(R.id.tv_notification_count)
    TextView tvNotificationCount;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.ll_checkin)
    LinearLayout llCheckIn;
    /**
     * Host activity, cast in onCreate. Several steps also reach the host through the static
     * HomeActivity.instance.
     */
    HomeActivity homeActivity;
    LayoutInflater inflator;
    /**
     * Set in onCreateView. getFriendsWhoHaveBeenHereQuery and loveQuery reach the database through
     * it, so both need onCreateView to have run first.
     */
    PMFApplication application;
    /**
     * The place on screen, read from PMFApplication.getPlacesResults. setContent, the love queries
     * and the save flow all read it, and the details callback stores the fetched details model on
     * this same object.
     */
    Results results;
    /**
     * Place id and name copied from results. uploadImage, getGPInfoApi and the ListAdapter
     * constructor use them.
     */
    String businessID;
    String businessName;
    /**
     * The experience dialog while it is open. createMyExperience and
     * createMyExperienceAutoSaveAsEmpty dismiss it after saving, so it must be assigned before the
     * GPInfo task finishes.
     */
    Dialog dialog;
    /**
     * The five image slots of the experience dialog. They are reassigned each time
     * showExperienceDialog runs and repainted by onActivityResult.
     */
    ImageView ivAddImage1, ivAddImage2, ivAddImage3, ivAddImage4, ivAddImage5;
    /**
     * True once the place is in the user's loved list. checkLoveQuery sets it on open and
     * loveQuery sets it on success. llLoveClick skips loveQuery while it is true, which keeps the
     * place id from being appended twice.
     */
    boolean isLoved = false;
    /**
     * Privacy switch of the create-list panel. ivTogglePrivate flips it and createNewList reads it
     * as the new list's isPrivate. It keeps its value across dialogs until tapped again.
     */
    boolean isListPrivate = false;
    /**
     * Id and title of the list picked in addToListDialog. They are later written into the GPInfo
     * request and into the place and experience documents.
     */
    String listId;
    String listName;
    /**
     * Text typed in the experience dialog, copied on submit. amount becomes "0" when the field is
     * empty, because createMyExperience parses it as a float.
     */
    String experienceTitle = "", experienceShortDescription = "", amount = "";
    /**
     * Lists that already contain this place, filled by the ListAdapter constructor. Rows matching
     * an entry get a tick and do not open a second experience.
     */
    List<ListModel> listIds = new ArrayList<>();
    /**
     * Ids and names of the images saved by uploadImage for the current experience.
     * showExperienceDialog replaces both with new lists, so earlier picks don't carry into the
     * next experience.
     */
    List<String> image_ids = new ArrayList<>(), image_names = new ArrayList<>();
    /**
     * Set when the experience is submitted. createPlaceGoogle uses it to choose between the full
     * and the empty experience document, and the dismiss listener uses it to skip the
     * add-experience prompt.
     */
    boolean isSubmitClick = false;
    private Database mDatabase = null;
    /**
     * Timestamp pattern for the created and modified fields and for image document ids. 'T' and
     * 'Z' are quoted, so both appear as literal characters.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * True while the full-size photo pager is showing, so backButtonWasPressed closes the pager
     * instead of leaving the screen.
     */
    private boolean isPhotosenlargedScreen = false;
    /**
     * Request code passed to EasyPermissions.requestPermissions in checkPermission.
     */
    private final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Request code for the image picker. onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_CODE = 123;
    /**
     * Paths of the picked images in slot order. Each slot's click handler compares its size with
     * the slot index, and submit decodes each path.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    boolean isPrivate;
    /**
     * Unread notification count. It is rebuilt from zero on each live-query change and shown in
     * the badge.
     */
    int notificationCount=0;
    /**
     * Kept so onDestroyView can stop the notification live query.
     */
    private LiveQuery notificationLiveQuery;

    public PlaceDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast ties the fragment to HomeActivity; any other host throws ClassCastException
        // here.
        homeActivity = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_place_details, container, false);
        inflator = (LayoutInflater) homeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ButterKnife.bind(this,rootView);
        // The application is reached through PMFApplication's current activity rather than
        // getActivity. The database handle taken from it backs every query and write below.
        application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        mDatabase = application.getDatabase();
        // While this screen is up, HomeActivity's list panel and search footer are hidden and its
        // bottom tabs are shown.
        HomeActivity.instance.rlMyListView.setVisibility(View.GONE);
        HomeActivity.instance.showBottomTab();
        HomeActivity.instance.llSearchFooter.setVisibility(View.GONE);
        // The place comes from a static holder in PMFApplication, so that holder must be filled
        // before this fragment is created.
        results = PMFApplication.getPlacesResults();

        businessID = results.getPlace_id();
        businessName = results.getName();

        // Only the search result's first photo reference feeds the header, requested at width 400
        // with the key from resources. Picasso skips its memory cache and shows home_bg if loading
        // fails.
        if (results != null && results.getPhotos() != null && results.getPhotos().size() > 0) {
            String url = PMFApplication.PLACES_URL + "photo?maxwidth=400&photoreference=" + results.getPhotos().get(0).getPhoto_reference() + "&key=" + getResources().getString(R.string.key);
                Picasso.with(PMFApplication.getCurrentContext()).load(url)
                        .error(R.drawable.home_bg)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(ivImage);
        }
        // Thumbnails and full-size photos scroll sideways; reviews scroll down.
        rv_photoos.setLayoutManager(new LinearLayoutManager(PMFApplication.getCurrentContext(), LinearLayoutManager.HORIZONTAL, false));
        rvLargrPhotos.setLayoutManager(new LinearLayoutManager(PMFApplication.getCurrentContext(), LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper makes the full-size strip stop on one photo per swipe, like a pager.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvLargrPhotos);
        rvReviews.setLayoutManager(new LinearLayoutManager(PMFApplication.getCurrentContext(), LinearLayoutManager.VERTICAL, false));
        // A result without a details model starts getPlacesDetailsApi. Its callback stores the
        // fetched details on this.results before calling setContent, because setContent and the
        // later saves read the details from there.
        if (results.getGooglePlacesDetailsModel() == null) {
            getPlacesDetailsApi getPlacesDetailsApi = new getPlacesDetailsApi(results.getPlace_id(), new AddOnCompleteListener() {
                @Override
                public void addOnCompleteListener(GooglePlacesDetailsModel.Result results) {
                    PlaceDetailsFragment.this.results.setGooglePlacesDetailsModel(results);
                    setContent(PlaceDetailsFragment.this.results);
                }
            });
            getPlacesDetailsApi.execute();
        } else {
            setContent(results);

        }
        // Friends are read once here and their avatars go into llFriends. The placeholder icon and
        // the hint are hidden when at least one friend is found.
        List<String> friendsIdList = getFriendsWhoHaveBeenHereQuery(results.getPlace_id());
        addDynamicFirendsImageLayout(llFriends, friendsIdList);
        if (friendsIdList != null && friendsIdList.size() > 0) {
            ivImageIcon.setVisibility(View.GONE);
            tvTap_to_see_friends.setVisibility(View.GONE);
        }
        // Love state and the notification badge are set up only after ButterKnife has bound the
        // views, because both write to bound views.
        checkLoveQuery();
        getPushNotificationQuery();
        return rootView;
    }

    @OnClick(R.id.iv_notification)
    protected void ivNotificationClick(){
       HomeActivity.instance.changeFragment(19, "");

    }
    @OnClick(R.id.iv_profile)
    public void ivProfileClick() {
        HomeActivity.instance.changeFragment(3,"");
    }

    @OnClick(R.id.iv_map)
    protected void ivViewOnMapClick() {
        // Builds "lat:lng:name" for ActivityChooser. For example, lat "12.9", lng "77.6" and name
        // "Cafe" give "12.9:77.6:Cafe".
        String latlng=results.getGeometry().getLocation().getLat()+":"+results.getGeometry().getLocation().getLng()+":"+results.getName();
        ActivityChooser.goToActivity(11,latlng);

    }

    @OnClick(R.id.iv_back)
    public void onClick_back() {

        backButtonWasPressed();

    }
    @OnClick(R.id.ll_love)
    public void llLoveClick() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {

            // isLoved guards loveQuery, so an already loved place is not appended to placeslist
            // again. Without a token the user is sent through ActivityChooser instead.
            if (!isLoved) {
                loveQuery();
            }
        } else {

            ActivityChooser.goToActivity(2, "");
        }

    }

    @OnClick(R.id.ll_lets_go_here)
    public void llLetsGoHereClick() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {

           // Logged-in users get the lets-go model built from results. Users without a token go
           // through ActivityChooser instead.
           goToCreateLetsGoActivity(results);
        } else {

            ActivityChooser.goToActivity(2, "");
        }

    }

    @OnClick(R.id.ll_addto_list)
    public void llAddToListClick() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            addToListDialog();
        } else {

            ActivityChooser.goToActivity(2, "");
        }
    }
    @OnClick(R.id.ll_checkin)
    public void llCheckinClick() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            // Check-in opens the same list dialog as add-to-list, so it follows the same save
            // flow.
            addToListDialog();
        } else {

            ActivityChooser.goToActivity(2, "");
        }

    }

    @OnClick(R.id.ll_share)
    protected void llShareClick(){
        // Passes "false:true:" plus the place name to HomeActivity.changeFragment; a place named
        // Cafe gives "false:true:Cafe".
        HomeActivity.instance.changeFragment(16,""+false+":"+true+":"+businessName);

    }
    /**
     * Fills the photo, review and text views from a result. It runs either at once from
     * onCreateView or from the details callback, after the fetched details have been attached to
     * results.
     */
    private void setContent(Results results) {
        if (results.getGooglePlacesDetailsModel() != null && results.getGooglePlacesDetailsModel().getPhotos() != null) {
            // Both adapters get the same photo list, so thumbnail n matches full-size item n. A
            // tap scrolls the pager there, shows it, marks it open and registers this fragment on
            // HomeActivity; backButtonWasPressed undoes all of that.
            PhotosRecyclerviewAdapter photosRecyclerviewAdapter = new PhotosRecyclerviewAdapter(PMFApplication.getCurrentContext(), results.getGooglePlacesDetailsModel().getPhotos(), new PhotosRecyclerviewAdapter.OnImageClickListener() {
                @Override
                public void onImageClick(int position) {
                    rvLargrPhotos.scrollToPosition(position);
                    ll_photo_enlarge.setVisibility(View.VISIBLE);
                    isPhotosenlargedScreen = true;
                    setPlaceDeatilasFragmentInstance();
                }
            });
            rv_photoos.setAdapter(photosRecyclerviewAdapter);

            PhotosEnlargeRecyclarViewAdapter photosEnlargeRecyclarViewAdapter = new PhotosEnlargeRecyclarViewAdapter(PMFApplication.getCurrentContext(), results.getGooglePlacesDetailsModel().getPhotos());
            rvLargrPhotos.setAdapter(photosEnlargeRecyclarViewAdapter);
        } else {
            // With no detail photos, the whole photo section is hidden.
            llPhotos.setVisibility(View.GONE);
        }
        //set content on reviews
        if (results.getGooglePlacesDetailsModel() != null && results.getGooglePlacesDetailsModel().getReviews() != null) {
            GoogleReviewsRecyclarViewAdapter googleReviewsRecyclarViewAdapter = new GoogleReviewsRecyclarViewAdapter(PMFApplication.getCurrentContext(), results.getGooglePlacesDetailsModel().getReviews());
            rvReviews.setAdapter(googleReviewsRecyclarViewAdapter);
            if (results.getGooglePlacesDetailsModel().getReviews() != null) {
                // The count is the number of reviews returned; five reviews show "5 " followed by
                // the reviews string.
                tvReviewsCount.setText(results.getGooglePlacesDetailsModel().getReviews().size() + " " + getString(R.string.reviews));
            }else {
                tvReviewsCount.setText(0 + " " + getString(R.string.reviews));
            }
        }
        //name of shop
        tvShopName.setText(results.getName());
        //address of shop
        if (results.getGooglePlacesDetailsModel().getFormatted_address() != null) {
            tvAddress.setText(results.getGooglePlacesDetailsModel().getFormatted_address());
        }
        //calculate and set distance
        Double distance = AppUtils.distanceInMiles(PMFApplication.getCurrentLatitude(), PMFApplication.getCurrentLongitude(), Double.parseDouble(results.getGeometry().getLocation().getLat()), Double.parseDouble(results.getGeometry().getLocation().getLng()));
        // Formats to two decimals, so 1.2345 shows as "(1.23 Miles Away)". String.format follows
        // the default locale, so some locales print a comma instead of a point.
        tvDistance.setText("(" + (String.format("%.2f", distance)) + " Miles Away)");
        ivProfile.setVisibility(View.GONE);
        // Opening hours come from the details model when it exists, otherwise from the search
        // result.
        if (results.getGooglePlacesDetailsModel() != null) {
            GooglePlacesDetailsModel.Result result = results.getGooglePlacesDetailsModel();
            if (result.getOpening_hours() != null) {
                result.getOpening_hours().getWeekday_text().get(0).split(":");
                // Calendar numbers Sunday as 1 through Saturday as 7. Adding 5 and taking modulo 7
                // gives a Monday-first index: Monday (2) gives 0, Saturday (7) gives 5 and Sunday
                // (1) gives 6. weekday_text needs seven entries for every day to resolve.
                String sgf = result.getOpening_hours().getWeekday_text().get((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);
                // Keeps the text after the first colon, so "Monday: 9:00 AM - 5:00 PM" becomes "
                // 9:00 AM - 5:00 PM"; later colons inside the hours stay.
                String sdkfj = sgf.substring(sgf.indexOf(":") + 1, sgf.length());
                tvOpeningOhour.setText(sdkfj);
            } else {
                tvOpeningOhour.setVisibility(View.GONE);
            }

        } else {
            if (results.getOpening_hours() != null) {
                results.getOpening_hours().getWeekday_text().get(0).split(":");
                // Same Monday-first lookup as above, applied to the search result's own hours.
                String sgf = results.getOpening_hours().getWeekday_text().get((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);
                String sdkfj = sgf.substring(sgf.indexOf(":") + 1, sgf.length());
                tvOpeningOhour.setText(sdkfj);
            } else {
                tvOpeningOhour.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps a reference to this fragment on HomeActivity while the full-size pager is open.
     * backButtonWasPressed sets it back to null when the pager closes.
     */
    private void setPlaceDeatilasFragmentInstance() {
        HomeActivity.instance.placeDetailsFragment = this;
    }

    /**
     * Shows the user's lists from a live query, with a panel for creating a new list. Picking a
     * list that doesn't yet hold this place stores listId, listName and isPrivate and moves on to
     * showExperienceDialog. The Dialog here is a local variable, separate from the dialog field
     * that holds the experience dialog.
     */
    public  void addToListDialog(){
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
        Query query = getQuery();
        // The adapter's constructor also refreshes listIds, so the tick marks and the duplicate
        // check below both reflect the lists that hold this place when the dialog opens.
        ListAdapter mAdapter = new ListAdapter(PMFApplication.getCurrentContext(), query.toLiveQuery());
        // Empty listeners make the list and create panels clickable, so taps on them are consumed
        // there rather than passed on to a clickable parent.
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
        lvMyList.setAdapter(mAdapter);
        lvMyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Document document = (Document) mAdapter.getItem(i);
                // _id and title go through String.valueOf, so a missing property becomes the text
                // "null". isPrivate uses Boolean.TRUE.equals, so a missing or non-Boolean value
                // counts as false.
                listId = String.valueOf(document.getProperty("_id"));
                listName = String.valueOf(document.getProperty("title"));
                isPrivate = Boolean.TRUE.equals(document.getProperty("isPrivate"));

                boolean isExperienceAllowed = true;

                // a place already in this list gets no new experience
                for (ListModel listModel : listIds) {
                    if (listModel.getListId().equals((String) document.getProperty("_id"))) {
                        isExperienceAllowed = false;
                        break;
                    }
                }
                // Picking a list that already contains the place does nothing and leaves the
                // dialog open. Otherwise this dialog closes before the experience dialog opens.
                if (isExperienceAllowed) {
                    dialog.dismiss();
                    showExperienceDialog();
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
                try {
                    String title = etTitle.getText().toString();
                    // An empty title is ignored and the panel stays open. After a save the form
                    // returns to the list and clears the title. A CouchbaseLiteException from the
                    // save is only logged.
                    if (title.length() != 0) {
                        createNewList(title);
                        rlCreateNewList.setVisibility(View.GONE);
                        rlList.setVisibility(View.VISIBLE);
                        etTitle.setText("");
                    }
                } catch (CouchbaseLiteException e) {
                    Log.e("exception:  ", "Cannot createNewList a new list", e);
                }
            }
        });
        ivTogglePrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap swaps the toggle image and flips isListPrivate.
                if (!isListPrivate) {
                    ivTogglePrivate.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_toggle_button_selected));
                    isListPrivate = true;
                } else {
                    ivTogglePrivate.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_toggle));
                    isListPrivate = false;
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns to the list panel without saving and clears the typed title.
                rlCreateNewList.setVisibility(View.GONE);
                rlList.setVisibility(View.VISIBLE);
                etTitle.setText("");
            }
        });
        rl_mylist_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on rl_mylist_popup closes the whole dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Writes a new place-list document under a generated id, with an empty sharedWithMemberList,
     * isrecommended false and equal created and modified timestamps. owner is first set from
     * SharedPreferenceUtility's user id and then replaced by the application's current user id
     * when that is not null. A failing save throws CouchbaseLiteException to the caller.
     */
    private Document createNewList(String title) throws CouchbaseLiteException {
        String currentTimeString = mDateFormatter.format(new Date());
        List<String> members = new ArrayList<>();
        if(!isListPrivate) {
            Document myDocument = mDatabase.getExistingDocument("f:" + SharedPreferenceUtility.getUserID());
            if (myDocument != null)
                members.addAll((List<String>) myDocument.getProperty("friends"));
        }
        List<String> sharedWithMemberList = new ArrayList<>();
        Map<String, Object> itemProperties = new HashMap<String, Object>();
        itemProperties.put("type", "place-list");
        itemProperties.put("title", title);
        itemProperties.put("owner", "p:" + SharedPreferenceUtility.getUserID());
        itemProperties.put("isrecommended", false);
        itemProperties.put("isPrivate", isListPrivate);
        itemProperties.put("created_at", currentTimeString);
        itemProperties.put("last_modified_at", currentTimeString);
        itemProperties.put("sharedWithMemberList", sharedWithMemberList);
        PMFApplication app = (PMFApplication) homeActivity.getApplication();
        String userId = app.getCurrentUserId();
        if (userId != null) itemProperties.put("owner", "p:" + userId);
        Document document = mDatabase.createDocument();
        document.putProperties(itemProperties);
        return document;
    }

    /**
     * Query over the lists view provided by PMFApplication; addToListDialog turns it into a live
     * query for the adapter.
     */
    private Query getQuery() {
        PMFApplication app = (PMFApplication) homeActivity.getApplication();
        return app.getListsViewDocument().createQuery();
    }

    public void showExperienceDialog(){
         // Opens the experience form for the list named in listName and stores it in the dialog
         // field, so the save methods can close it later. mResults, image_ids, image_names and
         // isSubmitClick are reset below, so each experience starts with no images and only the
         // first add slot visible.
         dialog = new Dialog(PMFApplication.getCurrentActivity(), R.style.TranslucentDialog);
        dialog.setContentView(R.layout.dialog_add_experience);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        RelativeLayout rlExperience= (RelativeLayout) dialog.findViewById(R.id.rl_experience);
        // As in addToListDialog, the empty listener keeps taps on the form from passing to a
        // clickable parent.
        rlExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
            }
        });
        EditText etTitle = (EditText) dialog.findViewById(R.id.et_title);
        EditText etshortDescription = (EditText) dialog.findViewById(R.id.et_short_description);
        EditText etAmount = (EditText) dialog.findViewById(R.id.et_amount);
        TextView tvListName = (TextView) dialog.findViewById(R.id.tv_list_name);
        ivAddImage1= (ImageView) dialog.findViewById(R.id.iv_add_image1);
        ivAddImage2= (ImageView) dialog.findViewById(R.id.iv_add_image2);
        ivAddImage3= (ImageView) dialog.findViewById(R.id.iv_add_image3);
        ivAddImage4= (ImageView) dialog.findViewById(R.id.iv_add_image4);
        ivAddImage5= (ImageView) dialog.findViewById(R.id.iv_add_image5);
        TextView tvsubmit = (TextView) dialog.findViewById(R.id.tv_submit);
        RelativeLayout rl_mylist_popup = (RelativeLayout) dialog.findViewById(R.id.rl_mylist_popup);
        tvListName.setText(listName);
        mResults.clear();
        image_ids = new ArrayList<>();
        image_names = new ArrayList<>();
        isSubmitClick = false;
        ivAddImage1.setVisibility(View.VISIBLE);
        ivAddImage2.setVisibility(View.GONE);
        ivAddImage3.setVisibility(View.GONE);
        ivAddImage4.setVisibility(View.GONE);
        ivAddImage5.setVisibility(View.GONE);

        // Each slot opens the picker only when it is the next empty one: slot 1 with no images
        // picked, slot 2 after one, and so on up to slot 5 after four. The picker receives
        // mResults as its initial selection, so a later pick returns the whole set again.
        ivAddImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mResults.size() == 0) {
                    checkPermission();
                }

            }
        });

        ivAddImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mResults.size() == 1) {
                    checkPermission();
                }

            }
        });
        ivAddImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mResults.size() == 2)
                checkPermission();
            }
        });
        ivAddImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mResults.size() == 3)
                checkPermission();
            }
        });
        ivAddImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mResults.size() == 4)
                checkPermission();
            }
        });
        tvsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set first, so the dismiss listener stays silent when a save method later closes
                // this dialog. An empty amount becomes "0" so that parseFloat has a number.
                isSubmitClick = true;
                experienceTitle = etTitle.getText().toString();
                experienceShortDescription = etshortDescription.getText().toString();
                if (etAmount.getText().toString().isEmpty()) {
                    amount = "0";
                } else {
                    amount = etAmount.getText().toString();
                }
                homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
                // Each picked image is decoded at sample size 8, so a 4000×3000 photo comes out
                // near 500×375. It is then saved by uploadImage on this thread before the GPInfo
                // task starts. A path that cannot be decoded gives a null bitmap, and the image
                // document is then saved without an attachment.
                for (String imagePath : mResults) {
                    File imgFile = new File(imagePath);
                        String imageName = imgFile.getName();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                        uploadImage(businessID, businessName, imageName, myBitmap, listId,false);
                    }
                // The task's success path saves the place and experience documents, and the busy
                // animation started above is hidden there or on failure.
                new PlaceDetailsFragment.getGPInfoApi(businessID, businessName, listId).execute();
            }
        });
        // Closing without a submit, whether by an outside tap, back or rl_mylist_popup, asks
        // whether to add the experience. A yes runs the same GPInfo task with isSubmitClick still
        // false, which ends in createMyExperienceAutoSaveAsEmpty.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(!isSubmitClick) {
                    DialogManager.showUniPermissionDialogue(PMFApplication.getCurrentActivity(), getResources().getString(R.string.do_you_want_to_add_experience), new DialogManager.IUniActionPermissionDialogOnClickListener() {
                        @Override
                        public void onPositiveClick() {
                            homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
                            new PlaceDetailsFragment.getGPInfoApi(businessID, businessName, listId).execute();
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
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    //stores the image as an attachment on its own image document
    private void uploadImage(String business_id, String business_name, String imagename, Bitmap imageData,String listId,boolean isPMFTEAM) {
        // The document id is the image name followed by the formatted timestamp, so picking the
        // same file again later makes a new document. The properties go on a fresh revision of
        // that document.
        String currentTimeString = mDateFormatter.format(new Date());
        String image_id = imagename+currentTimeString;
        Map<String, Object> itemProperties = new HashMap<String, Object>();
        itemProperties.put("type", "image");
        itemProperties.put("image_name", imagename);
        itemProperties.put("list_id", listId);
        itemProperties.put("place_id", business_id);
        itemProperties.put("created_at", currentTimeString);
        itemProperties.put("last_updated", currentTimeString);
        Document document = mDatabase.getDocument(image_id);
        UnsavedRevision newRevision = document.createRevision();

        newRevision.setUserProperties(itemProperties);
        // The bitmap is re-encoded as JPEG at quality 50 and attached under the image name with
        // type image/jpg.
        if (imageData != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            imageData.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            ByteArrayInputStream in = new ByteArrayInputStream(bos.toByteArray());
            newRevision.setAttachment(imagename, "image/jpg", in);
        }
        // The id and name are recorded before the save runs, so the experience document written
        // afterwards lists them even if this save throws.
        image_ids.add(image_id);
        image_names.add(imagename);
        try {
            newRevision.save();

        } catch (CouchbaseLiteException e) {
            Log.e("default", "Cannot createNewList new task", e);
        }
    }

    /**
     * Merges this place into the gpinfo:<place id> document, creating it when absent. Existing
     * properties are copied, the current user id is added to accessIDs and the fragment's listId
     * to listIDs only when missing, and the descriptive fields are overwritten. It then writes the
     * experience document chosen by isSubmitClick. A CouchbaseLiteException from the merge is
     * printed, and the experience is still written.
     */
    private void createPlaceGoogle(String business_id, String business_name,String list_id) {
        PMFApplication app = (PMFApplication) homeActivity.getApplication();
        String gpinfoID = "gpinfo" + ":" + business_id;
        List<String> list_ids = new ArrayList<>();
        list_ids.add(list_id);
        List<String> images = new ArrayList<>();
        // images starts with the search result's first photo reference, followed by every photo
        // reference in the details model, so the first reference can appear twice.
        if (results.getPhotos() != null && results.getPhotos().size() > 0 && results.getPhotos().get(0).getPhoto_reference() != null) {
            String url = results.getPhotos().get(0).getPhoto_reference();
            images.add(url);
        }
        GooglePlacesDetailsModel.Result googlePlacesDetailsModel = results.getGooglePlacesDetailsModel();
        if (googlePlacesDetailsModel.getPhotos() != null) {
            for (Photos photos : googlePlacesDetailsModel.getPhotos()) {
                images.add(photos.getPhoto_reference());
            }
        }
        String currentTimeString = mDateFormatter.format(new Date());
        Document document = mDatabase.getDocument(gpinfoID);
        Map<String, Object> itemProperties = new HashMap<String, Object>();
        // Copying the stored properties carries over the existing revision id and any fields not
        // set below, so the merge updates the document instead of replacing its content.
        if (document.getProperties() != null) itemProperties.putAll(document.getProperties());
        List<String> list = (List<String>) itemProperties.get("accessIDs");
        if (list == null) list = new ArrayList<>();
        List<String> listIds= (List<String>) itemProperties.get("listIDs");
        if (listIds == null) listIds = new ArrayList<>();
        String userId = app.getCurrentUserId();

        // For example, accessIDs ["u1"] with user "u2" becomes ["u1","u2"]; a second save by "u2"
        // leaves it unchanged.
        if (userId != null && !list.contains(userId)) {
            list.add(userId);
        }
        itemProperties.put("accessIDs", list);
        if (!listIds.contains(listId)){
            listIds.add(listId);
        }
        itemProperties.put("listIDs", listIds);
        itemProperties.put("type", "google-place");
        itemProperties.put("business_id", business_id);
        itemProperties.put("business_name", business_name);
        // Missing opening hours, address or phone are stored as empty strings, so each of these
        // keys is present; lat and longitude are written only when geometry exists.
        if(results.getGooglePlacesDetailsModel().getOpening_hours() != null) {
            itemProperties.put("opening_hours", results.getGooglePlacesDetailsModel().getOpening_hours());
        }else {
            itemProperties.put("opening_hours", "");
        }
        if (results.getGooglePlacesDetailsModel().getFormatted_address() != null) {
            itemProperties.put("address", results.getGooglePlacesDetailsModel().getFormatted_address());
        }else {
            itemProperties.put("address", "");
        }
        if (results.getGooglePlacesDetailsModel().getFormatted_phone_number() != null) {
            itemProperties.put("phone", results.getGooglePlacesDetailsModel().getFormatted_phone_number());
        }else {
            itemProperties.put("phone", "");
        }
        if (results.getGeometry() != null && results.getGeometry().getLocation() != null) {
            itemProperties.put("lat", results.getGeometry().getLocation().getLat());
            itemProperties.put("longitude", results.getGeometry().getLocation().getLng());
        }
        itemProperties.put("images", images);
        itemProperties.put("created_at", currentTimeString);
        itemProperties.put("last_updated_at", currentTimeString);
        itemProperties.put("isPMFTEAM",false);
        try {
            document.putProperties(itemProperties);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        // A submitted form saves the typed experience; the dismiss-prompt path saves an empty one.
        if(isSubmitClick){
            createMyExperience(business_id,business_name,list_id);
        } else {
            createMyExperienceAutoSaveAsEmpty(business_id,business_name,list_id);
        }
        }

    /**
     * Saves the typed experience as a new place document under a generated id. list_id and
     * list_name link it to the list, and image_ids and image_names link it to its images;
     * check_out_list holds "p:" plus the current user id. After a save it hides the busy
     * animation, closes the experience dialog and shows a success alert. After a failure it hides
     * the animation, closes the dialog and logs.
     */
    private void createMyExperience(String business_id, String business_name,String listId) {
        String currentTimeString = mDateFormatter.format(new Date());
        PMFApplication app = (PMFApplication) homeActivity.getApplication();
        List<String> check_out_list = new ArrayList<>();
        check_out_list.add("p:"+app.getCurrentUserId());
        List<String> members = new ArrayList<>();
        if(!isListPrivate){
            Document myDocument = mDatabase.getExistingDocument("f:"+ SharedPreferenceUtility.getUserID());
            if(myDocument  != null)
                members.addAll((List<String>) myDocument.getProperty("friends"));
        }
        Map<String, Object> itemProperties = new HashMap<String, Object>();
        itemProperties.put("type", "place");
        itemProperties.put("business_id", business_id);
        itemProperties.put("business_name", business_name);
        itemProperties.put("item_name", experienceTitle);
        itemProperties.put("my_experience", experienceShortDescription);
        // amount is "0" or the typed text; "12.5" is stored as 12.5. Text that is not a number
        // throws NumberFormatException here, before anything is saved.
        itemProperties.put("money_spent", Float.parseFloat(amount));
        itemProperties.put("image_ids", image_ids);
        itemProperties.put("image_names", image_names);
        itemProperties.put("check_out_list", check_out_list);
        itemProperties.put("list_id", listId);
        itemProperties.put("list_name", listName);
        itemProperties.put("created_at", currentTimeString);
        itemProperties.put("last_updated_at", currentTimeString);
        // isPrivate is the picked list's flag from addToListDialog, not the create-list toggle.
        itemProperties.put("isPrivate", isPrivate);
        itemProperties.put("isrecommended", false);
        String userId = app.getCurrentUserId();
        if (userId != null) itemProperties.put("owner", "p:" + userId);
        Document document = mDatabase.createDocument();
        UnsavedRevision newRevision = document.createRevision();
        newRevision.setUserProperties(itemProperties);
        try {
            newRevision.save();
            homeActivity.hideBusyAnimation();
            dialog.dismiss();
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.created_successfully), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {

                }
            });
        } catch (CouchbaseLiteException e) {
            homeActivity.hideBusyAnimation();
            dialog.dismiss();
            Log.e("default", "Cannot createNewList new task", e);
        }
    }

    /**
     * Writes the same document shape as createMyExperience, but with empty item_name and
     * my_experience, and no images. money_spent is stored here as an empty string, whereas the
     * submitted form stores a float. After a save it closes the dialog, hides the busy animation
     * and shows the success alert.
     */
    private void createMyExperienceAutoSaveAsEmpty(String business_id, String business_name,String listId) {
        String currentTimeString = mDateFormatter.format(new Date());
        PMFApplication app = (PMFApplication) homeActivity.getApplication();
        List<String> check_out_list = new ArrayList<>();
        check_out_list.add("p:" + app.getCurrentUserId());
        List<String> members = new ArrayList<>();
        if (!isListPrivate) {
            Document myDocument = mDatabase.getExistingDocument("f:" + SharedPreferenceUtility.getUserID());
            if (myDocument != null)
                members.addAll((List<String>) myDocument.getProperty("friends"));
        }
        List<String> images = new ArrayList<>();
        Map<String, Object> itemProperties = new HashMap<String, Object>();
        itemProperties.put("type", "place");
        itemProperties.put("business_id", business_id);
        itemProperties.put("business_name", business_name);
        itemProperties.put("item_name", "");
        itemProperties.put("my_experience", "");
        itemProperties.put("money_spent", "");
        // One empty list object is stored under both image_ids and image_names.
        itemProperties.put("image_ids", images);
        itemProperties.put("image_names", images);
        itemProperties.put("check_out_list", check_out_list);
        itemProperties.put("list_id", listId);
        itemProperties.put("list_name", listName);
        itemProperties.put("created_at", currentTimeString);
        itemProperties.put("last_updated_at", currentTimeString);
        itemProperties.put("isPrivate", isPrivate);
        itemProperties.put("isrecommended", false);
        String userId = app.getCurrentUserId();
        if (userId != null) itemProperties.put("owner", "p:" + userId);
        Document document = mDatabase.createDocument();
        UnsavedRevision newRevision = document.createRevision();
        newRevision.setUserProperties(itemProperties);

        try {
            newRevision.save();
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

    /**
     * Finds the lists that already hold a place. The view query's start and end key are both the
     * one-element array [placeId], and descending order changes nothing because the two keys are
     * equal. Each row with a value yields a ListModel from its document's list_id and list_name. A
     * failing query is printed and gives an empty list.
     */
    private List<ListModel> getListIdFromPlaceDocumentQuery(String placeId) {
        List<ListModel> listModels = new ArrayList<>();
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        Query query = application.getListIdFromPlaceDocument().createQuery();
        query.setDescending(true);
        List<Object> startKey = new ArrayList<>();
        startKey.add(placeId);
        List<Object> endKey = new ArrayList<>();
        endKey.add(placeId);
        query.setStartKey(startKey);
        query.setEndKey(endKey);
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
                    ListModel listModel = new ListModel((String) document.getProperty("list_id"), (String) document.getProperty("list_name"));
                    listModels.add(listModel);

                }
            }
        }
        return listModels;
    }

    //Request permission to access external storage and the camera before picking images.
    private void checkPermission() {
        // Try with permission
        if (EasyPermissions.hasPermissions(PMFApplication.getCurrentContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Opening the picker needs all three permissions at once. Its result comes back with
            // REQUEST_CODE to onActivityResult.
            Intent intent = new Intent(PMFApplication.getCurrentActivity(), ImagesSelectorActivity.class);
            // max number of images to be selected
            intent.putExtra("selector_max_image_number", 5);
            // min size of image which will be shown; to filter tiny images (mainly icons)
            intent.putExtra("selector_min_image_size", 100000);
            // show camera or not
            intent.putExtra("selector_show_camera", true);
            // default selected images (support un-selected), it's optional
            intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
            startActivityForResult(intent, REQUEST_CODE);
        }
        else {
            // Without all three permissions, only a request with PERMISSION_REQUEST_CODE is made;
            // the picker is not opened in this call.
            EasyPermissions.requestPermissions(PMFApplication.getCurrentContext(), getString(R.string.some_permissions_are_needed_for_core_functionality), PERMISSION_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
    }

    /**
     * Takes the picker's full selection as the new mResults and repaints the slots. Each existing
     * file is decoded at sample size 8 into the next slot, and the slot after the last image is
     * made visible so another pick can start.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Make sure the request was successful
        if (resultCode != Activity.RESULT_OK || requestCode != REQUEST_CODE)
            return;
        if (resultCode == Activity.RESULT_OK) {
            mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            ivAddImage1.setVisibility(View.GONE);
            ivAddImage2.setVisibility(View.GONE);
            ivAddImage3.setVisibility(View.GONE);
            ivAddImage4.setVisibility(View.GONE);
            ivAddImage5.setVisibility(View.GONE);

            if (mResults.size() > 0) {
                // A result of six paths is cut to five by dropping the path at index 4, matching
                // the five slots.
                if (mResults.size() == 6)
                    mResults.remove(4);

                // i counts only files that exist. With paths A, a missing B and C, the images land
                // in slots 1 and 2.
                int i = 0;
                for (String imagepath : mResults) {

                    File imgFile = new File(imagepath);
                    if (imgFile.exists()) {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), myBitmap);
                        if (i == 0) {
                            ivAddImage1.setImageDrawable(bitmapDrawable);
                            ivAddImage1.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            ivAddImage2.setImageDrawable(bitmapDrawable);
                            ivAddImage2.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            ivAddImage3.setImageDrawable(bitmapDrawable);
                            ivAddImage3.setVisibility(View.VISIBLE);
                        } else if (i == 3) {
                            ivAddImage4.setImageDrawable(bitmapDrawable);
                            ivAddImage4.setVisibility(View.VISIBLE);
                        } else if (i == 4) {
                            ivAddImage5.setImageDrawable(bitmapDrawable);
                            ivAddImage5.setVisibility(View.VISIBLE);
                        }
                        i++;
                    }
                }

                // Two images show slot 3 with the add icon and hide slots 4 and 5. Four images
                // make slot 5 visible. Five images match no branch and keep the five slots the
                // loop filled.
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
    /**
     * Collects the owner of every row with a value from the view PMFApplication builds for this
     * place, then drops duplicates through a HashSet; ["p:1","p:2","p:1"] gives two ids in no
     * fixed order. It reads the application field, so it runs only after onCreateView set that
     * field. A failing query is printed and gives an empty list.
     */
    private List<String> getFriendsWhoHaveBeenHereQuery(String placeId) {
        List<String> friendsIds = new ArrayList<>();
        Query query = application.getFriendsWhoHaveBeenHere(placeId).createQuery();
        query.setDescending(true);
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
                    String friendsId=(String) document.getProperty("owner");
                    friendsIds.add(friendsId);

                }
            }
        }
        Set<String> hashSet = new HashSet<>();
        hashSet.addAll(friendsIds);
        friendsIds.clear();
        friendsIds.addAll(hashSet);

        return friendsIds;


    }

    /**
     * Child layout to show  friends list in horizontal scroll
     */
    private void addDynamicFirendsImageLayout(LinearLayout linearLayout, List<String> freindsList) {
        // Removing old children first lets the method run again without duplicating avatars; each
        // id then gets an inflated row with a Graph picture and a name.
        linearLayout.removeAllViews();
        for (String friendId : freindsList) {
            LinearLayout childLayout = (LinearLayout) LayoutInflater.from(PMFApplication.getCurrentContext()).inflate(R.layout.ll_dynamic_friends_list, null);
            TextView tv_name = (TextView) childLayout.findViewById(R.id.tv_name);
            ImageView ivProfile = (ImageView) childLayout.findViewById(R.id.iv_profile_image);
            // An id with a colon, such as "p:123", uses the part after the first colon, "123"; an
            // id without a colon is used whole.
            if (friendId.split(":").length > 1) {
                String firstprofile = "https://graph.facebook.com/" + friendId.split(":")[1] + "/picture?type=large&w\u00e2\u0080\u008c\u00e2\u0080\u008bidth=720&height=720";
                if (firstprofile != null) {
                    if (firstprofile != null) {
                        // Picasso skips its memory cache and shows home_bg if the picture fails to
                        // load.
                        Picasso.with(PMFApplication.getCurrentContext()).load(firstprofile)
                                .error(R.drawable.home_bg)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(ivProfile);
                    }
                }
            } else {
                String firstprofile = "https://graph.facebook.com/" + friendId + "/picture?type=large&w\u00e2\u0080\u008c\u00e2\u0080\u008bidth=720&height=720";
                if (firstprofile != null) {
                    if (firstprofile != null) {
                        Picasso.with(PMFApplication.getCurrentContext()).load(firstprofile)
                                .error(R.drawable.home_bg)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(ivProfile);
                    }
                }
            }
            // Each friend's name is looked up with a separate query, so n friends cost n queries
            // on this thread.
            String friends_name= getFriendsNameFromProfile(friendId);
            tv_name.setText(friends_name);
                linearLayout.addView(childLayout);
            }

        }
        /**
         * Returns the name of the last row with a value from the profile view PMFApplication
         * builds for this id. It returns "" when no row matches or the query fails.
         */
        private String getFriendsNameFromProfile(String friends_id) {
            String friends_name = "";
            PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
            Query query = application.getFriendsNameFromProfile(friends_id).createQuery();
            query.setDescending(true);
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
                      friends_name=(String) document.getProperty("name");

                    }
                }
            }
            return friends_name;
        }



    /**
     * Adds this place to the user's l:<user id> document of type lovedplaceslist. When the
     * document is absent it is created with a one-entry placeslist; otherwise its properties are
     * copied and the id is appended. isLoved follows the outcome, and the love button's text, icon
     * and color are painted to match. The append relies on llLoveClick's isLoved guard to keep the
     * id from repeating.
     */
    private void loveQuery() {
        String loveDocID = "l:" + SharedPreferenceUtility.getUserID();
        Document document = application.getDatabase().getExistingDocument(loveDocID);
        if (null == document) {
            try {
                Map<String, Object> itemProperties = new HashMap<String, Object>();
                itemProperties.put("type", "lovedplaceslist");
                itemProperties.put("owner", "p:" + SharedPreferenceUtility.getUserID());
                List<String> placeID = new ArrayList<>();
                placeID.add(results.getPlace_id());
                itemProperties.put("placeslist", placeID);
                application.getDatabase().getDocument(loveDocID).putProperties(itemProperties);
                isLoved = true;

            } catch (CouchbaseLiteException e) {
                Log.e("default", "Cannot perform love operation", e);
                isLoved = false;
            }
        } else {
            try {
                Map<String, Object> itemProperties = new HashMap<String, Object>();
                // Copying the stored properties keeps the revision id needed to update the
                // existing document.
                if (document.getProperties() != null) {
                    itemProperties.putAll(document.getProperties());
                }
                List<String> placeID = new ArrayList<>();
                placeID.addAll((List<String>) document.getProperty("placeslist"));
                placeID.add(results.getPlace_id());
                itemProperties.put("placeslist", placeID);
                document.putProperties(itemProperties);
                isLoved = true;
            } catch (CouchbaseLiteException e) {
                Log.e("default", "Cannot perform updation in love operation", e);
                isLoved = false;
            }
        }
        // The button is painted after either branch, so a failed save shows the unloved state.
        if (isLoved) {
            tvLove.setText("Loved");
            ivLove.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_loved));
            tvLove.setTextColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.green_open_now));
        } else {
            tvLove.setText("Love");
            ivLove.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.icon_thick_love));
            tvLove.setTextColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.light_blue));

        }
    }

    /**
     * Runs the love view with start and end key both ["l:" plus the user id]. isLoved is set when
     * any matching row's placeslist contains this place id, and the love button is then painted.
     * The method can only set isLoved, not clear it. A failing query is printed and leaves the
     * button as laid out.
     */
    private void checkLoveQuery() {
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        Query query = application.getLove().createQuery();
        query.setDescending(true);
        List<Object> startKey = new ArrayList<>();
        startKey.add("l:" + SharedPreferenceUtility.getUserID());
        List<Object> endKey = new ArrayList<>();
        endKey.add("l:" + SharedPreferenceUtility.getUserID());
        query.setStartKey(startKey);
        query.setEndKey(endKey);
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
                    List<String> list = (List<String>) document.getProperty("placeslist");
                    if (list.contains(results.getPlace_id()))
                        isLoved = true;
                }
            }
            if (isLoved) {
                tvLove.setText("Loved");
                ivLove.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_loved));
                tvLove.setTextColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.green_open_now));
            } else {
                tvLove.setText("Love");
                ivLove.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.icon_thick_love));
                tvLove.setTextColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.light_blue));

            }


        }
    }

    /**
     * Packs the place into a CBGooglePlaceModelForLocation with an empty places list. A missing
     * address or phone falls back to an empty string and missing hours to null, and isPMFTEAM is
     * false. The model is wrapped in a LetsGoModelForData and handed to PMFApplication before
     * HomeActivity.changeFragment switches screens.
     */
    private void goToCreateLetsGoActivity(Results results){


        CBGooglePlaceModelForLocation gpinfoPlacesModelArrayList = new CBGooglePlaceModelForLocation();
        List<CBPlacesModel> placesModelArrayList = new ArrayList<>();
        gpinfoPlacesModelArrayList.setCbPlacesModel(placesModelArrayList);
        gpinfoPlacesModelArrayList.setType("google-place");
        gpinfoPlacesModelArrayList.setBusiness_id(results.getPlace_id());
        gpinfoPlacesModelArrayList.setBusiness_name(results.getName());

        if (results.getGooglePlacesDetailsModel() != null && results.getGooglePlacesDetailsModel().getFormatted_address() != null) {
            gpinfoPlacesModelArrayList.setAddress(results.getGooglePlacesDetailsModel().getFormatted_address());
        } else {
            gpinfoPlacesModelArrayList.setAddress("");
        }
        if (results.getGooglePlacesDetailsModel() != null && results.getGooglePlacesDetailsModel().getFormatted_phone_number() != null) {
            gpinfoPlacesModelArrayList.setPhone(results.getGooglePlacesDetailsModel().getFormatted_phone_number());
        } else {
            gpinfoPlacesModelArrayList.setPhone("");
        }
        if (results.getGooglePlacesDetailsModel() != null && results.getGooglePlacesDetailsModel().getOpening_hours() != null) {
            gpinfoPlacesModelArrayList.setOpening_hours(results.getGooglePlacesDetailsModel().getOpening_hours());
        } else {
            gpinfoPlacesModelArrayList.setOpening_hours(null);
        }
        List<String> imageurl = new ArrayList<>();

        // At most the first detail photo reference is kept for the lets-go model.
        if (results.getGooglePlacesDetailsModel() != null && results.getGooglePlacesDetailsModel().getPhotos() != null && results.getGooglePlacesDetailsModel().getPhotos().get(0).getPhoto_reference() != null) {
            String url = results.getGooglePlacesDetailsModel().getPhotos().get(0).getPhoto_reference();
            imageurl.add(url);
        }
        gpinfoPlacesModelArrayList.setImages(imageurl);

        gpinfoPlacesModelArrayList.setLat(results.getGeometry().getLocation().getLat());
        gpinfoPlacesModelArrayList.setLongitude(results.getGeometry().getLocation().getLng());
        gpinfoPlacesModelArrayList.setPMFTEAM(Boolean.valueOf(false));


        LetsGoModelForData letsGoModelForDataOnCreateAppointment = new LetsGoModelForData();
        letsGoModelForDataOnCreateAppointment.setCbGooglePlaceModelForLocation(gpinfoPlacesModelArrayList);

        PMFApplication.setLetsGoModelForData(letsGoModelForDataOnCreateAppointment);
        HomeActivity.instance.changeFragment(17, true);
    }
    @Override
    public void onResume() {
super.onResume();
HomeActivity.instance.setNoTabSelection();
    }

    @Override
    public void onDestroyView() {
        // Stopping the live query here ends the change callbacks that would otherwise keep writing
        // to the badge after the views are gone.
        if (notificationLiveQuery != null) {
            notificationLiveQuery.stop();
            notificationLiveQuery = null;
        }
        super.onDestroyView();
    }

    /**
     * Fetches the Places details JSON for placeId with a plain GET on a background thread and
     * hands the parsed result to the listener on the main thread. The busy animation is shown
     * before the request and hidden after it in every case. A non-200 reply or an exception leaves
     * the body empty, so no usable model comes out of parsing and the listener is not called.
     */
    public class
    getPlacesDetailsApi extends AsyncTask<Void, Void, String> {
        String placeId;
        AddOnCompleteListener addOnCompleteListener;

        public getPlacesDetailsApi(String placeId, AddOnCompleteListener addOnCompleteListener) {
            this.placeId = placeId;
            this.addOnCompleteListener = addOnCompleteListener;
        }

        @Override
        protected void onPreExecute() {
            homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
        }

        @Override
        protected String doInBackground(Void... voids) {
            String responsebody = "";

            try {

                URL url = new URL(PMFApplication.PLACES_URL + "details/json?placeid=" + placeId + "&key=" + getResources().getString(R.string.key));
                Log.d("URL:", "" + url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();

                    // Lines are joined without separators, which does no harm to JSON, since its
                    // line breaks carry no meaning.
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();

                    //printing result from response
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
        protected void onPostExecute(String s) {
            try {
                Log.d("resulte", s);
                Gson gson = new Gson();
                try {
                    GooglePlacesDetailsModel googlePlacesDetailsModel = gson.fromJson(s, GooglePlacesDetailsModel.class);
                    addOnCompleteListener.addOnCompleteListener(googlePlacesDetailsModel.getResult());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
            }

            // Hidden whether or not parsing succeeded, balancing onPreExecute.
            homeActivity.hideBusyAnimation();
        }
    }


    /**
     * Receives the result part of the details response; the implementation in onCreateView stores
     * it on results and calls setContent.
     */
    public interface AddOnCompleteListener {
        public void addOnCompleteListener(GooglePlacesDetailsModel.Result results);
    }


    /**
     * Shows the rows of the lists live query and marks the lists that already hold this place with
     * a tick and another color. Its constructor refreshes the shared listIds field before any row
     * is drawn, so the item-click check in addToListDialog uses the same data.
     */
    private class ListAdapter extends LiveQueryAdapter {
        public ListAdapter(Context context, LiveQuery query) {
            super(context, query);
            listIds = getListIdFromPlaceDocumentQuery(businessID);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the color and tick are reset on every bind before the match is
            // checked.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.child_my_list, null);
            }
            Document document = (Document) getItem(position);
            ImageView ivTick = (ImageView) convertView.findViewById(R.id.iv_tick);
            TextView tvListName = (TextView) convertView.findViewById(R.id.tv_list_name);
            tvListName.setText((String) document.getProperty("title"));
            tvListName.setTextColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.light_blue));
            ivTick.setVisibility(View.GONE);
            for (ListModel listModel : listIds) {
                // A row matches by its _id, the same comparison the item click uses to block a
                // second experience.
                if (listModel.getListId().equals((String) document.getProperty("_id"))) {
                    tvListName.setTextColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.light_blue1));
                    ivTick.setVisibility(View.VISIBLE);
                    break;
                }

            }

            return convertView;
        }
    }

    /**
     * Pairs a list id with its name for the lists that already contain this place; only the id is
     * ever compared.
     */
    private class ListModel {
        private String listId = "";
        private String listName = "";

        public ListModel(String listId, String listName) {
            this.listId = listId;
            this.listName = listName;
        }

        public String getListId() {
            return listId;
        }

        public String getListName() {
            return listName;
        }
    }
    /**
     * Calls the GPInfo endpoint with the place id, the user id as access_id and the list id. When
     * the reply's success flag is set, createPlaceGoogle writes the place and experience
     * documents, and the save methods hide the busy animation. Otherwise it shows a "failed" toast
     * and hides the animation itself.
     */
    public class getGPInfoApi extends AsyncTask<Void, Void, String> {

        String bussinessId, businessName, listId;

        public getGPInfoApi(String bussinessId, String businessName, String listId) {
            this.bussinessId = bussinessId;
            this.businessName = businessName;
            this.listId = listId;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... voids) {
            String responsebody = "";
            Log.e("URLQUERY", String.valueOf("GPINFO API CALL"));
            try {

                // Only the business id is trimmed; the user id and list id go into the query
                // string as they are.
                URL url = new URL(PMFApplication.URL_FOR_GPINFO + "business_id=" + bussinessId.trim() + "&" + "access_id=" + SharedPreferenceUtility.getUserID() + "&list_id=" + listId);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();

                    //printing result from response
                    System.out.println(response.toString());
                    responsebody = response.toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responsebody;
        }

        @Override
        protected void onPostExecute(String s) {
            Gson gson;
            try {
                gson = new Gson();
                try {
                    GPInfoFromApiModel gpInfoFromApiModel = gson.fromJson(s, GPInfoFromApiModel.class);
                    // An empty or unreadable body ends in the catch below, which hides the busy
                    // animation.
                    if (gpInfoFromApiModel.isSuccess()) {
                        // createPlaceGoogle receives the fragment's businessID together with this
                        // task's businessName and listId.
                        createPlaceGoogle(businessID, businessName,listId);

                    } else {

                        Toast.makeText(PMFApplication.getCurrentContext(), "failed", Toast.LENGTH_SHORT).show();
                        homeActivity.hideBusyAnimation();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    homeActivity.hideBusyAnimation();
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Watches the notification view with a descending live query and recounts unread rows on each
     * change. Each row with a value adds one unless its message_status equals "read", ignoring
     * case. The badge update is posted to the main looper, so the view is touched only on the UI
     * thread, whatever thread the callback runs on. The query is kept in notificationLiveQuery so
     * that onDestroyView can stop it.
     */
    private void getPushNotificationQuery() {
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        Query query = application.getNotifications().createQuery();
        LiveQuery liveQuery = query.toLiveQuery();
        notificationLiveQuery = liveQuery;
        liveQuery.setDescending(true);
        liveQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                // Counting restarts at zero on each change, so the badge shows the current total;
                // rows marked "unread", "read" and "new" give 2.
                notificationCount = 0;
                if (event.getRows() != null) {
                    QueryEnumerator result = event.getRows();
                    if (result != null) {
                        for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                            QueryRow row = it.next();
                            if (row.getValue() != null) {
                                Document document = row.getDocument();
                                CBMyNotificationModel cbMyNotificationModel = new CBMyNotificationModel();
                                if (document.getProperty("message_status") !=null) {
                                    cbMyNotificationModel.setUnread((String) document.getProperty("message_status").toString());
                                }
                                if (!cbMyNotificationModel.getUnread().equalsIgnoreCase("read")) {
                                    notificationCount = notificationCount + 1;
                                }
                            }
                        }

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
            }
        });
        try {
            liveQuery.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

    }
    /**
     * When the full-size pager is open, this closes it, shows ll_riailto_cafe again and clears the
     * fragment reference on HomeActivity. Otherwise navigation goes through
     * HomeActivity.changeFragment with index 3.
     */
    public void backButtonWasPressed() {
        if (isPhotosenlargedScreen == true) {
            ll_photo_enlarge.setVisibility(View.GONE);
            ll_riailto_cafe.setVisibility(View.VISIBLE);
            isPhotosenlargedScreen = false;
            HomeActivity.instance.placeDetailsFragment = null;

        } else {

            HomeActivity.instance.changeFragment(3, "");

        }
    }

}
