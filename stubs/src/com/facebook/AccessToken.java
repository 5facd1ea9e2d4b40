// Stand-in for the Facebook Android SDK's AccessToken: the signed-in account's token and user id.
// The current token is kept in the application's SharedPreferences, as the real SDK keeps it, so
// it survives a process restart until LoginManager.logOut() clears it.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccessToken {
    private static final String PREFS = "com.facebook.standin.AccessToken";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";

    /**
     * The SDK's token also carries an application id, permissions and an expiry date; this stub
     * keeps none of them.
     */
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    private static SharedPreferences prefs() {
        Context context = FacebookSdk.getApplicationContext();
        if (context == null) {
            throw new FacebookException("The SDK has no application context");
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The signed-in account's token, or null when nobody is signed in. */
    public static AccessToken getCurrentAccessToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString(KEY_TOKEN, null);
        String userId = prefs.getString(KEY_USER_ID, null);
        return token == null || userId == null ? null : new AccessToken(token, userId);
    }

    /** Stores the token as the current one; null signs out. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        SharedPreferences.Editor editor = prefs().edit();
        if (accessToken == null) {
            editor.remove(KEY_TOKEN).remove(KEY_USER_ID);
        } else {
            editor.putString(KEY_TOKEN, accessToken.token).putString(KEY_USER_ID, accessToken.userId);
        }
        editor.commit();
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + "}";
    }
}
