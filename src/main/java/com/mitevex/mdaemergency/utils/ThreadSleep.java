package com.mitevex.mdaemergency.utils;

/**
 * Provides a sleep feature for android
 *
 */

public class ThreadSleep {

    /**
     * pause the thread
     * @param timeToSleep in milliseconds
     */
    public static void sleep(long timeToSleep){
        try {
            // A negative time or an interruption makes this return early without an error.
            Thread.sleep(timeToSleep);
        } catch (Exception e) {
            // ignore
        }
    }
}
