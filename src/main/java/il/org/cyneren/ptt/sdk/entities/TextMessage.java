/*
 * A message whose payload is text, built on AMessage's shared fields and handed to a visitor for
 * type-specific handling.
 */
package il.org.cyneren.ptt.sdk.entities;

import il.org.cyneren.ptt.sdk.IMessageVisitor;

import java.util.ArrayList;
import java.util.List;

public class TextMessage extends AMessage {
    private String m_content;

    public TextMessage(String id, String content, String contactId, long sentTime, long receivedTime, String location) {
        // A new message starts with an empty, mutable read-details list and message state 0, so it
        // has no per-contact delivery records yet.
        this(id, content, contactId, sentTime, receivedTime, location, new ArrayList<>(), 0);
    }

    public TextMessage(String id, String content, String contactId, long sentTime, long receivedTime, String location, List<ReadMessageDetails> details, int messageState) {
        super(id, contactId, sentTime, receivedTime, location, details, messageState);
        m_content = content;
    }

    public String getContent() {
        return m_content;
    }

    @Override
    public void accept(IMessageVisitor visitor) {
        // Here this has static type TextMessage, which picks the visitMessage overload at compile
        // time.
        visitor.visitMessage(this);
    }
}
