/*
 * Reports an update outcome; errorMessage defaults to null when omitted.
 */
package il.org.cyneren.ptt.mada_new.callback

interface StatusCallBack {
    fun onUpdate(success: Boolean, errorMessage: String? = null)
}
