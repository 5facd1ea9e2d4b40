/*
 * Lets the user choose app friends, read from the local Couchbase Lite database, and phone
 * contacts, then either shares a place or a list with them or records them as invitees of a Let's
 * Go event. onCreateView reads the arguments and the event model held by PMFApplication, and seeds
 * earlier choices from that model. It then starts the live muted-list query that builds the friend
 * list, and loads contacts on a background task. The two tab handlers switch which list is
 * visible, and ContactClick tells searchFriends which list to filter. rlInviteClick gathers the
 * selection flags and routes to share, editALetsGoQuery or the next screen; friends are reached by
 * a push request through the REST client, and contacts by a prefilled SMS.
 */
package com.fenlebex.pmf.fragments;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.facebook.FacebookSdk;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.adapters.FriendListRecyclarViewAdapter;
import com.fenlebex.pmf.adapters.PhoneContactsAdapter;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.managers.DialogManager;
import com.fenlebex.pmf.models.CBGooglePlaceModel;
import com.fenlebex.pmf.models.CBMyFriendsListModel;
import com.fenlebex.pmf.models.CBPlacelistModel;
import com.fenlebex.pmf.models.CBPlacesModel;
import com.fenlebex.pmf.models.ContactVO;
import com.fenlebex.pmf.models.FCMNotificationInviteModel;
import com.fenlebex.pmf.models.FCMNotificationShareModel;
import com.fenlebex.pmf.models.JsonCountryCodeModel;
import com.fenlebex.pmf.models.LetsGoModelForData;
import com.fenlebex.pmf.models.MyListModel;
import com.fenlebex.pmf.utils.AppUtils;
import com.fenlebex.pmf.webservice.ApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most state lives in plain list fields that several handlers rebuild in place. The selection
 * flags on the ContactVO and CBMyFriendsListModel objects are what rlInviteClick reads.
 * invitedFriendsForEdit and the LetsGoModelForData held by PMFApplication carry earlier choices
 * into the screen.
 */
public class ContactAndFbFriendsFragment extends Fragment {

    /**
     * System inflater taken from the host activity in onCreateView.
     */
    LayoutInflater inflator;
    @BindView(R.id.rl_friends_invite)
    RelativeLayout rlFriendsInviteFriend;
    @BindView(R.id.rl_contacts_invite)
    RelativeLayout rlContactsInviteFriends;
    @BindView(R.id.tv_friends_invite)
    TextView tvFriendsInvite;
    @BindView(R.id.tv_contact_invite)
    TextView tvContactsInvite;
    @BindView(R.id.rv_phoneContact_invite)
    RecyclerView rvPhoneContactsInvite;
    @BindView(R.id.rv_friends_invite)
    RecyclerView rvFriendsInvite;

    @BindView(R.id.iv_tick_contact)
    ImageView ivContact;

