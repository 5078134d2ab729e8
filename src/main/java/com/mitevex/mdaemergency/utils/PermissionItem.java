/*
 * Describes one permission entry shown to the user: a caption, text, category, and either a list
 * of runtime permissions or the draw-over-other-apps flag. hasPermission and requestPermissions
 * both branch on isOverlayPermission. For overlay access they check the system setting or open its
 * settings screen. Otherwise they check each runtime permission in turn, or request all of them in
 * one call.
 */
package com.mitevex.mdaemergency.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionItem {

    public enum eType
    {Phone, Audio, Location, IO, Camera, Overlay, SMS}

    public String caption;
    public String text;
    public eType type;
    public boolean isOverlayPermission=false;

    /**
     * Filled by the caller before checks or requests. The overlay entry leaves it empty.
     */
    public ArrayList<String> permission=new ArrayList<String>();

    public PermissionItem(){}

    public boolean hasPermission(Context context)
    {
        if(isOverlayPermission)
            return canDrawOverlays(context);
        else
        {
            // Returns false at the first permission that is not granted. An empty list yields
            // true.
            for (String permissionItem : permission) {
                int permissionResult = ContextCompat.checkSelfPermission(context, permissionItem);
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                } else {
                    continue;
                }
            }
            return true;
        }
    }

    public static boolean canDrawOverlays(Context context) {
        // Settings.canDrawOverlays exists only from API 23, so older systems are reported as
        // allowed.
        if(Build.VERSION.SDK_INT> Build.VERSION_CODES.LOLLIPOP_MR1) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public void requestPermissions(Activity activity)
    {
        if(isOverlayPermission) {
            showOverlayPermissionWindows(activity);
        }
        else
        {
            // The array is sized to the list so toArray fills it in place. The request code 0 is
            // what the activity receives in its permission-result callback.
            String[] permissions = new String[permission.size()];
            ActivityCompat.requestPermissions(
                    activity,permission.toArray(permissions),0
            );
        }
    }

    public boolean showOverlayPermissionWindows(Activity activity)
    {
        //Open the settings of the application so the user can allow drawing over other apps.

            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            // The result returns to the activity's onActivityResult with request code 12344. The
            // method returns false whether or not the screen opened.
            activity.startActivityForResult(intent, 12344);

        return false;
    }

}
