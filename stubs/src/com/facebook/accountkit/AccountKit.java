// Stand-in for Facebook Account Kit's AccountKit: initialisation and the current verified account.
// There is no verified account unless a test gives one through AccountKitStandIn; without one,
// getCurrentAccount answers onError (LOGIN_INVALIDATED). Answers arrive later on the main thread,
// as the real (network-backed) call's do.
package com.facebook.accountkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AccountKit {
    private AccountKit() {
    }

    /** Nothing to set up: the stand-in reaches no server. */
    public static void initialize(Context context) {
    }

    public static void getCurrentAccount(final AccountKitCallback<Account> callback) {
        final Account account = AccountKitStandIn.getVerifiedAccount();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    callback.onSuccess(account);
                } else {
                    AccountKitError.Type type = AccountKitError.Type.LOGIN_INVALIDATED;
                    callback.onError(new AccountKitError(type, type.getMessage()));
                }
            }
        });
    }
}
