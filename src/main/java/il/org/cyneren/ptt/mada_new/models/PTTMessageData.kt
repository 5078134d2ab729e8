/*
 * Flat message record built from a SessionData plus sender and receiver ids, copying its channel,
 * message id and both durations; the no-arg constructor leaves every field null or zero.
 */
package il.org.cyneren.ptt.mada_new.models

class PTTMessageData {
    var channelID: String? = null
    var messageID: String? = null
    var senderId: String? = null
    var receiverId: String? = null
    var playDuration: Long = 0L
    var recordDuration: Long = 0L

        constructor() {
    }

    constructor(session: SessionData, senderId: String, receiverId: String) : this() {
        this.channelID=session.channelId
        this.messageID=session.messageId
        this.senderId=senderId
        this.receiverId=receiverId
        this.playDuration=session.playDuration
        this.recordDuration=session.recordDuration
    }

}
