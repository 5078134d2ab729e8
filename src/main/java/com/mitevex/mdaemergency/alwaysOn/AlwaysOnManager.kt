/*
 * Starts an always-on display for a given view type. After the overlay-permission check, it builds
 * an intent that targets an activity on Android 8.0 and later, or a service on older versions. It
 * carries the view type as an extra and launches the intent with the matching call.
 */
package com.mitevex.mdaemergency.alwaysOn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build

import com.mitevex.mdaemergency.AlwaysOnService
import com.mitevex.mdaemergency.Logger
import com.mitevex.mdaemergency.MDABuild
import com.mitevex.mdaemergency.fcm.FcmManager
import com.mitevex.mdaemergency.utils.Utils

object AlwaysOnManager {
    var TAG: String = "[ALWAYS_ON_MANAGER]"
    var TAG_NOTIFICATION : String = FcmManager.TAG + TAG

    /**
     * Builds the intent on Utils.getContext(), not on the caller's context.
     */
    private fun getAlwaysOnDisplayIntent(): Intent {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            return Intent(Utils.getContext(), AlwaysInActivity::class.java)
        }
        else
        {
            return Intent(Utils.getContext(), AlwaysOnService::class.java)
        }
    }

    fun startOverlayDisplay(context: Context, viewType: eAlwaysOnViewType) {
        // Without overlay permission, a non-Activity context returns without launching, while an
        // Activity shows the permission window and still goes on to launch.
        if (!MDABuild.canDrawOverlays(context)) {
            if (context !is Activity) {
                return
            }
            MDABuild.showOverlayPermissionWindows(context)
        }
        Logger.i(TAG_NOTIFICATION, "startOverlayDisplay")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        }

        var i = getAlwaysOnDisplayIntent()
        i.putExtra(AlwaysInActivity.EXTRA_VIEW_TYPE, viewType)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            // NEW_TASK is needed because the context may not be an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
            Logger.i(TAG_NOTIFICATION, "startActivity")
            context.startActivity(i)
        }
        else {
            Logger.i(TAG_NOTIFICATION, "startService")
            context.startService(i)
        }
    }
}
