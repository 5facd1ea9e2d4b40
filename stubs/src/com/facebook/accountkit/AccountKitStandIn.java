// Test hook of the Facebook Account Kit stand-in (no counterpart in the real SDK): sets or clears
// the verified account that AccountKit.getCurrentAccount reports and AccountKitActivity logs in.
package com.facebook.accountkit;

public final class AccountKitStandIn {
    private static Account verifiedAccount;

    private AccountKitStandIn() {
    }

    /** Makes this the verified account; a null accountId clears it. */
    public static synchronized void setVerifiedAccount(String accountId, String countryCode, String phoneNumber) {
        verifiedAccount = accountId == null ? null
                : new Account(accountId, new PhoneNumber(countryCode, phoneNumber));
    }

    public static synchronized Account getVerifiedAccount() {
        return verifiedAccount;
    }
}
