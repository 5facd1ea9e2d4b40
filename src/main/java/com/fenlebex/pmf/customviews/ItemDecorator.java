package com.fenlebex.pmf.customviews;

import android.support.v7.widget.RecyclerView;

/**
 * An item decoration type for RecyclerView lists; it draws nothing of its own.
 */
public class ItemDecorator extends RecyclerView.ItemDecoration {
}
