/*
 * Text view, built from XML attributes by its only constructor, that swaps in an italic typeface
 * loaded from a font file in the app's assets.
 */
package com.fenlebex.pmf.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class HelveticaNeueTextViewItalics extends AppCompatTextView {
    public HelveticaNeueTextViewItalics(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "HelveticaNeue-Italic.ttf");
        setTypeface(typeface);
    }
}
