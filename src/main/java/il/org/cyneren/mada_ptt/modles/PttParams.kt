/*
 * Fills the SDK login info from scope, name and password, and keeps an extra id.
 */
package il.org.cyneren.mada_ptt.modles

import il.org.cyneren.ptt.sdk.entities.LoginInfo

class PttParams(scope: String, name: String, password: String, val id: String): LoginInfo() {
    init {
        this.scope = scope
        userName = name
        originalPassword = password
    }
}
