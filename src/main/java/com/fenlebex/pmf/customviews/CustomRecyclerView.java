package com.fenlebex.pmf.customviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView type of the reviews list in the place screens' layouts.
 */
public class CustomRecyclerView extends RecyclerView {

    /**
     * Layouts inflate this type through the two-argument constructor.
     */
    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
