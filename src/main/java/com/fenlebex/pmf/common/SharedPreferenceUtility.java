/*
 * Wraps one private SharedPreferences file, named by the USER_PREFERENCES string resource, that
 * holds the login state (guest flag, user id, name), the messaging token and two first-run flags.
 * Every writer opens its own editor and calls commit(), which writes synchronously on the calling
 * thread; readers return fixed defaults for missing keys. The instance is created lazily from
 * PMFApplication's current context on first use and then kept for the life of the process.
 */
package com.fenlebex.pmf.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlebex.pmf.R;

public class SharedPreferenceUtility {

    /**
     * Stays null until the first getSharedPreferenceInstance call.
     */
    private static SharedPreferences sharedPreferences;

    public static SharedPreferences getSharedPreferenceInstance()
    {
        if (sharedPreferences==null)
        {
            sharedPreferences = PMFApplication.getCurrentContext().getSharedPreferences(
                    PMFApplication.getCurrentContext().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static void saveGuestLoginDetails()
    {
        SharedPreferences.Editor sharedPreferencesEditor=getSharedPreferenceInstance().edit();
        sharedPreferencesEditor.putBoolean("guest",true);
        sharedPreferencesEditor.commit();
    }
    public static void saveIsFirstTime(boolean isFirst)
    {
        SharedPreferences.Editor sharedPreferencesEditor=getSharedPreferenceInstance().edit();
        sharedPreferencesEditor.putBoolean("isFirstTime",isFirst);
        sharedPreferencesEditor.commit();
    }
    public static void saveFCMToken(String token)
    {
        SharedPreferences.Editor sharedPreferencesEditor=getSharedPreferenceInstance().edit();
        sharedPreferencesEditor.putString("fcm_token",token);
        sharedPreferencesEditor.commit();
    }
    public static void saveAccountKitValidationIsOnce(boolean isFirst)
    {
        SharedPreferences.Editor sharedPreferencesEditor=getSharedPreferenceInstance().edit();
        sharedPreferencesEditor.putBoolean("Account_Kit",isFirst);
        sharedPreferencesEditor.commit();
    }

    public static void saveFbUserLoginDetails(String userId,String name)
    {
        SharedPreferences.Editor sharedPreferencesEditor=getSharedPreferenceInstance().edit();
        sharedPreferencesEditor.putString("userID",userId);
        sharedPreferencesEditor.putString("name",name);
        // Logging in through this path clears the guest flag that saveGuestLoginDetails sets.
        sharedPreferencesEditor.putBoolean("guest",false);
        sharedPreferencesEditor.commit();
    }
    /**
     * Removes the login keys and the Account_Kit flag, but leaves fcm_token and isFirstTime, so
     * the token and the first-run flag keep their stored values after logout.
     */
    public static void savePreferencesForLogout()
    {
        SharedPreferences.Editor sharedPreferencesEditor=getSharedPreferenceInstance().edit();
        sharedPreferencesEditor.remove("guest");
        sharedPreferencesEditor.remove("name");
        sharedPreferencesEditor.remove("userID");
        sharedPreferencesEditor.remove("Account_Kit");

        sharedPreferencesEditor.commit();
    }
    /**
     * Returns false when the key is absent, including after logout.
     */
    public static boolean IsFirstTime_Fb_AccountKit()
    {
        return getSharedPreferenceInstance().getBoolean("Account_Kit",false);
    }
    public static String getName()
    {
        return getSharedPreferenceInstance().getString("name","");
    }

    public static String getUserID()
    {
        return getSharedPreferenceInstance().getString("userID","");
    }
    public static String getFCMToken()
    {
        return getSharedPreferenceInstance().getString("fcm_token","");
    }
    /**
     * Defaults to true, so a fresh install counts as first run until saveIsFirstTime(false) is
     * called.
     */
    public static boolean isFirstTime()
    {
        return getSharedPreferenceInstance().getBoolean("isFirstTime",true);
    }

}
