package il.org.cyneren.ptt.mada_new.models

import il.org.cyneren.ptt.mada_new.communication.RequestManager
import il.org.cyneren.ptt.mada_new.enum_.EContactType

class Contacts(): ArrayList<Contact>() {

    /**
     * Find contact
     * if found handler return contact
     * else , request Contact by id and pass it to handler
     */
    fun findContact(contactId: String, type: EContactType, handler: (Contact) -> Unit) {
        // The local lookup matches by id only. type matters only for the remote request.
        this.find { it.id == contactId }?.let {
            handler(it)
        } ?: run {
            RequestManager.getContactById(contactId,
                type == EContactType.GROUP,
                handler)
        }
    }

    fun loadContacts(contacts: List<Contact>) {
        this.addAll(contacts)
    }

    fun removeContacts(contacts: List<Contact>) {
        // Contact does not override equals, so removal matches by reference.
        this.removeAll(contacts)
    }
}
