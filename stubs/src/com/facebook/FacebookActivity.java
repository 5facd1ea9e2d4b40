// Stand-in for the Facebook Android SDK's FacebookActivity (the login screen LoginManager starts).
// Instead of asking a person, it signs in the account whose id is in the system property
// facebook.standin.account (read when the screen opens), looked up in the shared data file
// facebook.json, and finishes at once: RESULT_OK with that account's token and id; RESULT_OK with
// an error when the file has no such account; RESULT_CANCELED when no account is chosen.
// The app's manifest declares it (it finishes before showing anything: Theme.NoDisplay fits).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.internal.StandInAccounts;

import org.json.JSONObject;

public class FacebookActivity extends Activity {
    /** System property naming the id of the account a login signs in. */
    public static final String ACCOUNT_PROPERTY = "facebook.standin.account";
    public static final String EXTRA_TOKEN = "com.facebook.standin.TOKEN";
    public static final String EXTRA_USER_ID = "com.facebook.standin.USER_ID";
    public static final String EXTRA_ERROR = "com.facebook.standin.ERROR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String accountId = System.getProperty(ACCOUNT_PROPERTY);
        if (accountId == null || accountId.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            try {
                JSONObject account = StandInAccounts.byId(accountId);
                if (account == null) {
                    result.putExtra(EXTRA_ERROR, "No account " + accountId + " in " + StandInAccounts.dataFile());
                } else {
                    result.putExtra(EXTRA_TOKEN, account.getString("token"));
                    result.putExtra(EXTRA_USER_ID, account.getString("id"));
                }
            } catch (Exception e) {
                result.putExtra(EXTRA_ERROR, "Cannot read " + StandInAccounts.dataFile() + ": " + e);
            }
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
