/*
 * Confirmation flag of a message, each value carrying a numeric code.
 */
package il.org.cyneren.ptt.sdk.entities;

public enum MessageConfType
{
	NONE(0),
	
	CONFIRMED(1);
	
	private int m_type;
	
	private MessageConfType(int type)
	{
		m_type = type;
	}
	
	public int getCode()
	{
		return m_type;
	}
	
	/**
	 * Checks every value and falls back to NONE for unknown codes: valueOf(1) is CONFIRMED and
	 * valueOf(5) is NONE.
	 */
	public static MessageConfType valueOf(int type)
	{
		MessageConfType confType = MessageConfType.NONE;
		
		for (MessageConfType item : values())
		{
			if (type == item.getCode())
			{
				confType = item;
			}
		}
		
		return confType;
	}
}
