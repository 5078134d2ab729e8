/*
 * Stores a group as a member entity whose users sit in three lists. Default and blocked users are
 * plain id strings, and special users are entries with an id, a priority and an admin flag.
 * setUserById first has removeUser take the id out of all three lists, then picks a list by
 * priority. Each membership change stamps UPDATE_TIME with the current time. List entries are
 * addressed through FieldNameGenerator paths built from an append index, the last index or a fixed
 * index.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;

import il.org.cyneren.ptt.db.ADbAdapter.FieldNameGenerator;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class Group<DBRecord> extends AMember<DBRecord> {
  public static final String GROUP_NAME_FIELD = "group";
  public static final String SCOPE_FIELD = "sId";
  public static final String LAST_ACTIVE_FIELD = "lastAct";
  public static final String DEFAULT_USERS_FIELD = "defUsers";
  public static final String BLOCKED_USERS_FIELD = "bUsers";
  public static final String SPECIAL_USERS_FIELD = "specUsers";
  public static final String USER_ID_FIELD = "uId";
  public static final String USER_PRIORITY_FIELD = "prio";
  public static final String USER_IS_ADMIN_FIELD = "isAdm";
  public static final boolean NO_ADMIN = false;
  public static final int NO_PRIORITY = 0;
  public static final String IS_ENABLE = "isEnable";

  Group(ADbAdapter<DBRecord> dbAdapter) {
    super(dbAdapter);
    setType(GROUP_NAME_FIELD, false);
  }

  public void setScope(String scopeId, boolean update) {
    setField(SCOPE_FIELD, scopeId, update);
  }

  @Override
  public void setUpdateTime(Date updateTime, boolean update) {
    setField(UPDATE_TIME, updateTime, update);
  }

  public String getScope() {
    return (String) getFieldValue(SCOPE_FIELD);
  }

  public void setGroupName(String name, boolean update) {
    setField(GROUP_NAME_FIELD, name, update);
  }

  public String getGroupName() {
    return (String) getFieldValue(GROUP_NAME_FIELD);
  }

  void setLastActive(Date lastActive, boolean update) {
    setField(LAST_ACTIVE_FIELD, lastActive, update);
  }



  void addDefUser(String defUserId, boolean update) {
    // Appends the id without taking it out of the other lists, unlike setUserById. Only this write
    // follows the update flag, and the timestamp is always written with false.
    setField(new FieldNameGenerator().addName(DEFAULT_USERS_FIELD).addAddIndex().generateName(), defUserId, update);
    setField(UPDATE_TIME, new Date(), false);
  }

  void addBUser(String blockedUserId, boolean update) {
    setField(new FieldNameGenerator().addName(BLOCKED_USERS_FIELD).addAddIndex().generateName(), blockedUserId, update);
    setField(UPDATE_TIME, new Date(), false);
  }

  void setUserById(String userId, int priority, boolean isAdmin) {
    FieldNameGenerator addIndex = new FieldNameGenerator().addAddIndex();
    FieldNameGenerator lastIndex = new FieldNameGenerator().addLastIndex();
    // Clearing the id from every list first keeps a user in only one list, so calling this again
    // with a new priority moves the user instead of adding a duplicate.
    removeUser(userId);
    // A priority of NO_PRIORITY (0) puts the user in the default list and drops isAdmin. For
    // example, setUserById("u1", 0, true) stores just "u1" there, with no admin flag.
    if (priority == NO_PRIORITY) {
      setField(new FieldNameGenerator().addName(DEFAULT_USERS_FIELD).add(addIndex).generateName(), userId, false);
    } else {
      // The id is appended first, and the priority and admin flag are then written at the last
      // index. These three writes must stay in this order to land in the same entry.
      setField(new FieldNameGenerator().addName(SPECIAL_USERS_FIELD).add(addIndex).addName(USER_ID_FIELD).generateName(), userId, false);
      setField(new FieldNameGenerator().addName(SPECIAL_USERS_FIELD).add(lastIndex).addName(USER_PRIORITY_FIELD).generateName(), priority, false);
      setField(new FieldNameGenerator().addName(SPECIAL_USERS_FIELD).add(lastIndex).addName(USER_IS_ADMIN_FIELD).generateName(), isAdmin, false);
    }
    setField(UPDATE_TIME, new Date(), false);
  }

  void removeUser(String userId) {
    ArrayList<Object> specUsers = (ArrayList<Object>) getFieldValue(SPECIAL_USERS_FIELD);
    if(specUsers != null) {
      Iterator<Object> iterator = specUsers.iterator();
      while(iterator.hasNext()) {
        // Special entries are cast to BasicDBObject, so this path expects the Mongo record type.
        if(((BasicDBObject) iterator.next()).getString(USER_ID_FIELD).equals(userId)) {
          iterator.remove();
        }
      }
    }
    ArrayList<Object> defUsers = (ArrayList<Object>) getFieldValue(DEFAULT_USERS_FIELD);
    if(defUsers != null) {
      Iterator<Object> iterator = defUsers.iterator();
      while(iterator.hasNext()) {
        if(((String) iterator.next()).equals(userId)) {
          iterator.remove();
        }
      }
    }
    ArrayList<Object> bUsers = (ArrayList<Object>) getFieldValue(BLOCKED_USERS_FIELD);
    if(bUsers != null) {
      Iterator<Object> iterator = bUsers.iterator();
      while(iterator.hasNext()) {
        if(((String) iterator.next()).equals(userId)) {
          iterator.remove();
        }
      }
    }
    // The timestamp is refreshed even when the id was in none of the lists.
    setField(UPDATE_TIME, new Date(), false);
  }

  @Override
  public Date getUpdateTime() {
    return (Date) getFieldValue(UPDATE_TIME);
  }

  public Date getLastActive() {
    return (Date) getFieldValue(LAST_ACTIVE_FIELD);
  }

  public ArrayList<Object> getDefUsers() {
    return (ArrayList<Object>) getFieldValue(DEFAULT_USERS_FIELD);
  }

  public ArrayList<Object> getBlockedUsers() {
    return (ArrayList<Object>) getFieldValue(BLOCKED_USERS_FIELD);
  }

  public String getSpecUserId(int index) {
    // index picks an entry of the special-users list, from 0 to getSpecUsersCount() minus 1.
    return (String) getFieldValue(new FieldNameGenerator().addName(SPECIAL_USERS_FIELD).addIndex(index).addName(USER_ID_FIELD).generateName());
  }

  public int getSpecUserPriority(int index) {
    // The stored value is cast to int, so an entry with no priority throws NullPointerException.
    return (int) getFieldValue(new FieldNameGenerator().addName(SPECIAL_USERS_FIELD).addIndex(index).addName(USER_PRIORITY_FIELD).generateName());
  }

  public boolean getSpecUserIsAdmin(int index) {
    return (boolean) getFieldValue(new FieldNameGenerator().addName(SPECIAL_USERS_FIELD).addIndex(index).addName(USER_IS_ADMIN_FIELD).generateName());
  }

  public int getSpecUsersCount() {
    return getFieldSize(SPECIAL_USERS_FIELD);
  }

  public int getDefUsersCount() {
    return getFieldSize(DEFAULT_USERS_FIELD);
  }

  public int getBlockedUsersCount() {
    return getFieldSize(BLOCKED_USERS_FIELD);
  }
  public int getUsersCount() {
    // A user placed in two lists through addDefUser or addBUser is counted once for each list.
    return getSpecUsersCount() + getDefUsersCount() + getBlockedUsersCount();
  }

  public boolean isEnable() {
    Boolean b = (Boolean) getFieldValue(IS_ENABLE);
    // A group whose enable field was never set counts as enabled.
    return b == null ? true : b;
  }

  public void setEnable(boolean value, boolean update) {
    setField(IS_ENABLE, value, update);
  }
}
