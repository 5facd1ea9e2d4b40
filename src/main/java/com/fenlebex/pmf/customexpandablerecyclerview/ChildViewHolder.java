package com.fenlebex.pmf.customexpandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A subclass of {@link RecyclerView.ViewHolder} that holds the view of a child item in an
 * expandable list.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    /**
     * Default constructor.
     *
     * @param itemView The {@link View} being hosted in this ViewHolder
     */
    public ChildViewHolder(View itemView) {
        // Only wraps the view; child rows bind their data in subclasses.
        super(itemView);
    }
}
