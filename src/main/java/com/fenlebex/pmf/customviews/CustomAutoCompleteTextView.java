package com.fenlebex.pmf.customviews;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * An auto-complete field that reports when the user closes the keyboard with the back key, which
 * the screens use to restore their bottom bar.
 */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public interface BackPressedListener {
        void onImeBack(CustomAutoCompleteTextView ctrl);
    }

    /**
     * When null, the back key is not reported.
     */
    private BackPressedListener backPressedListener;

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackPressedListener(BackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }

    /**
     * The back key reaches this view before the keyboard handles it; the listener is told when
     * the key is released, and the key then goes on as usual (closing the drop-down or keyboard).
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release is reported, so one press tells the listener once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backPressedListener != null) {
            backPressedListener.onImeBack(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
