// Stand-in for the Facebook Android SDK's CallbackManager: the Activity hands its results to it,
// and it passes the login result on to the callback registered for that request code.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    /** Returns true when the result belonged to a request this manager has a callback for. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
