/*
 * Receives send-text results and ignores the message id and timestamps.
 */
package il.org.cyneren.ptt.mada_new.callback

import il.org.cyneren.ptt.sdk.AOnSendTextMsgCallback

class OnSendTextMsgCallback : AOnSendTextMsgCallback()
{
    override fun onComplete(msgId: String?, msgOrigTime: Long, msgSrvTime: Long) {

    }
}
