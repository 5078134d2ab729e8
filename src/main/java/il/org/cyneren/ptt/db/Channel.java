/*
 * Maps a channel's scope id, member ids, last-message time and member SHA-1 string onto named
 * fields of the record through AEntity's setField and getFieldValue. Setters are package-private
 * and getters public.
 */
package il.org.cyneren.ptt.db;

import java.util.ArrayList;

public class Channel<DBRecord> extends AEntity<DBRecord> {
  public static final long                    NEVER                    = -2L;
  public static final long                    NOW                      = -1L;
  public static final String                  SCOPE_FIELD              = "sId";
  public static final String                  MEMBERS_IDS_FIELD        = "members";
  public static final String                  LAST_MESSAGE_TIME_FIELD  = "lastMsgTime";
  public static final String                  MEMBERS_SHA1             = "sha1";

  Channel(ADbAdapter<DBRecord> dbAdapter) {
    super(dbAdapter);
  }

  void setScope(String scopeId, boolean update) {
    setField(SCOPE_FIELD, scopeId, update);
  }

  void setMembersIds(String[] membersIds, boolean update) {
    setField(MEMBERS_IDS_FIELD, membersIds, update);
  }

  void setlastMessageTime(long lastMessageTime, boolean update) {
    setField(LAST_MESSAGE_TIME_FIELD, lastMessageTime, update);
  }

  void setMembersSHA1(String sha1, boolean update) {
    setField(MEMBERS_SHA1, sha1, update);
  }

  public String getScope() {
    return (String) getFieldValue(SCOPE_FIELD);
  }

  public ArrayList<String> getMemebersIds() {
    // Members are written as a String array but read back by casting to ArrayList, so the read
    // depends on the stored value coming back as a list.
    return (ArrayList<String>) getFieldValue(MEMBERS_IDS_FIELD);
  }

  public long getlastMessageTime() {
    // The value is unboxed from Long, so reading a channel whose last-message time was never set
    // throws NullPointerException.
    return (Long) getFieldValue(LAST_MESSAGE_TIME_FIELD);
  }

  public String getMembersSHA1() {
    return (String) getFieldValue(MEMBERS_SHA1);
  }
}
