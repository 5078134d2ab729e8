/*
 * A voice message that keeps its duration and a reference to the SDK manager. Playing it asks that
 * manager to play the recording by this message's ID, so the message must be built with a usable
 * manager.
 */
package il.org.cyneren.ptt.sdk.entities;

import il.org.cyneren.ptt.sdk.ASDKManager;
import il.org.cyneren.ptt.sdk.IMessageVisitor;

import java.util.ArrayList;
import java.util.List;

public class VoiceMessage extends AMessage {
    private ASDKManager m_sdk;
    private long m_duration;

    public VoiceMessage(String id, String contactId, long sentTime, long receivedTime, String location, ASDKManager sdk, long duration) {
        // Same defaults as the fuller constructor would get from a new message: an empty
        // read-details list and message state 0.
        super(id, contactId, sentTime, receivedTime, location, new ArrayList<>(), 0);
        this.m_sdk = sdk;
        this.m_duration = duration;
    }

    public VoiceMessage(String id, String contactId, long sentTime, long receivedTime, String location, ASDKManager sdk, List<ReadMessageDetails> details, int messageState, long duration) {
        super(id, contactId, sentTime, receivedTime, location, details, messageState);
        this.m_sdk = sdk;
        this.m_duration = duration;
    }

    public long getDuration() {
        return m_duration;
    }

    @Override
    public void play(String volume) {
        // The volume string is passed through unchanged with m_id from AMessage. A null m_sdk
        // makes this throw NullPointerException.
        m_sdk.playVoiceMsg(volume, m_id);
    }

    @Override
    public void accept(IMessageVisitor visitor) {
        // Here this has static type VoiceMessage, which picks the visitMessage overload at compile
        // time.
        visitor.visitMessage(this);
    }
}
