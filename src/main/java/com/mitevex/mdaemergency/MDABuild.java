/*
 * Static helpers for permission checks and requests. Overlay checks and the overlay settings
 * screen go through PermissionItem, runtime requests go through ActivityCompat, and grant checks
 * go through ContextCompat.
 */
package com.mitevex.mdaemergency;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mitevex.mdaemergency.utils.PermissionItem;

/**
 * Permission checks that depend on the Android version the app runs on.
 */
public class MDABuild {

    public static boolean canDrawOverlays(Context context) {
        return PermissionItem.canDrawOverlays(context);
    }

    public static void showOverlayPermissionWindows(Activity activity) {
        new PermissionItem().showOverlayPermissionWindows(activity);
    }

    public static void askPermissions(Activity activity, String[] permissions) {
        // Every request uses request code 0, so onRequestPermissionsResult cannot tell these
        // requests apart by their code.
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }

    public static boolean hasPhonePermission(Activity activity) {
        return isGranted(activity, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasLocationPermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Only PERMISSION_GRANTED counts; every other value from checkSelfPermission gives false.
     */
    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
