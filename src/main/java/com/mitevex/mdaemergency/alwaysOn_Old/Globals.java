/*
 * Holds process-wide static flags and an owned-items list for any code to read and set. The flags
 * start false, and ownedItems stays null until something assigns it.
 */
package com.mitevex.mdaemergency.alwaysOn_Old;

import java.util.ArrayList;

public class Globals {
    public static boolean killedByDelay = false;
    public static boolean isShown = false;
    public static boolean waitingForApp = false;
    public static boolean inCall = false;
    public static boolean noLock = false;
    public static boolean isServiceRunning = false;
    public static boolean sensorIsScreenOff = false;

    public static ArrayList<String> ownedItems;
}
