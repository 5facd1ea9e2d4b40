/*
 * Static helpers shared across the app: distance between two coordinates, runtime permission
 * checks, JSON string cleanup, toasts, network and SIM status, device identifiers, URL encoding,
 * font loading, keyboard hiding and leaving to the home screen. Most methods take no context
 * argument and instead read the current activity or context from PMFApplication, so they only work
 * while that holder returns a live, non-null instance. Methods that touch windows or toasts belong
 * on the main thread, and displayToastInsideUIThread routes displayToast there from other threads.
 * setTypeface takes its asset file names from ConstantUtils.
 */
package com.fenlebex.pmf.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenlebex.pmf.common.PMFApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * This is an utility class which conains common function which are used app wide at multiple places.
 */

public class AppUtils {

    /**
     * This method is used to get the distance in miles between two coordinates.
     *
     * @param lat1 Latitude of the place1
     * @param lon1 Longitude of the place1
     * @param lat2 Latitude of the place2
     * @param lon2 Longitude of the place2
     */

    public static double distanceInMiles(double lat1, double lon1, double lat2, double lon2) {
        // Spherical law of cosines: the cosine of the central angle is sin(lat1)sin(lat2) +
        // cos(lat1)cos(lat2)cos(Δlon), with every angle converted to radians first because the
        // Math trig functions work in radians.
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1))
                * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2))
                * Math.cos(deg2rad(theta));
        // acos turns that cosine back into the central angle in radians, and the next line
        // converts it to degrees so it can be scaled by miles per degree.
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // One degree of arc is 60 nautical miles and a nautical mile is about 1.1515 statute
        // miles. Example: two points on the equator one degree of longitude apart give cos(1°),
        // acos yields 1°, and 1 × 60 × 1.1515 = 69.09 miles.
        dist = dist * 60 * 1.1515;
        return (dist);
    }


    /**
     * This method is converts decimal degrees to radians.
     *
     * @param deg Accepts the input value as a degree.
     */
    public static double deg2rad(double deg) {
        // Example: 180 gives π and 90 gives π/2.
        return (deg * Math.PI / 180.0);
    }


    /**
     * This method is converts radians to decimal degrees.
     *
     * @param rad Accepts the input value as a radian.
     */
    public static double rad2deg(double rad) {
        // Example: π gives 180 and π/2 gives 90.
        return (rad * 180 / Math.PI);
    }

    /**
     * This method is checks the dynamic permission granted for the application for read/write to storage and runtime permission.
     */
    public static boolean isAppPermissionEnabled() {
        // Starts at 0, the value of PackageManager.PERMISSION_GRANTED, so below API 16 storage
        // counts as granted without any check.
        int read_externalStoragePermission = 0;
        if (Build.VERSION.SDK_INT >= 16) {
            read_externalStoragePermission = ContextCompat.checkSelfPermission(PMFApplication.getCurrentActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        int write_externalStoragePermission = 0;
        if (Build.VERSION.SDK_INT >= 16) {
            write_externalStoragePermission = ContextCompat.checkSelfPermission(PMFApplication.getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Most checks use the current activity, but RECEIVE_SMS below uses the current context;
        // both come from PMFApplication and must be non-null.
        int accessFineLocationPermission = ContextCompat.checkSelfPermission(PMFApplication.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        //Camera Permission
        int cameraPermission = ContextCompat.checkSelfPermission(PMFApplication.getCurrentActivity(), Manifest.permission.CAMERA);
        //Read contacts Permission
        int readContactsPermission = ContextCompat.checkSelfPermission(PMFApplication.getCurrentActivity(), Manifest.permission.READ_CONTACTS);
        //Write contacts Permission
        int writeContactsPermission = ContextCompat.checkSelfPermission(PMFApplication.getCurrentActivity(), Manifest.permission.WRITE_CONTACTS);
        //READ_PHONE_STATE
        int read_phoneStatePermission = ContextCompat.checkSelfPermission(PMFApplication.getCurrentActivity(), Manifest.permission.READ_PHONE_STATE);

        //SMS_RECEIVE
        int recieveSMSPermission = ContextCompat.checkSelfPermission(PMFApplication.getCurrentContext(), Manifest.permission.RECEIVE_SMS);

        // Gathers each permission that is not granted. Nothing is requested here, so the list is
        // only used for its emptiness.
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (accessFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (read_externalStoragePermission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= 16) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (write_externalStoragePermission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= 16) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (read_phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (readContactsPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (writeContactsPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        }

        if (read_phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (recieveSMSPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }

        // True only when every checked permission is granted; one missing permission is enough to
        // return false.
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unwraps JSON objects that arrived as quoted, escaped strings: every backslash anywhere in
     * the text is dropped, then a quote right before { or right after } is removed. Example:
     * {"a":"{\"b\":1}"} becomes {"a":"{"b":1}"} and then {"a":{"b":1}}. Quotes beside braces
     * inside ordinary string values are removed too.
     */
    public static String convertStandardJSONString(String data_json) {
        data_json = data_json.replace("\\", "");
        data_json = data_json.replace("\"{", "{");
        data_json = data_json.replace("}\",", "},");
        data_json = data_json.replace("}\"", "}");
        return data_json;
    }

    /**
     * Cancels the given toast when it is non-null, then builds a short toast on the current
     * context and shows it. Toast creation needs a thread with a Looper, normally the main thread.
     */
    public static void displayToast(Toast mToast, String message) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(PMFApplication.getCurrentContext(), message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void displayToastInsideUIThread(final Toast mToast, final String message) {
        // Posts the call to the current activity's UI thread so background threads can show
        // toasts; the parameters are final so the anonymous Runnable can capture them.
        PMFApplication.getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                AppUtils.displayToast(mToast, message);
            }
        });
    }

    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) PMFApplication.getCurrentContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or an active network that is not connected each
        // give false; getActiveNetworkInfo is queried again for each check.
        if (cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSimCallingEnabled() {
        boolean isEnabled = false;
        TelephonyManager tMgr = (TelephonyManager) PMFApplication.getCurrentActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; absent, locked, unknown and every other state give false.
        if (tMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
            isEnabled = true;
        } else {
            isEnabled = false;
        }

        return isEnabled;
    }

    public static String getDeviceID() {
        String deviceID;
        TelephonyManager tMgr = (TelephonyManager) PMFApplication.getCurrentActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs READ_PHONE_STATE, one of the permissions isAppPermissionEnabled
        // checks, and throws a SecurityException without it.
        deviceID = tMgr.getDeviceId();

        return deviceID;
    }

    public static String getAndroidId() {
        // ANDROID_ID is read from Settings.Secure and needs no runtime permission.
        String android_id = Settings.Secure.getString(PMFApplication.getCurrentContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return android_id;
    }

    public static String encodeUrl(String url) {
        String finalUrl = url;
        try {
            // Only the segment after the last slash is encoded; everything up to and including
            // that slash is kept. Example: a/b/my file.pdf becomes a/b/my%20file.pdf. With no
            // slash, lastIndexOf gives -1, the base is empty and the whole string is encoded.
            String baseUrl = url.substring(0, url.lastIndexOf('/') + 1);
            String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
            String fileNameEncoded = Uri.encode(fileName);
            finalUrl = baseUrl + fileNameEncoded;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalUrl;
    }

    /**
     * Positions 1 to 5 map to the first five font constants in ConstantUtils in declaration order,
     * and any other value, including 0 and negatives, falls back to Font_Name_SF_PRO_TEXT. Each
     * call loads a new Typeface from the assets.
     */
    public static Typeface setTypeface(int position) {
        if (position == 1) {
            return Typeface.createFromAsset(PMFApplication.getCurrentContext().getAssets(),
                    ConstantUtils.Font_Name_Helvetical_NUE);
        } else if (position == 2) {
            return Typeface.createFromAsset(PMFApplication.getCurrentContext().getAssets(),
                    ConstantUtils.Font_Name_HelveticaNeu_Italics);
        } else if (position == 3) {
            return Typeface.createFromAsset(PMFApplication.getCurrentContext().getAssets(),
                    ConstantUtils.Font_Name_HelveticaNeue_Bold);
        } else if (position == 4) {
            return Typeface.createFromAsset(PMFApplication.getCurrentContext().getAssets(),
                    ConstantUtils.Font_Name_RUBIC_REGULAR);
        } else if (position == 5) {
            return Typeface.createFromAsset(PMFApplication.getCurrentContext().getAssets(),
                    ConstantUtils.Font_Name_RUBIC_BOLD);
        } else {
            return Typeface.createFromAsset(PMFApplication.getCurrentContext().getAssets(),
                    ConstantUtils.Font_Name_SF_PRO_TEXT);
        }
    }

    public static void hideSoftKeyboard() {
        // Asks the window to keep the keyboard hidden when it gains focus; the explicit hide below
        // closes one that is already showing.
        PMFApplication.getCurrentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Hiding needs the window token of a focused view, so with nothing focused that step is
        // skipped.
        if(PMFApplication.getCurrentActivity().getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) PMFApplication.getCurrentActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(PMFApplication.getCurrentActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void exitPMFApplication(){
        // The current activity is finished first, then the home screen is started;
        // FLAG_ACTIVITY_NEW_TASK lets the launcher start as its own task, so the user lands on it
        // while only this activity has been finished here.
        PMFApplication.getCurrentActivity().finish();
        Intent exitIntent = new Intent(Intent.ACTION_MAIN);
        exitIntent.addCategory(Intent.CATEGORY_HOME);
        exitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PMFApplication.getCurrentActivity().startActivity(exitIntent);
    }
}
