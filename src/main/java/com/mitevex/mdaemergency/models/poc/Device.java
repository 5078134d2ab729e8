package com.mitevex.mdaemergency.models.poc;

import android.os.Build;

/**
 * The device the app runs on.
 */
public class Device {

    /**
     * The Zebra TC25 handheld, which has the barcode printer.
     */
    public static boolean isTC25() {
        return "TC25".equalsIgnoreCase(Build.MODEL);
    }
}
