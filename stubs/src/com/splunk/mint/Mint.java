// Stand-in for the Splunk Mint crash-reporting SDK: reports nothing.
package com.splunk.mint;

import android.app.Application;

public final class Mint {
    private Mint() {
    }

    public static void setApplicationEnvironment(String environmentName) {
    }

    /**
     * Starts no session and sends nothing, unlike the real SDK.
     */
    public static void initAndStartSession(Application application, String key) {
    }
}
