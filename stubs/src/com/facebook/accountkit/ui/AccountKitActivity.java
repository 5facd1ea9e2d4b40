// Stand-in for Facebook Account Kit's AccountKitActivity (the phone login screen). It shows
// nothing and finishes at once: with no verified account given by a test (AccountKitStandIn) the
// result is RESULT_CANCELED carrying a cancelled AccountKitLoginResult; with one it is RESULT_OK
// carrying an access token for that account (the app asks for ResponseType.TOKEN).
// The app's manifest declares it (Theme.NoDisplay fits).
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.AccountKitStandIn;

import java.util.UUID;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub never reads the configuration extra, which the SDK's screen needs to choose
        // its login.
        Account account = AccountKitStandIn.getVerifiedAccount();
        Intent result = new Intent();
        if (account == null) {
            result.putExtra(AccountKitLoginResult.RESULT_KEY, new AccountKitLoginResult(null));
            setResult(RESULT_CANCELED, result);
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            result.putExtra(AccountKitLoginResult.RESULT_KEY,
                    new AccountKitLoginResult(new AccessToken(account.getId(), token)));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
