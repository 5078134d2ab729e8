/*
 * Wraps android.util.Log so each level forwards only while the LOG constant is true. With it
 * false, as set here, every call does nothing and getStackTraceString returns an empty string.
 */
package com.mitevex.mdaemergency;

import android.util.Log;

public class DebugLog {

    /**
     * Because this is static final, the compiler can drop each guarded call, and changing this one
     * value turns all logging through this class on or off.
     */
    static final boolean LOG = false;

    public static void i(String tag, String string) {
        if (LOG) {
            Log.i(tag, string);
        }
    }

    public static void e(String tag, String string) {
        if (LOG) {
            Log.e(tag, string);
        }
    }

    public static void e(String tag, String string, Throwable tr) {
        if (LOG) {
            Log.e(tag, string, tr);
        }
    }

    public static void d(String tag, String string) {
        if (LOG) {
            Log.d(tag, string);
        }
    }

    public static void v(String tag, String string) {
        if (LOG) {
            Log.v(tag, string);
        }
    }

    public static void w(String tag, String string) {
        if (LOG) {
            Log.w(tag, string);
        }
    }

    public static void w(String tag, String string, Throwable tr) {
        if (LOG) {
            Log.w(tag, string, tr);
        }
    }

    public static String getStackTraceString(Throwable tr) {
        return LOG ? Log.getStackTraceString(tr) : "";
    }

}
