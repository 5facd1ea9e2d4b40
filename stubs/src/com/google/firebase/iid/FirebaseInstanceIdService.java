// Stand-in for Firebase Instance ID's FirebaseInstanceIdService: the Service an app extends to hear of
// a new registration token. FirebaseInstanceId hands the token to the app's subclass.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Gives a service made by FirebaseInstanceId its context, as the system does on start. */
    final void attachForDelivery(Context base) {
        attachBaseContext(base);
    }
}
