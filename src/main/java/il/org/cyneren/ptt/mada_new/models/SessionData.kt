/*
 * Adds a channel id and play and record durations to Session, the fields PTTMessageData copies;
 * the contact constructors leave contact, direction and message id to Session and set only
 * channelId.
 */
package il.org.cyneren.ptt.mada_new.models

import il.org.cyneren.ptt.mada_new.enum_.EDirectionCall

class SessionData : Session {

    var playDuration: Long = 0L
    var recordDuration: Long = 0L
    var channelId: String = ""

    constructor() {
    }

    constructor(session: Session) : super() {
    }

    constructor(channelId: String, contact: Contact, direction: EDirectionCall) : super(contact, direction) {
        this.channelId = channelId
    }

    constructor(messageId: String, channelId: String, contact: Contact, direction: EDirectionCall) : super(messageId, contact, direction) {
        this.channelId = channelId
    }
}
