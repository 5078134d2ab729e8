/*
 * Fetches the Firebase registration token asynchronously and passes it to FcmManager.updateToken
 * once the task succeeds; a failed task is logged and dropped.
 */
package com.mitevex.mdaemergency.fcm;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mitevex.mdaemergency.utils.Utils;

public class FCMToken {

    static final String TAG = "FCMToken";

    /**
     * Construction alone starts the request, and the token arrives later on the task's listener,
     * not before the constructor returns.
     */
    public FCMToken(){
        getToken();
    }

    public void getToken(){
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener((Task<String> task) ->
        {

            if (!task.isSuccessful()) {
                Log.w(TAG, "getInstanceId failed", task.getException());
                return;
            }
            String token = task.getResult();
            // This class holds no Context of its own, so it takes the application's.
            FcmManager.updateToken(Utils.getContext(), token);
        }
        );

    }
}
