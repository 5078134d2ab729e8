package com.mitevex.mdaemergency.alwaysOn

import android.content.Context

import com.mitevex.mdaemergency.fcm.FcmManager
import com.mitevex.mdaemergency.ui.views.TravelNotificationView

/**
 * The views that the always-on host can show.
 */
enum class eAlwaysOnViewType {
    TravelNotification;

    /**
     * The view of this type, showing the call that FcmManager received last.
     */
    fun createView(context: Context, callback: AlwaysOnViewInterface): AlwaysOnBaseView {
        val view = TravelNotificationView(context, callback)
        view.setFirstResponderCall(FcmManager.firstResponderCall)
        return view
    }
}
