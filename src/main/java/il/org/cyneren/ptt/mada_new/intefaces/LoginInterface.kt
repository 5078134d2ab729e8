/*
 * Callback that receives the login result and an optional error message.
 */
package il.org.cyneren.ptt.mada_new.intefaces

interface LoginInterface {
    fun updateLoginStatus(isLoggedIn: Boolean, errorMessage: String? = null)
}
