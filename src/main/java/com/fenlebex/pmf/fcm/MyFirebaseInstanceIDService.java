package com.fenlebex.pmf.fcm;

import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Saves each new Firebase registration token; profiles carry it as their device_id, so that pushes
 * can reach this device.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Runs whenever Firebase issues a new token; storing it is left to
        // SharedPreferenceUtility.
        SharedPreferenceUtility.saveFCMToken(FirebaseInstanceId.getInstance().getToken());
    }
}
