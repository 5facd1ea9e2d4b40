/*
 * Shows phone contacts as rows with a name, a number and a check box, and writes each tick
 * straight into the bound ContactVO's selected flag, so whoever holds the same list reads the
 * choice from the models themselves.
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
import com.fenlebex.pmf.models.ContactVO;

import java.util.List;

/**
 * Phone contacts to pick for an SMS invite or share; ticking a row sets the contact's selected flag.
 */
public class PhoneContactsAdapter extends RecyclerView.Adapter<PhoneContactsAdapter.ViewHolder> {

    /**
     * The caller's list, kept by reference: rows are read from it by position and ticks are
     * written back into its items.
     */
    private final List<ContactVO> contacts;

    public PhoneContactsAdapter(List<ContactVO> contacts, Context context) {
        this.contacts = contacts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.child_invite_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ContactVO contact = contacts.get(position);
        holder.tvName.setText(contact.getContactName());
        holder.tvDetail.setText(contact.getContactNumber());
        // Set from the model on every bind, because a recycled holder still shows the previous
        // row's tick.
        holder.cbSelect.setChecked(contact.isSelected());
        // A new listener is set on each bind and captures this row's contact, so a tick on a
        // recycled view updates the model it now shows; isChecked is read after the click has
        // already toggled the box, so it gives the new state.
        holder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contact.setSelected(holder.cbSelect.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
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
