/*
 * Shows a fixed strip of place-type labels taken from a static array and passes the tapped label
 * to an ItemClickListener. Rows are bound from the array by position, and the click listener is
 * attached once per holder, when the holder is created.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlebex.pmf.R;

/**
 * The strip of place types on the home screen: "Filter" first, then Google Places "type" values.
 * A tap hands the item's text to the listener.
 */
public class TypeListRecyclerViewAdapter extends RecyclerView.Adapter<TypeListRecyclerViewAdapter.ViewHolder> {

    /**
     * Position 0 is the "Filter" entry; the rest are passed on exactly as written, for example
     * "night_club" with its underscore.
     */
    private static final String[] TYPES = {"Filter", "restaurant", "cafe", "bar", "bakery", "night_club", "park", "museum", "shopping_mall"};

    private final ItemClickListener itemClickListener;

    public TypeListRecyclerViewAdapter(Context context, ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.child_type_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The label comes straight from the array, so the row count and the labels always match.
        holder.tvType.setText(TYPES[position]);
    }

    @Override
    public int getItemCount() {
        return TYPES.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvType;

        ViewHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            // The position is read at click time, not at creation, so a recycled holder reports
            // the label it now shows; for example a tap on the third row passes "cafe".
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.itemClickListener(TYPES[getAdapterPosition()]);
                }
            });
        }
    }

    public interface ItemClickListener {
        void itemClickListener(String type);
    }
}
