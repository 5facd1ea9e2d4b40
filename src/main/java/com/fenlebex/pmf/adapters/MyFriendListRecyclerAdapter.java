/*
 * RecyclerView adapter for the friend list: each row shows a name, a place count, a profile
 * picture and a mute checkbox. Ticking the checkbox sets the model's selected flag, recolours the
 * row and toggles the friend's id in the user's muted-users document in the Couchbase Lite
 * database. Tapping the name stores the friend's id in PMFApplication, then shows a "Muted" toast
 * for a selected row, fires OnSharedListClick for the PMF_SHARED_USER row, or opens fragment 13
 * and stores the friend's name.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.models.CBMyFriendsListModel;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFriendListRecyclerAdapter extends RecyclerView.Adapter<MyFriendListRecyclerAdapter.ListViewHolder>  {
    private List<CBMyFriendsListModel> myFriendsLists;
    private Context context;
    /**
     * Called only when the tapped row's user id is "PMF_SHARED_USER".
     */
    OnSharedListClick onSharedListClick;

    public MyFriendListRecyclerAdapter(Context context, List<CBMyFriendsListModel> myFriendsLists,OnSharedListClick onSharedListClick) {
        this.context = context;
        this.myFriendsLists=myFriendsLists;
        this.onSharedListClick=onSharedListClick;
    }
    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_myfriendslist, parent, false);
        ListViewHolder lrcv = new ListViewHolder(layoutView);
        return lrcv;
    }
    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        String name;
        int count;
        name = myFriendsLists.get(position).getsName();
        count = myFriendsLists.get(position).getsPlaceCount();
        holder.tv_profilename.setText(name);
        // The count is turned into a String because TextView.setText(int) would treat the number
        // as a resource id.
        holder.tv_listcount.setText(""+count);

        //Setting Profile Image Icon
        String iconImageUrl = "https://graph.facebook.com/"+myFriendsLists.get(position).getsUserID()+"/picture?type=large&return_ssl_resources=1";
        if (iconImageUrl !=null) {
            Picasso.with(PMFApplication.getCurrentContext()).load(iconImageUrl).error(R.drawable.home_bg).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.iv_profilepic);
        }

        holder.checkBoxMute.setChecked(myFriendsLists.get(position).isSelected());
        // The tag carries the row's model so the click listener can read it back from the view.
        holder.checkBoxMute.setTag(myFriendsLists.get(position));

        // Both colours are set explicitly so a recycled row does not keep another row's
        // background.
        if(myFriendsLists.get(position).isSelected())
        {
            holder.llContent.setBackgroundColor(context.getResources().getColor(R.color.ash_background));
        }else {
            holder.llContent.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }

        holder.checkBoxMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                CBMyFriendsListModel contact = (CBMyFriendsListModel) cb.getTag();
                contact.setSelected(cb.isChecked());
                // While the list is unchanged, the tagged model and the entry at the bound
                // position are the same object and receive the same flag.
                myFriendsLists.get(position).setSelected(cb.isChecked());

                if(myFriendsLists.get(position).isSelected())
                {
                    holder.llContent.setBackgroundColor(context.getResources().getColor(R.color.ash_background));
                }else {
                    holder.llContent.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                }
                // muteQuery toggles the id in the stored list rather than writing the checkbox
                // state, so the two agree only if they agreed before the click.
                muteQuery(myFriendsLists.get(position).getsUserID());
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != myFriendsLists ? myFriendsLists.size() : 0);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        @BindView(R.id.iv_profilepic)
        ImageView iv_profilepic;
        @BindView(R.id.tv_listcount)
        TextView tv_listcount;
        @BindView(R.id.tv_profilename)
        TextView tv_profilename;
        @BindView(R.id.checkb_mute)
        CheckBox checkBoxMute;
        @BindView(R.id.ll_content)
        LinearLayout llContent;


        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // Only the name text is clickable; taps elsewhere in the row do nothing here.
            tv_profilename.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_profilename:
                    PMFApplication.setIsMyAccount(false);
                    PMFApplication.setFrienduserid(myFriendsLists.get(getLayoutPosition()).getsUserID());
                    // The muted check comes first, so a muted shared-list row shows the toast
                    // instead of firing the callback.
                    if(myFriendsLists.get(getAdapterPosition()).isSelected())
                    {
                        Toast.makeText(context,"Muted",Toast.LENGTH_SHORT).show();
                    }
                    else if(myFriendsLists.get(getAdapterPosition()).getsUserID().equals("PMF_SHARED_USER"))
                    {
                        onSharedListClick.onSharedListClick();
                    }
                    else {
                        ((HomeActivity) context).changeFragment(13,null);
                        String name = myFriendsLists.get(getLayoutPosition()).getsName();
                        PMFApplication.setFriendsName(name);
                    }
                    break;
                default: break;
            }

        }
    }

    /**
     * Each user has one mute document, with id "m:" followed by their user id, that holds the ids
     * of every friend they have muted.
     */
    private void muteQuery(String fbUserID) {
        PMFApplication app = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        String documentId = "m:"+SharedPreferenceUtility.getUserID();

        Document muteDocument = app.getDatabase().getExistingDocument(documentId);

        // With no document yet, it is created holding only this id; for example, muting "7" first
        // gives mutedusers ["7"].
        if(muteDocument == null)
        {
            try {

                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put("type","mutedlist");
                properties.put("owner", "p:"+SharedPreferenceUtility.getUserID());
                List<String> mutedUsers = new ArrayList<String>();
                mutedUsers.add(fbUserID);
                properties.put("mutedusers",mutedUsers);
                app.getDatabase().getDocument(documentId).putProperties(properties);

            } catch (CouchbaseLiteException e) {
                Log.e("default", "Cannot perform love operation", e);
            }
        }
        else
        {
            try {

                Map<String, Object> properties = new HashMap<String, Object>();
                // Copies every existing property, including the revision id that Couchbase Lite
                // checks when putProperties updates a document, so the update keeps the other
                // fields.
                if(muteDocument.getProperties() != null)
                {
                    properties.putAll(muteDocument.getProperties());
                }


                List<String> mutedUsers = new ArrayList<String>();
                mutedUsers.addAll((List<String> )muteDocument.getProperty("mutedusers"));
                // Toggles membership: ["7","9"] with "9" becomes ["7"], and with "3" becomes
                // ["7","9","3"].
                if(mutedUsers.contains(fbUserID))
                {
                    mutedUsers.remove(fbUserID);
                }else{
                    mutedUsers.add(fbUserID);
                }
                properties.put("mutedusers",mutedUsers);
                muteDocument.putProperties(properties);
            } catch (CouchbaseLiteException e) {
                Log.e("default", "Cannot perform updation in mute operation", e);
            }
        }
    }

    /**
     * Lets the host react to a tap on the shared-list row without the adapter knowing what screen
     * to open.
     */
    public interface OnSharedListClick {
        public void onSharedListClick();
    }
}
