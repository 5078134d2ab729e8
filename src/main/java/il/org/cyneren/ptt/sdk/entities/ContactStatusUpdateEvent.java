/*
 * Immutable event carrying a contact id, its new OnlineStatus and the time of that status.
 */
package il.org.cyneren.ptt.sdk.entities;

import il.org.cyneren.ptt.api.commons.OnlineStatus;

public class ContactStatusUpdateEvent
{
	private String m_id;
	private OnlineStatus m_status;
	private long m_statusTimestamp;
	
	public ContactStatusUpdateEvent(String id, OnlineStatus status)
	{
		// The timestamp is 0 when the caller has none.
		this(id, status, 0);
	}
	
	public ContactStatusUpdateEvent(String id, OnlineStatus status, long statusTimestamp)
	{
		m_id = id;
		m_status = status;
		m_statusTimestamp = statusTimestamp;
	}
	
	public String getId()
	{
		return m_id;
	}
	
	public OnlineStatus getStatus()
	{
		return m_status;
	}
	
	public long getStatusTimestamp()
	{
		return m_statusTimestamp;
	}
}
