package com.fenlebex.pmf.adapters;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

/**
 * Swipe-right handling for a list attached through an {@link ItemTouchHelper}. A completed swipe
 * puts the row back in place and then passes its position and item-view tag to
 * {@link SwipeControllerActions#onRightClicked}; removing the row is left to the action. While a
 * row is being swiped, {@link #onDraw(Canvas)} paints a red "Delete" strip in the space it
 * uncovers; the list calls it from an item decoration.
 */
public class SwipeController extends ItemTouchHelper.Callback {

    private final SwipeControllerActions buttonsActions;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder swipingViewHolder;
    private float swipedDx;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeController(SwipeControllerActions buttonsActions) {
        this.buttonsActions = buttonsActions;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Kept so onSwiped, which is not given the RecyclerView, can reach the adapter.
        // ItemTouchHelper asks for flags before any swipe starts.
        this.recyclerView = recyclerView;
        // No drag; swipe right only.
        return makeMovementFlags(0, ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows are never moved.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // A row already removed, or not yet laid out, has no position, and nothing is reported for
        // it.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Object viewTag = viewHolder.itemView.getTag();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // The rebind puts the swiped-out row back in place. Removing it is left to the action.
            recyclerView.getAdapter().notifyItemChanged(position);
        }
        if (buttonsActions != null) {
            buttonsActions.onRightClicked(position, viewTag);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only swipe offsets are recorded; dX is the offset last drawn, which onDraw paints
        // behind.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            swipingViewHolder = viewHolder;
            swipedDx = dX;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Only the holder being swiped clears the strip, so another holder finishing does not hide
        // it.
        if (swipingViewHolder == viewHolder) {
            swipingViewHolder = null;
            swipedDx = 0;
        }
    }

    /**
     * Paints the strip uncovered by the row being swiped, if any.
     */
    public void onDraw(Canvas c) {
        // Nothing to paint with no swipe or with a zero or leftward offset.
        if (swipingViewHolder == null || swipedDx <= 0) {
            return;
        }
        View itemView = swipingViewHolder.itemView;
        float left = itemView.getLeft();
        float right = left + swipedDx;
        paint.setColor(Color.RED);
        c.drawRect(left, itemView.getTop(), right, itemView.getBottom(), paint);
        float density = itemView.getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        // 16 dp scaled by density: 32 px at density 2.
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.LEFT);
        // Centres the text on the row: ascent is negative, so subtracting half of (descent +
        // ascent) moves the baseline below the middle. With ascent -15 and descent 4, the baseline
        // is the middle + 5.5.
        float textY = (itemView.getTop() + itemView.getBottom()) / 2f - (paint.descent() + paint.ascent()) / 2f;
        c.save();
        // Clipped to the strip, so "Delete" is uncovered with the row and never drawn over it.
        c.clipRect(left, itemView.getTop(), right, itemView.getBottom());
        c.drawText("Delete", left + 16 * density, textY, paint);
        c.restore();
    }
}
