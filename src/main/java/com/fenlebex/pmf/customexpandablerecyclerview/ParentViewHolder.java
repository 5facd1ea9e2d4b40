package com.fenlebex.pmf.customexpandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A subclass of {@link RecyclerView.ViewHolder} that holds the view of a parent item in an
 * expandable list. A click on the item view expands or collapses the parent.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Told by the holder when the user expands or collapses its parent; the adapter implements it.
     */
    interface ExpandCollapseListener {
        void onParentListItemExpanded(int position);

        void onParentListItemCollapsed(int position);
    }

    private ExpandCollapseListener expandCollapseListener;
    /**
     * Last state set by a bind or a click; the adapter's own record overrides it on every bind.
     */
    private boolean expanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
        // A click anywhere on the row toggles it.
        itemView.setOnClickListener(this);
    }

    void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        this.expandCollapseListener = expandCollapseListener;
    }

    /**
     * Sets the shown state without any callback; the adapter calls it on every bind. Subclasses
     * override it to restyle the row and must call super.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Called after a click has changed the state, with the new state, before the adapter adds or
     * removes the children. Not called on bind. Subclasses override it for animations.
     */
    public void onExpansionToggled(boolean expanded) {
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // A holder being removed, or not yet laid out, ignores the click.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Order: own state, then the subclass hook, then the adapter, which inserts or removes
        // rows.
        boolean expand = !expanded;
        setExpanded(expand);
        onExpansionToggled(expand);
        if (expandCollapseListener != null) {
            if (expand) {
                expandCollapseListener.onParentListItemExpanded(position);
            } else {
                expandCollapseListener.onParentListItemCollapsed(position);
            }
        }
    }
}
