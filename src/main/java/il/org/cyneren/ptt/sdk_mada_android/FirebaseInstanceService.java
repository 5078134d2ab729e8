/*
 * When the messaging token is refreshed, sends an app-wide broadcast with a fixed action and no
 * extras, so listeners know to fetch the new token themselves.
 */
package il.org.cyneren.ptt.sdk_mada_android;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirebaseInstanceService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        Logger logger = LoggerFactory.getLogger(FirebaseInstanceService.class.getSimpleName());
        logger.debug("FCM onTokenRefresh - send broadcast net.dipio.sdk.mada.android.NEW_FCM_TOKEN");
        sendBroadcast(new Intent("net.dipio.sdk.mada.android.NEW_FCM_TOKEN"));
    }
}
