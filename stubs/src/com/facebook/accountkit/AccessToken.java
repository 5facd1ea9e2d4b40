// Stand-in for Facebook Account Kit's AccessToken: the token a TOKEN-type login returns.
package com.facebook.accountkit;

public final class AccessToken {
    private final String accountId;
    private final String token;

    public AccessToken(String accountId, String token) {
        this.accountId = accountId;
        this.token = token;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }
}
