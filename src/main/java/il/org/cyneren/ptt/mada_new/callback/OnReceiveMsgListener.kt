/*
 * Handles an incoming text message. It strips its tags, picks an EMessageType from the opening
 * tag, updates the call log for received-session messages, and then always passes the result to
 * the handler.
 */
package il.org.cyneren.ptt.mada_new.callback

import android.util.Log
import il.org.cyneren.ptt.mada_new.PTTManager
import il.org.cyneren.ptt.mada_new.enum_.EMessageType
import il.org.cyneren.ptt.sdk.AOnReceiveMsgListener
import il.org.cyneren.ptt.sdk.entities.ContactDetails

class OnReceiveMsgListener(val handler: (message: String, type: EMessageType?) -> Unit): AOnReceiveMsgListener()
{
    val TAG = "[MessageReceived]"

    override fun onComplete(
        channelId: String,
        cId: String,
        i_ContactDetails: ContactDetails,
        msgId: String,
        txtMsg: String,
        msgOrigTime: Long,
        msgSvrTime: Long,
        location: String ) {

        // Tags are cut by fixed length, so a message shorter than a tag yields the whole text as
        // that tag.
        val openingTag: String = txtMsg.take(EMessageType.openingTagLengh)
        val closingTag: String = txtMsg.takeLast(EMessageType.closingTagLength)
        // replace removes every match, not just the ends; with tag lengths 3 and 4, "<a>hi</a>"
        // gives "hi".
        val message: String = txtMsg.replace(oldValue = openingTag, newValue = "").replace(closingTag, "")
        val type = EMessageType.getType(openingTag)

        Log.i(TAG, "type: $type, message:$message")

        // When getType finds no match, the call log is skipped, but handler is still called with a
        // null type.
        type?.let {
            when(type)
            {
                EMessageType.SESSION_RECEIVED_COMPLETE ->
                {
                    PTTManager.callLogManager.updateSessionHeard(i_ContactDetails.id, message)
                }
                else -> {}
            }
        }

        handler(message, type)
    }
}
