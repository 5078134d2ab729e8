/*
 * Registers a broadcast receiver whose onReceive ignores every broadcast it receives.
 */
package com.mitevex.mdaemergency.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IncomingCall extends BroadcastReceiver {

    public IncomingCall() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }


}
