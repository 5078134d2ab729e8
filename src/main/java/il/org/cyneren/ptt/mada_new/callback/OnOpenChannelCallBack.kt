/*
 * Turns each channel-open outcome into one handler(chId, errorCode, errorMessage) call.
 */
package il.org.cyneren.ptt.mada_new.callback

import il.org.cyneren.ptt.api.utils.ACodes
import il.org.cyneren.ptt.sdk.AOnOpenChannelCallBack

class OnOpenChannelCallBack(val handler: (chId: String?, errorCode: Int, errorMessage: String?) -> Unit) : AOnOpenChannelCallBack() {
    /**
     * Success is signalled by a non-null channel id, with error code 0.
     */
    override fun onComplete(chId: String?) { handler(chId, 0, null) }

    override fun handleFailure(errorCode: Int, errorMessage: String?) {
        handler(null, errorCode, errorMessage)
    }

    override fun onTimeout() {
        // A timeout uses ACodes.TIME_OUT, so callers can tell it apart from SDK failures.
        handler(null, ACodes.TIME_OUT, "time out")
    }
}
