// Stand-in for the Facebook Android SDK's FacebookSdk: holds the application context and the
// logging behaviours the app turns on. Like the real SDK (which initialises itself at process
// start), it can answer before sdkInitialize has been called.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
    private static Context applicationContext;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * The running process's application; the context given to sdkInitialize only when the process
     * has none (the real SDK initialises itself from the application at start-up).
     */
    public static synchronized Context getApplicationContext() {
        Context app = ActivityThread.currentApplication();
        return app != null ? app : applicationContext;
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    /**
     * The SDK also requires debug mode to be on; here adding the behaviour is enough.
     */
    static synchronized boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        return loggingBehaviors.contains(behavior);
    }
}
