/*
 * Receives Firebase Cloud Messaging pushes and forwards their data map, with the sender added
 * under the key "from", to FcmManager.messageHandler. Each refreshed registration token goes to
 * FcmManager.updateToken.
 */
package com.mitevex.mdaemergency.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.Map;

public class FCMNotificationIntentService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Logger.i(FcmManager.TAG, "message receive");

        String from = remoteMessage.getFrom();
        Map<String, String> messageMap = remoteMessage.getData();
        String message = messageMap.get("message");
        // Falls back to a capitalised "Message" key when the lower-case one is absent or empty;
        // the text is only logged here.
        if (Utils.isNullOrEmpty(message))
            message = messageMap.get("Message");

        Logger.i(FcmManager.TAG, "MessageReceived");

        // A missing sender becomes the empty string, so the later put never stores null under
        // "from".
        if (from != null)
            Logger.i(FcmManager.TAG, "From: " + from);
        else
            from = "";

        if (message == null || message.isEmpty()) {
            Logger.i(FcmManager.TAG, "message == null, from:" + from);
        } else {
            Logger.i(FcmManager.TAG, "Message: " + message);
        }

        // The PTT client's pushes are told apart by their sender too.
        messageMap.put("from", from);
        FcmManager.messageHandler(getApplicationContext(), messageMap, true);

    }


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        FcmManager.updateToken(getApplicationContext(), s);
    }
}
