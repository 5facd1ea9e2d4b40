// Stand-in for Facebook Account Kit's LoginType: how the user is verified (the app uses PHONE).
package com.facebook.accountkit.ui;

/**
 * Only PHONE here; the real LoginType also has EMAIL.
 */
public enum LoginType {
    PHONE
}
