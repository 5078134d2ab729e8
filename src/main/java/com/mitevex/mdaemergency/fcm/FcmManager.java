package com.mitevex.mdaemergency.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.mitevex.mdaemergency.AlwaysOnService;
import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.alwaysOn.AlwaysInActivity;
import com.mitevex.mdaemergency.alwaysOn.AlwaysOnManager;
import com.mitevex.mdaemergency.alwaysOn.eAlwaysOnViewType;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.enums.eMessageDataType;
import com.mitevex.mdaemergency.enums.eMessageType;
import com.mitevex.mdaemergency.managers.MdaNotificationManager;
import com.mitevex.mdaemergency.models.FirstResponderPayload;
import com.mitevex.mdaemergency.ptt.PTTService;
import com.mitevex.mdaemergency.services.IncidentFloatViewService;
import com.mitevex.mdaemergency.services.SoundService;
import com.mitevex.mdaemergency.utils.SingletonGson;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import il.org.cyneren.ptt.sdk_mada_android.FirebaseReactorService;

/**
 * Handles the app's pushes and sends the push token to the backend. A push's data holds the text
 * ("message"), MESSAGE_TYPE (an eMessageType key), DATA_TYPE (an eMessageDataType value),
 * MESSAGE_ID, SOUNDS (raw sound names, comma separated) and, for a call to an on-duty responder
 * (Conan), the call as JSON in DATA. The PTT client's own pushes carry "type" and go to its SDK,
 * with the sender ("from") that FCMNotificationIntentService adds.
 */
public class FcmManager {

    public static final String TAG = "[FCM]";
    public static final String MESSAGE_TYPE = "MessageType";
    public static final String DATA_TYPE = "DataType";
    public static final String MESSAGE_ID = "MessageId";
    public static final String SOUNDS = "Sounds";
    public static final String DATA = "Data";
    /** The key of the PTT SDK's pushes, as FirebaseReactorService reads them. */
    public static final String PTT_TYPE = "type";
    /** Played before the sounds that an emergency push names. */
    static final String EMERGENCY_SOUND = "emergency";

    /** The last call pushed to this on-duty responder: the always-on travel card shows it. */
    public static FirstResponderPayload firstResponderCall;

    /**
     * Firebase starts from the app's google-services values; without them pushes and tokens stay
     * off and the rest of the app runs.
     */
    public static void init(Context context) {
        if (FirebaseApp.initializeApp(context) == null)
            Logger.i(TAG, "no Firebase values, pushes are off");
    }

    public static void updateToken(Context context, String token) {
        Logger.i(TAG, "updateToken");
        ServerManager.getInstance().updateToken(token);
    }

    /**
     * fromPush is false when the data came another way than a push; it is only logged.
     */
    public static void messageHandler(Context context, Map<String, String> data, boolean fromPush) {
        Logger.i(TAG, "messageHandler fromPush:" + fromPush);
        if (data.containsKey(PTT_TYPE)) {
            handPttPush(context, data);
            return;
        }
        // request and whatApp data are shown as messages of their type.
        if (eMessageDataType.getById(Utils.getInt(data.get(DATA_TYPE))) == eMessageDataType.registerPtt) {
            // The server asks the PTT client to register: the PTT service logs it in.
            PTTService.start(context);
            return;
        }
        eMessageType type = eMessageType.getById(Utils.getInt(data.get(MESSAGE_TYPE)));
        if (type == null) {
            Logger.i(TAG, "unknown message type " + data.get(MESSAGE_TYPE));
            return;
        }
        String text = data.get("message");
        if (Utils.isNullOrEmpty(text))
            text = data.get("Message");
        switch (type) {
            case Admin:
            case Team:
                // Shown in the incident float view when it can show; else as a notification.
                if (!IncidentFloatViewService.show(context, data.get(MESSAGE_ID), true))
                    MdaNotificationManager.showMessage(context, type.getKey(), text);
                break;
            case Conan:
                firstResponderCall = SingletonGson.getInstance().fromJson(data.get(DATA), FirstResponderPayload.class);
                MdaNotificationManager.showMessage(context, type.getKey(), text);
                if (firstResponderCall != null)
                    AlwaysOnManager.INSTANCE.startOverlayDisplay(context, eAlwaysOnViewType.TravelNotification);
                break;
            case Emergency:
                MdaNotificationManager.showMessage(context, type.getKey(), text);
                ArrayList<String> sounds = new ArrayList<>();
                if (!Utils.isNullOrEmpty(data.get(SOUNDS)))
                    sounds.addAll(Arrays.asList(data.get(SOUNDS).split(",")));
                SoundService.PlayFiles(context, sounds, EMERGENCY_SOUND);
                break;
            case CancelConan:
                // The call was cancelled: its notification and travel card go.
                firstResponderCall = null;
                MdaNotificationManager.cancelMessage(context, eMessageType.Conan.getKey());
                AlwaysInActivity.close();
                context.stopService(new Intent(context, AlwaysOnService.class));
                break;
        }
    }

    /**
     * Hands a push of the PTT client to its own push service, FirebaseReactorService, as Firebase
     * hands it a message: Firebase starts only the app's push service, and a push service ignores
     * the intent it is started with. Its broadcasts reach the SDK manager.
     */
    private static void handPttPush(Context context, Map<String, String> data) {
        Logger.i(TAG, "PTT push " + data.get(PTT_TYPE));
        Bundle message = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet())
            message.putString(entry.getKey(), entry.getValue());
        new PttPushService(context).onMessageReceived(new RemoteMessage(message));
    }

    /** FirebaseReactorService on the app's context. */
    private static class PttPushService extends FirebaseReactorService {
        PttPushService(Context context) {
            attachBaseContext(context);
        }
    }
}
