/*
 * Listener that is handed a call log whenever CallLogManager publishes an update.
 */
package il.org.cyneren.ptt.mada_new.managers

import il.org.cyneren.ptt.mada_new.models.CallLog

interface CallLogInterface {
    fun onUpdate(callLog : CallLog)
}
