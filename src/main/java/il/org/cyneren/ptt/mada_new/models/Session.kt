/*
 * One call-history entry for a contact: when, which direction, and whether it was heard. Direction
 * is lateinit and toString reads it, so an instance made through the no-arg constructor must have
 * direction set before printing.
 */
package il.org.cyneren.ptt.mada_new.models

import il.org.cyneren.ptt.mada_new.enum_.EContactType
import il.org.cyneren.ptt.mada_new.enum_.EDirectionCall
import il.org.cyneren.ptt.mada_new.utils.toDateTimeString
import java.util.Date

open class Session() {
    var heard: Int = 0
    var date: Date = Date()
    var messageId: String = ""
    var contactId: String = ""
    var description: String = ""
    var type = EContactType.CONTACT
    lateinit var direction: EDirectionCall


    constructor(contact: Contact, direction: EDirectionCall) : this() {
        contactId = contact.id
        description = contact.description
        // A null contact type falls back to CONTACT, the same as the field default.
        type = contact.type ?: EContactType.CONTACT
        this.direction = direction
    }

    constructor(messageId: String, contact: Contact, direction: EDirectionCall) : this(contact, direction) {
        this.messageId = messageId
    }

    fun updateMessageId(id: String) {
        messageId = id
        // Resetting date here makes the entry's time the moment its message id was assigned.
        date = Date()
    }

    fun toContact() = Contact(contactId, description, type)

    override fun toString(): String {
        val d = with(direction) { if (this == EDirectionCall.SEND) "<-" else "->" }
        // Any positive heard count shows a v mark, and zero shows nothing.
        val h = with(heard) { if (this > 0) "v" else "" }
        return "$d  $description, ${date.toDateTimeString()} , $h"
    }
}
