/*
 * Lets callers log in and open channels by name instead of by id. Each contact and group the base
 * class adds is also indexed here by user name or group name, and openChannelWithByName turns
 * names into ids through these maps before calling openChannelWith. The login here always uses the
 * MADA scope.
 */
package il.org.cyneren.ptt.sdk_mada;

import il.org.cyneren.ptt.api.utils.logs.ALogger;
import il.org.cyneren.ptt.sdk.AOnLoginResultCallBack;
import il.org.cyneren.ptt.sdk.AOnOpenChannelCallBack;
import il.org.cyneren.ptt.sdk.ASDKManager;
import il.org.cyneren.ptt.sdk.entities.ContactDetails;
import il.org.cyneren.ptt.sdk.entities.GroupDetails;
import il.org.cyneren.ptt.sdk.entities.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AMadaSDKManager extends ASDKManager {

	public static final String MADA_SCOPE_NAME="MADA";
	/**
	 * Keyed by user name; a later contact with the same user name replaces the earlier one, and
	 * groupsByGroupName behaves the same way.
	 */
	private Map<String, ContactDetails> contactsByUserName = new HashMap<String, ContactDetails>();
	private Map<String, GroupDetails> groupsByGroupName = new HashMap<String, GroupDetails>();
	
	public AMadaSDKManager(String sdkManagerName, ALogger... logger) {
		super(sdkManagerName, logger);
	}

	@Override
	protected void addContact(ContactDetails aContact) {
		super.addContact(aContact);
		contactsByUserName.put(aContact.getUserName(), aContact);
	}
	
	@Override
	protected void addGroup(GroupDetails aGroup) {
		super.addGroup(aGroup);
		groupsByGroupName.put(aGroup.getGroupName(), aGroup);
	}
	
	public void login(String aUserName, String aPassword, boolean aIsAutoReconnect, AOnLoginResultCallBack aCallBackClass) throws Exception{
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.userName = aUserName;
		loginInfo.originalPassword = aPassword;
		// The scope is fixed here, so callers supply only the user name and password.
		loginInfo.scope = MADA_SCOPE_NAME;
		super.login(loginInfo, aIsAutoReconnect, aCallBackClass);
	}

	public void openChannelWithByName(ArrayList<String> membersUserOrGroupNameList,
			AOnOpenChannelCallBack aCallBackClass) throws Exception {
		ArrayList<String> membersIdList = new ArrayList<String>();
		// Names found in neither map are dropped without error. All contact ids come before all
		// group ids, and a name that is both a user and a group yields two ids.
		for (String aUserName:membersUserOrGroupNameList) {
			if (contactsByUserName.containsKey(aUserName)) {
				membersIdList.add(contactsByUserName.get(aUserName).getId());
			}
		}
		for (String aGroupName:membersUserOrGroupNameList) {
			if (groupsByGroupName.containsKey(aGroupName)) {
				membersIdList.add(groupsByGroupName.get(aGroupName).getId());
			}
		}
		super.openChannelWith(membersIdList, aCallBackClass);
	}

	
}
