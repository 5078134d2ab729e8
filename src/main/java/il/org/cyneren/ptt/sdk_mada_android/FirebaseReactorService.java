/*
 * Turns incoming push messages into local broadcasts. Messages from the status-update topic are
 * dispatched by their type to server, group or user status intents, and messages from other
 * senders are matched by type to history, keep-alive or channel-invite intents. Each branch copies
 * chosen data fields into intent extras. Messages from other senders whose type matches no branch
 * send nothing.
 */
package il.org.cyneren.ptt.sdk_mada_android;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirebaseReactorService extends FirebaseMessagingService
{
    private Logger logger = LoggerFactory.getLogger(AndroidSDKManager.class.getSimpleName());

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The type is logged before any dispatch, so every received message leaves a debug line.
        Map<String, String> data = remoteMessage.getData();
        String type = data.get("type");
        logger.debug("FCM received event -  {}", type);

        // The topic check comes first, so a status-topic message is never routed by the type
        // branches below, even if its type matches one of them.
        if (remoteMessage.getFrom().startsWith("/topics/status-update")) {

            switch (remoteMessage.getData().get("type")) {
                case "serverStatusUpdate":
                    Intent serverStatusIntent = new Intent("net.dipio.sdk.mada.android.SERVER_STATUS");
                    serverStatusIntent.putExtra("address", remoteMessage.getData().get("address"));
                    serverStatusIntent.putExtra("status", remoteMessage.getData().get("status"));
                    // Here "ts" stays a string extra, whereas the user branch parses it to a long.
                    serverStatusIntent.putExtra("ts",remoteMessage.getData().get("ts"));
                    sendBroadcast(serverStatusIntent);
                    break;
                case "groupStatusUpdate":
                    Intent groupStatusIntent = new Intent("net.dipio.sdk.mada.android.GROUP_STATUS");
                    groupStatusIntent.putExtra("groupId", remoteMessage.getData().get("groupId"));
                    groupStatusIntent.putExtra("status", remoteMessage.getData().get("status"));
                    sendBroadcast(groupStatusIntent);
                    break;
                case "userStatusUpdate":
                    Intent userStatusIntent = new Intent("net.dipio.sdk.mada.android.USER_STATUS");
                    userStatusIntent.putExtra("userId", remoteMessage.getData().get("userId"));
                    userStatusIntent.putExtra("status", remoteMessage.getData().get("status"));
                    // Parsed with Long.parseLong, so "ts" must be a decimal number: "42" becomes
                    // the long extra 42, while a missing or non-numeric value throws
                    // NumberFormatException.
                    userStatusIntent.putExtra("ts",Long.parseLong(remoteMessage.getData().get("ts")));
                    sendBroadcast(userStatusIntent);
                    break;
            }
        }
        else if (type != null && type.equals("seenByUpdate")) {
            // Only these three fields are copied; any others in the payload are left out.
            String[] keys = {"userId", "seenStat", "historyId"};
            String fullType = "net.dipio.sdk.history.UPDATE_STATUS";

            Intent intent = new Intent(fullType);

            for (String key : keys) {
                intent.putExtra(key, data.get(key));
            }

            sendBroadcast(intent);
        }
        else if (type != null && type.equals("confByUpdate")) {
            String fullType = "net.dipio.sdk.history.UPDATE_CONF_TYPE";

            Intent intent = new Intent(fullType);
            intent.putExtra("userId", data.get("userId"));
            intent.putExtra("historyId", data.get("historyId"));
            // Integer.valueOf turns, for example, "2" into an int extra; a missing or non-numeric
            // confType throws NumberFormatException and nothing is broadcast.
            intent.putExtra("confType", Integer.valueOf(data.get("confType")));

            sendBroadcast(intent);
        }
        else if (type != null && type.equals("KA")) {
            String fullType = "net.dipio.sdk.mada.android.KA";

            // This broadcast carries no extras.
            Intent intent = new Intent(fullType);
            sendBroadcast(intent);
        }
        else if (type != null && type.equals("invitedToChannel")) {
            String fullType = "net.dipio.sdk.INVITE_TO_CHANNEL";
            Intent intent = new Intent(fullType);

            // Every data field, including "type" itself, is copied as a string extra.
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            sendBroadcast(intent);
        }
    }
}
