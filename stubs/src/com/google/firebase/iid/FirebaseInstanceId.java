// Stand-in for Firebase Instance ID's FirebaseInstanceId: the registration token of this install, one
// per install, kept in the app's private files. The app's process start (FirebaseInitProvider) calls
// start: an install without a token gets a new one, which is handed on the main thread's next turn to
// the service that the manifest declares for com.google.firebase.INSTANCE_ID_EVENT (onTokenRefresh).
// This JVM is one device: the Firebase messaging stand-in delivers a message addressed to a token to
// the install that holds it (installOf).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingStandIn;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    private static FirebaseInstanceId instance;

    private final Context context;
    private final String token;

    private FirebaseInstanceId(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    /** This install's instance; the app's process start must have called start. */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Firebase has not started in this process");
        }
        return instance;
    }

    public String getToken() {
        // Never null here; the real getToken returns null until a token has been generated.
        return token;
    }

    /** Starts Instance ID for the app's install, making its token on the first start. */
    public static synchronized void start(Context context) {
        final Context app = context.getApplicationContext();
        SharedPreferences files = app.getSharedPreferences("com.google.firebase.iid.standin", Context.MODE_PRIVATE);
        String token = files.getString("token", null);
        boolean isNew = token == null;
        if (isNew) {
            token = UUID.randomUUID().toString();
            files.edit().putString("token", token).commit();
        }
        instance = new FirebaseInstanceId(app, token);
        if (isNew) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    refreshToken(app);
                }
            });
        }
    }

    /** The application context of the install that holds the token, or null. */
    public static synchronized Context installOf(String token) {
        return instance != null && instance.token.equals(token) ? instance.context : null;
    }

    private static void refreshToken(Context app) {
        FirebaseInstanceIdService service =
                FirebaseMessagingStandIn.declaredService(app, ACTION_INSTANCE_ID_EVENT, FirebaseInstanceIdService.class);
        if (service == null) {
            return;
        }
        service.attachForDelivery(app);
        service.onCreate();
        try {
            service.onTokenRefresh();
        } finally {
            service.onDestroy();
        }
    }
}
