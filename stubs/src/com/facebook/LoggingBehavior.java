// Stand-in for the Facebook Android SDK's LoggingBehavior: the one behaviour the app enables.
package com.facebook;

public enum LoggingBehavior {
    /** Logs each Graph request the stand-in answers. */
    REQUESTS
}
