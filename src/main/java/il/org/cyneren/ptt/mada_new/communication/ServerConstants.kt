/*
 * Supplies the fixed settings the communication layer reads through ServerConstantsInterface, plus
 * the module and function names that RequestManager puts into each Request.
 */
package il.org.cyneren.ptt.mada_new.communication

import il.org.cyneren.communication.interfaces.ServerConstantsInterface
import il.org.cyneren.communication.models.NetworkSettings

object ServerConstants : ServerConstantsInterface {


    override fun serverUrl(): String {

        // Once networkSettings is assigned, its URL replaces the built-in fallback.
        if (networkSettings != null) {

            return networkSettings!!.serverUrl
        }

        return "http://203.0.113.10/QuickDriveApi/Request"

    }

    override fun applicationId(): Int {

        return 11
    }

    override fun devicePort(): Int {

        return -1
    }

    override fun deviceType(): Int {
        return 3
    }

    val module: String
        get() = "PTT"

    override fun serverClientTag(): String {
        return "MADA"
    }

    override fun withOpenSocket(): Boolean {
        return false
    }

    /**
     * Server function names; RequestManager pairs each one with the module PTT.
     */
    object function {

        val getContactsById = "GetContactsById"

        val getUserContactById = "GetUserContactById"

        val getGroupContactById = "GetGroupContactById"

        val onMessageReceived = "OnMessageReceived"

        val onMessageSent = "OnMessageSent"

    }

    /**
     * Mutable state on the singleton, shared by every reader; it is null until assigned.
     */
    override var networkSettings: NetworkSettings? = null


}
