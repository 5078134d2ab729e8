/*
 * Maps a PTT session request result to handler(channelId, errorCode, errorMessage). The request id
 * fills the channel id slot.
 */
package il.org.cyneren.ptt.mada_new.callback

import il.org.cyneren.ptt.api.utils.ACodes
import il.org.cyneren.ptt.sdk.AOnRequestPttSessionCallBack

class OnRequestPttSessionCallBack(val handler: (channelId: String?, errorCode: Int, errorMessage: String?) -> Unit): AOnRequestPttSessionCallBack() {
    /**
     * returnCode is ignored, and success always reports error code 0.
     */
    override fun onComplete(returnCode: Int, requestId: String?) {
        handler(requestId, 0, null)
    }

    override fun handleFailure(errorCode: Int) {
        // Codes 2, 3 and 6 get fixed Hebrew texts, and any code not listed gets an empty string.
        val errorMessage = when (errorCode) {
            2 -> { "נסה שנית" }
            3 -> { "משתמש תפוס" }
            6 -> { "משתמש לא זמין" }
            ACodes.CHANNEL_ID_NOT_FOUND -> { "channel id not found" }
            42 -> { "A request of a PTT session in progress" }
            else -> { "" }
        }
        handler(null, errorCode, errorMessage)
    }
}
