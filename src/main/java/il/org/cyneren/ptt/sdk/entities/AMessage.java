/*
 * Base class for messages. It stores the fields shared by all message types, turns
 * epoch-millisecond times into Date, and maps a numeric status code to MessageStatus. Messages
 * sort by sent time through compareTo, and play does nothing here.
 */
package il.org.cyneren.ptt.sdk.entities;

import java.util.Date;
import java.util.List;

public abstract class AMessage implements IMessage
{
	protected String m_id;
    protected MessageStatus m_status;
    protected MessageConfType m_confType;
    protected String m_senderId;
    protected Date m_sentTime;
    protected Date m_srvTime;
    protected String m_location;
    protected List<ReadMessageDetails> m_readBy;
    
	/**
	 * The readBy list is kept by reference, so addReadStatus appends to the caller's list; that
	 * list must be non-null and modifiable.
	 */
	public AMessage(String id, String senderId, long sentTime, long srvTime, String location, List<ReadMessageDetails> readBy, int status)
	{
		m_id = id;
		m_senderId = senderId;
		m_sentTime = new Date(sentTime);
		this.m_srvTime = new Date(srvTime);
		m_location = location;
		m_readBy = readBy;
		
		// Only codes 0, 1 and 2 are mapped, to Unsent, Delivered and Read; any other code leaves
		// m_status null.
		switch (status)
		{
			case 0: m_status = MessageStatus.Unsent; break;
			case 1: m_status = MessageStatus.Delivered; break;
			case 2: m_status = MessageStatus.Read; break;
		}
		
		m_confType = MessageConfType.NONE;
	}

	@Override
	public String getId()
	{
		return m_id;
	}

	@Override
	public String getSenderId()
	{
		return m_senderId;
	}

	@Override
	public Date getSentTime()
	{
		return m_sentTime;
	}

	@Override
	public Date getSrvTime()
	{
		return m_srvTime;
	}

	@Override
	public String getLocation() 
	{
		return m_location;
	}

	@Override
	public MessageStatus getSeenStatus()
	{
		return m_status;
	}

	@Override
	public void setSeenStatus(MessageStatus status)
	{
		m_status = status;
	}

	@Override
	public MessageConfType getConfType()
	{
		return m_confType;
	}

	@Override
	public void setConfType(MessageConfType confType) 
	{
		m_confType = confType;
	}

	@Override
	public List<ReadMessageDetails> getReadDetails()
	{
		return m_readBy;
	}

	@Override
	public void addReadStatus(String readerId, long sentTime, long srvTime, long readTime)
	{
		ReadMessageDetails details = new ReadMessageDetails(readerId, sentTime, srvTime, readTime);
		m_readBy.add(details);
	}

	@Override
    public void play(String outputFilePath)
    {
    	// Nothing.
    }

	@Override
    public int compareTo(IMessage o)
	{
		// Earlier sent time sorts first, so sorting messages puts them in sending order.
		return m_sentTime.compareTo(o.getSentTime());
	}
}
