/*
 * Shows a list of "let's go" events in a RecyclerView, filling each row from its CBLetsGoModel
 * plus data read at bind time from the local Couchbase Lite database: list names come from a view
 * query and place details from a "gpinfo:" document. Tapping a row opens place details, either
 * from the stored place document or from a Google Places details request run on an AsyncTask. The
 * menu icon opens a popup whose actions check ownership against the stored user id before building
 * edit or invite data, deleting the event, or removing the current user from its members. Results
 * pass on through PMFApplication setters and HomeActivity.instance.changeFragment, and
 * HomeActivity's busy animation is shown and hidden around document reads and network calls.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.ActivityChooser;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.managers.DialogManager;
import com.fenlebex.pmf.models.CBGooglePlaceModel;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.fenlebex.pmf.models.CBLetsGoModel;
import com.fenlebex.pmf.models.GooglePlacesDetailsModel;
import com.fenlebex.pmf.models.LetsGoModelForData;
import com.fenlebex.pmf.models.OpeningHours;
import com.fenlebex.pmf.models.Results;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rows are bound straight from the list passed in, without copying it, and binding writes back
 * into its models: lat and lng are set from the place document, and leaving an event removes
 * entries from a model's members lists.
 */
public class LetsGoRecyclerviewAdapter extends RecyclerView.Adapter<LetsGoRecyclerviewAdapter.ListViewHolder> {
    private Context context;
    boolean hideMenu = false;
    /**
     * Category the list was opened with; after the current user leaves an event it is handed to
     * fragment 7 so the same category is shown again.
     */
    int letsGoCategory = 0;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<CBLetsGoModel> letsGoModels;
    /**
     * Told only after the owner has deleted an event document, so the host can drop the row.
     */
    LetsGoMenuClickListener letsGoMenuClickListener;

    public LetsGoRecyclerviewAdapter(Context context, List<CBLetsGoModel> list, boolean hideMenu, int letsGoCategory, LetsGoMenuClickListener letsGoMenuClickListener) {
        this.context = context;
        this.letsGoModels = list;
        this.hideMenu = hideMenu;
        this.letsGoCategory = letsGoCategory;
        this.letsGoMenuClickListener = letsGoMenuClickListener;
    }

