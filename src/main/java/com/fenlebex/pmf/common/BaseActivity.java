package com.fenlebex.pmf.common;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: the busy dialog is owned by PMFApplication, so the dialog that one
 * screen shows can be hidden from another.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The dialog is shown on the given activity but held by the application, so hiding needs no
     * activity.
     */
    public void showBusyAnimation(Activity activity) {
        ((PMFApplication) getApplication()).showBusyAnimation(activity);
    }

    public void hideBusyAnimation() {
        ((PMFApplication) getApplication()).hideBusyAnimation();
    }
}
