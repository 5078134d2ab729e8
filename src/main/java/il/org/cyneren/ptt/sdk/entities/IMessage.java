/*
 * Common contract for messages: identity, sender, sent and server times, location, seen and
 * confirmation status, read receipts, playback and a visitor hook. Messages compare with each
 * other for sorting.
 */
package il.org.cyneren.ptt.sdk.entities;

import il.org.cyneren.ptt.sdk.IMessageVisitor;

import java.util.Date;
import java.util.List;

public interface IMessage extends Comparable<IMessage>
{
	public String getId();
	public String getSenderId();
	public Date getSentTime();
	public Date getSrvTime();
	public String getLocation();
	public MessageStatus getSeenStatus();
	public void setSeenStatus(MessageStatus status);
	public MessageConfType getConfType();
	public void setConfType(MessageConfType confType);
	public List<ReadMessageDetails> getReadDetails();
	public void addReadStatus(String readerId, long readerSentTime, long readerSrvTime, long readerReadTime);
	public void play(String outputFilePath);
	/**
	 * Lets an IMessageVisitor act on the concrete message type.
	 */
	public void accept(IMessageVisitor visitor);
}
