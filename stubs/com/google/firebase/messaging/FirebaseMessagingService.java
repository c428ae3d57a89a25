// Stand-in for Firebase Cloud Messaging (not served on Maven Central): only what this app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Handles the message synchronously on the calling thread, whereas Firebase's service runs
        // onMessageReceived on a background thread.
        onMessageReceived(toMessage(intent));
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    private static RemoteMessage toMessage(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        Map<String, String> data = new HashMap<>();
        if (extras == null) {
            return new RemoteMessage(null, data, null);
        }
        boolean hasNotification = false;
        for (String key : extras.keySet()) {
            if (key.startsWith("gcm.notification.")) {
                hasNotification = true;
            } else if (!key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                Object value = extras.get(key);
                data.put(key, value == null ? null : String.valueOf(value));
            }
        }
        RemoteMessage.Notification notification = hasNotification
                ? new RemoteMessage.Notification(extras.getString("gcm.notification.body"))
                : null;
        return new RemoteMessage(extras.getString("from"), data, notification);
    }
}
