/*
 * RecyclerView adapter that shows one profile image for each ContactVO. It uses the contact's own
 * bitmap when one is present and a default profile drawable otherwise. The view holder's image
 * field is filled by ButterKnife from the row layout.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.models.ContactVO;

import java.util.List;

public class InvitedFriendsFromContactRecyclarViewAdapter extends RecyclerView.Adapter<InvitedFriendsFromContactRecyclarViewAdapter.ListViewHolder>  {
    private List<ContactVO> myFriendsLists;
    private Context context;


    public InvitedFriendsFromContactRecyclarViewAdapter(Context context, List<ContactVO> myFriendsLists) {
        this.context = context;
        // The list is kept by reference, so changes to it appear only after the caller notifies
        // the adapter.
        this.myFriendsLists=myFriendsLists;
    }
    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_rv_invited_friend, parent, false);
        InvitedFriendsFromContactRecyclarViewAdapter.ListViewHolder lrcv = new InvitedFriendsFromContactRecyclarViewAdapter.ListViewHolder(layoutView);
        return lrcv;
    }
    @Override
    public void onBindViewHolder(final InvitedFriendsFromContactRecyclarViewAdapter.ListViewHolder holder, int position) {
        // Both branches set an image, so a recycled holder never shows a previous contact's
        // bitmap.
        if (myFriendsLists.get(position).getContactImage() != null) {
            //Setting Profile Image Icon
            holder.ivProfile.setImageBitmap(myFriendsLists.get(position).getContactImage());
        } else {
            holder.ivProfile.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_profile));
        }
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return (null != myFriendsLists ? myFriendsLists.size() : 0);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        @BindView(R.id.iv_profile)
        ImageView ivProfile;
        public ListViewHolder(View itemView) {
            super(itemView);
            // Fills ivProfile through the matching view binding; this must run before
            // onBindViewHolder uses the field.
            ButterKnife.bind(this,itemView);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
