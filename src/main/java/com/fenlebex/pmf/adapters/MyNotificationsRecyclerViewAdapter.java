/*
 * Shows notification models as rows, styling each one as a place share or as a "Let's Go" invite
 * with a create, update or cancel action. It also handles taps on a row and on the row's accept
 * and reject buttons. For a create invite, binding looks up the event document in the local
 * Couchbase Lite database to decide whether to offer accept and reject. Taps write back to that
 * database: accept or reject adds the current user's id to a list on the event document, and the
 * notification document is marked read before HomeActivity.instance switches fragment. Dates are
 * compared as yyyy/MM/dd strings built once in the constructor.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.models.CBMyNotificationModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyNotificationsRecyclerViewAdapter extends RecyclerView.Adapter<MyNotificationsRecyclerViewAdapter.ListViewHolder> {
    /**
     * Held by reference and read by position in both binding and click handling. A null list is
     * reported as zero items.
     */
    private List<CBMyNotificationModel> myNotificationModels;
    private Context context;
    /**
     * The same formatter builds the date keys below and parses event dates, so event dates must
     * use this exact pattern to match a key or to parse.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
    /**
     * Today's date as it was when the adapter was constructed. It is not refreshed afterwards.
     */
    String dateToday = "";
    /**
     * Both maps are used as sets of formatted date keys, and every value is an empty string.
     * Offsets 0 to 6 days from construction go in the first map, and offsets 0 to 29 in the
     * second.
     */
    HashMap datesNext7Days = new LinkedHashMap<>();
    HashMap datesNext1Month = new LinkedHashMap<>();

    public MyNotificationsRecyclerViewAdapter(Context context, List<CBMyNotificationModel> myNotificationModels) {
        this.context = context;
        this.myNotificationModels = myNotificationModels;

        int i;
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        dateToday = df.format(date);
        // Each pass takes a fresh Calendar, so i is an offset from now and not a running sum. With
        // i = 0, today goes into both maps.
        for (i = 0; i < 7; i++) {
            c = Calendar.getInstance();
            c.add(Calendar.DATE, i);
            date = c.getTime();
            String dateToAdd = df.format(date);
            datesNext7Days.put(dateToAdd, "");
            datesNext1Month.put(dateToAdd, "");
        }
        // Offsets 7 through 29 go only into the month map. A date six days out is in both maps,
        // while a date seven days out is only in the month map.
        for (i = 7; i < 30; i++) {
            c = Calendar.getInstance();
            c.add(Calendar.DATE, i);
            date = c.getTime();
            String dateToAdd = df.format(date);
            datesNext1Month.put(dateToAdd, "");
        }
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_my_notification, parent, false);
        ListViewHolder lrcv = new ListViewHolder(layoutView);
        return lrcv;
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // Any unread value other than "read", compared in any letter case and including an empty
        // value, shows the new marker. getUnread must not return null here.
        if (myNotificationModels.get(position).getUnread().equalsIgnoreCase("read")) {
            holder.ivNew.setVisibility(View.GONE);
        } else {
            holder.ivNew.setVisibility(View.VISIBLE);
        }
        // The message stays empty when data is null, when the type is neither share nor invite, or
        // when an invite has no recognised action. Such rows show blank text.
        String notificationMessage = "";
        CBMyNotificationModel.Data data = myNotificationModels.get(position).getData();
        if (data != null && data.getType().equals("share")) {
            // A non-empty place name means a single place was shared; otherwise the message names
            // the list.
            if (!data.getPlace_name().isEmpty()) {
                notificationMessage = data.getName() + " shared Place " + data.getPlace_name() + " to you.";
            } else {
                notificationMessage = data.getName() + " shared places of the List " + data.getList_name() + " to you.";
            }
            // set UI for share
            holder.tvNotificationType.setText("Share");
            holder.ivNotificationType.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_share_white));
            holder.llNotificationType.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.message_blue));
            holder.llNotification.setBackgroundResource(R.drawable.shape_rectangle_message_blue);
            holder.llAcceptReject.setVisibility(View.GONE);
        } else if (data != null && data.getType().equals("invite") && data.getAction() != null) {
            String date;
            switch (data.getAction()) {
                case "create":
                    notificationMessage = data.getName() + " invited you to a place " + data.getEvent_location();
                    // set UI for invite
                    holder.tvNotificationType.setText("Let's Go");
                    holder.ivNotificationType.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_lets_go));
                    holder.llNotificationType.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.color_pencil));
                    holder.llNotification.setBackgroundResource(R.drawable.shape_rectangle_light_blue);
                    // The event date is parsed with the same pattern as dateToday, so both become
                    // midnight of their day and can be compared as Date values.
                    date = data.getEvent_date();
                    Date date_ = null;
                    try {
                        date_ = df.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Date datetoday = null;
                    try {
                        // dateToday is parsed back instead of using the current time, so that an
                        // event dated today does not count as before today.
                        datetoday = df.parse(dateToday);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Example: an event dated yesterday is before today's midnight, so the accept
                    // and reject bar is hidden. An event today or later shows the bar unless the
                    // user has already answered.
                    if (date_.before(datetoday)) {
                        holder.llAcceptReject.setVisibility(View.GONE);
                    } else {
                        // This reads the event document from the database during binding. The bar
                        // is hidden once the current user's id is in either the accepted list or
                        // the rejected list.
                        if (checkweatherInAcceptedListOrRejectedList(data.getEvent_document_id())) {
                            holder.llAcceptReject.setVisibility(View.GONE);
                        } else {
                            holder.llAcceptReject.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Updates and cancellations share the invite styling but never offer accept or
                // reject.
                case "update":
                    notificationMessage = data.getName() + " made changes to their plans at " + data.getEvent_location();
                    // set UI for invite
                    holder.tvNotificationType.setText("Let's Go");
                    holder.ivNotificationType.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_lets_go));
                    holder.llNotificationType.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.color_pencil));
                    holder.llNotification.setBackgroundResource(R.drawable.shape_rectangle_light_blue);
                    holder.llAcceptReject.setVisibility(View.GONE);
                    break;
                case "cancel":
                    notificationMessage = data.getName() + " cancelled their plans at " + data.getEvent_location();
                    // set UI for invite
                    holder.tvNotificationType.setText("Let's Go");
                    holder.ivNotificationType.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_lets_go));
                    holder.llNotificationType.setBackgroundColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.color_pencil));
                    holder.llNotification.setBackgroundResource(R.drawable.shape_rectangle_light_blue);
                    holder.llAcceptReject.setVisibility(View.GONE);
                    break;
            }
        }
        // The text is set on every path, so a recycled row never keeps text from an earlier item.
        holder.tvNotification.setText(notificationMessage);
    }

    @Override
    public int getItemCount() {
        return myNotificationModels != null ? myNotificationModels.size() : 0;
    }

    /**
     * An inner class rather than a static one, so click handling can reach the adapter's list and
     * its private database helpers.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Looked up with findViewById rather than bound, so the binding class neither sets nor
         * clears it.
         */
        public LinearLayout llNotification;
        @BindView(R.id.ll_notification_type)
        LinearLayout llNotificationType;
        @BindView(R.id.iv_notification_type)
        ImageView ivNotificationType;
        @BindView(R.id.tv_notification_type)
        TextView tvNotificationType;
        @BindView(R.id.tv_notification)
        TextView tvNotification;
        @BindView(R.id.ll_accept_reject)
        LinearLayout llAcceptReject;
        @BindView(R.id.tv_accept)
        TextView tvAccept;
        @BindView(R.id.tv_reject)
        TextView tvReject;
        @BindView(R.id.iv_new)
        ImageView ivNew;

        public ListViewHolder(View itemView) {
            super(itemView);
            // This must run before the listeners are set below, because it fills tvAccept and
            // tvReject.
            ButterKnife.bind(this, itemView);
            llNotification = itemView.findViewById(R.id.ll_notification);
            tvAccept.setOnClickListener(this);
            tvReject.setOnClickListener(this);
            llNotification.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Accept acts only when the model has data. The database is changed only for a
            // non-empty notification document id, but the new marker is hidden in either case.
            if (v.getId() == R.id.tv_accept) {
                if (myNotificationModels.get(getAdapterPosition()).getData() != null) {
                    String eventDocumentId = myNotificationModels.get(getAdapterPosition()).getData().getEvent_document_id();
                    String documentId = myNotificationModels.get(getAdapterPosition()).get_id();
                    if (documentId != null && !documentId.isEmpty()) {
                        editLetsGoDocumentForAcceptedList(eventDocumentId, documentId);
                        // The bar is hidden at once. A later rebind reaches the same state through
                        // checkweatherInAcceptedListOrRejectedList only if the write succeeded.
                        llAcceptReject.setVisibility(View.GONE);
                    }
                    ivNew.setVisibility(View.GONE);
                }
            } else if (v.getId() == R.id.tv_reject) {
                // Same as accept, but the user's id goes into the rejected list.
                if (myNotificationModels.get(getAdapterPosition()).getData() != null) {
                    String eventDocumentId = myNotificationModels.get(getAdapterPosition()).getData().getEvent_document_id();
                    String documentId = myNotificationModels.get(getAdapterPosition()).get_id();
                    if (documentId != null && !documentId.isEmpty()) {
                        editLetsGoDocumentForRejectedList(eventDocumentId, documentId);
                        llAcceptReject.setVisibility(View.GONE);
                    }
                    ivNew.setVisibility(View.GONE);
                }
            } else if (v.getId() == R.id.ll_notification) {
                CBMyNotificationModel.Data data = myNotificationModels.get(getAdapterPosition()).getData();
                String documentId = myNotificationModels.get(getAdapterPosition()).get_id();
                // A null data does nothing here, like the accept and reject paths, which check for it.
                if (data == null) {
                    return;
                }
                if (data.getType().equals("invite")) {
                    // An unread invite is marked read directly here, with no fragment change,
                    // because the date check below chooses where to go.
                    if (documentId != null && !documentId.isEmpty() && !myNotificationModels.get(getAdapterPosition()).getUnread().equals("read")) {
                        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
                        Document notificationDocument = application.getDatabase().getExistingDocument(documentId);
                        if (notificationDocument != null) {
                            try {
                                // All existing properties are copied first, so the save replaces
                                // only message_status and keeps every other field.
                                Map<String, Object> properties = new HashMap<>();

                                if (notificationDocument.getProperties() != null) {
                                    properties.putAll(notificationDocument.getProperties());
                                }
                                properties.put("message_status", "read");

                                notificationDocument.putProperties(properties);
                            } catch (CouchbaseLiteException e) {
                                Log.e("default", "Cannot perform updation in love operation", e);
                            }
                        }
                    }
                    // The second argument is chosen by how far away the event is: 0 for today, 1
                    // for the next six days, 2 for days 7 to 29, and 3 for anything else,
                    // including past dates. Example: an event three days out is not dateToday but
                    // is in datesNext7Days, so the call is changeFragment(7, 1).
                    if (dateToday.equals(data.getEvent_date())) {
                        HomeActivity.instance.changeFragment(7, 0);
                    } else if (datesNext7Days.containsKey(data.getEvent_date())) {
                        HomeActivity.instance.changeFragment(7, 1);
                    } else if (datesNext1Month.containsKey(data.getEvent_date())) {
                        HomeActivity.instance.changeFragment(7, 2);
                    } else {
                        HomeActivity.instance.changeFragment(7, 3);
                    }


                } else {
                    // For other types, an unread notification is marked read through the helper
                    // with type 1, and the helper itself calls changeFragment(12, true). An
                    // already read notification goes there directly, so both paths end in the same
                    // fragment change when the save succeeds.
                    if (documentId != null && !documentId.isEmpty() && !myNotificationModels.get(getAdapterPosition()).getUnread().equals("read")) {
                        editNotificationDocumentForClickedList(documentId, 1);
                    } else {
                        HomeActivity.instance.changeFragment(12, true);
                    }
                }
            }
        }
    }

    /**
     * Records the current user as accepting the event. The user id is added to acceptedList at
     * most once and the event document is saved; only if that save succeeds is the notification
     * marked read with type 0. A missing event document does nothing, not even marking the
     * notification read.
     */
    private void editLetsGoDocumentForAcceptedList(String eventId, String notificationDocID) {
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        Document letsGoDocument = application.getDatabase().getExistingDocument(eventId);
        if (letsGoDocument != null) {
            try {
                Map<String, Object> properties = new HashMap<>();

                if (letsGoDocument.getProperties() != null) {
                    properties.putAll(letsGoDocument.getProperties());
                }
                List<String> acceptedList = new ArrayList<>();
                if (properties.get("acceptedList") != null) {
                    // The stored value is cast, without checking, to a list of strings. An absent
                    // or null entry starts a new empty list instead.
                    acceptedList = (List<String>) properties.get("acceptedList");
                }
                // The contains check keeps the id from appearing twice when accept is tapped
                // again.
                if (!acceptedList.contains(SharedPreferenceUtility.getUserID())) {
                    acceptedList.add(SharedPreferenceUtility.getUserID());
                }
                properties.put("acceptedList", acceptedList);
                letsGoDocument.putProperties(properties);

                editNotificationDocumentForClickedList(notificationDocID, 0);
            } catch (CouchbaseLiteException e) {
                Log.e("default", "Cannot perform updation in love operation", e);
            }
        }
    }

    /**
     * The same steps as the accepted case, but under the key rejectedlist, spelled exactly as
     * checkweatherInAcceptedListOrRejectedList reads it.
     */
    private void editLetsGoDocumentForRejectedList(String eventId, String notificationDocID) {
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        Document letsGoDocument = application.getDatabase().getExistingDocument(eventId);
        if (letsGoDocument != null) {
            try {
                Map<String, Object> properties = new HashMap<>();

                if (letsGoDocument.getProperties() != null) {
                    properties.putAll(letsGoDocument.getProperties());
                }
                List<String> rejectedList = new ArrayList<>();
                if (properties.get("rejectedlist") != null) {
                    rejectedList = (List<String>) properties.get("rejectedlist");
                }
                if (!rejectedList.contains(SharedPreferenceUtility.getUserID())) {
                    rejectedList.add(SharedPreferenceUtility.getUserID());
                }
                properties.put("rejectedlist", rejectedList);

                letsGoDocument.putProperties(properties);

                editNotificationDocumentForClickedList(notificationDocID, 0);
            } catch (CouchbaseLiteException e) {
                Log.e("default", "Cannot perform updation in love operation", e);
            }
        }
    }

    /**
     * Sets message_status to read on the notification document, then switches fragment: type 0
     * gives changeFragment(19, "") and any other type gives changeFragment(12, true). If the
     * document is missing or the save throws, no fragment change happens.
     */
    private void editNotificationDocumentForClickedList(String docID, int type) {
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        Document notificationDocument = application.getDatabase().getExistingDocument(docID);
        if (notificationDocument != null) {
            try {
                Map<String, Object> properties = new HashMap<>();

                if (notificationDocument.getProperties() != null) {
                    properties.putAll(notificationDocument.getProperties());
                }
                properties.put("message_status", "read");

                notificationDocument.putProperties(properties);
                if (type == 0) {
                    HomeActivity.instance.changeFragment(19, "");
                } else {
                    HomeActivity.instance.changeFragment(12, true);
                }
            } catch (CouchbaseLiteException e) {
                Log.e("default", "Cannot perform updation in love operation", e);
            }
        }
    }

    /**
     * Returns true when the current user's id appears in the event's acceptedList or rejectedlist.
     * A missing event document, missing lists, or a user in neither list all give false. This
     * method only reads and never saves.
     */
    private boolean checkweatherInAcceptedListOrRejectedList(String eventId) {
        boolean accepted_rejected = false;
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        Document letsGoDocument = application.getDatabase().getExistingDocument(eventId);
        if (letsGoDocument != null) {
            Map<String, Object> properties = new HashMap<>();

            if (letsGoDocument.getProperties() != null) {
                properties.putAll(letsGoDocument.getProperties());
            }
            List<String> acceptedList = new ArrayList<>();
            if (properties.get("acceptedList") != null) {
                acceptedList = (List<String>) properties.get("acceptedList");
            }
            if (acceptedList.contains(SharedPreferenceUtility.getUserID())) {
                accepted_rejected = true;
            }
            List<String> rejectedList = new ArrayList<>();
            if (properties.get("rejectedlist") != null) {
                rejectedList = (List<String>) properties.get("rejectedlist");
            }
            if (rejectedList.contains(SharedPreferenceUtility.getUserID())) {
                accepted_rejected = true;
            }

        }
        return accepted_rejected;
    }
}