    /**
     * attachToRoot is false because RecyclerView adds the row view to the parent itself.
     */
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.child_lets_go, parent, false));
    }

    /**
     * Each bind reads the database synchronously: a view query for list names, then the place
     * document, which also shows and hides the busy animation. Every text and the attendee strip
     * is rewritten here, so a recycled row keeps nothing from its earlier event.
     */
    public void onBindViewHolder(final ListViewHolder holder, int position) {
        List<String> list_names = new ArrayList();
        // The list-name query only runs when the event has a business id. Otherwise list_names
        // stays empty and tvListName is cleared below.
        if (letsGoModels.get(position).getBusiness_id() != null) {
            list_names = getQuery(letsGoModels.get(position).getBusiness_id());
        }
        // Joins the names with commas and no trailing comma, so ["Cafe", "Brunch", "Late"] becomes
        // "Cafe,Brunch,Late".
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < list_names.size()) {
            if (i + 1 != list_names.size()) {
                sb.append(list_names.get(i) + ",");
            } else {
                sb.append(list_names.get(i));
            }
            i++;
        }
        if (list_names != null && list_names.size() > 0) {
            holder.tvListName.setText(sb.toString());
        } else {
            holder.tvListName.setText("");
        }
        holder.tvTitle.setText(letsGoModels.get(position).getTitle());
        holder.tvMessage.setText(letsGoModels.get(position).getMessage());
        // A time such as "18:30" splits into "18" and "30", and the row later shows "18:30, " plus
        // the formatted date.
        String[] time = new String[5];
        if (letsGoModels.get(position).getTime() != null) {
            time = letsGoModels.get(position).getTime().split(":");
        }
        // The stored date must match yyyy/MM/dd in English. The output format uses the device's
        // default locale, so weekday and month abbreviations follow the device language. When
        // parsing fails, str stays empty and only the time is shown.
        DateFormat originalFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        DateFormat targetFormat = new SimpleDateFormat("E, MMM dd");
        Date date = null;
        String str = "";
        try {
            date = originalFormat.parse(letsGoModels.get(position).getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            str = targetFormat.format(date);
        }
        // A time with no colon yields a one-element array, so time[1] throws; the exception is
        // caught here and the text from an earlier bind stays.
        try {
            holder.tvTime.setText(time[0] + ":" + time[1] + ", " + str);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The owner string must hold a colon-separated id, such as "prefix:12345". The part after
        // the first colon forms the profile picture URL, and a string without a colon throws here.
        String str2 = "https://graph.facebook.com/" + letsGoModels.get(position).getOwner().split(":")[1] + "/picture?type=large&width=720&height=720";
        if (str2 != null) {
            // NO_CACHE skips Picasso's memory cache for both reads and writes, so each bind
            // downloads the picture again; home_bg is shown if the load fails.
            Picasso.with(PMFApplication.getCurrentContext()).load(str2).error((int) R.drawable.home_bg).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.ivHost);
        }
        // Counts both invitee kinds, so 3 members and 2 phone contacts give "Attendees (5)".
        holder.tvAttendees.setText("Attendees (" + (letsGoModels.get(position).getMembers().size() + letsGoModels.get(position).getPhonecontacts().size()) + ")");
        horizontalListImage(letsGoModels.get(position).getMembers(), letsGoModels.get(position).getPhonecontacts(), letsGoModels.get(position).getMembersName(), letsGoModels.get(position).getMembersNamePhone(), holder.flAttendees, letsGoModels.get(position));
        if (this.letsGoModels.get(position) != null) {
            try {
                // Also copies the place's lat and lng onto the event model; the popup's "view on
                // map" action reads them from there and does nothing while they are missing.
                CBGooglePlaceModel cbGooglePlaceModel = getCBGooglePlacesQuery(letsGoModels.get(position).getBusiness_id());
                if (cbGooglePlaceModel != null) {
                    letsGoModels.get(position).setLat(cbGooglePlaceModel.getLat());
                    letsGoModels.get(position).setLng(cbGooglePlaceModel.getLongitude());
                    holder.tvPlaceName.setText(cbGooglePlaceModel.getBusiness_name());
                    List<String> files = new ArrayList();
                    List<String> files2 = cbGooglePlaceModel.getImages();
                    if (files2 != null && files2.size() > 0) {
                        // Only the first stored photo reference is used, requested from the Places
                        // photo endpoint at a maximum width of 400 with the key from resources.
                        String imagePath = PMFApplication.PLACES_URL + "photo?maxwidth=400&photoreference=" + files2.get(0) + "&key=" + PMFApplication.getCurrentContext().getResources().getString(R.string.key);
                        if (imagePath != null) {
                            Picasso.with(PMFApplication.getCurrentContext()).load(imagePath).error((int) R.drawable.home_bg).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.ivPlaceImage);
                        }
                    }
                }
            } catch (CouchbaseLiteException e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * A null list gives an empty adapter instead of an exception.
     */
    public int getItemCount() {
        return this.letsGoModels != null ? this.letsGoModels.size() : 0;
    }

    /**
     * Builds a place model from the local document "gpinfo:" plus the business id, showing the
     * busy animation for the read and hiding it before each return. Optional fields such as
     * address, phone, lat, longitude, isPMFTEAM and listIDs are set only when present, so absent
     * ones keep the model's defaults.
     */
    private CBGooglePlaceModel getCBGooglePlacesQuery(String bussinessId) throws CouchbaseLiteException {
        HomeActivity.instance.showBusyAnimation(PMFApplication.getCurrentActivity());
        CBGooglePlaceModel cbGooglePlaceModel = new CBGooglePlaceModel();
        Document document = ((PMFApplication) PMFApplication.getCurrentActivity().getApplication()).getDatabase().getDocument("gpinfo:" + bussinessId);
        if (document != null) {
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
                // If opening_hours is absent, toString throws a NullPointerException; the catch
                // below swallows it and the hours stay unset.
                String st = document.getProperty("opening_hours").toString();
                if (st != null && st.length() > 0) {
                    // The stored value, a map or the OpeningHours put there, is turned into JSON
                    // text and then parsed into OpeningHours with Gson.
                    cbGooglePlaceModel.setOpening_hours(new Gson().fromJson(new Gson().toJson(document.getProperty("opening_hours")), OpeningHours.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cbGooglePlaceModel.setImages((List) document.getProperty("images"));
            // Numbers are stored as text, so a stored 12.5 becomes "12.5".
            if (document.getProperty("lat") != null) {
                cbGooglePlaceModel.setLat(document.getProperty("lat").toString());
            }
            if (document.getProperty("longitude") != null) {
                cbGooglePlaceModel.setLongitude(document.getProperty("longitude").toString());
            }
            cbGooglePlaceModel.setAccessIDs((List) document.getProperty("accessIDs"));
            cbGooglePlaceModel.setCreated_at((String) document.getProperty("created_at"));
            cbGooglePlaceModel.setLast_modified_at((String) document.getProperty("last_updated_at"));
            // Any value whose text equals "true" ignoring case counts, so both a Boolean true and
            // the string "TRUE" set the flag. A missing property leaves the model's default.
            if (document.getProperty("isPMFTEAM") != null) {
                if (document.getProperty("isPMFTEAM").toString().equalsIgnoreCase("true")) {
                    cbGooglePlaceModel.setPMFTEAM(true);
                } else {
                    cbGooglePlaceModel.setPMFTEAM(false);
                }
            }
            if (document.getProperty("listIDs") != null) {
                cbGooglePlaceModel.setListIds((List) document.getProperty("listIDs"));
            }
            HomeActivity.instance.hideBusyAnimation();
            return cbGooglePlaceModel;
        }
        HomeActivity.instance.hideBusyAnimation();
        return null;
    }

    /**
     * Draws one overlapping avatar per invitee into the given layout: first app members, then
     * phone contacts. friendsList sets how many member avatars are drawn and is indexed in step
     * with users, so users needs at least as many entries. phoneNumbeList sets how many phone
     * avatars are drawn, and their images and ticks come from mobileNumberList at the same index.
     */
    private void horizontalListImage(List<String> users, List<String> mobileNumberList, List<String> friendsList, List<String> phoneNumbeList, LinearLayout relativeLayout, CBLetsGoModel cbLetsGoModel) {
        // The layout belongs to a recycled row, so the avatars from its previous event are cleared
        // first.
        relativeLayout.removeAllViews();
        List<String> acceptedList = new ArrayList();
        // Ids of invitees who accepted, compared against member ids and raw phone numbers; with no
        // list, nobody gets a tick.
        if (cbLetsGoModel.getAcceptedList() != null) {
            acceptedList = cbLetsGoModel.getAcceptedList();
        }
        int i = 0;
        while (i < friendsList.size()) {
            LinearLayout llLayout = (LinearLayout) LayoutInflater.from(PMFApplication.getCurrentContext()).inflate(R.layout.ll_dynamic_invited_friends_list, null);
            FrameLayout flProfileImage = (FrameLayout) llLayout.findViewById(R.id.fl_profile_image);
            CircularImageView ivProfileImage = (CircularImageView) llLayout.findViewById(R.id.iv_profile_image);
            ImageView ivTick = (ImageView) llLayout.findViewById(R.id.iv_tick);
            // "prefix:12345" gives "12345", while an id without a colon such as "12345" is used
            // whole; the result drives both the picture URL and the accepted check.
            String[] imageID = users.get(i).split(":");
            String imageIDS = imageID.length == 2 ? imageID[1] : imageID[0];
            String url = "https://graph.facebook.com/" + imageIDS + "/picture?type=large&width=720&height=720";
            if (url != null) {
                Picasso.with(PMFApplication.getCurrentContext()).load(url).error((int) R.drawable.ic_profile).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivProfileImage);
            }
            // Every avatar after the first overlaps the previous one
            LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(-2, -2);
            if (i == 0) {
                paramsImage.setMargins(0, 0, 0, 0);
            } else {
                paramsImage.setMargins(-20, 0, 0, 0);
            }
            // Accepted invitees get a visible tick and a green circle behind the avatar; others
            // have both cleared, which matters because inflated views are not reused across binds
            // but the background must not carry a stale state.
            if (acceptedList.contains(imageIDS)) {
                ivTick.setVisibility(View.VISIBLE);
                flProfileImage.setBackgroundDrawable(PMFApplication.getCurrentContext().getResources().getDrawable(R.drawable.circle_green_size_30));
            } else {
                ivTick.setVisibility(View.GONE);
                flProfileImage.setBackgroundDrawable(null);
            }
            llLayout.setLayoutParams(paramsImage);
            relativeLayout.addView(llLayout);
            i++;
        }
        // The counter restarts, so the first phone avatar gets a zero margin and sits beside the
        // last member avatar instead of overlapping it.
        i = 0;
        while (i < phoneNumbeList.size()) {
            LinearLayout llLayout = (LinearLayout) LayoutInflater.from(PMFApplication.getCurrentContext()).inflate(R.layout.ll_dynamic_invited_friends_list, null);
            FrameLayout flProfileImage = (FrameLayout) llLayout.findViewById(R.id.fl_profile_image);
            CircularImageView ivProfileImage = (CircularImageView) llLayout.findViewById(R.id.iv_profile_image);
            ImageView ivTick = (ImageView) llLayout.findViewById(R.id.iv_tick);
            Cursor cursor = null;
            // The contact lookup runs only when users and mobileNumberList both have an entry at
            // this index; otherwise the layout's default picture stays.
            if (users.size() > i) {
                try {
                    // Look up the contact thumbnail for this phone number
                    if (mobileNumberList.size() > i) {
                        cursor = PMFApplication.getCurrentContext().getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mobileNumberList.get(i))), new String[]{ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI}, null, null, null);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e2) {
                    e2.printStackTrace();
                }
                // No cursor or no matching contact leaves the default image. The cursor is closed
                // afterwards.
                if (cursor == null || !cursor.moveToFirst()) {
                    Log.e("no contact ", "============");
                } else {
                    // Column 0 is the thumbnail URI requested in the projection above; a contact
                    // without a thumbnail gives null, and the resulting exception from parsing is
                    // caught.
                    String imnage = cursor.getString(0);
                    try {
                        ivProfileImage.setImageURI(Uri.parse(imnage));
                        Log.e("detail", "==============" + imnage);
                    } catch (NullPointerException e3) {
                        e3.printStackTrace();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(-2, -2);
            if (i == 0) {
                paramsImage.setMargins(0, 0, 0, 0);
            } else {
                paramsImage.setMargins(-20, 0, 0, 0);
            }
            // A phone invitee gets the tick only when its raw number, exactly as stored, appears
            // in the accepted list.
            if (mobileNumberList.size() <= i || !acceptedList.contains(mobileNumberList.get(i))) {
                ivTick.setVisibility(View.GONE);
                flProfileImage.setBackgroundDrawable(null);
            } else {
                ivTick.setVisibility(View.VISIBLE);
                flProfileImage.setBackgroundDrawable(PMFApplication.getCurrentContext().getResources().getDrawable(R.drawable.circle_green_size_30));
            }
            llLayout.setLayoutParams(paramsImage);
            relativeLayout.addView(llLayout);
            i++;
        }
    }

    /**
     * Opens place details for the tapped event. With a stored place document that has list ids,
     * the local model is handed over through PMFApplication and fragment 6 opens at once.
     * Otherwise the details are fetched from the Places API, turned into a Results object and
     * handed to fragment 4 when the request finishes.
     */
    private void goToMoreInfoFragment(String businessId) throws CouchbaseLiteException {
        CBGooglePlaceModel cbGooglePlaceModel = getCBGooglePlacesQuery(businessId);
        if (cbGooglePlaceModel == null) {
            // No local place document, so details come from the network and the screen changes
            // only after the request succeeds.
            new getPlacesDetailsApi(businessId, new AddOnCompleteListener() {
                public void addOnCompleteListener(GooglePlacesDetailsModel.Result result) {
                    Results results = new Results();
                    results.setId(result.getPlace_id());
                    results.setPhotos(result.getPhotos());
                    results.setName(result.getName());
                    results.setOpening_hours(result.getOpening_hours());
                    results.setPlace_id(result.getPlace_id());
                    results.getGeometry().getLocation().setLat(String.valueOf(result.getGeometry().getLocation().getLat()));
                    results.getGeometry().getLocation().setLng(String.valueOf(result.getGeometry().getLocation().getLng()));
                    PMFApplication.setPlacesResults(results);
                    HomeActivity.instance.changeFragment(4, null);
                }
            }).execute(new Void[0]);
            return;
        }
        List<String> list_data = cbGooglePlaceModel.getListIds();
        // A place stored without any list ids is treated like a missing one and also fetched from
        // the network.
        if (list_data == null || list_data.size() <= 0) {
            new getPlacesDetailsApi(businessId, new AddOnCompleteListener() {
                public void addOnCompleteListener(GooglePlacesDetailsModel.Result result) {
                    Results results = new Results();
                    results.setId(result.getPlace_id());
                    results.setPhotos(result.getPhotos());
                    results.setName(result.getName());
                    results.setOpening_hours(result.getOpening_hours());
                    results.setPlace_id(result.getPlace_id());
                    results.getGeometry().getLocation().setLat(String.valueOf(result.getGeometry().getLocation().getLat()));
                    results.getGeometry().getLocation().setLng(String.valueOf(result.getGeometry().getLocation().getLng()));
                    PMFApplication.setPlacesResults(results);
                    HomeActivity.instance.changeFragment(4, null);
                }
            }).execute(new Void[0]);
            return;
        }
        PMFApplication.setCbGooglePlaceModel(cbGooglePlaceModel);
        HomeActivity.instance.changeFragment(6, "");
    }

    /**
     * Builds the overflow popup for one event. placeName is the text shown in the row's place name
     * view and is reused for the map and remove actions.
     */
    private void showOverFlowMenuPopup(ImageView ivMenu, final CBLetsGoModel letsGoModel, final String placeName) {
        LayoutInflater layoutInflater = (LayoutInflater) PMFApplication.getCurrentContext().getSystemService("layout_inflater");
        DisplayMetrics dm = new DisplayMetrics();
        PMFApplication.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int[] loc_int = new int[2];
        ivMenu.getLocationOnScreen(loc_int);
        int i = dm.heightPixels - loc_int[1];
        View layout = layoutInflater.inflate(R.layout.popup_menu_lets_go, null);
        // The background drawable together with outside-touchable and focusable lets a tap outside
        // the popup or the back key dismiss it.
        final PopupWindow popupCompany = new PopupWindow(layout, -2, -2, false);
        popupCompany.setBackgroundDrawable(new BitmapDrawable());
        popupCompany.setOutsideTouchable(true);
        popupCompany.setFocusable(true);
        popupCompany.showAsDropDown(ivMenu);
        popupCompany.showAtLocation(ivMenu, 83, -100, 10);
        RelativeLayout rlInviteOthers = (RelativeLayout) layout.findViewById(R.id.rl_invite_others);
        RelativeLayout rlViewOnMap = (RelativeLayout) layout.findViewById(R.id.rl_view_on_map);
        RelativeLayout rlEditEvent = (RelativeLayout) layout.findViewById(R.id.rl_edit_event);
        RelativeLayout rlRemove = (RelativeLayout) layout.findViewById(R.id.rl_remove);
        // For category 3 only the remove action stays visible.
        if (letsGoModel.getLetsGoCategory() == 3) {
            rlInviteOthers.setVisibility(View.GONE);
            rlViewOnMap.setVisibility(View.GONE);
            rlEditEvent.setVisibility(View.GONE);
        }
        popupCompany.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            }
        });
        // Only the owner, found from the id after the colon in the owner string, can invite; for
        // anyone else the tap changes nothing and the popup stays open.
        rlInviteOthers.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (letsGoModel.getOwner().split(":")[1].equals(SharedPreferenceUtility.getUserID())) {
                    popupCompany.dismiss();
                    CBGooglePlaceModelForLocation cbGooglePlaceModelForDetails = new CBGooglePlaceModelForLocation();
                    PMFApplication pmfApplication = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
                    // getExistingDocument returns null when no document exists, so the location
                    // model is left empty but still attached.
                    Document document = pmfApplication.getDatabase().getExistingDocument("gpinfo:" + letsGoModel.getBusiness_id());
                    if (document != null) {
                        cbGooglePlaceModelForDetails.set_id((String) document.getProperty("_id"));
                        cbGooglePlaceModelForDetails.setBusiness_id((String) document.getProperty("business_id"));
                        cbGooglePlaceModelForDetails.setBusiness_name((String) document.getProperty("business_name"));
                        if (document.getProperty("address") != null) {
                            cbGooglePlaceModelForDetails.setAddress((String) document.getProperty("address"));
                        }
                        if (document.getProperty("phone") != null) {
                            cbGooglePlaceModelForDetails.setPhone((String) document.getProperty("phone"));
                        }
                        try {
                            String st = document.getProperty("opening_hours").toString();
                            if (st != null && st.length() > 0) {
                                cbGooglePlaceModelForDetails.setOpening_hours(new Gson().fromJson(new Gson().toJson(document.getProperty("opening_hours")), OpeningHours.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cbGooglePlaceModelForDetails.setImages((List) document.getProperty("images"));
                        cbGooglePlaceModelForDetails.setLat(document.getProperty("lat").toString());
                        cbGooglePlaceModelForDetails.setLongitude(document.getProperty("longitude").toString());
                        cbGooglePlaceModelForDetails.setAccessIDs((List) document.getProperty("accessIDs"));
                        cbGooglePlaceModelForDetails.setCreated_at((String) document.getProperty("created_at"));
                        cbGooglePlaceModelForDetails.setLast_modified_at((String) document.getProperty("last_updated_at"));
                    }
                    LetsGoModelForData letsGoModelForData = new LetsGoModelForData();
                    letsGoModelForData.setId(letsGoModel.getId());
                    letsGoModelForData.setTitle(letsGoModel.getTitle());
                    letsGoModelForData.setMessage(letsGoModel.getMessage());
                    letsGoModelForData.setDate(letsGoModel.getDate());
                    letsGoModelForData.setTime(letsGoModel.getTime());
                    letsGoModelForData.setMembers(letsGoModel.getMembers());
                    letsGoModelForData.setPhonecontacts(letsGoModel.getPhonecontacts());
                    letsGoModelForData.setMembersName(letsGoModel.getMembersName());
                    letsGoModelForData.setMemberNamePhone(letsGoModel.getMembersNamePhone());
                    letsGoModelForData.setOwner(letsGoModel.getOwner());
                    // Both flags are set, unlike edit, which sets only the edit flag, so fragment
                    // 16 opens in invite mode with the event's current invitees.
                    letsGoModelForData.setLetsGoEdit(true);
                    letsGoModelForData.setLetsGoInviteFriends(true);
                    letsGoModelForData.setCbGooglePlaceModelForLocation(cbGooglePlaceModelForDetails);
                    PMFApplication.setLetsGoModelForData(letsGoModelForData);
                    HomeActivity.instance.changeFragment(16, "true:false");
                }
            }
        });
        rlEditEvent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Non-owners fall through to the alert below. Owners always go to fragment 17; a
                // missing place document leaves the edit data without a location.
                if (letsGoModel.getOwner().split(":")[1].equals(SharedPreferenceUtility.getUserID())) {
                    PMFApplication pmfApplication = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
                    Document document = pmfApplication.getDatabase().getExistingDocument("gpinfo:" + letsGoModel.getBusiness_id());
                    CBGooglePlaceModelForLocation cbGooglePlaceModelForDetails = null;
                    if (document != null) {
                        cbGooglePlaceModelForDetails = new CBGooglePlaceModelForLocation();
                        cbGooglePlaceModelForDetails.set_id((String) document.getProperty("_id"));
                        cbGooglePlaceModelForDetails.setBusiness_id((String) document.getProperty("business_id"));
                        cbGooglePlaceModelForDetails.setBusiness_name((String) document.getProperty("business_name"));
                        if (document.getProperty("address") != null) {
                            cbGooglePlaceModelForDetails.setAddress((String) document.getProperty("address"));
                        }
                        if (document.getProperty("phone") != null) {
                            cbGooglePlaceModelForDetails.setPhone((String) document.getProperty("phone"));
                        }
                        try {
                            String st = document.getProperty("opening_hours").toString();
                            if (st != null && st.length() > 0) {
                                cbGooglePlaceModelForDetails.setOpening_hours(new Gson().fromJson(new Gson().toJson(document.getProperty("opening_hours")), OpeningHours.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cbGooglePlaceModelForDetails.setImages((List) document.getProperty("images"));
                        cbGooglePlaceModelForDetails.setLat(document.getProperty("lat").toString());
                        cbGooglePlaceModelForDetails.setLongitude(document.getProperty("longitude").toString());
                        cbGooglePlaceModelForDetails.setAccessIDs((List) document.getProperty("accessIDs"));
                        cbGooglePlaceModelForDetails.setCreated_at((String) document.getProperty("created_at"));
                        cbGooglePlaceModelForDetails.setLast_modified_at((String) document.getProperty("last_updated_at"));
                    }
                    LetsGoModelForData letsGoModelForData = new LetsGoModelForData();
                    letsGoModelForData.setId(letsGoModel.getId());
                    letsGoModelForData.setTitle(letsGoModel.getTitle());
                    letsGoModelForData.setMessage(letsGoModel.getMessage());
                    letsGoModelForData.setDate(letsGoModel.getDate());
                    letsGoModelForData.setTime(letsGoModel.getTime());
                    letsGoModelForData.setMembers(letsGoModel.getMembers());
                    letsGoModelForData.setPhonecontacts(letsGoModel.getPhonecontacts());
                    letsGoModelForData.setMembersName(letsGoModel.getMembersName());
                    letsGoModelForData.setMemberNamePhone(letsGoModel.getMembersNamePhone());
                    letsGoModelForData.setOwner(letsGoModel.getOwner());
                    letsGoModelForData.setLetsGoEdit(true);
                    letsGoModelForData.setCbGooglePlaceModelForLocation(cbGooglePlaceModelForDetails);
                    PMFApplication.setLetsGoModelForData(letsGoModelForData);
                    popupCompany.dismiss();
                    HomeActivity.instance.changeFragment(17, Boolean.valueOf(true));
                    return;
                }
                // Shown to every non-owner; the popup stays open behind the alert.
                DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), "Only event owner can edit an event.", new DialogManager.IUniActionDialogOnClickListener() {
                    public void onPositiveClick() {
                    }
                });
            }
        });
        // Lat and lng come from the last bind and may be null or the literal text "null"; in
        // either case nothing opens. Otherwise activity 11 gets "lat:lng:placeName", and the popup
        // is dismissed either way.
        rlViewOnMap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!(letsGoModel == null || letsGoModel.getLat() == null || letsGoModel.getLat().equals("null") || letsGoModel.getLng() == null || letsGoModel.getLng().equals("null"))) {
                    ActivityChooser.goToActivity(11, letsGoModel.getLat() + ":" + letsGoModel.getLng() + ":" + placeName);
                }
                popupCompany.dismiss();
            }
        });
        rlRemove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Nothing changes until the user confirms; declining only dismisses the popup.
                DialogManager.showUniPermissionDialogue(PMFApplication.getCurrentActivity(), "Are you sure to remove this?", new DialogManager.IUniActionPermissionDialogOnClickListener() {
                    public void onPositiveClick() {
                        // The owner deletes the event; any other member only leaves it
                        if (letsGoModel.getOwner().split(":")[1].equals(SharedPreferenceUtility.getUserID())) {
                            PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
                            // The event document is looked up by the event's own id, not a
                            // "gpinfo:" key.
                            Document document = application.getDatabase().getDocument(letsGoModel.getId());
                            try {
                                document.delete();
                                // The listener is called only after the delete succeeds; a failed
                                // delete is logged and the row stays.
                                letsGoMenuClickListener.onRemoveClick(letsGoModel, placeName);
                            } catch (CouchbaseLiteException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Finds the first members entry equal to the stored user id; index
                            // equals the list size when there is no match, which is why found is
                            // tracked separately.
                            int index = 0;
                            boolean found = false;
                            for (String id : letsGoModel.getMembers()) {
                                if (id.equals(SharedPreferenceUtility.getUserID())) {
                                    found = true;
                                    break;
                                }
                                index++;
                            }
                            if (found) {
                                // members and membersName are parallel lists, so the same index is
                                // removed from both; they must stay the same length and order.
                                letsGoModel.getMembers().remove(index);
                                letsGoModel.getMembersName().remove(index);
                                String letsgoid = letsGoModel.getId();
                                PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
                                Document document = application.getDatabase().getExistingDocument(letsgoid);
                                if (document != null) {
                                    try {
                                        // All existing properties are copied, including _rev,
                                        // because Couchbase Lite's putProperties rejects an update
                                        // that does not carry the current revision.
                                        Map<String, Object> properties = new HashMap();
                                        if (document.getProperties() != null) {
                                            properties.putAll(document.getProperties());
                                        }
                                        properties.put("members", letsGoModel.getMembers());
                                        properties.put("membersName", letsGoModel.getMembersName());
                                        document.putProperties(properties);
                                        // Reopens fragment 7 with the current category so the list
                                        // is rebuilt without this event.
                                        HomeActivity.instance.changeFragment(7, Integer.valueOf(letsGoCategory));
                                    } catch (CouchbaseLiteException e2) {
                                        Log.e("default", "Cannot perform updation in love operation", e2);
                                    }
                                }
                            }
                        }
                        popupCompany.dismiss();
                    }

                    public void onNegativeClick() {
                        popupCompany.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Runs the list-name view with start and end keys both set to [id], collecting each row's
     * non-null value as text. A failed query is logged and gives an empty list, which the caller
     * shows as blank.
     */
    private List<String> getQuery(String id) {
        List<String> data = new ArrayList();
        Query query = ((PMFApplication) PMFApplication.getCurrentActivity().getApplication()).getListNameFromPlaceDocument().createQuery();
        // Descending order reverses the key walk; because start and end keys are the same, it
        // changes only the order of the matching rows.
        query.setDescending(true);
        List<Object> startKey = new ArrayList();
        startKey.add(id);
        List<Object> endKey = new ArrayList();
        endKey.add(id);
        query.setStartKey(startKey);
        query.setEndKey(endKey);
        QueryEnumerator result = null;
        try {
            result = query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        if (result != null) {
            Iterator it = result;
            while (it.hasNext()) {
                QueryRow row = (QueryRow) it.next();
                if (row.getValue() != null) {
                    data.add(row.getValue().toString());
                }
            }
        }
        return data;
    }

    /**
     * Fetches Google Places details for one place id. The busy animation is shown before the
     * request and hidden on every path in onPostExecute. The listener is called on the main
     * thread, and only when a response parses.
     */
    public class getPlacesDetailsApi extends AsyncTask<Void, Void, String> {
        AddOnCompleteListener addOnCompleteListener;
        String placeId;

        public getPlacesDetailsApi(String placeId, AddOnCompleteListener addOnCompleteListener) {
            this.placeId = placeId;
            this.addOnCompleteListener = addOnCompleteListener;
        }

        protected void onPreExecute() {
            HomeActivity.instance.showBusyAnimation(PMFApplication.getCurrentActivity());
        }

        /**
         * Returns the whole body with line breaks dropped, or an empty string when the response
         * code is not 200 or any exception occurs.
         */
        protected String doInBackground(Void... params) {
            String responsebody = "";
            try {
                // The key is read through this adapter's context, not PMFApplication's.
                URL urlToRequest = new URL(PMFApplication.PLACES_URL + "details/json?placeid=" + this.placeId + "&key=" + LetsGoRecyclerviewAdapter.this.context.getResources().getString(R.string.key));
                Log.d("URL:", "" + urlToRequest.getHost() + urlToRequest.getPath());
                HttpURLConnection con = (HttpURLConnection) urlToRequest.openConnection();
                con.setRequestMethod("GET");
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuffer response = new StringBuffer();
                    while (true) {
                        String inputLine = in.readLine();
                        if (inputLine == null) {
                            break;
                        }
                        response.append(inputLine);
                    }
                    in.close();
                    System.out.println(response.toString());
                    responsebody = response.toString();
                } else {
                    System.out.println("GET request not worked");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return responsebody;
            }
            return responsebody;
        }

        protected void onPostExecute(String result) {
            try {
                Log.d("resulte", result);
                Gson gson = new Gson();
                try {
                    // Gson returns null for the empty body of a failed request, so getResult
                    // throws; the catch hides the busy animation and the listener is never called.
                    GooglePlacesDetailsModel googlePlacesDetailsModel = (GooglePlacesDetailsModel) gson.fromJson(result, GooglePlacesDetailsModel.class);
                    HomeActivity.instance.hideBusyAnimation();
                    this.addOnCompleteListener.addOnCompleteListener(googlePlacesDetailsModel.getResult());
                } catch (Exception e) {
                    HomeActivity.instance.hideBusyAnimation();
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                HomeActivity.instance.hideBusyAnimation();
            }
        }
    }

    /**
     * Holds the row views bound by ButterKnife and handles taps on the whole row and on the menu
     * icon. Models are looked up by getAdapterPosition at tap time, so the tap uses the event
     * currently at that position.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.fl_attendees)
        LinearLayout flAttendees;
        @BindView(R.id.iv_host)
        ImageView ivHost;
        @BindView(R.id.iv_menu)
        ImageView ivMenu;
        @BindView(R.id.iv_place_image)
        ImageView ivPlaceImage;
        @BindView(R.id.layout_child_lets_go)
        RelativeLayout layoutChildLetsGo;
        @BindView(R.id.tv_attendees)
        TextView tvAttendees;
        @BindView(R.id.tv_list_name)
        TextView tvListName;
        @BindView(R.id.tv_message)
        TextView tvMessage;
        @BindView(R.id.tv_place_name)
        TextView tvPlaceName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_title)
        TextView tvTitle;

        public ListViewHolder(View v) {
            super(v);
            // Binding must come before the click listeners are set, because the fields are null
            // until ButterKnife fills them.
            ButterKnife.bind(this, v);
            this.ivMenu.setOnClickListener(this);
            this.layoutChildLetsGo.setOnClickListener(this);
        }

        public void onClick(View v) {
            if (v.getId() == R.id.layout_child_lets_go) {
                try {
                    // A tap anywhere on the row opens place details for that event's business id.
                    LetsGoRecyclerviewAdapter.this.goToMoreInfoFragment(letsGoModels.get(getAdapterPosition()).getBusiness_id());
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            }
            if (v.getId() == R.id.iv_menu) {
                // Passes the displayed place name, which is whatever the last bind put in
                // tvPlaceName.
                LetsGoRecyclerviewAdapter.this.showOverFlowMenuPopup(this.ivMenu, letsGoModels.get(getAdapterPosition()), this.tvPlaceName.getText().toString());
            }
        }
    }

    /**
     * Called with the parsed result once a Places details request has succeeded.
     */
    public interface AddOnCompleteListener {
        void addOnCompleteListener(GooglePlacesDetailsModel.Result result);
    }

    /**
     * The second argument is the place name shown in the row whose event was deleted.
     */
    public interface LetsGoMenuClickListener {
        void onRemoveClick(CBLetsGoModel cBLetsGoModel, String str);
    }
}
