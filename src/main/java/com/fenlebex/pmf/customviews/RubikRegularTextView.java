/*
 * Text view, built from XML attributes by its only constructor, that swaps in a regular typeface
 * loaded from an asset font file.
 */
package com.fenlebex.pmf.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RubikRegularTextView extends AppCompatTextView {
    public RubikRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Rubik-Regular.ttf");
        setTypeface(typeface);
    }
}
