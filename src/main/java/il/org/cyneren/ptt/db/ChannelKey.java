/*
 * Record linking a session id to a channel id under the keys "sId" and "chId". The setters are
 * package-private and the getters public.
 */
package il.org.cyneren.ptt.db;

public class ChannelKey<DBRecord> extends AEntity<DBRecord>{
  public static final String SESSION_ID_FIELD = "sId";
  public static final String CHANNEL_ID_FIELD = "chId";

  ChannelKey(ADbAdapter<DBRecord> dbAdapter) {
    super(dbAdapter);
  }

  void setSessionId(String sessionId, boolean update) {
    setField(SESSION_ID_FIELD, sessionId, update);
  }

  void setChannelId(String channelId, boolean update) {
    setField(CHANNEL_ID_FIELD, channelId, update);
  }

  public String getSessionId() {
    return (String)getFieldValue(SESSION_ID_FIELD);
  }

  public String getChannelId() {
    return (String)getFieldValue(CHANNEL_ID_FIELD);
  }
}
