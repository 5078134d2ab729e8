/*
 * Turns the SDK's three login outcomes into a single handler(isSuccess, errorMessage) call. The
 * three listeners are only passed on to the base class constructor.
 */
package il.org.cyneren.ptt.mada_new.callback

import il.org.cyneren.ptt.sdk.AOnLoginResultCallBack

class OnLoginResultCallBack(onReceiveMsgListener: OnReceiveMsgListener, pttListener: PttListener, iListener: IListener, val handler: (isSuccess: Boolean, errorMessage: String?) -> Unit) : AOnLoginResultCallBack(onReceiveMsgListener, pttListener, iListener) {

    override fun onComplete() { handler(true, null) }

    override fun handleFailure(errorCode: Int, errorMessage: String?) {
        // The error code is dropped, so the handler sees only the message.
        handler(false, errorMessage)
    }

    /**
     * A timeout counts as a failure with a fixed message.
     */
    override fun onTimeout() { handler(false, "timeOut") }
}
