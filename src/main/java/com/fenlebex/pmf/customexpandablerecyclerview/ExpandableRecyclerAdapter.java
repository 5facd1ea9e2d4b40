package com.fenlebex.pmf.customexpandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link RecyclerView.Adapter} over a list of {@link ParentListItem}s. Each parent is one row;
 * while a parent is expanded, the items of its {@link ParentListItem#getChildItemList()} follow it
 * as rows of their own. Parents start expanded when {@link ParentListItem#isInitiallyExpanded()}
 * says so, and a click on a parent row toggles it.
 * <p>
 * Public methods that take a parent index count parents only (the index into the list given to
 * the constructor); the positions passed to the bind methods and to
 * {@link #onParentListItemExpanded(int)} are adapter positions, which count child rows as well.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ParentViewHolder.ExpandCollapseListener {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    /**
     * One per parent, in the order of the parent list. shownChildren is the number of child rows
     * currently shown after the parent, so collapsing removes exactly the rows that expanding
     * added, even if the caller's child list changed in between.
     */
    private static class ParentRow {
        final ParentListItem parentListItem;
        boolean expanded;
        int shownChildren;

        ParentRow(ParentListItem parentListItem) {
            this.parentListItem = parentListItem;
        }
    }

    /**
     * One entry per parent index; the list never changes after construction.
     */
    private final List<ParentRow> parentRows = new ArrayList<>();
    /**
     * The rows as shown: ParentRow objects for parents, the child objects themselves for children.
     */
    private final List<Object> rows = new ArrayList<>();

    public ExpandableRecyclerAdapter(List<? extends ParentListItem> parentItemList) {
        // A null list gives an empty adapter.
        if (parentItemList != null) {
            for (ParentListItem parentListItem : parentItemList) {
                ParentRow parentRow = new ParentRow(parentListItem);
                parentRows.add(parentRow);
                rows.add(parentRow);
                if (parentListItem.isInitiallyExpanded()) {
                    parentRow.expanded = true;
                    // A copy, so later changes to the caller's child list do not shift rows.
                    List<?> children = childrenOf(parentListItem);
                    rows.addAll(children);
                    parentRow.shownChildren = children.size();
                }
            }
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, ParentListItem parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childListItem);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH parentViewHolder = onCreateParentViewHolder(viewGroup);
            // Only parent holders get the listener; their clicks come back as
            // onParentListItemExpanded or onParentListItemCollapsed.
            parentViewHolder.setExpandCollapseListener(this);
            return parentViewHolder;
        }
        return onCreateChildViewHolder(viewGroup);
    }

    /**
     * A parent row is bound first and then given its expanded state, so a subclass's
     * setExpanded sees the row as just bound.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof ParentRow) {
            ParentRow parentRow = (ParentRow) row;
            PVH parentViewHolder = (PVH) holder;
            onBindParentViewHolder(parentViewHolder, position, parentRow.parentListItem);
            parentViewHolder.setExpanded(parentRow.expanded);
        } else {
            onBindChildViewHolder((CVH) holder, position, row);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Parents are told apart by their ParentRow wrapper, so no child object can be taken for a
        // parent.
        return rows.get(position) instanceof ParentRow ? TYPE_PARENT : TYPE_CHILD;
    }

    /**
     * Called when the user expands the parent at this adapter position; shows its children.
     * Subclasses may override it to react differently.
     */
    @Override
    public void onParentListItemExpanded(int position) {
        Object row = rows.get(position);
        // A position that is not a parent row is ignored.
        if (row instanceof ParentRow) {
            showChildren((ParentRow) row, position);
        }
    }

    /**
     * Called when the user collapses the parent at this adapter position; hides its children.
     */
    @Override
    public void onParentListItemCollapsed(int position) {
        Object row = rows.get(position);
        if (row instanceof ParentRow) {
            hideChildren((ParentRow) row, position);
        }
    }

    /**
     * Expands the parent with this parent index, as if the user had clicked it; does nothing if
     * it is already expanded.
     */
    public void expandParent(int parentIndex) {
        ParentRow parentRow = parentRows.get(parentIndex);
        if (!parentRow.expanded) {
            // indexOf finds this ParentRow object itself, at the cost of a scan over all rows.
            int position = rows.indexOf(parentRow);
            showChildren(parentRow, position);
            // Rebinds the parent so setExpanded shows the new state, as a click would.
            notifyItemChanged(position);
        }
    }

    /**
     * Collapses the parent with this parent index; does nothing if it is already collapsed.
     */
    public void collapseParent(int parentIndex) {
        ParentRow parentRow = parentRows.get(parentIndex);
        if (parentRow.expanded) {
            int position = rows.indexOf(parentRow);
            hideChildren(parentRow, position);
            notifyItemChanged(position);
        }
    }

    public void collapseAllParents() {
        // Parent indexes do not change while collapsing, and each call looks up its position again
        // after earlier rows are removed.
        for (int i = 0; i < parentRows.size(); i++) {
            collapseParent(i);
        }
    }

    /**
     * Tells the adapter that the child at childIndex has been removed from the child list of the
     * parent with this parent index, and removes its row if the parent is expanded. The later
     * children of that parent are rebound, since their child index has changed.
     */
    public void notifyChildItemRemoved(int parentIndex, int childIndex) {
        ParentRow parentRow = parentRows.get(parentIndex);
        // A child with no row shown (parent collapsed, or index outside the rows shown) needs no
        // row change.
        if (parentRow.expanded && childIndex >= 0 && childIndex < parentRow.shownChildren) {
            // For example, a parent at position 4 and child 2 give row 7.
            int position = rows.indexOf(parentRow) + 1 + childIndex;
            rows.remove(position);
            parentRow.shownChildren--;
            notifyItemRemoved(position);
            // The children after the removed one now start at position. With 5 shown and index 1
            // removed, 4 remain and the 3 later rows are rebound.
            int later = parentRow.shownChildren - childIndex;
            if (later > 0) {
                notifyItemRangeChanged(position, later);
            }
        }
    }

    private void showChildren(ParentRow parentRow, int position) {
        // Returning here keeps a second expand from inserting the children twice.
        if (parentRow.expanded) {
            return;
        }
        parentRow.expanded = true;
        List<?> children = childrenOf(parentRow.parentListItem);
        // Children go right after the parent, in the order of its child list.
        rows.addAll(position + 1, children);
        parentRow.shownChildren = children.size();
        // An empty child list still leaves the parent marked expanded.
        if (children.size() > 0) {
            notifyItemRangeInserted(position + 1, children.size());
        }
    }

    private void hideChildren(ParentRow parentRow, int position) {
        if (!parentRow.expanded) {
            return;
        }
        parentRow.expanded = false;
        // Removes the number recorded when the children were shown, not the child list's current
        // size.
        int count = parentRow.shownChildren;
        for (int i = 0; i < count; i++) {
            // Each removal moves the next child up to position + 1.
            rows.remove(position + 1);
        }
        parentRow.shownChildren = 0;
        if (count > 0) {
            notifyItemRangeRemoved(position + 1, count);
        }
    }

    private static List<?> childrenOf(ParentListItem parentListItem) {
        List<?> children = parentListItem.getChildItemList();
        // A null child list counts as empty.
        return children != null ? new ArrayList<>(children) : new ArrayList<>();
    }
}
