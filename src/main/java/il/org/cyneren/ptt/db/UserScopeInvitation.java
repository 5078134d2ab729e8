/*
 * Holds an invitation of a user to a scope as a stored entity: the user, the scope and its name, a
 * status, and creation and update timestamps. Every setter passes false as the save flag, and the
 * status is kept as the name of its InvitationStatus constant.
 */
package il.org.cyneren.ptt.db;

import il.org.cyneren.ptt.db.commons.InvitationStatus;

import java.util.Date;

public class UserScopeInvitation<DBRecord> extends AEntity<DBRecord> {

  public static final String USER_FIELD = "user";
  public static final String SCOPE_FIELD = "scope";
  public static final String SCOPE_NAME_FIELD = "name";
  public static final String CONNECTION_STATUS_FIELD = "status";
  public static final String UPDATE_TS_FIELD = "updateTs";
  public static final String CREATE_TS_FIELD = "createTs";

  protected UserScopeInvitation(ADbAdapter<DBRecord> gAdapter) {
    super(gAdapter);
  }

  public String getUser() {
    return (String) getFieldValue(USER_FIELD);
  }

  public void setUser(String user) {
    setField(USER_FIELD, user, false);
  }

  public String getScope() {
    return (String) getFieldValue(SCOPE_FIELD);
  }

  public void setScope(String scope) {
    setField(SCOPE_FIELD, scope, false);
  }
  
  public String getScopeName() {
    return (String) getFieldValue(SCOPE_NAME_FIELD);
  }

  public void setScopeName(String scopeName) {
    setField(SCOPE_NAME_FIELD, scopeName, false);
  }

  public InvitationStatus getConnectionStatus() {
    // Reads the stored name back into the enum; valueOf throws on a missing field or on a name
    // that matches no constant.
    return InvitationStatus.valueOf((String) getFieldValue(CONNECTION_STATUS_FIELD));
  }

  public void setConnectionStatus(InvitationStatus status) {
    // The status must not be null, since name() is called on it.
    setField(CONNECTION_STATUS_FIELD, status.name(), false);
  }

  public Date getCreateTs() {
    return (Date) getFieldValue(CREATE_TS_FIELD);
  }

  public void setCreateTs(Date time) {
    setField(CREATE_TS_FIELD, time, false);
  }

  public Date getUpdateTs() {
    return (Date) getFieldValue(UPDATE_TS_FIELD);
  }

  public void setUpdateTs(Date time) {
    setField(UPDATE_TS_FIELD, time, false);
  }


}
