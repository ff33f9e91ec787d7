/*
 * Stand-in for Firebase Messaging's service (refused by the registry): called members only. No
 * Firebase server reaches this machine, so no token ever arrives (h, the new-token callback, is
 * never called); a push message is handed to the service as its start intent (action
 * com.google.firebase.MESSAGING_EVENT), whose extras are the message's data.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    /** A message arrived; its data is in remoteMessage.getData(). */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** A new push token was issued (onNewToken). */
    public void h(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
