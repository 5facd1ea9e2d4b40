/*
 * Builds the screen that creates or edits a "Let's Go" outing with a title, message, date (today,
 * tomorrow or picked), time, invited friends and phone contacts, and a place. The form state lives
 * in a LetsGoModelForData. Before switching to the friend or place pickers, that model is handed
 * to PMFApplication, and onCreateView reads it back when the argument show_location is true, so
 * entries survive the round trip. The date and time pickers write both the fragment fields (date,
 * time, Today) and the model, while letsGoTabColorChange recolours the submit button from the
 * model alone. tvLetsGoClick checks the fields in a fixed order, then creates a new Couchbase Lite
 * document or updates the existing one by id. Finally it posts an invite notification through the
 * REST client and returns to fragment 7.
 */
package com.fenlebex.pmf.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.facebook.AccessToken;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.customviews.HelveticaNeueTextViewBold;
import com.fenlebex.pmf.customviews.ItemDecorator;
import com.fenlebex.pmf.managers.DialogManager;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.fenlebex.pmf.models.CBMyFriendsListModel;
import com.fenlebex.pmf.models.CBPlacesModel;
import com.fenlebex.pmf.models.ContactVO;
import com.fenlebex.pmf.models.FCMNotificationInviteModel;
import com.fenlebex.pmf.models.LetsGoModelForData;
import com.fenlebex.pmf.utils.AppUtils;
import com.fenlebex.pmf.webservice.ApiClient;
import com.google.gson.JsonObject;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every handler goes through HomeActivity.instance and PMFApplication's current activity or
 * context, so both must be set while this fragment is on screen.
 */
public class CreateLetsGoFragment extends Fragment {

