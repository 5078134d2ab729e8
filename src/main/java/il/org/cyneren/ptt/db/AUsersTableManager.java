/*
 * Holds the user-record logic shared by storage back ends, built on ATableManager's
 * generateEntity, getDBRecord, getEntities, save and deleteDBRecords. Lookups and deletes fill a
 * fresh entity with just the key fields, while edits load the stored user with getUserById, change
 * it and save it back. Each user carries a list of favorite slots. addUser fills it with
 * MAX_FAVORITES nulls, setFavorite writes or empties one slot, getFavoriteLevel reports which slot
 * holds an id and setFavorites replaces the whole list. Queries that need back-end filters are
 * left abstract.
 */
package il.org.cyneren.ptt.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AUsersTableManager<DBRecord> extends ATableManager<DBRecord, User<DBRecord>> {

  public boolean userExists(String id) {
    User<DBRecord> user = generateEntity();
    user.setId(id);
    return DBRecordExists(user);
  }

  public abstract boolean userExists(String id, List<String> hirarchy);

  public String addUser(String hirarchyId,
                        String userName,
                        String hashedPassword,
                        String name,
                        String description,
                        String phone,
                        Integer[] permissions,
                        Integer priority,
                        String fName,
                        String lName,
                        String email,
                        String image,
                        Boolean resetPassword) {
    User<DBRecord> user = generateEntity();
    user.addScope(hirarchyId);
    user.setUserName(userName, false);
    user.setHashedPass(hashedPassword, false);
    user.setName(name, false);
    user.setDesc(description, false);
    user.setPhoneNumber(phone, false);
    user.setPermissions(permissions, false);
    user.setPriority(priority, false);
    user.setFName(fName, false);
    user.setLName(lName, false);
    user.setEmail(email, false);
    user.setImage(image, false);
    user.setResetPassword(resetPassword, false);
    // Each new user gets a random 16-character identifier made of letters and digits, which
    // getUserByDipioId can later look up.
    user.setUserDipioId(RandomStringUtils.random(16, true, true));
    // Filling the favorites with nulls gives each slot an index, so setFavorite can write a slot
    // with List.set without first growing the list.
    ArrayList<Object> objects = new ArrayList<>(User.MAX_FAVORITES);
    for (int i = 0; i < User.MAX_FAVORITES; i++) {
      objects.add(null);
    }
    user.setFavorites(objects, false);

    save(user);
    return user.getId();
  }

  public void editUserById(String userId,
                           String userName,
                           String hashedPassword,
                           String name,
                           String description,
                           String phone,
                           Integer priority,
                           String fName,
                           String lName,
                           String email,
                           String image,
                           Boolean resetPassword,
                           Boolean enable) {
    // The new values are built on a separate entity and merged into the loaded user. Permissions
    // are not among the editable fields, and enable is set only here, never in addUser. userId
    // must name a stored user, because merge is called on the loaded entity.
    User<DBRecord> user = getUserById(userId);
    User<DBRecord> user1 = generateEntity();
    user1.setUserName(userName, false);
    user1.setName(name, false);
    user1.setHashedPass(hashedPassword, false);
    user1.setDesc(description, false);
    user1.setPhoneNumber(phone, false);
    user1.setPriority(priority, false);
    user1.setFName(fName, false);
    user1.setLName(lName, false);
    user1.setEmail(email, false);
    user1.setImage(image, false);
    user1.setResetPassword(resetPassword, false);
    user1.setEnable(enable, false);

    user.merge(user1);
    save(user);
  }

  public User<DBRecord> getUserById(String userId) {
    // A null, empty or whitespace-only id returns null without a lookup.
    if (StringUtils.isBlank(userId)) {
      return null;
    }
    User<DBRecord> user = generateEntity();
    user.setId(userId);
    return getDBRecord(user);
  }

  public Long getLastSeen(String userId) {
    User<DBRecord> user = generateEntity();
    user.setId(userId);
    User<DBRecord> dbRecord = getDBRecord(user);
    // Null means either that no user has this id or that the user has no last-seen value.
    if (dbRecord == null || dbRecord.getLastSeen() == null) {
      return null;
    } else {
      return dbRecord.getLastSeen();
    }
  }

  public abstract int setLeastSeen(String userId, long value);

  public Collection<User<DBRecord>> getAllUsers() {
    return getEntities(generateEntity());
  }

  public abstract User<DBRecord> getUserByName(String hirarchyId, String userName);

  public abstract Collection<User<DBRecord>> getUsers(String hirarchyId);

  public abstract Collection<User<DBRecord>> getUsers(List<String> privilegeGroupsIds);

  public abstract Collection<User<DBRecord>> getUsers(List<String> privilegeGroupsIds, Integer priority, Integer offset);

  public abstract Collection<User<DBRecord>> getUsers(List<String> scopes, Integer skip, Integer limit, String[] sortFields, Boolean ascending);

  public void setFavorite(String userId, int index, String favoriteId) {
    // Accepted indexes run from -1 to 15. With -1, favoriteId is taken out of the slot where it is
    // found. With 0 to 15, it is written into that slot and replaces what was there, so index 3
    // with "g" sets slot 3 to "g". Any other index returns without loading or saving.
    if (index >= -1 && index <= 15) {
      User<DBRecord> userById = getUserById(userId);
      ArrayList<Object> favorites = userById.getFavorites();
      // pad the favorites list to its full size of 16 slots
      if (favorites.size() < User.MAX_FAVORITES) {
        for (int i = favorites.size(); i < User.MAX_FAVORITES; i++) {
          favorites.add(null);
        }
      }
      if (index == -1) {
        // Only the first match is emptied, and later entries keep their slots. For example,
        // removing the entry at slot 2 leaves slot 3 where it is.
        int slot = favorites.indexOf(favoriteId);
        if (slot != -1) {
          favorites.set(slot, null);
        }
      } else {
        favorites.set(index, favoriteId);
      }
      userById.setFavorites(favorites, false);
      save(userById);
    }
  }

  public int getFavoriteLevel(String userId, String favoriteId) {
    // Scans the slots in order, skips empty ones and returns the first index that holds
    // favoriteId. For favorites [null, "a", "b"] and "b" the result is 2, and -1 means no slot
    // holds the id.
    User<DBRecord> userById = getUserById(userId);

    ArrayList<Object> favorites = userById.getFavorites();
    for (int i = 0; i < favorites.size(); i++) {
      if ((favorites.get(i) != null) && (((String) favorites.get(i)).equals(favoriteId))) {
        return i;
      }
    }

    return -1;
  }

  public abstract Collection<User<DBRecord>> getUsers(List<String> ids, Integer offset, Integer limit);

  public abstract int removeChannelSettings(String userId, String channelId);

  public abstract Integer getChannelSettings(String userId, String channelId);

  public abstract void setChannelSettings(String userId, String channelId, int settings);

  public abstract int removeMemberFromScopeFavorites(String scopeId, String memberId);

  public void deleteUser(String id) {
    User<DBRecord> user = generateEntity();
    user.setId(id);
    // The delete is given the root record of an entity that holds only the id.
    deleteDBRecords(user.getDbAdapter().getRootRecord());
  }

  public void deleteUsersByScopeId(String id) {
    User<DBRecord> user = generateEntity();
    // Works like deleteUser, but the root record carries only this scope instead of an id.
    user.addScope(id, false);

    deleteDBRecords(user.getDbAdapter().getRootRecord());
  }

  public abstract Collection<User<DBRecord>> getUsersByIds(String[] userIds, Integer skip, Integer limit, String[] sortFields, Boolean ascending);

  public abstract Collection<User<DBRecord>> findUsers(List<String> scopesIds, String firstName, String lastName, Integer limit);

  public void setFavorites(String userId, String[] favorites) {
    // A null array stores an empty list. The list is not padded, so ["x", "y"] gives two entries,
    // and the next setFavorite call pads it back to full size.
    ArrayList<Object> list = favorites == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(favorites));
    User<DBRecord> userById = getUserById(userId);
    userById.setFavorites(list, false);
    save(userById);
  }

  public abstract Collection<String> getUsersScopes(String[] userIds);

  public User<?> getUserByDipioId(String id) {
    User<DBRecord> user = generateEntity();
    user.setUserDipioId(id);
    return getDBRecord(user);
  }

  public void addUserToScope(String user, String scope) {
    // Loads, changes and saves the whole user, so the id must name a stored user.
    User<DBRecord> userById = getUserById(user);
    userById.addScope(scope);
    save(userById);
  }

  public void removeUserFromScope(String user, String scope) {
    User<DBRecord> userById = getUserById(user);
    userById.removeUserScope(scope);
    save(userById);
  }

  public abstract Long countUsersInScope(String scopeId);

  public abstract long count();
}