    @BindView(R.id.iv_tick_invite)
    ImageView ivTickInviteFriend;
    @BindView(R.id.rl_invite)
    RelativeLayout rlInvite;
    /**
     * Selected contacts gathered before a share or invite. It is cleared and rebuilt each time,
     * then written into the event model, the shared place document and the SMS recipient list.
     */
    List<ContactVO> contactVOInvitedList = new ArrayList<>();
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_invite)
    TextView tvInviteFriends;
    @BindView(R.id.cb_select_all_fb_friends)
    CheckBox cbSelectAllFbFriends;
    @BindView(R.id.ll_type)
    LinearLayout llType;

    @BindView(R.id.cb_select_all_contact)
    CheckBox cbSelectAllContact;

    /**
     * Cast from getActivity in onCreate, so the host must be a HomeActivity; it drives the busy
     * animation shown while contacts load or requests run.
     */
    HomeActivity homeActivity;

    /**
     * Filtered contacts shown while searching, refilled on every keystroke and handed to a new
     * PhoneContactsAdapter. It holds the same ContactVO objects as contactVOList, so a selection
     * made in filtered results is seen when the full list is read.
     */
    List<ContactVO> myPhoneContactsAfterSearch = new ArrayList<>();
    /**
     * Full contact list that rlInviteClick, share and the notification callbacks scan for selected
     * entries. getAllContacts replaces the reference, either with the list cached by
     * PMFApplication or with one built from the device contacts.
     */
    List<ContactVO> contactVOList = new ArrayList<>();
    /**
     * Friends whose name matches the search text; rebuilt on each keystroke.
     */
    List<CBMyFriendsListModel> cbMyFriendsListsAfetSearch = new ArrayList<>();
    /**
     * Friends shown in the friends tab after the live query listener removes muted users; each
     * entry carries its selection flag and place-list count.
     */
    List<CBMyFriendsListModel> cbMyFriendsLists = new ArrayList<>();
    /**
     * User ids of chosen friends. They are seeded from the stored event, replaced by the
     * select-all box, rebuilt from the friends' selection flags when invite is tapped, and passed
     * to each FriendListRecyclarViewAdapter. The list becomes the event's members and the
     * recipients of share pushes.
     */
    private List<String> invitedFriendsForEdit = new ArrayList<>();
    /**
     * Phone numbers with spaces, hyphens and parentheses removed, in the form stored under
     * phonecontacts.
     */
    private List<String> phoneContact = new ArrayList<>();
    /**
     * Display names of the chosen friends, in the same order as their ids in
     * invitedFriendsForEdit.
     */
    private List<String> membersName = new ArrayList<>();
    /**
     * Display names of the chosen contacts, in the same order as phoneContact.
     */
    private List<String> membersNameContact = new ArrayList<>();
    /**
     * Friend models chosen when invite is tapped; editALetsGoQuery compares them with the event's
     * stored members to decide who gets a push.
     */
    List<CBMyFriendsListModel> cbInvitedFriends = new ArrayList<>();
    /**
     * Every place list read from the database, used only to count how many lists each friend owns.
     */
    List<CBPlacelistModel> cbPlacelistModelList = new ArrayList<>();

    /**
     * True while the contacts tab is active. searchFriends uses it to pick which list to filter,
     * and together with contactsFetched it decides whether the busy animation covers the contact
     * load.
     */
    private boolean ContactClick;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    /**
     * Timestamp format for shared places. No time zone is set, so the device default zone is used,
     * and the quoted Z is written as a literal letter.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    boolean isFbFriends;
    PhoneContactsAdapter contactAdapter;
    /**
     * Countdown of places still to be saved during one share. share lowers it for every place it
     * handles, and only the call that brings it to 0 sends the push. Example: a list with 3 places
     * starts at 3 and counts 2, 1, 0, so one push goes out after the third save.
     */
    int placesToShare = 0;
    /**
     * Place name from the placeName argument, inserted into the SMS texts; it stays empty when no
     * such argument is given.
     */
    String placeNameForPlaceShare = "";
    CBGooglePlaceModel cbGooglePlaceModel;
    FriendListRecyclarViewAdapter friendListRecyclarViewAdapter;
    /**
     * isShare comes from the arguments. isListShare is set by rlInviteClick and picks list wording
     * in the push payload. contactsFetched turns true once the background contact load has
     * finished.
     */
    boolean isShare, isListShare, contactsFetched = false;
    /**
     * Event data shared through PMFApplication. onCreateView replaces this default instance with
     * the stored one, which other screens read and write.
     */
    LetsGoModelForData letsGoModelForData = new LetsGoModelForData();
    /**
     * Kept so onDestroyView can stop the live query started by setFbFriends.
     */
    private LiveQuery liveMutedListQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is captured once here, before onCreateView needs it.
        homeActivity = (HomeActivity) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_invite_friends, container, false);
        inflator = (LayoutInflater) homeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Binding must come before any use of the annotated views below.
        ButterKnife.bind(this, rootView);

        // May return null; the block further down checks for that before reading earlier choices.
        letsGoModelForData = PMFApplication.getLetsGoModelForData();
        Bundle bundle = this.getArguments();
        // Without arguments every flag stays false, which opens the contacts view in non-share
        // mode.
        if (bundle != null) {
            isFbFriends = bundle.getBoolean("isFbFriends", false);
            isShare = bundle.getBoolean("isShare", false);
            if (bundle.getString("placeName") != null) {
                placeNameForPlaceShare = bundle.getString("placeName");
            }
        }

        // The adapter starts over the still-empty contact list so the RecyclerView has one at
        // once; getContactsAsyncTask swaps in a new one when the data arrives.
        contactAdapter = new PhoneContactsAdapter(contactVOList, FacebookSdk.getApplicationContext());
        rvPhoneContactsInvite.setAdapter(contactAdapter);

        // Sharing with phone contacts only: the friends/contacts switch is hidden and contacts
        // mode is fixed.
        if (isShare && !isFbFriends) {
            ContactClick = true;
            llType.setVisibility(View.GONE);
        } else {
            if (letsGoModelForData != null) {
                // Earlier choices of an edited event. Friend models are used when present;
                // otherwise the stored member ids and phone numbers are used. These seeds mark
                // rows as selected when the friend list and the contacts load.
                if (letsGoModelForData.getCbInvitedFriends().size() > 0) {
                    for (CBMyFriendsListModel cbMyFriendsListModel : letsGoModelForData.getCbInvitedFriends()) {
                        invitedFriendsForEdit.add(cbMyFriendsListModel.getsUserID());
                    }
                } else if (letsGoModelForData != null) {
                    invitedFriendsForEdit.addAll(letsGoModelForData.getMembers());
                    phoneContact.addAll(letsGoModelForData.getPhonecontacts());
                }
            }

            llType.setVisibility(View.VISIBLE);
        }

        // The starting tab follows the isFbFriends argument. Both branches call setFbFriends, so
        // the friend list loads even when the screen opens on contacts, and the user can switch
        // tabs later.
        if (isFbFriends) {
            ContactClick = false;
            if (!isShare) {
                // These backgrounds mark the friends half of the switch as active; in share mode
                // the backgrounds are left unchanged.
                Drawable right = PMFApplication.getCurrentActivity().getResources().getDrawable(R.drawable.shape_friends_blue_roundcorner_left);
                rlFriendsInviteFriend.setBackgroundDrawable(right);
                Drawable left = PMFApplication.getCurrentActivity().getResources().getDrawable(R.drawable.shape_friends_white_roundcorner_right);
                rlContactsInviteFriends.setBackgroundDrawable(left);
            }
            rvFriendsInvite.setVisibility(View.VISIBLE);
            cbSelectAllFbFriends.setVisibility(View.VISIBLE);
            cbSelectAllContact.setVisibility(View.GONE);
            rvPhoneContactsInvite.setVisibility(View.GONE);
            setFbFriends();
        } else {
            rvFriendsInvite.setVisibility(View.GONE);
            cbSelectAllFbFriends.setVisibility(View.GONE);
            cbSelectAllContact.setVisibility(View.VISIBLE);
            rvPhoneContactsInvite.setVisibility(View.VISIBLE);
            tvContactsInvite.setTextColor(getResources().getColor(R.color.white));
            tvFriendsInvite.setTextColor(getResources().getColor(R.color.dark_blue));
            if (!isShare) {
                ContactClick = true;
                Drawable right = PMFApplication.getCurrentActivity().getResources().getDrawable(R.drawable.shape_friends_white_roundcorner_left);
                rlFriendsInviteFriend.setBackgroundDrawable(right);
                Drawable left = PMFApplication.getCurrentActivity().getResources().getDrawable(R.drawable.shape_friends_blue_roundcorner_right);
                rlContactsInviteFriends.setBackgroundDrawable(left);
            }
            setFbFriends();


        }

        // The layout manager is set before showContacts so the adapter set after loading can lay
        // out its rows.
        rvPhoneContactsInvite.setLayoutManager(new LinearLayoutManager(PMFApplication.getCurrentContext()));
        // Either asks for READ_CONTACTS or starts the background load.
        showContacts();

        // Returning false lets the EditText still handle the touch and take focus after the bottom
        // tab is hidden.
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HomeActivity.instance.hideBottomTab();
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change reruns the filter against the full list of the active tab.
                searchFriends();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cbSelectAllFbFriends.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking fills invitedFriendsForEdit with every shown friend's id; unchecking
                // empties it. cbInvitedFriends is emptied in both cases and is rebuilt only when
                // invite is tapped.
                if (isChecked) {
                    cbInvitedFriends.clear();
                    invitedFriendsForEdit.clear();
                    for (CBMyFriendsListModel cbMyFriendsListModel : cbMyFriendsLists) {
                        invitedFriendsForEdit.add(cbMyFriendsListModel.getsUserID());
                    }
                } else {
                    cbInvitedFriends.clear();
                    invitedFriendsForEdit.clear();
                }

                // The adapter does not exist until the live query has delivered rows.
                if (friendListRecyclarViewAdapter != null) {
                    friendListRecyclarViewAdapter.notifyDataSetChanged();
                }
            }
        });

        cbSelectAllContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is set on every loaded contact, including ones hidden by a search
                // filter.
                if (isChecked) {
                    for (ContactVO vo : contactVOList) {
                        vo.setSelected(true);
                    }
                } else {
                    for (ContactVO contactVO : contactVOList) {
                        contactVO.setSelected(false);
                    }
                }
                contactAdapter.notifyDataSetChanged();

                // Jumps back to the top after every row has changed.
                rvPhoneContactsInvite.scrollToPosition(0);


            }
        });
        // The spinner shows only when the contacts tab is active and loading has not finished;
        // onPostExecute or a refused permission hides it.
        if (ContactClick && contactsFetched == false)
            homeActivity.showBusyAnimation(getActivity());

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the live query ends its change events, so the listener no longer rebuilds
        // adapters for a destroyed view. The field is cleared so a later view starts a new query.
        if (liveMutedListQuery != null) {
            liveMutedListQuery.stop();
            liveMutedListQuery = null;
        }
    }

    /**
     * Switches to the friends tab by swapping backgrounds, text colors, tick icons, and which list
     * and select-all box are visible; the data is left as it is.
     */
    @OnClick(R.id.rl_friends_invite)
    public void onClick_rl_friends_invite() {
        ContactClick = false;
        Drawable right = PMFApplication.getCurrentActivity().getResources().getDrawable(R.drawable.shape_friends_blue_roundcorner_left);
        rlFriendsInviteFriend.setBackgroundDrawable(right);
        Drawable left = PMFApplication.getCurrentActivity().getResources().getDrawable(R.drawable.shape_friends_white_roundcorner_right);
        rlContactsInviteFriends.setBackgroundDrawable(left);
        tvFriendsInvite.setTextColor(getResources().getColor(R.color.white));
        tvContactsInvite.setTextColor(getResources().getColor(R.color.dark_blue));
        ivTickInviteFriend.setVisibility(View.VISIBLE);
        ivContact.setVisibility(View.GONE);
        rvFriendsInvite.setVisibility(View.VISIBLE);
        cbSelectAllFbFriends.setVisibility(View.VISIBLE);
        cbSelectAllContact.setVisibility(View.GONE);
        rvPhoneContactsInvite.setVisibility(View.GONE);
    }

    /**
     * Switches to the contacts tab. A fresh adapter over the full contact list is set, which drops
     * any search filter, and the spinner shows if the background load has not finished.
     */
    @OnClick(R.id.rl_contacts_invite)
    public void onClick_rl_contacts_invite() {
        ContactClick = true;
        Drawable right = PMFApplication.getCurrentActivity().getResources().getDrawable(R.drawable.shape_friends_white_roundcorner_left);
        rlFriendsInviteFriend.setBackgroundDrawable(right);
        Drawable left = PMFApplication.getCurrentActivity().getResources().getDrawable(R.drawable.shape_friends_blue_roundcorner_right);
        rlContactsInviteFriends.setBackgroundDrawable(left);
        tvFriendsInvite.setTextColor(getResources().getColor(R.color.dark_blue));
        tvContactsInvite.setTextColor(getResources().getColor(R.color.white));
        ivContact.setVisibility(View.VISIBLE);
        ivTickInviteFriend.setVisibility(View.GONE);
        rvFriendsInvite.setVisibility(View.GONE);
        cbSelectAllFbFriends.setVisibility(View.GONE);
        cbSelectAllContact.setVisibility(View.VISIBLE);
        rvPhoneContactsInvite.setVisibility(View.VISIBLE);
        contactAdapter = new PhoneContactsAdapter(contactVOList, getActivity().getApplicationContext());
        rvPhoneContactsInvite.setAdapter(contactAdapter);
        if (ContactClick && contactsFetched == false)
            homeActivity.showBusyAnimation(getActivity());




    }

    /**
     * Handles the invite button. The route depends on the isFbFriends and isShare arguments, not
     * on the tab now shown. Friends plus share saves shared places or a shared list, and contacts
     * plus share only opens an SMS. Without share, the choices go into the event model and are
     * either written to the existing event or passed on through PMFApplication.
     */
    @OnClick(R.id.rl_invite)
    protected void rlInviteClick() {
        // Shows again the bottom tab that was hidden when the search field was touched.
        HomeActivity.instance.showBottomTab();
        if (isFbFriends) {
            AppUtils.hideSoftKeyboard();
            if (isShare) {
                // Rebuilds the chosen ids and names from each friend's selection flag, dropping
                // earlier values.
                cbInvitedFriends.clear();
                invitedFriendsForEdit.clear();
                phoneContact.clear();
                membersName.clear();
                membersNameContact.clear();
                for (int i = 0; i < cbMyFriendsLists.size(); i++) {
                    if (cbMyFriendsLists.get(i).isSelected()) {
                        cbInvitedFriends.add(cbMyFriendsLists.get(i));
                        invitedFriendsForEdit.add(cbMyFriendsLists.get(i).getsUserID());
                        membersName.add(cbMyFriendsLists.get(i).getsName());
                    }
                }
                // A stored place means a single place share; otherwise the list stored for sharing
                // is shared. placesToShare is set to 1, so the one share call brings it to 0 and
                // sends the push.
                cbGooglePlaceModel = PMFApplication.getCbGooglePlaceModel();
                if (cbGooglePlaceModel != null) {
                    placesToShare = 1;
                    isListShare = false;

                    homeActivity.showBusyAnimation(getActivity());
                    share(cbGooglePlaceModel);
                } else {
                    // List share: the selected friend ids are merged into the list document's
                    // sharedWithMemberList, then each place in the list is shared.
                    isListShare = true;
                    MyListModel myListModel = PMFApplication.getMyListModelForShare();
                    String documentId = myListModel.getListId();
                    PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
                    Document listDoc = application.getDatabase().getExistingDocument(documentId);
                    if (listDoc != null) {
                        try {
                            // Copying all current properties keeps _id, _rev and the other fields,
                            // so putProperties writes a new revision of the same document.
                            Map<String, Object> properties = new HashMap<>();
                            if (listDoc.getProperties() != null)
                                properties.putAll(listDoc.getProperties());
                            List<String> sharedWithMemberList = new ArrayList<>();
                            if (properties.get("sharedWithMemberList") != null)
                                sharedWithMemberList = (List<String>) properties.get("sharedWithMemberList");
                            // Adds only ids not yet present. Example: stored [a, b] and selected
                            // [b, c] give [a, b, c].
                            for (String invitedFriend : invitedFriendsForEdit) {
                                if (!sharedWithMemberList.contains(invitedFriend)) {
                                    sharedWithMemberList.add(invitedFriend);
                                }
                            }
                            properties.put("sharedWithMemberList", sharedWithMemberList);
                            listDoc.putProperties(properties);
                            homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
                            // placesToShare is set to the full count before the loop, so only the
                            // last share call reaches 0 and one push covers the whole list.
                            if (myListModel.getGooglePlaceModels().size() > 0) {
                                placesToShare = myListModel.getGooglePlaceModels().size();
                                for (CBGooglePlaceModel cbGooglePlaceModel : myListModel.getGooglePlaceModels()) {
                                    share(cbGooglePlaceModel);
                                }
                            } else {
                                // A list without places has nothing to save, so only the push and
                                // SMS step runs, using the list name.
                                sendFcmNotificationApiCallForEmptyList(myListModel.getListName());

                            }
                        } catch (CouchbaseLiteException e) {
                            // On a failed write the spinner is hidden and nothing is shared.
                            homeActivity.hideBusyAnimation();
                            Log.e("default", "Cannot perform updation in list Doc", e);

                        }
                    }
                }
            } else {
                // Editing an existing event waits on the database and the network, so the spinner
                // covers it; for a new event the screen changes at once.
                if (letsGoModelForData.isLetsGoInviteFriends()) {
                    homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
                }
                cbInvitedFriends.clear();
                invitedFriendsForEdit.clear();
                phoneContact.clear();
                membersName.clear();
                membersNameContact.clear();
                for (int i = 0; i < cbMyFriendsLists.size(); i++) {
                    if (cbMyFriendsLists.get(i).isSelected()) {
                        cbInvitedFriends.add(cbMyFriendsLists.get(i));
                        invitedFriendsForEdit.add(cbMyFriendsLists.get(i).getsUserID());
                        membersName.add(cbMyFriendsLists.get(i).getsName());
                    }
                }


                // Existing event: chosen contacts are gathered with numbers normalized by removing
                // spaces, hyphens and parentheses. All choices then go into the model, and
                // editALetsGoQuery writes them to the event document. Example: "+1 (555) 010-2030"
                // becomes "+15550102030".
                if (letsGoModelForData.isLetsGoInviteFriends()) {
                    contactVOInvitedList.clear();
                    phoneContact.clear();
                    membersNameContact.clear();
                    for (int i = 0; i < contactVOList.size(); i++) {

                        if (contactVOList.get(i).isSelected()) {
                            contactVOInvitedList.add(contactVOList.get(i));
                            String phNo = contactVOList.get(i).getContactNumber();
                            phNo = phNo.replaceAll(" ", "");
                            phNo = phNo.replaceAll("-", "");
                            phNo = phNo.replaceAll("\\(", "");
                            phNo = phNo.replaceAll("\\)", "");
                            phoneContact.add(phNo);
                            membersNameContact.add(contactVOList.get(i).getContactName());

                        }

                    }
                    letsGoModelForData.setCbInvitedFriends(cbInvitedFriends);
                    letsGoModelForData.setMembers(invitedFriendsForEdit);
                    letsGoModelForData.setPhonecontacts(phoneContact);
                    letsGoModelForData.setMembersName(membersName);
                    letsGoModelForData.setMemberNamePhone(membersNameContact);
                    letsGoModelForData.setContactVOs(contactVOInvitedList);
                    editALetsGoQuery(letsGoModelForData);

                } else {
                    // New event: the same collection runs, but the model is stored back in
                    // PMFApplication and the screen moves on through changeFragment(17, true)
                    // without touching the database.
                    contactVOInvitedList.clear();
                    membersNameContact.clear();
                    phoneContact.clear();
                    for (int i = 0; i < contactVOList.size(); i++) {
                        if (contactVOList.get(i).isSelected()) {
                            contactVOInvitedList.add(contactVOList.get(i));
                            String phNo = contactVOList.get(i).getContactNumber();
                            phNo = phNo.replaceAll(" ", "");
                            phNo = phNo.replaceAll("-", "");
                            phNo = phNo.replaceAll("\\(", "");
                            phNo = phNo.replaceAll("\\)", "");
                            phoneContact.add(phNo);
                            membersNameContact.add(contactVOList.get(i).getContactName());

                        }


                    }


                    letsGoModelForData.setCbInvitedFriends(cbInvitedFriends);
                    letsGoModelForData.setMembers(invitedFriendsForEdit);
                    letsGoModelForData.setMembersName(membersName);
                    letsGoModelForData.setPhonecontacts(phoneContact);
                    letsGoModelForData.setMemberNamePhone(membersNameContact);
                    letsGoModelForData.setContactVOs(contactVOInvitedList);

                    // The next screen reads the choices from this shared model.
                    PMFApplication.setLetsGoModelForData(letsGoModelForData);

                    HomeActivity.instance.changeFragment(17, true);

                }
            }
        } else {
            // Contacts share: the selected numbers are joined with semicolons and opened in an SMS
            // composer with the place message, then the fragment is popped. Example: "+15550001"
            // and "+15550002" give "+15550001;+15550002" once the trailing semicolon is cut. With
            // nothing selected, nothing happens.
            if (isShare) {
                contactVOInvitedList.clear();
                String toNumbers = "";
                for (int i = 0; i < contactVOList.size(); i++) {
                    if (contactVOList.get(i).isSelected()) {
                        // The raw number is kept here; no normalization is applied for the SMS.
                        toNumbers += contactVOList.get(i).getContactNumber() + ";";
                        contactVOInvitedList.add(contactVOList.get(i));

                    }
                }
                if (!toNumbers.isEmpty()) {
                    toNumbers = toNumbers.substring(0, toNumbers.length() - 1);
                    String message = " Hey, check out " + placeNameForPlaceShare + " on WANDERLIST App. Download the App here https://wanderlist.example/ to see what " + SharedPreferenceUtility.getName() + " says about this " + placeNameForPlaceShare + ". You need to be my friend on Facebook to see my experiences there.";
                    send(message, toNumbers);

                    getActivity().onBackPressed();
                }


            } else {
                // Invite that started from contacts: handled exactly like the friends start, and
                // friend choices made on the other tab are still read from cbMyFriendsLists.
                if (letsGoModelForData.isLetsGoInviteFriends()) {
                    homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
                }
                cbInvitedFriends.clear();
                invitedFriendsForEdit.clear();
                phoneContact.clear();
                membersName.clear();
                membersNameContact.clear();
                for (int i = 0; i < cbMyFriendsLists.size(); i++) {
                    if (cbMyFriendsLists.get(i).isSelected()) {
                        cbInvitedFriends.add(cbMyFriendsLists.get(i));
                        invitedFriendsForEdit.add(cbMyFriendsLists.get(i).getsUserID());
                        membersName.add(cbMyFriendsLists.get(i).getsName());
                    }
                }


                if (letsGoModelForData.isLetsGoInviteFriends()) {
                    contactVOInvitedList.clear();
                    membersNameContact.clear();
                    phoneContact.clear();

                    for (int i = 0; i < contactVOList.size(); i++) {
                        if (contactVOList.get(i).isSelected()) {
                            contactVOInvitedList.add(contactVOList.get(i));
                            String phNo = contactVOList.get(i).getContactNumber();
                            phNo = phNo.replaceAll(" ", "");
                            phNo = phNo.replaceAll("-", "");
                            phNo = phNo.replaceAll("\\(", "");
                            phNo = phNo.replaceAll("\\)", "");
                            phoneContact.add(phNo);
                            membersNameContact.add(contactVOList.get(i).getContactName());

                        }


                    }

                    letsGoModelForData.setCbInvitedFriends(cbInvitedFriends);
                    letsGoModelForData.setMembers(invitedFriendsForEdit);
                    letsGoModelForData.setPhonecontacts(phoneContact);
                    letsGoModelForData.setMembersName(membersName);
                    letsGoModelForData.setMemberNamePhone(membersNameContact);
                    letsGoModelForData.setContactVOs(contactVOInvitedList);


                    editALetsGoQuery(letsGoModelForData);
                } else {
                    contactVOInvitedList.clear();
                    phoneContact.clear();
                    membersNameContact.clear();
                    for (int i = 0; i < contactVOList.size(); i++) {

                        if (contactVOList.get(i).isSelected()) {
                            contactVOInvitedList.add(contactVOList.get(i));
                            String phNo = contactVOList.get(i).getContactNumber();
                            phNo = phNo.replaceAll(" ", "");
                            phNo = phNo.replaceAll("-", "");
                            phNo = phNo.replaceAll("\\(", "");
                            phNo = phNo.replaceAll("\\)", "");
                            phoneContact.add(phNo);
                            membersNameContact.add(contactVOList.get(i).getContactName());
                        }


                    }
                    letsGoModelForData.setCbInvitedFriends(cbInvitedFriends);
                    letsGoModelForData.setMembers(invitedFriendsForEdit);
                    letsGoModelForData.setPhonecontacts(phoneContact);
                    letsGoModelForData.setMembersName(membersName);
                    letsGoModelForData.setMemberNamePhone(membersNameContact);
                    letsGoModelForData.setContactVOs(contactVOInvitedList);

                    PMFApplication.setLetsGoModelForData(letsGoModelForData);

                    HomeActivity.instance.changeFragment(17, true);

                }
            }
        }

    }

    /**
     * Starts a live query on the current user's muted list. Every change event rebuilds the friend
     * list: profiles are reloaded, muted users removed, each friend's place-list count computed,
     * earlier choices marked, and a new adapter set.
     */
    private void setFbFriends() {
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        LiveQuery liveMutedList = application.getmutedList(SharedPreferenceUtility.getUserID()).createQuery().toLiveQuery();
        liveMutedList.setDescending(true);
        liveMutedListQuery = liveMutedList;
        // Start and end keys are the same one-element array, so the range holds only rows emitted
        // under that user's muted key; descending order does not change a one-key range.
        List<Object> start_key = new ArrayList<>();
        start_key.add("m:" + SharedPreferenceUtility.getUserID());
        List<Object> end_key = new ArrayList<>();
        end_key.add("m:" + SharedPreferenceUtility.getUserID());
        liveMutedList.setStartKey(start_key);
        liveMutedList.setEndKey(end_key);
        liveMutedList.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                QueryEnumerator result = event.getRows();

                // When an event carries no rows, the list keeps its previous content.
                if (result != null) {
                    for (Iterator<QueryRow> iter = result; iter.hasNext(); ) {
                        QueryRow row = iter.next();
                        // Each row with a value rebuilds the whole list, so with several rows the
                        // last one wins.
                        if (row.getValue() != null) {
                            Document document = row.getDocument();
                            String sID = (String) document.getProperty("_id");
                            // Without a mutedusers property the list is empty and no friend is
                            // removed.
                            List<String> mutedList = new ArrayList<>();
                            if (((List<String>) document.getProperty("mutedusers")) != null)
                                mutedList = (List<String>) document.getProperty("mutedusers");
                            // Profiles and place lists are queried again on each change, so the
                            // counts follow the database.
                            cbMyFriendsLists = getMyFriendsListFromProfile(SharedPreferenceUtility.getUserID());
                            cbPlacelistModelList = getMyFriendsPlaceCountFromPlaceList();
                            List<CBMyFriendsListModel> cbMyFriendsListsAfterRemovingMutedOnes = new ArrayList<>();
                            for (CBMyFriendsListModel cbMyFriendsListModel : cbMyFriendsLists) {
                                if (!mutedList.contains(cbMyFriendsListModel.getsUserID())) {
                                    int placelistCount = 0;
                                    // Counts the place lists whose owner matches the friend's
                                    // document id, ignoring case; this loops over all lists for
                                    // each friend. Example: two lists owned by that id give a
                                    // count of 2.
                                    for (CBPlacelistModel cbPlacelistModel : cbPlacelistModelList) {
                                        if (cbPlacelistModel.getsOwner().equalsIgnoreCase(cbMyFriendsListModel.getsID()))
                                            placelistCount++;
                                    }
                                    // Earlier choices set the initial checkbox; otherwise the flag
                                    // is reset to false, which clears stale flags left from a
                                    // previous event.
                                    if (invitedFriendsForEdit.contains(cbMyFriendsListModel.getsUserID())) {
                                        cbMyFriendsListModel.setSelected(true);
                                    } else {
                                        cbMyFriendsListModel.setSelected(false);
                                    }
                                    cbMyFriendsListModel.setsPlaceCount(placelistCount);
                                    cbMyFriendsListsAfterRemovingMutedOnes.add(cbMyFriendsListModel);
                                }
                            }
                            // The filtered entries are copied into cbMyFriendsLists, so search and
                            // invite read the list without muted users.
                            cbMyFriendsLists.clear();
                            cbMyFriendsLists.addAll(cbMyFriendsListsAfterRemovingMutedOnes);

                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PMFApplication.getCurrentContext());
                            rvFriendsInvite.setLayoutManager(linearLayoutManager);
                            // The adapter also gets invitedFriendsForEdit, the same list that
                            // select-all rewrites.
                            friendListRecyclarViewAdapter = new FriendListRecyclarViewAdapter(PMFApplication.getCurrentContext(), cbMyFriendsLists, invitedFriendsForEdit);
                            rvFriendsInvite.setAdapter(friendListRecyclarViewAdapter);

                        }
                    }
                }


            }
        });
        // Runs the query; a CouchbaseLiteException is only printed, and the friend list stays as
        // it was.
        try {
            liveMutedList.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads friend profiles from the view for the given user in ascending order and maps each
     * document into a CBMyFriendsListModel. Rows with a null value and the PMF_TEAM account are
     * left out. When the query throws, the error is printed and an empty list is returned.
     */
    private List<CBMyFriendsListModel> getMyFriendsListFromProfile(String userid) {
        List<CBMyFriendsListModel> cbMyFriendsLists = new ArrayList<>();
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        Query query = application.getMyFriendsListFromProfile(userid).createQuery();
        query.setDescending(false);
        QueryEnumerator result = null;
        try {
            result = query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        if (result != null) {
            for (Iterator<QueryRow> iter = result; iter.hasNext(); ) {
                QueryRow row = iter.next();
                if (row.getValue() != null) {
                    Document document = row.getDocument();
                    String sID = (String) document.getProperty("_id");
                    String sUserID = (String) document.getProperty("user_id");
                    // The team account is never offered as an invitee.
                    if (!sUserID.equals("PMF_TEAM")) {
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
                        cbMyFriendsLists.add(cbMyFriendsListModel);
                    }

                }

            }
        }
        return cbMyFriendsLists;
    }

    /**
     * Reads every place list from its view in descending order and maps each into a
     * CBPlacelistModel; setFbFriends uses them only to count lists per owner. A failed query
     * yields an empty list.
     */
    private List<CBPlacelistModel> getMyFriendsPlaceCountFromPlaceList() {
        List<CBPlacelistModel> cbPlacelistModelList = new ArrayList<>();
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        Query query = application.getMyFriendsPlaceCountFromPlace_List().createQuery();
        query.setDescending(true);
        QueryEnumerator result = null;
        try {
            result = query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        if (result != null) {
            for (Iterator<QueryRow> iter = result; iter.hasNext(); ) {
                QueryRow row = iter.next();
                if (row.getValue() != null) {
                    Document document = row.getDocument();
                    String sID = (String) document.getProperty("_id");
                    String sTitle = (String) document.getProperty("title");
                    String sOwner = (String) document.getProperty("owner");
                    String sCreatedAt = (String) document.getProperty("created_at");
                    String sLastModifiedAt = (String) document.getProperty("last_modified_at");
                    boolean isPrivate = false;
                    // isPrivate may be stored as a boolean or a string. toString lets both true
                    // and "true" count as private, and a missing value means not private.
                    if (document.getProperty("isPrivate") != null) {
                        String isPrivat = document.getProperty("isPrivate").toString();
                        if (isPrivat.equalsIgnoreCase("true"))
                            isPrivate = true;
                        else
                            isPrivate = false;
                    }
                    List<String> sharedWithMemberList = new ArrayList<>();
                    // A sharedWithMemberList of another type is caught here, and the empty list is
                    // kept.
                    try {
                        if (document.getProperty("sharedWithMemberList") != null)
                            sharedWithMemberList = (List<String>) document.getProperty("sharedWithMemberList");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    CBPlacelistModel cbPlacelistModel = new CBPlacelistModel();
                    cbPlacelistModel.setsID(sID);
                    cbPlacelistModel.setsTitle(sTitle);
                    cbPlacelistModel.setsOwner(sOwner);
                    cbPlacelistModel.setsCreatedAt(sCreatedAt);
                    cbPlacelistModel.setsLastModifiedAt(sLastModifiedAt);
                    cbPlacelistModel.setPrivate(isPrivate);
                    cbPlacelistModel.setSharedWithMemberList(sharedWithMemberList);
                    cbPlacelistModelList.add(cbPlacelistModel);
                }

            }
        }
        return cbPlacelistModelList;
    }

    /**
     * Saves one sharedplace document recording a place, its list details, who it was shared with,
     * and when. The push goes out only when placesToShare reaches 0.
     */
    private void share(CBGooglePlaceModel cbGooglePlaceModel) {
        // One timestamp is used for both last_updated_at and shared_Time.
        String currentTimeString = mDateFormatter.format(new Date());
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        final List<String> check_out_list = new ArrayList<>();
        // The current user id with the p: prefix, the same form used for owner.
        check_out_list.add("p:" + application.getCurrentUserId());
        contactVOInvitedList.clear();
        String toNumbers = "";
        // Rebuilds contactVOInvitedList from the selection flags so the document records the
        // chosen contacts.
        for (int i = 0; i < contactVOList.size(); i++) {
            if (contactVOList.get(i).isSelected()) {
                toNumbers += contactVOList.get(i).getContactNumber() + ";";
                contactVOInvitedList.add(contactVOList.get(i));

            }
        }
        if (cbGooglePlaceModel != null) {
            CBPlacesModel cbPlacesModel = cbGooglePlaceModel.getCbPlacesModel();
            if (cbPlacesModel != null) {
                Map<String, Object> properties = new HashMap<>();
                properties.put("type", "sharedplace");
                properties.put("created_at", cbGooglePlaceModel.getCreated_at());
                properties.put("business_id", cbGooglePlaceModel.getBusiness_id());
                properties.put("business_name", cbGooglePlaceModel.getBusiness_name());
                // The recipients are the friend ids gathered in rlInviteClick.
                properties.put("shared_members_list", invitedFriendsForEdit);
                properties.put("phonecontacts", contactVOInvitedList);
                properties.put("item_name", cbPlacesModel.getItem_name());
                properties.put("my_experience", cbPlacesModel.getMy_experience());
                properties.put("money_spent", cbPlacesModel.getMoney_spent());
                properties.put("check_out_list", check_out_list);
                properties.put("last_updated_at", currentTimeString);
                properties.put("owner", "p:" + SharedPreferenceUtility.getUserID());
                properties.put("list_id", cbPlacesModel.getList_id());
                properties.put("image_names", cbPlacesModel.getImage_names());
                properties.put("image_ids", cbPlacesModel.getImage_ids());
                properties.put("list_name", cbPlacesModel.getList_name());
                properties.put("shared_Time", currentTimeString);
                properties.put("isrecommended", false);

                Document document = application.getDatabase().createDocument();
                UnsavedRevision revision = document.createRevision();
                revision.setUserProperties(properties);
                try {
                    // The counter drops before the save, so a failed save still counts toward 0
                    // but only logs the error.
                    placesToShare--;
                    revision.save();
                    // The field's value passed here is 0, so the callbacks go on to finish the
                    // screen.
                    if (placesToShare == 0)
                        sendFcmNotificationApiCall(cbPlacesModel, placesToShare);
                } catch (CouchbaseLiteException e) {
                    Log.e("default", "Cannot share ", e);
                }
            } else {
                // Places without details are skipped but still counted, so later places can still
                // bring the counter to 0.
                placesToShare--;
            }
        } else {
            placesToShare--;
        }
    }

    /**
     * Filters the active tab's full list by a case-insensitive substring and sets a new adapter
     * over the result. Contacts match on name, then on number, but only contacts with a name are
     * considered; friends match on name only. Example: the key "an" matches "Anna" and "Dan", and
     * an empty key matches every entry, restoring the full list.
     */
    private void searchFriends() {
        if (ContactClick) {
            String key = etSearch.getText().toString();
            myPhoneContactsAfterSearch.clear();
            for (int i = 0; i < contactVOList.size(); i++) {
                if (contactVOList.get(i).getContactName() != null) {
                    if (contactVOList.get(i).getContactName() != null && contactVOList.get(i).getContactName().toLowerCase().contains(key.toLowerCase())) {
                        myPhoneContactsAfterSearch.add(contactVOList.get(i));
                    } else if (contactVOList.get(i).getContactNumber() != null && contactVOList.get(i).getContactNumber().toLowerCase().contains(key.toLowerCase())) {
                        myPhoneContactsAfterSearch.add(contactVOList.get(i));
                    }
                }

            }
            // The filtered contacts are the same objects as in contactVOList, so checking a row
            // here changes the flag rlInviteClick reads.
            contactAdapter = new PhoneContactsAdapter(myPhoneContactsAfterSearch, getActivity().getApplicationContext());
            rvPhoneContactsInvite.setAdapter(contactAdapter);

        } else {
            cbMyFriendsListsAfetSearch.clear();
            String name = etSearch.getText().toString();
            for (int i = 0; i < cbMyFriendsLists.size(); i++) {
                if (cbMyFriendsLists.get(i).getsName() != null) {
                    if (cbMyFriendsLists.get(i).getsName().toLowerCase().contains(name.toLowerCase()))
                        cbMyFriendsListsAfetSearch.add(cbMyFriendsLists.get(i));
                }


            }
            // This adapter shares invitedFriendsForEdit with the one built in setFbFriends.
            FriendListRecyclarViewAdapter friendListRecyclarViewAdapter = new FriendListRecyclarViewAdapter(PMFApplication.getCurrentContext(), cbMyFriendsListsAfetSearch, invitedFriendsForEdit);
            rvFriendsInvite.setAdapter(friendListRecyclarViewAdapter);
        }
    }

    /**
     * Finishes a place or list share. With chosen friends and a connection, it posts a share push
     * through the REST service; both callbacks then text the chosen contacts or show a success
     * dialog, and leave the screen. Offline, a dialog explains this and OK goes back. Without
     * chosen friends, selected contacts are texted directly when any contacts were loaded.
     */
    private void sendFcmNotificationApiCall(final CBPlacesModel cbPlacesModel, final int placesToShare) {

        if (invitedFriendsForEdit.size() > 0) {
            if (AppUtils.isOnline()) {
                FCMNotificationShareModel fcmNotificationShareModel;
                // List shares send the list name with an empty business name; single places send
                // the business name with an empty list name.
                if (isListShare)
                    fcmNotificationShareModel = new FCMNotificationShareModel(invitedFriendsForEdit, SharedPreferenceUtility.getName(), SharedPreferenceUtility.getUserID(), "", cbPlacesModel.getList_name(), "share");
                else
                    fcmNotificationShareModel = new FCMNotificationShareModel(invitedFriendsForEdit, SharedPreferenceUtility.getName(), SharedPreferenceUtility.getUserID(), cbPlacesModel.getBusiness_name(), "", "share");

                Call<JsonObject> call = ApiClient.getRestService().sendFcmNotification(fcmNotificationShareModel);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The parameter shadows the field; it is 0 when called from share, so this
                        // block runs.
                        if (placesToShare <= 0) {
                            homeActivity.hideBusyAnimation();
                            contactVOInvitedList.clear();
                            String toNumbers = "";
                            for (int i = 0; i < contactVOList.size(); i++) {
                                if (contactVOList.get(i).isSelected()) {
                                    toNumbers += contactVOList.get(i).getContactNumber() + ";";
                                    contactVOInvitedList.add(contactVOList.get(i));

                                }
                            }
                            // Contacts are texted only when at least one is selected, and the
                            // trailing semicolon is cut first.
                            if (contactVOList != null && contactVOList.size() != 0 && !toNumbers.isEmpty()) {
                                toNumbers = toNumbers.substring(0, toNumbers.length() - 1);
                                String message;
                                if (isListShare)
                                    message = "Hey, check out my list " + cbPlacesModel.getList_name() + " on WANDERLIST App. Download the App here https://wanderlist.example/ to see what " + SharedPreferenceUtility.getName() + " says about this" + cbPlacesModel.getList_name() + " list. You need to be my friend on Facebook to see the list.";
                                else
                                    message = "Hey, check out my list " + cbPlacesModel.getList_name() + " on WANDERLIST App. Download the App here https://wanderlist.example/ to see what " + SharedPreferenceUtility.getName() + " says about this " + cbPlacesModel.getList_name() + " list. You need to be my friend on Facebook to see the list.";
                                send(message, toNumbers);

                                getActivity().onBackPressed();
                            } else {
                                // No contacts to text: a dialog confirms the share, and its OK
                                // button leaves the screen.
                                DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.successfully_shared),
                                        new DialogManager.IUniActionDialogOnClickListener() {
                                            @Override
                                            public void onPositiveClick() {
                                                getActivity().onBackPressed();
                                            }
                                        });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A failed push still completes the SMS step, since the shared documents
                        // are already saved.
                        homeActivity.hideBusyAnimation();
                        if (placesToShare == 0) {
                            contactVOInvitedList.clear();
                            String toNumbers = "";
                            for (int i = 0; i < contactVOList.size(); i++) {
                                if (contactVOList.get(i).isSelected()) {
                                    toNumbers += contactVOList.get(i).getContactNumber() + ";";
                                    contactVOInvitedList.add(contactVOList.get(i));

                                }
                            }
                            if (contactVOList != null && contactVOList.size() != 0 && !toNumbers.isEmpty()) {
                                toNumbers = toNumbers.substring(0, toNumbers.length() - 1);
                                String message;
                                if (isListShare)
                                    message = " Hey, check out my list " + cbPlacesModel.getList_name() + " on WANDERLIST App. Download the App here https://wanderlist.example/ to see what " + SharedPreferenceUtility.getName() + " says about this " + cbPlacesModel.getList_name() + " list. You need to be my friend on Facebook to see the list. ";
                                else
                                    message = "Hey, check out my list " + cbPlacesModel.getList_name() + " on WANDERLIST App. Download the App here https://wanderlist.example/ to see what " + SharedPreferenceUtility.getName() + " says about this " + cbPlacesModel.getList_name() + " list. You need to be my friend on Facebook to see the list.";

                                send(message, toNumbers);

                                getActivity().onBackPressed();
                            } else {
                                DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.successfully_shared),
                                        new DialogManager.IUniActionDialogOnClickListener() {
                                            @Override
                                            public void onPositiveClick() {
                                                getActivity().onBackPressed();
                                            }
                                        });
                            }
                        }
                    }
                });
            } else {
                homeActivity.hideBusyAnimation();
                DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.please_check_your_internet_connection),
                        new DialogManager.IUniActionDialogOnClickListener() {
                            @Override
                            public void onPositiveClick() {
                                getActivity().onBackPressed();
                            }
                        });
            }


        } else {
            // No friends chosen: with loaded contacts, the selected ones get an SMS and the screen
            // closes even when none was selected; with no contacts, the spinner is hidden and the
            // screen stays.
            if (contactVOList != null && contactVOList.size() != 0) {
                homeActivity.hideBusyAnimation();
                contactVOInvitedList.clear();
                String toNumbers = "";
                for (int i = 0; i < contactVOList.size(); i++) {
                    if (contactVOList.get(i).isSelected()) {
                        toNumbers += contactVOList.get(i).getContactNumber() + ";";
                        contactVOInvitedList.add(contactVOList.get(i));

                    }
                }
                if (!toNumbers.isEmpty()) {
                    toNumbers = toNumbers.substring(0, toNumbers.length() - 1);

                    String message;
                    if (isListShare)
                        message = "Hey, check out my list " + cbPlacesModel.getList_name() + " on WANDERLIST App. Download the App here https://wanderlist.example/ to see what " + SharedPreferenceUtility.getName() + " says about this " + cbPlacesModel.getList_name() + " list. You need to be my friend on Facebook to see the list.";
                    else
                        message = "Hey, check out my list " + cbPlacesModel.getList_name() + " on WANDERLIST App. Download the App here https://wanderlist.example/ to see what " + SharedPreferenceUtility.getName() + " says about this " + cbPlacesModel.getList_name() + " list. You need to be my friend on Facebook to see the list.";

                    send(message, toNumbers);
                }

                getActivity().onBackPressed();
            } else {
                homeActivity.hideBusyAnimation();

            }
        }
    }

    /**
     * Same flow as sendFcmNotificationApiCall, for a list with no places: the list name is passed
     * in and there is no countdown to wait for.
     */
    private void sendFcmNotificationApiCallForEmptyList(final String listName) {

        if (invitedFriendsForEdit.size() > 0) {
            if (AppUtils.isOnline()) {
                // The payload carries the list name and leaves the business name empty.
                FCMNotificationShareModel fcmNotificationShareModel = new FCMNotificationShareModel(invitedFriendsForEdit, SharedPreferenceUtility.getName(), SharedPreferenceUtility.getUserID(), "", listName, "share");

                Call<JsonObject> call = ApiClient.getRestService().sendFcmNotification(fcmNotificationShareModel);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        homeActivity.hideBusyAnimation();
                        contactVOInvitedList.clear();
                        String toNumbers = "";
                        for (int i = 0; i < contactVOList.size(); i++) {
                            if (contactVOList.get(i).isSelected()) {
                                toNumbers += contactVOList.get(i).getContactNumber() + ";";
                                contactVOInvitedList.add(contactVOList.get(i));

                            }
                        }
                        if (contactVOList != null && contactVOList.size() != 0 && !toNumbers.isEmpty()) {
                            toNumbers = toNumbers.substring(0, toNumbers.length() - 1);
                            String message;

                            message = "Hey, check out my list " + listName + " on WANDERLIST App. Download the App here https://wanderlist.example/ to see what " + SharedPreferenceUtility.getName() + " says about this " + listName + " list. You need to be my friend on Facebook to see the list.";

                            send(message, toNumbers);

                            getActivity().onBackPressed();
                        } else {
                            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.successfully_shared),
                                    new DialogManager.IUniActionDialogOnClickListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            getActivity().onBackPressed();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // The SMS step runs after a failed push too.
                        homeActivity.hideBusyAnimation();
                        contactVOInvitedList.clear();
                        String toNumbers = "";
                        for (int i = 0; i < contactVOList.size(); i++) {
                            if (contactVOList.get(i).isSelected()) {
                                toNumbers += contactVOList.get(i).getContactNumber() + ";";
                                contactVOInvitedList.add(contactVOList.get(i));

                            }
                        }
                        if (contactVOList != null && contactVOList.size() != 0 && !toNumbers.isEmpty()) {
                            toNumbers = toNumbers.substring(0, toNumbers.length() - 1);
                            String message;
                            message = "Hey, check out my list " + listName + " on WANDERLIST App. Download the App here https://wanderlist.example/ to see what " + SharedPreferenceUtility.getName() + " says about this " + listName + " list. You need to be my friend on Facebook to see the list.";

                            send(message, toNumbers);

                            getActivity().onBackPressed();
                        } else {
                            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.successfully_shared),
                                    new DialogManager.IUniActionDialogOnClickListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            getActivity().onBackPressed();
                                        }
                                    });
                        }
                    }
                });
            } else {
                homeActivity.hideBusyAnimation();
                DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.please_check_your_internet_connection),
                        new DialogManager.IUniActionDialogOnClickListener() {
                            @Override
                            public void onPositiveClick() {
                                getActivity().onBackPressed();
                            }
                        });
            }


        } else {
            // No friends chosen: behaves like the matching branch of sendFcmNotificationApiCall.
            if (contactVOList != null && contactVOList.size() != 0) {
                homeActivity.hideBusyAnimation();
                contactVOInvitedList.clear();
                String toNumbers = "";
                for (int i = 0; i < contactVOList.size(); i++) {
                    if (contactVOList.get(i).isSelected()) {
                        toNumbers += contactVOList.get(i).getContactNumber() + ";";
                        contactVOInvitedList.add(contactVOList.get(i));

                    }
                }
                if (!toNumbers.isEmpty()) {
                    toNumbers = toNumbers.substring(0, toNumbers.length() - 1);

                    String message;

                    message = "Hey, check out my list " + listName + " on WANDERLIST App. Download the App here https://wanderlist.example/ to see what " + SharedPreferenceUtility.getName() + " says about this " + listName + " list. You need to be my friend on Facebook to see the list.";

                    send(message, toNumbers);
                }

                getActivity().onBackPressed();
            } else {
                homeActivity.hideBusyAnimation();

            }
        }
    }

    /**
     * Entry point for loading contacts; once access is available, both paths end in
     * getContactsAsyncTask.
     */
    private void showContacts() {
        // Check the SDK version and whether the permission is already granted or not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PMFApplication.getCurrentContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
            //After this point you wait for callback in onRequestPermissionsResult(int, String[], int[]) overriden method
        } else {
            // Android version is lesser than 6.0 or the permission is already granted.
            new getContactsAsyncTask().execute();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored.
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            if (grantResults.length > 0) {
                // When the permission is granted, loading is retried through showContacts. When it
                // is refused, a toast is shown, the busy animation is hidden and the list stays
                // empty.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    showContacts();
                } else {
                    homeActivity.hideBusyAnimation();
                    Toast.makeText(PMFApplication.getCurrentActivity(), "Until you grant the permission, we cannot display the names", Toast.LENGTH_SHORT).show();
                }
            } else {
                // An empty result, which Android returns when the request was interrupted, only
                // shows the toast.
                Toast.makeText(PMFApplication.getCurrentActivity(), "Until you grant the permission, we cannot display the names", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Runs on the background thread of getContactsAsyncTask. A non-empty list cached by
     * PMFApplication is reused; otherwise contacts are read from the device. In both cases a
     * contact is preselected when its normalized number appears in the event's stored
     * phonecontacts.
     */
    private void getAllContacts() {
        contactVOList.clear();
        contactVOList = PMFApplication.getContactVOList();
        if (contactVOList != null && contactVOList.size() > 0) {
            for (ContactVO contactVo : contactVOList) {
                if (letsGoModelForData != null && letsGoModelForData.getPhonecontacts() != null) {
                    String phNo = "";
                    // The normalization matches rlInviteClick, so stored and device numbers
                    // compare equal. Example: "+1 555-0100" becomes "+15550100".
                    if (!contactVo.getContactNumber().isEmpty()) {
                        phNo = contactVo.getContactNumber().replaceAll(" ", "");
                        phNo = phNo.replaceAll("-", "");
                        phNo = phNo.replaceAll("\\(", "");
                        phNo = phNo.replaceAll("\\)", "");
                    }
                    if (letsGoModelForData.getPhonecontacts().contains(phNo)) {
                        contactVo.setSelected(true);
                    } else
                        contactVo.setSelected(false);
                } else {
                    // Without a stored event or stored phone numbers, every cached contact starts
                    // unselected.
                    contactVo.setSelected(false);
                }
            }
        } else {
            List<JsonCountryCodeModel.CountryCodes> countryCodesList = new ArrayList<>();
            // Country from the SIM or the network, or US by default; it picks a dial code for
            // numbers without a plus sign.
            String country_code = getUserCountry(PMFApplication.getCurrentContext());
            // The raw country_codes resource is parsed with Gson into pairs of code and dial code.
            String countrycodesJson = inputStreamToString(PMFApplication.getCurrentActivity().getResources().openRawResource(+R.raw.country_codes));
            JsonCountryCodeModel jsonCountryCodeModel = new Gson().fromJson(countrycodesJson, JsonCountryCodeModel.class);
            countryCodesList.addAll(jsonCountryCodeModel.getList());
            contactVOList = new ArrayList<>();
            ContentResolver contentResolver = PMFApplication.getCurrentContext().getContentResolver();
            // All contacts, sorted by display name in ascending order.
            Cursor cursor = contentResolver.query(
                    ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // HAS_PHONE_NUMBER is read as a string and parsed; contacts without a number
                    // are skipped.
                    int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                    if (hasPhoneNumber > 0) {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        ContactVO contactVO = new ContactVO();
                        contactVO.setId(id);
                        contactVO.setContactName(name);
                        // Phone rows of this contact only, selected by CONTACT_ID.
                        Cursor phoneCursor = contentResolver.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        // Only the first phone number is used; the break leaves the loop after it.
                        // A contact whose phone query returns no rows keeps a null number.
                        while (phoneCursor.moveToNext()) {
                            String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                            // Numbers containing a plus sign are kept as they are; others get the
                            // dial code of the entry whose code equals the user's country.
                            // Example: for an entry with code US and dial code +1, "555 0100"
                            // becomes "+1555 0100".
                            if (phoneNumber.contains("+"))
                                contactVO.setContactNumber(phoneNumber);
                            else {
                                for (int i = 0; i < countryCodesList.size(); i++) {
                                    if (countryCodesList.get(i).getCode().equals(country_code))
                                        phoneNumber = countryCodesList.get(i).getDial_code() + phoneNumber;
                                }
                                contactVO.setContactNumber(phoneNumber);
                            }
                            break;
                        }
                        phoneCursor.close();
                        // A null number skips preselection, leaving the contact's default
                        // selection flag.
                        if (letsGoModelForData != null && letsGoModelForData.getPhonecontacts() != null && contactVO.getContactNumber() != null) {
                            String phNo = contactVO.getContactNumber().replaceAll(" ", "");
                            if (phNo != null && !phNo.equals("")) {
                                phNo = phNo.replaceAll("-", "");
                                phNo = phNo.replaceAll("\\(", "");
                                phNo = phNo.replaceAll("\\)", "");
                            }
                            if (letsGoModelForData.getPhonecontacts().contains(phNo)) {
                                contactVO.setSelected(true);
                            } else
                                contactVO.setSelected(false);
                        }

                        // Every contact with a phone number is added, selected or not.
                        contactVOList.add(contactVO);

                    }
                }
            }
        }


    }

    /**
     * Loads contacts off the main thread. doInBackground fills contactVOList. onPostExecute runs
     * on the main thread: it sets a new adapter over the loaded list, marks contactsFetched so tab
     * switches skip the spinner, and hides the busy animation.
     */
    public class getContactsAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected String doInBackground(Void... voids) {
            getAllContacts();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            contactAdapter = new PhoneContactsAdapter(contactVOList, FacebookSdk.getApplicationContext());
            rvPhoneContactsInvite.setAdapter(contactAdapter);
            contactsFetched = true;

            homeActivity.hideBusyAnimation();

        }


    }

    /**
     * Reads the whole stream into a string using the platform default charset. It relies on
     * available() and a single read returning every byte, and returns null when reading fails.
     */
    public String inputStreamToString(InputStream inputStream) {
        try {
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes, 0, bytes.length);
            String json = new String(bytes);
            return json;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Two-letter country code from the SIM, or from the network when the phone is not CDMA. It is
     * upper-cased with Locale.US so locale rules cannot change the letters; any missing value or
     * exception gives US.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toUpperCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    return networkCountry.toUpperCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return "US";
    }

    /**
     * Opens the default messaging app with recipients and text filled in through the address and
     * sms_body extras on a sms: URI; the user still has to send it. An exception, such as no
     * messaging app being installed, is only printed.
     */
    private void send(String message, String toNumbers) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.putExtra("address", toNumbers);
            i.putExtra("sms_body", message);
            i.setData(Uri.parse("sms:"));

            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This saves the current invitees into the existing Let's Go document, keeping its other
     * properties. Only friends missing from the event's stored members get a push. Contacts get
     * an SMS invite afterwards.
     */
    private void editALetsGoQuery(final LetsGoModelForData letsGoModelForData) {
        String documentId = letsGoModelForData.getId();
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        // When the document is missing, every step is skipped, including the SMS.
        final Document letsGoDocument = application.getDatabase().getExistingDocument(documentId);
        if (letsGoDocument != null) {
            try {
                // Copying every current property carries _id and _rev along, so putProperties
                // updates the current revision and keeps unrelated fields.
                Map<String, Object> properties = new HashMap<>();
                if (letsGoDocument.getProperties() != null)
                    properties.putAll(letsGoDocument.getProperties());
                final List<String> sendNotificationTofriends = new ArrayList<>();
                List<String> membersNameAfterEditing = new ArrayList<>();
                // The stored members are read here, before members is overwritten below; example:
                // stored [a, b] with chosen friends b and c pushes only to c.
                if (cbInvitedFriends.size() > 0) {
                    for (CBMyFriendsListModel cbMyFriendsListModel : cbInvitedFriends) {
                        membersNameAfterEditing.add(cbMyFriendsListModel.getsName());
                        // A friend is notified only when its user id is not already in the event's
                        // stored members list.
                        if (!((List<String>) properties.get("members")).contains(cbMyFriendsListModel.getsUserID()))
                            sendNotificationTofriends.add(cbMyFriendsListModel.getsUserID());
                    }
                }

                // Replaces the stored members with the current choices, so friends deselected here
                // are removed from the event.
                properties.put("members", invitedFriendsForEdit);


                List<String> memberNamePhoneAfterEditing = new ArrayList<>();
                List<String> phonecontacts = new ArrayList<>();
                String toNumbers = "";
                // Raw numbers go into toNumbers with a trailing semicolon for the SMS; the
                // normalized ones become the stored phonecontacts.
                for (ContactVO contactVO : contactVOInvitedList) {
                    toNumbers += contactVO.getContactNumber() + ";";
                    memberNamePhoneAfterEditing.add(contactVO.getContactName());
                    String phNo = contactVO.getContactNumber();
                    phNo = phNo.replaceAll(" ", "");
                    phNo = phNo.replaceAll("-", "");
                    phNo = phNo.replaceAll("\\(", "");
                    phNo = phNo.replaceAll("\\)", "");
                    phonecontacts.add(phNo);
                }

                properties.put("phonecontacts", phonecontacts);
                properties.put("owner", "p:" + SharedPreferenceUtility.getUserID());
                // The names come from the fields filled in rlInviteClick.
                properties.put("membersName", membersName);
                properties.put("membersNamePhone", membersNameContact);
                // Throws CouchbaseLiteException when the save fails; the handler below then hides
                // the spinner and goes back.
                letsGoDocument.putProperties(properties);
                String bussinessName = "";
                // The location name for the push is the business name of the event's place, or
                // empty.
                if (letsGoModelForData.getCbGooglePlaceModelForLocation() != null)
                    bussinessName = letsGoModelForData.getCbGooglePlaceModelForLocation().getBusiness_name();
                // Newly added friends get a push first, and the SMS step follows in its callbacks;
                // otherwise contacts are texted right away and the screen closes.
                if (sendNotificationTofriends.size() > 0) {
                    sendFcmNotificationForInviteFriendsApiCall(toNumbers, sendNotificationTofriends, letsGoModelForData.getId(), letsGoModelForData.getTitle(), bussinessName, letsGoModelForData.getDate(), letsGoModelForData.getTime());
                } else {
                    homeActivity.hideBusyAnimation();
                    String message;
                    if (!toNumbers.isEmpty()) {
                        toNumbers = toNumbers.substring(0, toNumbers.length() - 1);
                        // The SMS uses the placeName argument and the event date.
                        message = SharedPreferenceUtility.getName() + " invited to a place " + placeNameForPlaceShare + " on " + letsGoModelForData.getDate() + ". Download the App here https://wanderlist.example/";

                        send(message, toNumbers);

                        getActivity().onBackPressed();
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            } catch (CouchbaseLiteException e) {
                homeActivity.hideBusyAnimation();
                Log.e("default", "Cannot perform updation in love operation", e);
                getActivity().onBackPressed();
            }
        }

    }

    /**
     * Sends an invite push for the event to the given friends, then texts the contacts in
     * toNumbersss, which still ends with a semicolon. After a response or a failure, contacts get
     * an SMS and the screen closes; with no contacts, a success dialog leads to changeFragment(7,
     * 0). Offline, a dialog is shown and its OK does nothing, as the event is already saved.
     */
    private void sendFcmNotificationForInviteFriendsApiCall(final String toNumbersss, List<String> friends, final String event_document_id, final String event_name, final String event_location, final String event_date, final String event_time) {
        if (AppUtils.isOnline()) {
            // The payload carries the event id, title, location, date and time, with the strings
            // invite and create.
            FCMNotificationInviteModel fcmNotificationInviteModel = new FCMNotificationInviteModel(friends, SharedPreferenceUtility.getName(), SharedPreferenceUtility.getUserID(), event_document_id, event_name, event_location, event_date, event_time, "invite", "create");
            Call<JsonObject> call = ApiClient.getRestService().sendFcmNotificationForInviteFriends(fcmNotificationInviteModel);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    homeActivity.hideBusyAnimation();
                    String toNumbers = toNumbersss;
                    if (!toNumbers.isEmpty()) {
                        // Cuts the trailing semicolon before handing the numbers to the composer.
                        toNumbers = toNumbers.substring(0, toNumbers.length() - 1);
                        String message;
                        message = SharedPreferenceUtility.getName() + " invited to a place " + placeNameForPlaceShare + " on " + event_date + ". Download the App here https://wanderlist.example/ ";

                        send(message, toNumbers);

                        getActivity().onBackPressed();
                    } else {
                        DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.successfully_shared),
                                new DialogManager.IUniActionDialogOnClickListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        HomeActivity.instance.changeFragment(7, 0);
                                    }
                                });
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    homeActivity.hideBusyAnimation();
                    String toNumbers = toNumbersss;
                    if (!toNumbers.isEmpty()) {
                        toNumbers = toNumbers.substring(0, toNumbers.length() - 1);
                        String message;
                        message = SharedPreferenceUtility.getName() + " invited to a place " + placeNameForPlaceShare + " on " + event_date + ". Download the App here https://wanderlist.example/";
                        send(message, toNumbers);

                        getActivity().onBackPressed();
                    } else {
                        DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.successfully_shared),
                                new DialogManager.IUniActionDialogOnClickListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        HomeActivity.instance.changeFragment(7, 0);
                                    }
                                });
                    }
                }
            });
        } else {

            homeActivity.hideBusyAnimation();
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.please_check_your_internet_connection),
                    new DialogManager.IUniActionDialogOnClickListener() {
                        @Override
                        public void onPositiveClick() {

                        }
                    });
        }


    }
}
