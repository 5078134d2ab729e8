/*
 * A plain in-memory message value: the constructor fixes every field except the id, and the
 * getters expose them. Its numeric constants are the message kinds and seen statuses, and
 * History.addSeenBy switches on the seen-status values.
 */
package il.org.cyneren.ptt.db;

import java.util.Date;

public class Message {
	public static final String CONTECT_FIELD = "content";
	public static final int IMAGE_TYPE = 3;
	public static final int TEXT_TYPE = 1;
	
	public static final int VOICE_TYPE = 2;
	public static final int SEEN_STATUS_OPENED = 2;
	public static final int SEEN_STATUS_SAW = 1;

	private String m_userId;
	private String m_content;
	private Date m_originalTime;
	private Date m_serverTime;
	private String m_location;
	private String m_ChannelId;
	private String m_Id;
	
	public Message(String i_userId, String i_content, String i_chId,  Date i_origTime,  Date i_svrTime, String i_location) {

		m_userId = i_userId;
		m_content = i_content;
		m_originalTime = i_origTime;
		m_location = i_location;
		m_serverTime = i_svrTime;
		m_ChannelId = i_chId;
	}
	
	public void setMsgId(String i_Id){
		// The id can only be filled while it is still null, so once a non-null id is set, every
		// later call is ignored.
		if(m_Id == null)
			m_Id = i_Id;
	}
	
	public Date getM_serverTime() {
		return m_serverTime;
	}

	public String getM_userId() {
		return m_userId;
	}

	public String getM_content() {
		return m_content;
	}

	public Date getM_originalTime() {
		return m_originalTime;
	}

	public String getM_location() {
		return m_location;
	}

	public String getM_ChannelId() {
		return m_ChannelId;
	}
	
	public String getM_Id() {
		return m_Id;
	}
}
