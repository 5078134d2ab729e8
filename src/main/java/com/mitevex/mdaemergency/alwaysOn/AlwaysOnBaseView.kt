package com.mitevex.mdaemergency.alwaysOn

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.mitevex.mdaemergency.ui.LockPatternActivity

/**
 * Base for always-on views: it inflates the given layout into itself, so subclasses find their
 * views in init(). Closing always goes through the callback given by whoever shows the view. It
 * takes focus, so Back reaches it.
 */
abstract class AlwaysOnBaseView : LinearLayout {
    constructor(context: Context, resourceId: Int, callback: AlwaysOnViewInterface) : super(context) {
        this.callback = callback
        LayoutInflater.from(context).inflate(resourceId, this, true)
        isFocusableInTouchMode = true
    }

    protected var callback: AlwaysOnViewInterface

    fun close() {
        callback.close()
    }

    /**
     * Back is matched whatever the key action, so callback.close() can run for both press and
     * release. Other keys get the default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            callback.close()
            LockPatternActivity.setLastTime()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    abstract fun init()

}
