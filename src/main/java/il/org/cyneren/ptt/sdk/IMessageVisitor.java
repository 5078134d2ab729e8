/*
 * Visitor with one overload per message type, so callers can handle text and voice messages
 * separately without type checks.
 */
package il.org.cyneren.ptt.sdk;

import il.org.cyneren.ptt.sdk.entities.TextMessage;
import il.org.cyneren.ptt.sdk.entities.VoiceMessage;

public interface IMessageVisitor
{
    void visitMessage(TextMessage textMessage);

    void visitMessage(VoiceMessage voiceMessage);
}
