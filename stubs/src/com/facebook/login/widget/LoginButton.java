// Stand-in for the Facebook Android SDK's LoginButton: a Button (usable in layout XML) whose click
// starts a login through LoginManager with the read permissions set on it; the result reaches the
// callback registered here once the Activity passes its onActivityResult to the CallbackManager.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    private List<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText() == null || getText().length() == 0) {
            setText("Log in with Facebook");
        }
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = new ArrayList<>(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    /** A click (by touch or by code) runs any click listener and then starts the login. */
    @Override
    public boolean performClick() {
        // A click while signed in starts another login here; the real button offers log out
        // instead.
        super.performClick();
        LoginManager.getInstance().logInWithReadPermissions(findActivity(), readPermissions);
        return true;
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new FacebookException("LoginButton is not in an Activity");
    }
}
