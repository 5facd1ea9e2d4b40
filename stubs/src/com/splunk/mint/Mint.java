// Stand-in for the Splunk Mint crash-reporting SDK: reports nothing, only remembers the
// environment and API key it was given (readable through the getStandIn* methods).
package com.splunk.mint;

import android.app.Application;

public final class Mint {
    private static String environment;
    private static String apiKey;

    private Mint() {
    }

    public static synchronized void setApplicationEnvironment(String environmentName) {
        environment = environmentName;
    }

    public static synchronized void initAndStartSession(Application application, String key) {
        apiKey = key;
    }

    /** Stand-in only: the last environment set. */
    public static synchronized String getStandInEnvironment() {
        return environment;
    }

    /** Stand-in only: the API key of the last session started. */
    public static synchronized String getStandInApiKey() {
        return apiKey;
    }
}
