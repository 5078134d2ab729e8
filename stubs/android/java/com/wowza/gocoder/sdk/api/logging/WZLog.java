/*
 * Stand-in for the Wowza GoCoder SDK, which no registry serves (it drives a camera and a streaming
 * device). Only the members the app calls; its licence check refuses every key, so the SDK never
 * initialises and nothing streams.
 */
package com.wowza.gocoder.sdk.api.logging;

import android.util.Log;

import com.wowza.gocoder.sdk.api.errors.WZError;

public class WZLog {

    public static boolean LOGGING_ENABLED = false;

    public static void info(String tag, String message) {
        if (LOGGING_ENABLED) Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, WZError error) {
        Log.e(tag, String.valueOf(error));
    }
}
