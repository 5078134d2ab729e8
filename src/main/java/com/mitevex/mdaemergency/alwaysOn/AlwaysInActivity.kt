package com.mitevex.mdaemergency.alwaysOn

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import java.lang.ref.WeakReference

/**
 * Hosts an always-on view from Android 8 on, over the lock screen. The view's close and Back finish
 * the activity.
 */
class AlwaysInActivity : Activity() {

    companion object {
        const val EXTRA_VIEW_TYPE = "EXTRA_VIEW_TYPE"

        private var shown: WeakReference<AlwaysInActivity>? = null

        /**
         * Finishes the view on screen, if any, when what it shows was cancelled.
         */
        @JvmStatic
        fun close() {
            shown?.get()?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewType = intent.getSerializableExtra(EXTRA_VIEW_TYPE) as eAlwaysOnViewType?
        if (viewType == null) {
            finish()
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        val view = viewType.createView(this, object : AlwaysOnViewInterface {
            override fun close() {
                finish()
            }
        })
        setContentView(view)
        view.requestFocus()
        shown = WeakReference(this)
    }
}
