/*
 * Handles an incoming PTT session. It builds a contact or a group contact from the sender fields
 * and looks it up in PTTManager.contacts. Then it calls the handler with a received SessionData.
 */
package il.org.cyneren.ptt.mada_new.callback

import il.org.cyneren.ptt.client.listeners.APttListener
import il.org.cyneren.ptt.mada_new.PTTManager
import il.org.cyneren.ptt.mada_new.enum_.EContactType
import il.org.cyneren.ptt.mada_new.enum_.EDirectionCall
import il.org.cyneren.ptt.mada_new.models.Contact
import il.org.cyneren.ptt.mada_new.models.SessionData

class PttListener(private val handler: (sessionData: SessionData, contact: Contact) -> Unit) : APttListener() {

    /**
     * Both playPtt overloads always return true, whatever channel is given.
     */
    override fun playPtt(channelId: String?): Boolean {
        return true
    }

    override fun playPtt(): Boolean {
        return true
    }

    override fun onComplete(channelId: String, groupId: String?, groupDisplayName: String?, userId: String?, userDisplayName: String?, desc: String?, location: String?, msgSvrTime: Long) {
        var contactType: EContactType = EContactType.CONTACT
        // Null user fields become empty strings, so Contact always receives non-null values.
        val userId: String = userId ?: ""
        val userName =  userDisplayName ?: ""
        var contact: Contact = Contact(userId, userName, desc ?: "")
        // Group ids starting with zeros denote a direct contact session
        if(groupId != null && !groupId.startsWith("000000000"))
        {
            // The group contact takes desc as its second argument and the group display name as
            // its third.
            contact = Contact(groupId, desc ?: "", groupDisplayName ?: "")
            contactType = EContactType.GROUP
        }
        PTTManager.contacts.findContact(contact.id, contactType) {
            // A stored contact replaces the built one only when the ids match; the type is then
            // set on whichever contact is used.
            if (it != null && it.id == contact.id)
                contact = it
            contact.type = contactType
            val data = SessionData(channelId, contact, EDirectionCall.RECEIVED)
            handler(data, contact)
        }
    }
}
