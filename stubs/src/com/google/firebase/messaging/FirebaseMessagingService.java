// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the Service an app extends to
// receive push messages. FirebaseMessagingStandIn delivers messages to the app's subclass.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Gives a service made by FirebaseMessagingStandIn its context, as the system does on start. */
    final void attachForDelivery(Context base) {
        attachBaseContext(base);
    }
}
