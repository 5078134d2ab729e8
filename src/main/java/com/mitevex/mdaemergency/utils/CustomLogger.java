/*
 * Writes messages to Android's debug log, either under the fixed tag EmergencyApp or under a tag
 * the caller supplies.
 */
package com.mitevex.mdaemergency.utils;

import android.util.Log;

public class CustomLogger {
    private static final String TAG = "EmergencyApp";
    public static void log(String message){
        Log.d(TAG, message);
    }
    public static void log(String tag, String message){
        Log.d(tag, message);
    }
}
