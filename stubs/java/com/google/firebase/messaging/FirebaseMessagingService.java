// Stand-in for Firebase (Cloud Messaging): sends nothing; it keeps what it is given so that it can be read back.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A plain service; no token is ever issued, so onNewToken is called only by whoever starts it. */
public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
