/*
 * Plain container for login fields.
 */
package il.org.cyneren.ptt.sdk.entities;

public class LoginInfo
{
	public String userName;
	public String originalPassword;
	public String phoneNumber;
	public String scope;
	public ELanguage language;
	
	public LoginInfo()
	{
	}
	
	/**
	 * Sets a fixed scope and leaves phoneNumber and language null.
	 */
	public LoginInfo(String userName, String password)
	{
		this.userName = userName;
		originalPassword = password;
		scope = "MADA";
	}
}