    @BindView(R.id.iv_profile)
    CircularImageView ivProfile;
    @BindView(R.id.tv_lets_go)
    TextView tvLetsGo;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_message)
    EditText etMessage;
    /**
     * rlToady, rlTomorrow and rlPickaDate form a three-part date selector: each date handler
     * paints the chosen part blue with white text and the other two white with blue_tab text.
     */
    @BindView(R.id.rl_today)
    RelativeLayout rlToady;
    @BindView(R.id.rl_tomarrow)
    RelativeLayout rlTomorrow;
    @BindView(R.id.tv_today)
    TextView tvToday;
    @BindView(R.id.tv_tomorrow)
    TextView tvTomorrow;
    @BindView(R.id.tv_pick_a_date)
    TextView tvPickDate;
    @BindView(R.id.rl_pick_a_date)
    RelativeLayout rlPickaDate;
    @BindView(R.id.iv_tick)
    ImageView ivTick;
    /**
     * rl_friends and rlContacts form a two-part switch: each click repaints both halves and opens
     * fragment 16 with a different argument string.
     */
    @BindView(R.id.rl_friends)
    RelativeLayout rl_friends;
    @BindView(R.id.rl_contacts)
    RelativeLayout rlContacts;
    @BindView(R.id.tv_friends)
    TextView tvFriends;
    @BindView(R.id.tv_contact)
    TextView tvContacts;

    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_create_lets_go)
    HelveticaNeueTextViewBold tv_create_lets_go;

    @BindView(R.id.rv_phoneContact)
    RecyclerView rvPhoneContacts;
    /**
     * Rows of invited-person chips, rebuilt from scratch by horizontalFbFriendsListImage and
     * horizontalContactListImage.
     */
    @BindView(R.id.ll_fb_friends)
    LinearLayout llFbFriends;
    @BindView(R.id.ll_contacts)
    LinearLayout llContacts;
    @BindView(R.id.tv_invited)
    TextView tvInvited;

    /**
     * Only one of llAddLocation and llLocation is visible at a time: the add prompt when no place
     * is chosen, the place card once setLocation has filled it.
     */
    @BindView(R.id.ll_add_location)
    LinearLayout llAddLocation;
    @BindView(R.id.ll_location)
    LinearLayout llLocation;
    @BindView(R.id.iv_place)
    ImageView ivPlace;
    @BindView(R.id.tv_place_name)
    TextView tvPlaceName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_open_now)
    TextView tvOpenNow;
    @BindView(R.id.tv_open_time)
    TextView tvOpenTime;
    @BindView(R.id.pr_search)
    RelativeLayout prSearch;
    @BindView(R.id.tv_friendName)
    TextView tvFriendName;

    @BindView(R.id.ll_time)
    LinearLayout ll_time;
    /**
     * Assigned from the application's database only when a new outing is saved in createALetsGo.
     */
    private Database mDatabase = null;
    LayoutInflater inflator;
    HomeActivity homeActivity;

    /**
     * Full friend models chosen in the picker; when this list is empty, the chip row falls back to
     * membersName and invitedFriendsForEdit.
     */
    List<CBMyFriendsListModel> cbInvitedFriends = new ArrayList<>();
    /**
     * Chosen phone contacts with name and optional bitmap; when it is empty, the contact chip row
     * falls back to phoneContact and membersNameContact.
     */
    List<ContactVO> contactVOInvitedList = new ArrayList<>();
    ItemDecorator itemDecorator;
    String type = "all";

    final int DATE_PICKER_ID = 1111;
    private String Type = "";
    /**
     * Static, so every instance shares one value and it outlives the fragment; it holds the date
     * as yyyy/MM/dd, and an empty string means no date is chosen, which the submit and location
     * handlers reject.
     */
    public static String date = "";
    /**
     * Start time as HH:mm:00 on a 24-hour clock; only the time picker and setLocation fill it, and
     * tvLetsGoClick rejects an empty value.
     */
    String time= "";
    /**
     * The picked date as dd/MM/yyyy, set only by the date picker and compared with today's date
     * before the time picker opens.
     */
    String DatePickerDate= "";
    /**
     * Read from the fragment arguments; true means the screen is coming back from a picker and
     * must restore the shared model.
     */
    private boolean show_location = false;

    /**
     * Starting hour and minute for the time picker, refreshed to the current time on each open.
     */
    private int mHour, mMinute;
    private static SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * Invited friend user IDs, stored as "members" and also used to build their profile picture
     * URLs.
     */
    private List<String> invitedFriendsForEdit = new ArrayList<>();
    /**
     * Invited phone numbers, stored as "phonecontacts" and used for the contacts thumbnail lookup.
     */
    private List<String> phoneContact = new ArrayList<>();
    /**
     * Display names paired by index with invitedFriendsForEdit, and membersNameContact likewise
     * with phoneContact; the chip fallbacks read them by the same index.
     */
    private List<String> membersName = new ArrayList<>();
    private List<String> membersNameContact = new ArrayList<>();
    /**
     * 1 when the chosen date is the current day; only then does the time picker refuse times
     * earlier than now.
     */
    int Today = 0;
    /**
     * The chosen place, set only by setLocation; tvLetsGoClick needs it non-null and takes the
     * business id and name from it.
     */
    CBGooglePlaceModelForLocation locationModel;
    /**
     * The form state shared with the picker fragments through PMFApplication; the text watchers
     * and pickers keep it in step with the widgets.
     */
    LetsGoModelForData letsGoModelForData = new LetsGoModelForData();


    /**
     * Caches the host before onCreateView, which calls getSystemService on it; the cast requires
     * the host activity to be a HomeActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeActivity = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, as a Fragment must; the framework adds the returned view to
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_create_lets_go, container, false);
        inflator = (LayoutInflater) homeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ButterKnife.bind(this, rootView);
        // Attaches the keyboard-hiding touch listener to every non-EditText view under
        // ll_create_lets_go. This runs before the touch listener on tvFriendName is set, and that
        // later listener replaces this one for that view.
        setupUI(rootView.findViewById(R.id.ll_create_lets_go));
        HomeActivity.instance.showBottomTab();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing bundle or key leaves show_location false, so the form starts from an empty
            // model.
            show_location = bundle.getBoolean("show_location", false);
        }

        if (show_location == true) {

            // If the shared model is null, the fresh model created with the field stays in use.
            if (PMFApplication.getLetsGoModelForData() != null) {
                letsGoModelForData = PMFApplication.getLetsGoModelForData();
            }
            // The edit flag sets the labels here and later decides whether submitting updates an
            // existing document or creates one.
            if(letsGoModelForData.isLetsGoEdit()==true){
                tvLetsGo.setText("Edit Let's Go!");
                tv_create_lets_go.setText("Edit Let's Go!");
            }else{
                tvLetsGo.setText("Let's Go!");
                tv_create_lets_go.setText("Create Let's Go!");
            }
            etTitle.setText(letsGoModelForData.getTitle());
            etMessage.setText( letsGoModelForData.getMessage());
            tvTime.setText(letsGoModelForData.getTime());
            // Restores the id, phone, name and model lists from the shared model. Validation reads
            // these fields, while letsGoTabColorChange reads the model's own getters.
            invitedFriendsForEdit = letsGoModelForData.getMembers();
            phoneContact = letsGoModelForData.getPhonecontacts();
            membersName =letsGoModelForData.getMembersName();
            membersNameContact = letsGoModelForData.getMemberNamePhone();
            cbInvitedFriends = letsGoModelForData.getCbInvitedFriends();
            contactVOInvitedList = letsGoModelForData.getContactVOs();
            // The static date must be restored before setSelectionOfDate, which compares it with
            // today and tomorrow.
            date = letsGoModelForData.getDate();
            setSelectionOfDate();
            horizontalFbFriendsListImage(llFbFriends);
            horizontalContactListImage(llContacts);
            // Counts IDs and phone numbers, not chips; for example 2 friend IDs and 3 numbers give
            // "Invited (5)".
            tvInvited.setText("Invited (" + (invitedFriendsForEdit.size() + phoneContact.size()) + ")");

            // A place in the model means the user has already been through the place picker;
            // setLocation then fills the card and the rest of the form.
            if(letsGoModelForData.getCbGooglePlaceModelForLocation() !=null){
                setLocation(letsGoModelForData.getCbGooglePlaceModelForLocation());
                llLocation.setVisibility(View.VISIBLE);
                llAddLocation.setVisibility(View.GONE);
            }else{
                llLocation.setVisibility(View.GONE);
                llAddLocation.setVisibility(View.VISIBLE);
            }
            // Recolours the submit button for the restored values.
            letsGoTabColorChange();
        } else {
            // A fresh start replaces the model and clears the shared copy, so later picker trips
            // begin from this empty model.
            letsGoModelForData = new LetsGoModelForData();
            PMFApplication.setLetsGoModelForData(null);
            llLocation.setVisibility(View.GONE);
        }

        // The profile picture loads only when a Facebook access token exists and uses the stored
        // user ID. NO_CACHE makes Picasso skip its memory cache, and home_bg is shown if the load
        // fails.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            String imageUrls = "https://graph.facebook.com/"+ SharedPreferenceUtility.getUserID()+ "/picture?type=large&w??idth=720&height=720";
            if (imageUrls != null && imageUrls != null)
                Picasso.with(PMFApplication.getCurrentContext()).load(imageUrls).error(R.drawable.home_bg).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivProfile);

        }


        Type = "Friends";

        // With no date in the model, the selector defaults to today and writes today's yyyy/MM/dd
        // into both the static date and the model. The Today flag is derived further down by
        // comparing that date with the current date.
        if (letsGoModelForData.getDate().isEmpty()) {
            rlToady.setBackgroundResource(R.drawable.shape_blue_round_corner_left);
            rlTomorrow.setBackgroundResource(R.drawable.shape_white_middle);
            rlPickaDate.setBackgroundResource(R.drawable.shape_white_roun_corner_right);
            tvToday.setTextColor(getResources().getColor(R.color.white));
            tvTomorrow.setTextColor(getResources().getColor(R.color.blue_tab));
            tvPickDate.setTextColor(getResources().getColor(R.color.blue_tab));

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
            date = df.format(c.getTime());
            letsGoModelForData.setDate(date.toString());
        }


        // Touching either text field hides the bottom tab. Returning false leaves the touch to the
        // EditText, so it still takes focus and places the cursor.
        etTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HomeActivity.instance.hideBottomTab();
                return false;
            }
        });


        etMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HomeActivity.instance.hideBottomTab();
                return false;
            }
        });

        // The title is copied into the model on each change so it survives a trip to a picker.
        // Both callbacks recolour the submit button, since its colour depends on the title.
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Both branches store the current text; an empty field becomes "", so
                // getTitle().isEmpty() in letsGoTabColorChange sees it.
                if (!charSequence.toString().isEmpty()) {
                    letsGoModelForData.setTitle(charSequence.toString());
                }else{
                    letsGoModelForData.setTitle("");
                }
                letsGoTabColorChange();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                letsGoTabColorChange();
            }
        });

        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same as the title watcher, but for the message; the message does not affect the
                // button colour.
                if (!charSequence.toString().isEmpty()) {
                    letsGoModelForData.setMessage(charSequence.toString());
                }else{
                    letsGoModelForData.setMessage("");
                }
                letsGoTabColorChange();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                letsGoTabColorChange();
            }
        });

        // Touching the friend-name label saves the model and opens fragment 16 with "true:false",
        // the same as the friends tab. The busy animation is hidden after 1500 ms whatever the
        // switch does.
        tvFriendName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
                PMFApplication.setLetsGoModelForData(letsGoModelForData);
                HomeActivity.instance.changeFragment(16,"true:false");

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeActivity.hideBusyAnimation();
                    }
                }, 1500);
                return false;
            }
        });
        // Sets Today from the model date. For example, a model date equal to the current date
        // formatted as yyyy/MM/dd gives 1, and a date one day later gives 0, so the time picker
        // allows any time.
        if (!letsGoModelForData.getDate().isEmpty()) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
            String currDate = df.format(c.getTime());
            if (letsGoModelForData.getDate().equals(currDate)) {
                Today = 1;
            } else {
                Today = 0;
            }
        }
        return rootView;
    }


    /**
     * Tapping the profile picture opens fragment 3 with an empty argument.
     */
    @OnClick(R.id.iv_profile)
    public void ivProfileClick() {
        HomeActivity.instance.changeFragment(3, "");

    }

    /**
     * Checks the form in this order and stops at the first failure, showing one alert whose OK
     * focuses the related view: title, the static date, the field time, at least one friend ID or
     * phone number, the friend model list, then the place. The time check reads the field, not the
     * tvTime label, so a time shown on screen passes only if the picker or setLocation has set the
     * field.
     */
    @OnClick(R.id.tv_lets_go)
    public void tvLetsGoClick() {
        final String title = etTitle.getText().toString();
        final String message = etMessage.getText().toString();
        if (title.isEmpty()) {
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.please_enter_a_title), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {
                    etTitle.requestFocus();
                }
            });
        } else if (date.isEmpty()) {
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.select_a_date), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {
                    tvPickDate.requestFocus();
                }
            });
        } else if (time.isEmpty()) {
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.please_select_a_time), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {
                    tvTime.requestFocus();
                }
            });
        } else if (((invitedFriendsForEdit != null) && (invitedFriendsForEdit.size() != 0)) || ((phoneContact != null) && (phoneContact.size() != 0))) {
            // A non-null but empty cbInvitedFriends passes here, because phone numbers alone
            // already satisfied the invite check above.
            if (cbInvitedFriends == null) {
                DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.please_invite_friends), new DialogManager.IUniActionDialogOnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        tvFriends.requestFocus();
                    }
                });

            } else if (locationModel == null) {
                DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.please_select_a_location), new DialogManager.IUniActionDialogOnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        llLocation.requestFocus();
                    }
                });
            } else {
                // Both paths receive the friend IDs as members and the place's business id; phone
                // numbers, names and location are read from fields inside.
                if (letsGoModelForData.isLetsGoEdit() == false) {
                    createALetsGo(title, message, date, time, locationModel.getBusiness_id(), invitedFriendsForEdit);
                } else {
                    editALetsGoQuery(title, message, date, time, locationModel.getBusiness_id(), invitedFriendsForEdit);
                }
            }
        } else {
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.please_invite_friends), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {
                    tvFriends.requestFocus();
                }
            });
        }


    }

    /**
     * Also reached through performClick from setSelectionOfDate and setLocation. Each time it sets
     * Today to 1 and rewrites date and the model with the current yyyy/MM/dd.
     */
    @OnClick(R.id.rl_today)
    public void onClickToday() {
        Today = 1;
        rlToady.setBackgroundResource(R.drawable.shape_blue_round_corner_left);
        rlTomorrow.setBackgroundResource(R.drawable.shape_white_middle);
        rlPickaDate.setBackgroundResource(R.drawable.shape_white_roun_corner_right);
        tvToday.setTextColor(getResources().getColor(R.color.white));
        tvTomorrow.setTextColor(getResources().getColor(R.color.blue_tab));
        tvPickDate.setTextColor(getResources().getColor(R.color.blue_tab));

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        date = df.format(c.getTime());
        letsGoModelForData.setDate(date.toString());

    }

    /**
     * Adding one to DAY_OF_YEAR carries across month and year ends, so the last day of a year
     * gives the first day of the next.
     */
    @OnClick(R.id.rl_tomarrow)
    public void onClickTomorrow() {
        Today = 0;
        Drawable shape_blue_middle = PMFApplication.getCurrentActivity().getResources()
                .getDrawable(R.drawable.shape_blue_middle);
        rlTomorrow.setBackgroundDrawable(shape_blue_middle);
        Drawable shape_white_round_corner_left = PMFApplication.getCurrentActivity().getResources()
                .getDrawable(R.drawable.shape_white_round_corner_left);
        rlToady.setBackgroundDrawable(shape_white_round_corner_left);
        Drawable shape_white_round_corner_right = PMFApplication.getCurrentActivity().getResources()
                .getDrawable(R.drawable.shape_white_roun_corner_right);
        rlPickaDate.setBackgroundDrawable(shape_white_round_corner_right);

        tvTomorrow.setTextColor(getResources().getColor(R.color.white));
        tvToday.setTextColor(getResources().getColor(R.color.blue_tab));
        tvPickDate.setTextColor(getResources().getColor(R.color.blue_tab));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        date = df.format(c.getTime());
        letsGoModelForData.setDate(date.toString());

    }

    /**
     * Clears date before the dialog opens, so if the dialog is dismissed without a choice the date
     * stays empty and submitting asks for a date.
     */
    @OnClick(R.id.rl_pick_a_date)
    public void onClick_rl_pick_a_date() {
        Today = 0;
        Drawable shape_blue_round_corner_right = PMFApplication.getCurrentActivity().getResources()
                .getDrawable(R.drawable.shape_blue_round_corner_right);
        rlPickaDate.setBackgroundDrawable(shape_blue_round_corner_right);
        Drawable shape_white_middle = PMFApplication.getCurrentActivity().getResources()
                .getDrawable(R.drawable.shape_white_middle);
        rlTomorrow.setBackgroundDrawable(shape_white_middle);
        Drawable shape_white_round_corner_left = PMFApplication.getCurrentActivity().getResources()
                .getDrawable(R.drawable.shape_white_round_corner_left);
        rlToady.setBackgroundDrawable(shape_white_round_corner_left);

        tvPickDate.setTextColor(getResources().getColor(R.color.white));
        tvToday.setTextColor(getResources().getColor(R.color.blue_tab));
        tvTomorrow.setTextColor(getResources().getColor(R.color.blue_tab));
        date = "";
        final Calendar calendar = Calendar.getInstance();
        // Starts two days ahead: today and tomorrow have their own buttons, and the minimum date
        // set below keeps them out of this dialog.
        calendar.add(Calendar.DATE, 2);
        DatePickerDialog.OnDateSetListener datePicker = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // monthOfYear is zero-based, hence the +1. Both parts are zero-padded, so
                // monthOfYear 2 and dayOfMonth 7 give month "03" and day "07".
                String month = monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
                String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                // One choice is written in three orders: yyyy/MM/dd for storage, dd/MM/yyyy for
                // the same-day check in onClick_ll_time, and MM/dd/yyyy for the label.
                date = year + "/" + month + "/" + day;
                DatePickerDate = day + "/" + month + "/" + year;
                tvPickDate.setText(month + "/" + day + "/" + year);
                letsGoModelForData.setDate(date.toString());
            }
        };

        DatePickerDialog datePickerDialog =
                new DatePickerDialog(PMFApplication.getCurrentActivity(), datePicker,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE));
        // The minimum is two days from the current moment, the same instant the dialog opens on.
        datePickerDialog.getDatePicker().setMinDate
                (calendar.getTimeInMillis());
        datePickerDialog.show();

    }

    /**
     * Marks the friends half as chosen, shows the tick, saves the model and opens fragment 16 with
     * "true:false".
     */
    @OnClick(R.id.rl_friends)
    public void onClick_rl_friends() {
        Drawable shape_friends_blue_roundcorner_left = PMFApplication.getCurrentActivity().getResources()
                .getDrawable(R.drawable.shape_friends_blue_roundcorner_left);
        rl_friends.setBackgroundDrawable(shape_friends_blue_roundcorner_left);
        Drawable shape_friends_white_roundcorner_right = PMFApplication.getCurrentActivity().getResources()
                .getDrawable(R.drawable.shape_friends_white_roundcorner_right);
        rlContacts.setBackgroundDrawable(shape_friends_white_roundcorner_right);
        tvFriends.setTextColor(getResources().getColor(R.color.white));
        tvContacts.setTextColor(getResources().getColor(R.color.dark_blue));
        ivTick.setVisibility(View.VISIBLE);
        Type = "Friends";
        PMFApplication.setLetsGoModelForData(letsGoModelForData);
        HomeActivity.instance.changeFragment(16, "true:false");
    }

    /**
     * The contacts half: it hides the tick, saves the model and opens fragment 16 with
     * "false:false".
     */
    @OnClick(R.id.rl_contacts)
    public void onClick_rl_contacts() {
        Drawable shape_friends_white_roundcorner_left = PMFApplication.getCurrentActivity().getResources()
                .getDrawable(R.drawable.shape_friends_white_roundcorner_left);
        rl_friends.setBackgroundDrawable(shape_friends_white_roundcorner_left);
        Drawable shape_friends_blue_roundcorner_right = PMFApplication.getCurrentActivity().getResources()
                .getDrawable(R.drawable.shape_friends_blue_roundcorner_right);
        rlContacts.setBackgroundDrawable(shape_friends_blue_roundcorner_right);
        tvFriends.setTextColor(getResources().getColor(R.color.dark_blue));
        tvContacts.setTextColor(getResources().getColor(R.color.white));
        ivTick.setVisibility(View.GONE);
        Type = "Contacts";
        PMFApplication.setLetsGoModelForData(letsGoModelForData);
        HomeActivity.instance.changeFragment(16, "false:false");

    }

    /**
     * Opens the place picker (fragment 18) only after title, date and time are set and someone is
     * invited. The time check reads the tvTime label, not the field time, and the invite check
     * reads the model's phone numbers instead of the phoneContact field. The model is saved to
     * PMFApplication first, so the picker and the return through onCreateView see the current
     * entries.
     */
    @OnClick(R.id.ll_add_location)
    public void onClick_ll_add_location() {
        if (etTitle.getText().toString().isEmpty()) {
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.please_enter_a_title), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {
                    etTitle.requestFocus();
                }
            });
            letsGoTabColorChange();
        } else if (date.isEmpty()) {
            letsGoTabColorChange();
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.select_a_date), new DialogManager.IUniActionDialogOnClickListener() {
                        @Override
                        public void onPositiveClick() {
                        }
                    });
        }else if (tvTime.getText().toString().isEmpty()) {
            letsGoTabColorChange();
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.select_starting_time), new DialogManager.IUniActionDialogOnClickListener() {
                        @Override
                        public void onPositiveClick() {
                        }
                    });
        }else if(((invitedFriendsForEdit != null) && (invitedFriendsForEdit.size() != 0)) ||
               ( (letsGoModelForData.getPhonecontacts().size() != 0) && (letsGoModelForData.getPhonecontacts() != null) )){

            if (invitedFriendsForEdit.size() >= 0) {
                PMFApplication.setLetsGoModelForData(letsGoModelForData);
                HomeActivity.instance.changeFragment(18, true);
                letsGoTabColorChange();
            }
        }else{
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.please_invite_friends), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {
                    tvFriends.requestFocus();
                }
            });
        }
    }

    /**
     * Tapping the place card runs the same checks as the add prompt, but tests for no invitees
     * first and shows add_friend. When all checks pass it reopens fragment 18 to change the place.
     */
    @OnClick(R.id.ll_location)
    public void onClick_ll_location() {
        if (etTitle.getText().toString().isEmpty()) {
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.please_enter_a_title), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {
                    etTitle.requestFocus();
                }
            });
            letsGoTabColorChange();
        } else if (date.isEmpty()) {
            letsGoTabColorChange();
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.select_a_date), new DialogManager.IUniActionDialogOnClickListener() {
                        @Override
                        public void onPositiveClick() {
                        }
                    });
        }else if (tvTime.getText().toString().isEmpty()) {
            letsGoTabColorChange();
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.select_starting_time), new DialogManager.IUniActionDialogOnClickListener() {
                        @Override
                        public void onPositiveClick() {
                        }
                    });
        } else if (invitedFriendsForEdit.size() == 0 && letsGoModelForData.getPhonecontacts().size() == 0 ) {
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.add_friend), new DialogManager.IUniActionDialogOnClickListener() {
                        @Override
                        public void onPositiveClick() {
                        }
                    });
            letsGoTabColorChange();
        }
        else if (invitedFriendsForEdit.size() >= 0 || phoneContact.size() >= 0) {
            PMFApplication.setLetsGoModelForData(letsGoModelForData);
            HomeActivity.instance.changeFragment(18, true);
            letsGoTabColorChange();
        }
    }

    /**
     * Opens a 24-hour time picker at the current time.
     */
    @OnClick(R.id.ll_time)
    public void onClick_ll_time() {


        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c.getTime());

        // If a date was picked in the dialog, Today is recomputed by comparing its dd/MM/yyyy form
        // with the current date in the same format.
        if(DatePickerDate != null && DatePickerDate != ""){
            ValidateIsdatePickerDateIsCurentDate(DatePickerDate,formattedDate);
        }

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(PMFApplication.getCurrentActivity(),
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {

                        // datetime is today at the chosen hour and minute, with the current
                        // seconds. It is compared with the current moment only when the chosen
                        // date is today.
                        Calendar datetime = Calendar.getInstance();
                        Calendar c = Calendar.getInstance();
                        datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        datetime.set(Calendar.MINUTE, minute);

                        if (Today == 1) {
                            if (datetime.getTimeInMillis() >= c.getTimeInMillis()) {

                                // The minute is an int, so minute / 100 is integer division and
                                // adds nothing. The session depends on the hour alone: 0–11
                                // Morning, 12–15 Afternoon, 16–20 Evening, 21–23 Night.
                                float timeOfDay = (hourOfDay + (minute / 100));
                                String session = "";
                                if (timeOfDay >= 0 && timeOfDay < 12) {
                                    session = "Morning";
                                } else if (timeOfDay >= 12 && timeOfDay < 16) {
                                    session = "Afternoon";
                                } else if (timeOfDay >= 16 && timeOfDay < 21) {
                                    session = "Evening";
                                } else if (timeOfDay >= 21 && timeOfDay < 24) {
                                    session = "Night";
                                }
                                String getHours ="";
                                String getMinutes = "";

                                // Zero-pads both parts. For example, 9 and 5 give the label "09:05
                                // (Morning)" and the stored time "09:05:00".
                                getHours = ""+ hourOfDay;
                                getMinutes = ""+minute;
                                if(hourOfDay<10){
                                    getHours = "0"+hourOfDay;
                                }if(minute < 10){
                                    getMinutes = "0"+minute;
                                }

                                tvTime.setText(getHours + ":" + getMinutes + " (" + session + ")");
                                time = getHours + ":" + getMinutes + ":00";

                                letsGoModelForData.setTime(time);

                            } else {
                                // A past time on today's date is refused. OK clears only the
                                // model's time; tvTime and the field time keep any earlier choice.
                                DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getString(R.string.invalid_time), new DialogManager.IUniActionDialogOnClickListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        letsGoModelForData.setTime("");
                                    }
                                });
                            }
                        } else {
                            // Any date other than today accepts every time, with the same session
                            // and padding rules as above.
                            float timeOfDay = (hourOfDay + (minute / 100));
                            String session = "";
                            if (timeOfDay >= 0 && timeOfDay < 12) {
                                session = "Morning";
                            } else if (timeOfDay >= 12 && timeOfDay < 16) {
                                session = "Afternoon";
                            } else if (timeOfDay >= 16 && timeOfDay < 21) {
                                session = "Evening";
                            } else if (timeOfDay >= 21 && timeOfDay < 24) {
                                session = "Night";
                            }
                            String getHours ="";
                            String getMinutes = "";

                            getHours = ""+ hourOfDay;
                            getMinutes = ""+minute;

                            if(hourOfDay<10){
                                getHours = "0"+hourOfDay;
                            }if(minute < 10){
                                getMinutes = "0"+minute;
                            }
                            tvTime.setText(getHours + ":" + getMinutes + " (" + session + ")");
                            time = getHours + ":" + getMinutes + ":00";

                            letsGoModelForData.setTime(time);
                        }

                    }
                }, mHour, mMinute, true);
        timePickerDialog.show();


    }

    /**
     * Parses both dd/MM/yyyy strings and sets Today to 1 when they are the same day, otherwise 0.
     * A parse failure is only printed and leaves that Date null.
     */
    public void ValidateIsdatePickerDateIsCurentDate(String StartDate, String EndDate){
        Date Start = null;
        Date End = null;
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Start = formatter.parse(StartDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            End = formatter.parse(EndDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(Start.equals(End)){
            Today = 1;
        }else{
            Today = 0;
        }
    }

    /**
     * Paints the selector for the restored date. Today's or tomorrow's date goes through
     * performClick, which runs the matching click handler and rewrites the same date. Any other
     * non-empty date marks the pick-date part, and an empty date leaves the selector as it is.
     */
    private void setSelectionOfDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        String datetoday = df.format(c.getTime());
        c.add(Calendar.DAY_OF_YEAR, 1);
        String dateTomorrow = df.format(c.getTime());

        if (date.equals(datetoday)) {
            rlToady.performClick();
        } else if (date.equals(dateTomorrow)) {
            rlTomorrow.performClick();
        } else if (!date.isEmpty()) {
            Drawable shape_blue_round_corner_right = PMFApplication.getCurrentActivity().getResources()
                    .getDrawable(R.drawable.shape_blue_round_corner_right);
            rlPickaDate.setBackgroundDrawable(shape_blue_round_corner_right);
            Drawable shape_white_middle = PMFApplication.getCurrentActivity().getResources()
                    .getDrawable(R.drawable.shape_white_middle);
            rlTomorrow.setBackgroundDrawable(shape_white_middle);
            Drawable shape_white_round_corner_left = PMFApplication.getCurrentActivity().getResources()
                    .getDrawable(R.drawable.shape_white_round_corner_left);
            rlToady.setBackgroundDrawable(shape_white_round_corner_left);

            tvPickDate.setTextColor(getResources().getColor(R.color.white));
            tvToday.setTextColor(getResources().getColor(R.color.blue_tab));
            tvTomorrow.setTextColor(getResources().getColor(R.color.blue_tab));

            // The stored date splits into [yyyy, MM, dd], which is rearranged to the MM/dd/yyyy
            // label the picker also uses. A value without exactly three parts keeps the old label.
            String[] dateSpit = date.split("/");
            if (dateSpit.length == 3) {
                tvPickDate.setText(dateSpit[1] + "/" + dateSpit[2] + "/" + dateSpit[0]);
            }
        }
    }

    //Querry for create lets go
    private void createALetsGo(String title, String message, String date, String time, String bussinessId, List<String> friendsList) {
        // Shows the busy animation. The notification callback or its offline branch hides it on
        // success, and the catch below hides it on a save failure.
        homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        // These local name lists come from the picked models, not from the membersName fields that
        // the edit path stores.
        List<String> membersName = new ArrayList<>();
        for (CBMyFriendsListModel cbMyFriendsListModel : cbInvitedFriends) {   //list of invited friends
            membersName.add(cbMyFriendsListModel.getsName());
        }
        List<String> memberNamePhone = new ArrayList<>();
        for (ContactVO contactVO : contactVOInvitedList) {   //list of invited contacts
            memberNamePhone.add(contactVO.getContactName());
        }
        // A new outing starts with empty accepted and rejected lists; the edit path leaves
        // whatever the document already holds under these keys.
        List<String> acceptedList = new ArrayList<>();
        List<String> rejectedList = new ArrayList<>();
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("type", "letsgo");
        properties.put("business_id", bussinessId);
        properties.put("title", title);
        properties.put("message", message);
        properties.put("date", date);
        properties.put("time", time);
        properties.put("members", friendsList);
        properties.put("phonecontacts", phoneContact);
        // The owner is the stored user ID with the prefix "p:", and the edit path writes the same
        // value again.
        properties.put("owner", "p:" + SharedPreferenceUtility.getUserID());
        properties.put("membersName", membersName);
        properties.put("acceptedList", acceptedList);
        properties.put("rejectedlist", rejectedList);
        properties.put("membersNamePhone", memberNamePhone);
        mDatabase = application.getDatabase();
        // createDocument gives a document with a generated id, and that id is sent in the
        // notification so recipients can refer to the outing.
        Document document = mDatabase.createDocument();
        UnsavedRevision revision = document.createRevision();
        revision.setUserProperties(properties);
        try {
            revision.save();
            // Only runs after the save succeeds. The notification gets the friend IDs, not the
            // phone numbers, plus the place name from locationModel.
            sendFcmNotificationForInviteFriendsApiCall(invitedFriendsForEdit, document.getId().toString(), title, locationModel.getBusiness_name(), date, time, false);
        } catch (CouchbaseLiteException e) {
            // On a save failure no notification is sent; the busy animation is hidden and the user
            // stays on the form.
            Log.e("default", "Cannot createNewList new task", e);
            homeActivity.hideBusyAnimation();
        }

    }

    //--Edit Query
    private void editALetsGoQuery(String title, String message, String date, String time, String bussinessId, List<String> invitedFriendsForEdit) {
        // Updates the document whose id the model holds. If no such document exists, the busy
        // animation is hidden and the method returns with no message.
        homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
        String documentId = letsGoModelForData.getId();
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        Document letsGoDocument = application.getDatabase().getExistingDocument(documentId);

        if (letsGoDocument == null) {
            homeActivity.hideBusyAnimation();
            return;
        }

        try {
            Map<String, Object> properties = new HashMap<String, Object>();
            // Starting from the current properties keeps keys this method does not set, such as
            // acceptedList and rejectedlist. It also carries the _rev that Couchbase Lite 1.x
            // putProperties checks for conflicts.
            if (letsGoDocument.getProperties() != null) {
                properties.putAll(letsGoDocument.getProperties());
            }
            properties.put("type", "letsgo");
            properties.put("business_id", bussinessId);
            properties.put("title", title);
            properties.put("message", message);
            properties.put("date", date);
            properties.put("time", time);
            properties.put("members", invitedFriendsForEdit);
            properties.put("phonecontacts", phoneContact);
            properties.put("owner", "p:" + SharedPreferenceUtility.getUserID());
            // Unlike create, names come from the membersName and membersNameContact fields
            // restored from the model, not from the picked models.
            properties.put("membersName", membersName);
            properties.put("membersNamePhone", membersNameContact);
            letsGoDocument.putProperties(properties);

            // isEdit true makes the notification use "update" and the success dialog say updated.
            sendFcmNotificationForInviteFriendsApiCall(invitedFriendsForEdit, letsGoDocument.getId(), title, locationModel.getBusiness_name(), date, time, true);

        } catch (CouchbaseLiteException e) {
            // A putProperties failure is logged and the busy animation hidden; nothing is sent.
            Log.e("default", "Cannot perform updation in love operation", e);
            homeActivity.hideBusyAnimation();

        }

    }



    @Override
    public void onResume() {
        // Asks the host to mark the Let's Go selection on each resume, before the framework's own
        // resume work.
        HomeActivity.instance.setLetsGoSelection();
        super.onResume();
    }

    /**
     * Recurses through the whole view tree. Each non-EditText view gets a touch listener that
     * hides the keyboard and shows the bottom tab, and returning false lets buttons and the parent
     * still handle the touch. Any touch listener set earlier on those views is replaced.
     */
    public void setupUI(View view) {

        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AppUtils.hideSoftKeyboard();
                    HomeActivity.instance.showBottomTab();
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }


    /**
     * Rebuilds the friend chips. Picked friend models give name and picture when present.
     * Otherwise the chips come from membersName, with a picture only where invitedFriendsForEdit
     * has an ID at the same index.
     */
    private void horizontalFbFriendsListImage(LinearLayout relativeLayout) {

        relativeLayout.removeAllViews();

        if (cbInvitedFriends.size() > 0) {
            for (int i = 0; i < cbInvitedFriends.size(); i++) {
                // Inflated with a null parent, so the chip root's layout_ attributes are not
                // applied when it is added to the row.
                LinearLayout llLayout = (LinearLayout) LayoutInflater.from(PMFApplication.getCurrentContext()).inflate(R.layout.ll_dynamic_friends_list, null);
                TextView tvName = (TextView) llLayout.findViewById(R.id.tv_name);
                ImageView ivProfile = (ImageView) llLayout.findViewById(R.id.iv_profile_image);
                String imageUrls = "https://graph.facebook.com/" + cbInvitedFriends.get(i).getsUserID() + "/picture?type=large&w??idth=720&height=720";

                if (imageUrls != null && imageUrls != null)
                    Picasso.with(PMFApplication.getCurrentContext()).load(imageUrls).error(R.drawable.home_bg).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivProfile);
                tvName.setText(cbInvitedFriends.get(i).getsName());
                relativeLayout.addView(llLayout);
            }
        } else {
            for (int i = 0; i < membersName.size(); i++) {
                LinearLayout llLayout = (LinearLayout) LayoutInflater.from(PMFApplication.getCurrentContext()).inflate(R.layout.ll_dynamic_friends_list, null);
                TextView tvName = (TextView) llLayout.findViewById(R.id.tv_name);
                ImageView ivProfile = (ImageView) llLayout.findViewById(R.id.iv_profile_image);

                // If the ID list is shorter than the name list, the extra chips show a name
                // without a picture.
                if (invitedFriendsForEdit.size() > i) {
                    String imageUrls = "https://graph.facebook.com/" + invitedFriendsForEdit.get(i) + "/picture?type=large&w??idth=720&height=720";
                    if (imageUrls != null && imageUrls != null)
                        Picasso.with(PMFApplication.getCurrentContext()).load(imageUrls).error(R.drawable.home_bg).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivProfile);
                }
                tvName.setText(membersName.get(i));
                relativeLayout.addView(llLayout);
            }
        }
    }


    /**
     * Rebuilds the contact chips. Picked contact models give name and bitmap. Otherwise each
     * stored number is looked up in the device contacts for a thumbnail, and the name comes from
     * membersNameContact at the same index.
     */
    private void horizontalContactListImage(LinearLayout relativeLayout) {

        relativeLayout.removeAllViews();

        if (contactVOInvitedList.size() > 0) {
            for (int i = 0; i < contactVOInvitedList.size(); i++) {
                LinearLayout llLayout = (LinearLayout) LayoutInflater.from(PMFApplication.getCurrentContext()).inflate(R.layout.ll_dynamic_friends_list, null);
                TextView tvName = (TextView) llLayout.findViewById(R.id.tv_name);
                ImageView ivProfile = (ImageView) llLayout.findViewById(R.id.iv_profile_image);
                // A contact with no bitmap keeps the chip layout's default image.
                if (contactVOInvitedList.get(i).getContactImage() != null) {
                    ivProfile.setImageBitmap(contactVOInvitedList.get(i).getContactImage());
                }
                tvName.setText(contactVOInvitedList.get(i).getContactName());
                relativeLayout.addView(llLayout);
            }
        } else {
            for (int i = 0; i < phoneContact.size(); i++) {
                LinearLayout llLayout = (LinearLayout) LayoutInflater.from(PMFApplication.getCurrentContext()).inflate(R.layout.ll_dynamic_friends_list, null);
                TextView tvName = (TextView) llLayout.findViewById(R.id.tv_name);
                ImageView ivProfile = (ImageView) llLayout.findViewById(R.id.iv_profile_image);
                Cursor phonesCursor = null;

                if (phoneContact.size() > i) {
                    try {
                        // PhoneLookup filters contacts by the encoded number, and only the
                        // thumbnail URI column is requested.
                        Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneContact.get(i)));

                        phonesCursor = PMFApplication.getCurrentContext().getContentResolver().query(phoneUri,
                                new String[]{ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI},
                                null,
                                null,
                                null);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    // No match, or a caught lookup error that leaves the cursor null, keeps the
                    // default image.
                    if (phonesCursor != null && phonesCursor.moveToFirst()) {
                        String imnage = phonesCursor.getString(0);
                        try {
                            ivProfile.setImageURI(Uri.parse(imnage));
                            Log.e("detail", "==============" + imnage);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.e("no contact ", "============");
                    }

                    // Relies on membersNameContact having at least as many entries as
                    // phoneContact.
                    tvName.setText(membersNameContact.get(i));
                    relativeLayout.addView(llLayout);
                }

            }
        }
    }



    /**
     * Stores the model's place in the field. The rest reads the parameter, which the one caller in
     * this class passes from the same getter. Besides the place card, it restores title, message,
     * time and date, because it runs when returning from a picker.
     */
    private void setLocation(CBGooglePlaceModelForLocation locationModel) {
        this.locationModel = letsGoModelForData.getCbGooglePlaceModelForLocation();
        if (locationModel != null) {
            llAddLocation.setVisibility(View.GONE);
            llLocation.setVisibility(View.VISIBLE);
            tvPlaceName.setText(locationModel.getBusiness_name());
            List<String> imageUrls = locationModel.getImages();
            if (imageUrls != null && imageUrls.size() > 0) {
                // The photo URL is PLACES_URL plus the first photo reference and the key string
                // resource. With no images the place image keeps its previous content.
                String iconImageUrl = PMFApplication.PLACES_URL + "photo?maxwidth=400&photoreference=" + imageUrls.get(0)

                        + "&key=" + PMFApplication.getCurrentContext().getResources().getString(R.string.key);

                if (iconImageUrl != null)
                    Picasso.with(PMFApplication.getCurrentContext()).load(iconImageUrl).error(R.drawable.home_bg).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivPlace);
            }
            if (locationModel.getAddress() != null) {
                tvAddress.setText(locationModel.getAddress());
            }
            // The price comes from the first CBPlacesModel only and is shown with a "$ " prefix
            // when non-empty; otherwise the previous text stays.
            if (locationModel.getCbPlacesModel() != null && locationModel.getCbPlacesModel().size() > 0) {
                CBPlacesModel cbPlacesModel = locationModel.getCbPlacesModel().get(0);
                if (cbPlacesModel != null && !cbPlacesModel.getMoney_spent().isEmpty())
                    tvPrice.setText("$ " + cbPlacesModel.getMoney_spent());
            }

            // The open-now badge shows only when opening hours exist: green with open_now or grey
            // with closed.
            if (locationModel.getOpening_hours() != null) {
                tvOpenNow.setVisibility(View.VISIBLE);
                if (locationModel.getOpening_hours().isOpen_now()) {
                    tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.open_now));
                    tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_green);
                } else {
                    tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.closed));
                    tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_grey);
                }
            } else {
                tvOpenNow.setVisibility(View.GONE);
            }
            if (locationModel.getOpening_hours() != null) {
                tvOpenTime.setVisibility(View.VISIBLE);

                // The current weekday name in English (EEEE) is matched against each opening-hours
                // line. The text after the first colon is taken, so "Monday: 9:00 AM – 5:00 PM"
                // gives " 9:00 AM – 5:00 PM".
                String weekday_name = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(System.currentTimeMillis());

                if (locationModel.getOpening_hours().getWeekday_text().size() > 0) {
                    for (int i = 0; i <= 6; i++) {
                        String day_api = locationModel.getOpening_hours().getWeekday_text().get(i);
                        if (day_api.contains(weekday_name)) {
                            String opentime = day_api.substring(day_api.indexOf(":") + 1, day_api.length());
                            tvOpenTime.setText(opentime);
                        }
                    }
                }
            } else {
                tvOpenTime.setVisibility(View.GONE);
            }
        }

        etTitle.setText( letsGoModelForData.getTitle());
        etMessage.setText(letsGoModelForData.getMessage());
        // Restores the time field so submitting sees the earlier choice. "18:30:00" splits into
        // ["18","30","00"], hour 18 gives Evening, and the label becomes "18:30 (Evening)". A
        // non-numeric part is caught and the label keeps its earlier text.
        time = letsGoModelForData.getTime();
        String[] timeArray = time.split(":");
        try {
            if(!time.isEmpty()) {

                float timeOfDay = (Integer.parseInt(timeArray[0]) + (Integer.parseInt(timeArray[1]) / 100));
                String session = "";
                if (timeOfDay >= 0 && timeOfDay < 12) {
                    session = "Morning";
                } else if (timeOfDay >= 12 && timeOfDay < 16) {
                    session = "Afternoon";
                } else if (timeOfDay >= 16 && timeOfDay < 21) {
                    session = "Evening";
                } else if (timeOfDay >= 21 && timeOfDay < 24) {
                    session = "Night";
                }
                tvTime.setText(timeArray[0] + ":" + timeArray[1] + " (" + session + ")");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        invitedFriendsForEdit = letsGoModelForData.getMembers();
        date = letsGoModelForData.getDate();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        String dateToday = df.format(c.getTime());
        c.add(Calendar.DAY_OF_YEAR, 1);
        String dateTommorrow = df.format(c.getTime());

        // Today's or tomorrow's date goes through the click handlers, which also set Today. Any
        // other date only paints the pick-date part; its label was already set by
        // setSelectionOfDate.
        if (dateToday.equals(date)) {
            rlToady.performClick();
        } else if (dateTommorrow.equals(date)) {
            rlTomorrow.performClick();
        } else {
            Drawable shape_blue_round_corner_right = PMFApplication.getCurrentActivity().getResources()
                    .getDrawable(R.drawable.shape_blue_round_corner_right);
            rlPickaDate.setBackgroundDrawable(shape_blue_round_corner_right);
            Drawable shape_white_middle = PMFApplication.getCurrentActivity().getResources()
                    .getDrawable(R.drawable.shape_white_middle);
            rlTomorrow.setBackgroundDrawable(shape_white_middle);
            Drawable shape_white_round_corner_left = PMFApplication.getCurrentActivity().getResources()
                    .getDrawable(R.drawable.shape_white_round_corner_left);
            rlToady.setBackgroundDrawable(shape_white_round_corner_left);

        }
        letsGoTabColorChange();
    }

    /**
     * Turns the submit button solid blue only when the model has a title, a time, at least one
     * member ID or phone number, and a place. Any missing item gives the sky-blue look. Only the
     * model is read, so fields not yet copied into it do not count.
     */
    private void letsGoTabColorChange() {
        boolean changeBluecolcor = false;
        if (letsGoModelForData.getTitle().isEmpty()) {

        } else if (letsGoModelForData.getTime().isEmpty()) {
        } else if (letsGoModelForData.getMembers().size() == 0 && letsGoModelForData.getPhonecontacts().size() == 0) {

        } else if (letsGoModelForData.getCbGooglePlaceModelForLocation()== null) {

        } else {
            tvLetsGo.setBackgroundResource(R.drawable.shape_rounded_rectangle_blue);
            changeBluecolcor = true;
        }
        if(changeBluecolcor==false){
            tvLetsGo.setBackgroundResource(R.drawable.shape_rectangle_round_corner_sky_blue);
        }
    }


    /**
     * Sends the invite notification and ends the create or edit flow. Offline, it hides the busy
     * animation and goes straight to fragment 7 without any dialog. Online, the call is queued
     * asynchronously, and either callback hides the busy animation, shows the created or updated
     * dialog, and opens fragment 7 on OK.
     */
    private void sendFcmNotificationForInviteFriendsApiCall(List<String> friends, final String event_document_id, String event_name, String event_location, String event_date, String event_time, final boolean isEdit) {

        if (AppUtils.isOnline()) {

            String action;
            if(isEdit){
                action = "update";
            }else{
                action = "create";
            }
            // The action is "update" for edits and "create" otherwise, and the type is always
            // "invite". Sender name and ID come from shared preferences.
            FCMNotificationInviteModel fcmNotificationInviteModel = new FCMNotificationInviteModel(friends, SharedPreferenceUtility.getName(), SharedPreferenceUtility.getUserID(), event_document_id, event_name, event_location, event_date, event_time, "invite", action);
            Call<JsonObject> call = ApiClient.getRestService().sendFcmNotificationForInviteFriends(fcmNotificationInviteModel);

            // Retrofit calls onResponse for any HTTP status, including errors, and runs the
            // callbacks on the main thread. getResources inside them needs the fragment still
            // attached when the reply arrives.
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    homeActivity.hideBusyAnimation();
                    if(isEdit){
                        DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.updated_successfully), new DialogManager.IUniActionDialogOnClickListener() {
                            @Override
                            public void onPositiveClick() {
                                HomeActivity.instance.changeFragment(7, 0);
                            }
                        });
                    }else{
                        DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.created_successfully), new DialogManager.IUniActionDialogOnClickListener() {
                            @Override
                            public void onPositiveClick() {
                                HomeActivity.instance.changeFragment(7, 0);
                            }
                        });
                    }
                }

                // A network failure gets the same handling as a response: busy animation hidden,
                // created or updated dialog, then fragment 7.
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    homeActivity.hideBusyAnimation();
                    if(isEdit){
                        DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.updated_successfully), new DialogManager.IUniActionDialogOnClickListener() {
                            @Override
                            public void onPositiveClick() {
                                HomeActivity.instance.changeFragment(7, 0);
                            }
                        });
                    }else{
                        DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.created_successfully), new DialogManager.IUniActionDialogOnClickListener() {
                            @Override
                            public void onPositiveClick() {
                                HomeActivity.instance.changeFragment(7, 0);
                            }
                        });
                    }
                }
            });
        }else{
            homeActivity.hideBusyAnimation();
            HomeActivity.instance.changeFragment(7, 0);
        }
    }
}
