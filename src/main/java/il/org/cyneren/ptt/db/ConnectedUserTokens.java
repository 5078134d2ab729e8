/*
 * Entity holding a server id, a last-update timestamp and an iOS token for a connected user, each
 * under its own field key. Each setter passes its update flag straight to AEntity.setField. The
 * protected constructor limits creation to subclasses and to this package.
 */
package il.org.cyneren.ptt.db;

import java.util.Date;

public class ConnectedUserTokens<DBRecord> extends AEntity<DBRecord> {
  public static final String LAST_UPDATE_TS_FIELD = "lastUpdate";
  public static final String SERVER_ID_FIELD ="serverId";
  public static final String IOS_TOKEN ="iosToken";

  protected ConnectedUserTokens(ADbAdapter<DBRecord> adapter) {
    super(adapter);
  }

  public void setServerId(String serverId, boolean update) {
    setField(SERVER_ID_FIELD, serverId, update);
  }

  public String getServerId() {
    return (String) getFieldValue(SERVER_ID_FIELD);
  }

  public void setLastUpdateTs(Date lastUpdateTs, boolean update) {
    setField(LAST_UPDATE_TS_FIELD, lastUpdateTs, update);
  }

  public Date getLastUpdateTs() {
    return (Date) getFieldValue(LAST_UPDATE_TS_FIELD);
  }

  public void setIosToken(String iosToken, boolean update) {
    setField(IOS_TOKEN, iosToken, update);
  }

  public String getIosToken() {
    return (String) getFieldValue(IOS_TOKEN);
  }
}
