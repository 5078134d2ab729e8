/*
 * Holds a connection between two users as a stored entity, with a status and creation and update
 * timestamps. Every setter passes false as the save flag; the status is stored as the name of its
 * InvitationStatus constant and parsed back by valueOf.
 */
package il.org.cyneren.ptt.db;

import il.org.cyneren.ptt.db.commons.InvitationStatus;

import java.util.Date;

public class UsersConnection<DBRecord> extends AEntity<DBRecord> {

  public static final String USER_1_FIELD = "user1";
  public static final String USER_2_FIELD = "user2";
  public static final String CONNECTION_STATUS_FIELD = "status";
  public static final String UPDATE_TS_FIELD = "updateTs";
  public static final String CREATE_TS_FIELD = "createTs";

  protected UsersConnection(ADbAdapter<DBRecord> gAdapter) {
    super(gAdapter);
  }

  public String getUser1() {
    return (String) getFieldValue(USER_1_FIELD);
  }

  public void setUser1(String user1) {
    setField(USER_1_FIELD, user1, false);
  }

  public String getUser2() {
    return (String) getFieldValue(USER_2_FIELD);
  }

  public void setUser2(String user2) {
    setField(USER_2_FIELD, user2, false);
  }

  public InvitationStatus getConnectionStatus() {
    // Throws when the field is absent or holds a name that matches no InvitationStatus constant.
    return InvitationStatus.valueOf((String) getFieldValue(CONNECTION_STATUS_FIELD));
  }

  public void setConnectionStatus(InvitationStatus status) {
    // A null status throws here, because name() is called on it.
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
