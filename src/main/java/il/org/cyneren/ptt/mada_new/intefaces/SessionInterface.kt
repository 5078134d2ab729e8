/*
 * Callback that receives session status changes with an optional error message.
 */
package il.org.cyneren.ptt.mada_new.intefaces

import il.org.cyneren.ptt.mada_new.enum_.ESessionStatus

interface SessionInterface {
    fun onUpdate(sessionStatus: ESessionStatus, errorMessage: String? = null)
}
