/*
 * Keeps two records of the selection in step: selectedUserIds, a list shared with the caller, and
 * each friend's selected flag. A checkbox click updates both. After notifyDataSetChanged the
 * observer rewrites every flag from the id list, so the caller changes the selection by editing
 * the ids and refreshing. Binding then shows the flags as checkbox states.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenlebex.pmf.R;
import com.fenlebex.pmf.models.CBMyFriendsListModel;

import java.util.List;

/**
 * Friends to pick for a share or a Let's Go. A friend is picked when its user id is in
 * selectedUserIds; ticking a row adds or removes the id and sets the friend's selected flag.
 */
public class FriendListRecyclarViewAdapter extends RecyclerView.Adapter<FriendListRecyclarViewAdapter.ViewHolder> {

    private final List<CBMyFriendsListModel> friends;
    /**
     * The same list object the caller passed in, changed in place by clicks.
     */
    private final List<String> selectedUserIds;

    public FriendListRecyclarViewAdapter(Context context, final List<CBMyFriendsListModel> friends, final List<String> selectedUserIds) {
        this.friends = friends;
        this.selectedUserIds = selectedUserIds;
        // Select-all changes the id list and then refreshes: every friend's flag follows the list.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                for (CBMyFriendsListModel friend : friends) {
                    // contains compares ids with equals, so a copy of an id string still matches.
                    friend.setSelected(selectedUserIds.contains(friend.getsUserID()));
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.child_invite_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CBMyFriendsListModel friend = friends.get(position);
        holder.tvName.setText(friend.getsName());
        // For example, a place count of 3 shows as "3 lists".
        holder.tvDetail.setText(friend.getsPlaceCount() + " lists");
        // setChecked does not trigger the click listener, so binding never changes the selection.
        holder.cbSelect.setChecked(friend.isSelected());
        holder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                friend.setSelected(holder.cbSelect.isChecked());
                // Removing before adding keeps at most one copy of the id. Ticking u1 adds "u1",
                // and unticking removes it.
                selectedUserIds.remove(friend.getsUserID());
                if (friend.isSelected()) {
                    selectedUserIds.add(friend.getsUserID());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvDetail;
        final CheckBox cbSelect;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
        }
    }
}
