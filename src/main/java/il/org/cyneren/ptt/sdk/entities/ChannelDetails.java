/*
 * Mutable record of one channel: its id, member ids, last message time, unread and unviewed
 * counts, display name and settings. Only the unviewed total is read and written under the
 * object's lock; the other fields have no synchronization.
 */
package il.org.cyneren.ptt.sdk.entities;

import java.util.List;

public class ChannelDetails
{
	private String id;
	private List<String> members;
	private long lastMsgTime;
	private int numOfUnread;
	private int unviewedMessageTotal;
	private String channelName;
	/**
	 * Null until setChannelSettings is called.
	 */
	private ChannelSettings channelSettings;

	public ChannelDetails(String id, List<String> members, long lastMsgTime, int numOfUnread)
	{
		this.id = id;
		// The member list is stored by reference, so later changes to the caller's list show
		// through getMembers.
		this.members = members;
		this.lastMsgTime = lastMsgTime;
		this.numOfUnread = numOfUnread;
		// The display name starts as the id and changes only through setName.
		this.channelName = id;
		this.unviewedMessageTotal = 0;
	}
	
	public String getName()
	{
		return channelName;
	}
	
	public void setName(String channelName)
	{
		this.channelName = channelName;
	}

	public String getId()
	{
		return id;
	}

	public List<String> getMembers()
	{
		return members;
	}

	public long getLastMsgTime()
	{
		return lastMsgTime;
	}

	public void setLastMsgTime(long lastMsgTime)
	{
		this.lastMsgTime = lastMsgTime;
	}

	public int getNumOfUnread()
	{
		return numOfUnread;
	}

	public synchronized int getUnviewedMessageTotal() {
		
		return this.unviewedMessageTotal;
	}
	
	public synchronized void setUnviewedMessageTotal(int unviewedMessageTotal) {
		this.unviewedMessageTotal = unviewedMessageTotal;
	}
	

	public ChannelSettings getChannelSettings()
	{
		return channelSettings;
	}


	public void setChannelSettings(ChannelSettings channelSettings)
	{
		this.channelSettings = channelSettings;
	}
	
	
}
