/*
 * Text view, built from XML attributes by its only constructor, that swaps in a medium-weight
 * typeface loaded from an asset font file.
 */
package com.fenlebex.pmf.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RubikBoldTextView extends AppCompatTextView {
    public RubikBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Rubik-Medium.ttf");
        setTypeface(typeface);
    }
}
