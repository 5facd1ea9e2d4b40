// Test hook of the Firebase Cloud Messaging stand-in (no counterpart in the real SDK): builds
// RemoteMessages and delivers one to the service the app's manifest declares for the action
// com.google.firebase.MESSAGING_EVENT. Delivery makes a new instance of that class (no-argument
// constructor), gives it the application context as its base context (what the system's attach
// step does for a started service), then calls onCreate, onMessageReceived and onDestroy on the
// calling thread (the real SDK uses a worker thread). send is the FCM server's side: a message to a
// registration token reaches the install that holds it (FirebaseInstanceId), on its main thread.
// declaredService, which makes that instance, also serves the Instance ID stand-in.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;
import java.util.Map;

public final class FirebaseMessagingStandIn {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private FirebaseMessagingStandIn() {
    }

    /** A message from this sender; title and body both null means no notification part. */
    public static RemoteMessage message(String from, Map<String, String> data, String title, String body) {
        RemoteMessage.Notification notification =
                title == null && body == null ? null : new RemoteMessage.Notification(title, body);
        return new RemoteMessage(from, data, notification);
    }

    /** Sends the message to a registration token; a token that no install on this device holds gets nothing. */
    public static void send(String token, final RemoteMessage message) {
        final Context install = FirebaseInstanceId.installOf(token);
        if (install != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(install, message);
                }
            });
        }
    }

    /** Delivers the message to the app's declared messaging service and returns that service. */
    public static FirebaseMessagingService deliver(Context context, RemoteMessage message) {
        FirebaseMessagingService service = declaredService(context, ACTION_MESSAGING_EVENT, FirebaseMessagingService.class);
        if (service == null) {
            throw new IllegalStateException("The manifest declares no service for " + ACTION_MESSAGING_EVENT);
        }
        service.attachForDelivery(context.getApplicationContext());
        service.onCreate();
        try {
            service.onMessageReceived(message);
        } finally {
            service.onDestroy();
        }
        return service;
    }

    /** A new instance of the service that the app's manifest declares for the action, or null if it declares none. */
    public static <T extends Service> T declaredService(Context context, String action, Class<T> type) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        String className = services.get(0).serviceInfo.name;
        try {
            return type.cast(Class.forName(className, true, context.getClassLoader()).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot make the service " + className + " for " + action, e);
        }
    }
}
