/*
 * Wraps a stored user record as typed accessors over named fields: each getter reads through
 * getFieldValue and each setter writes through setField with a save flag. Some values are
 * normalized along the way. User, first and last names are stored lowercase, names come back
 * capitalized, and a missing priority becomes -1. Permissions are kept as names under a combined
 * field and turned back into index numbers for APermissionsGenerator, while scopes are a separate
 * string list edited by addScope and removeUserScope. merge copies another user's non-null values
 * onto this one without saving.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class User<DBRecord> extends AMember<DBRecord> {

  public static final String PHONE_NUMBER_FIELD = "pNum";
  public static final String USER_NAME_FIELD = "user";
  public static final String USER_IMAGE_FIELD = "image";
  public static final String USER_DIPIO_ID_FIELD = "dipioId";
  public static final String USER_FNAME_FIELD = "fname";
  public static final String USER_LNAME_FIELD = "lname";
  public static final String USER_EMAIL_FIELD = "email";
  public static final String USER_RESET_PASSWORD_FIELD = "rPass";
  public static final String USER_SCOPES_FIELD = "scopes";

  public static final String PERMISSIONS_FIELD = "perms";
  /**
   * Field name built by FieldNameGenerator from the permissions and scopes names; setPermissions
   * and getPermissions use it, whereas getScopes reads the plain USER_SCOPES_FIELD key.
   */
  public static final String SCOPES_FIELD = new ADbAdapter.FieldNameGenerator().addName(PERMISSIONS_FIELD)
      .addName(USER_SCOPES_FIELD).generateName();
  public static final String HASHED_PASSWORD_FIELD = "hPass";
  public static final String LAST_SEEN_FIELD = "lastSeen";
  public static final String LAST_LOCATION_FIELD = "lastLoc";
  public static final String LAST_ACCURACY_FIELD = "lastAcrcy";
  public static final String LAST_DEVICE_FIELD = "lastDevice";
  public static final String LAST_LOGIN_FIELD = "lastLogin";
  public static final String PRIORITY_FIELD = "prio";
  public static final String FAVORITES_FIELD = "fav";
  public static final String ENABLE_FIELD = "enable";
  public static final String DISABLED_FIELD =
      new ADbAdapter.FieldNameGenerator().addName(PERMISSIONS_FIELD).addName("disabled").generateName();
  public static final String USER_CHANNELS_SETTINGS = "chSettings";

  /**
   * Negative sentinels for a time value; isActive treats any negative last-seen time as inactive.
   */
  public static final long NOW = -1L;
  public static final long NEVER = -2L;

  public final static int NOT_FAVORITE = -1;
  /**
   * VIEW through DEL equal the positions of their names in PERMISSIONS, so 0 is "view" and 3 is
   * "del".
   */
  public static final int VIEW = 0;
  public static final int ADD = 1;
  public static final int EDIT = 2;
  public static final int DEL = 3;
  /**
   * One minute: isActive counts a user as active only if they were last seen fewer than 60000 ms
   * ago.
   */
  public static final int MAX_IDLE_MS = 1000 * 60;

  public static final String ADMIN_SCOPE = "Admin";

  public static final String[] PERMISSIONS = new String[] {"view", "add", "edit", "del",};
  /**
   * Reverse of PERMISSIONS, filled by the static block below, e.g. "edit" maps to 2;
   * getScopesPermissions reads it.
   */
  public static final Map<String, Integer> PERMISSIONS_MAP = new HashMap<>();
  public static final int MAX_FAVORITES = 16;
  static {
    for (int i = 0; i < PERMISSIONS.length; i++) {
      PERMISSIONS_MAP.put(PERMISSIONS[i], i);
    }
  }

  User(ADbAdapter<DBRecord> gAdapter) {
    super(gAdapter);
    setType(USER, false);
  }

  /**
   * Copies each value of user2 that is not null onto this user, passing false as save so nothing
   * is written here. getPriority and getName never return null, so priority (as -1 when unset) and
   * name are always copied. The last-seen and last-login values are unboxed only after their null
   * checks.
   */
  public void merge(User<DBRecord> user2) {
    if (user2.getHashedPass() != null) {
      setHashedPass(user2.getHashedPass(), false);
    }
    if (user2.getResetPassword() != null) {
      setResetPassword(user2.getResetPassword(), false);
    }
    if (user2.getDesc() != null) {
      setDesc(user2.getDesc(), false);
    }
    if (user2.getEmail() != null) {
      setEmail(user2.getEmail(), false);
    }
    if (user2.getFName() != null) {
      setFName(user2.getFName(), false);
    }
    if (user2.getImage() != null) {
      setImage(user2.getImage(), false);
    }
    if (user2.getLastAccuracy() != null) {
      setLastAccuracy(user2.getLastAccuracy(), false);
    }
    if (user2.getLastDevice() != null) {
      setLastDevice(user2.getLastDevice(), false);
    }
    if (user2.getLastLocation() != null) {
      setLastLocation(user2.getLastLocation(), false);
    }
    if (user2.getLastLogin() != null) {
      setLastLogin(user2.getLastLogin(), false);
    }
    if (user2.getLastSeen() != null) {
      setLastSeen(user2.getLastSeen(), false);
    }
    if (user2.getLName() != null) {
      setLName(user2.getLName(), false);
    }
    if (user2.getName() != null) {
      setName(user2.getName(), false);
    }
    if (user2.getPhoneNumber() != null) {
      setPhoneNumber(user2.getPhoneNumber(), false);
    }
    if (user2.getPriority() != null) {
      setPriority(user2.getPriority(), false);
    }
    if (user2.getScopes() != null) {
      setScopes(user2.getScopes(), false);
    }
    if (user2.getUserName() != null) {
      setUserName(user2.getUserName(), false);
    }
    if (user2.getEnable() != null) {
      setEnable(user2.getEnable(), false);
    }
  }

  public void addScope(String scope, boolean save) {
    addScope(scope);
  }

  public void setUserName(String user, boolean save) {
    // The user name is always case insensitive
    setField(USER_NAME_FIELD, StringUtils.lowerCase(user), save);
  }

  public void setHashedPass(String hashedPass, boolean save) {
    setField(HASHED_PASSWORD_FIELD, hashedPass, save);
  }

  public void setPhoneNumber(String phoneNumber, boolean save) {
    setField(PHONE_NUMBER_FIELD, phoneNumber, save);
  }

  public void setLastSeen(long lastSeen, boolean save) {
    setField(LAST_SEEN_FIELD, lastSeen, save);
  }

  public void setLastLocation(String lastLocation, boolean save) {
    setField(LAST_LOCATION_FIELD, lastLocation, save);
  }

  public void setLastAccuracy(String lastAccuracy, boolean save) {
    setField(LAST_ACCURACY_FIELD, lastAccuracy, save);
  }

  /**
   * Stores permission indices as their names, e.g. {0, 2} becomes ["view", "edit"]; a null array
   * changes nothing, while an index outside 0 to 3 or a null element throws.
   */
  public void setPermissions(Integer[] perms, boolean save) {
    if (perms == null) {
      return;
    }
    String[] perms2 = new String[perms.length];
    for (int i = 0; i < perms2.length; i++) {
      perms2[i] = PERMISSIONS[perms[i]];
    }
    setField(SCOPES_FIELD, perms2, save);
  }

  public void setFavorites(ArrayList<Object> favorites, boolean save) {
    setField(FAVORITES_FIELD, favorites, save);
  }

  public void setFName(String fName, boolean save) {
    // Stored lowercase; getFName capitalizes it again, so "ADA" reads back as "Ada".
    setField(USER_FNAME_FIELD, StringUtils.lowerCase(fName), save);
  }

  public void setLName(String lName, boolean save) {
    setField(USER_LNAME_FIELD, StringUtils.lowerCase(lName), save);
  }

  public void setEmail(String email, boolean save) {
    setField(USER_EMAIL_FIELD, email, save);
  }

  public void setResetPassword(Boolean resetPassword, boolean save) {
    setField(USER_RESET_PASSWORD_FIELD, resetPassword, save);
  }

  public void setImage(String address, boolean save) {
    setField(USER_IMAGE_FIELD, address, save);
  }

  public void setLastLogin(long timeMillis, boolean save) {
    setField(LAST_LOGIN_FIELD, timeMillis, save);
  }

  public void setLastDevice(String lastDevice, boolean save) {
    setField(LAST_DEVICE_FIELD, lastDevice, save);
  }

  public void setPriority(Integer priority, boolean save) {
    // A null priority is stored as -1, the same value getPriority returns for an absent field.
    priority = (priority == null ? -1 : priority);
    setField(PRIORITY_FIELD, priority, save);
  }

  public void setEnable(Boolean enable, boolean save) {
    setField(ENABLE_FIELD, enable, save);
  }

  /**
   * Falls back to the capitalized first and last names, e.g. "ada" and "lovelace" give "Ada
   * Lovelace"; a missing one is left out.
   */
  public String getName() {
    if (super.getName() != null) {
      return super.getName();
    } else {
      // With both names missing this gives an empty string, never null.
      return (StringUtils.defaultString(getFName()) + " " + StringUtils.defaultString(getLName())).trim();
    }
  }

  public String getFName() {
    // Capitalizes each word of the stored lowercase name; an absent field stays null.
    return WordUtils.capitalize((String) getFieldValue(USER_FNAME_FIELD));
  }

  public String getLName() {
    return WordUtils.capitalize((String) getFieldValue(USER_LNAME_FIELD));
  }

  public String getEmail() {
    return (String) getFieldValue(USER_EMAIL_FIELD);
  }

  public Boolean getResetPassword() {
    return (Boolean) getFieldValue(USER_RESET_PASSWORD_FIELD);
  }

  public String getImage() {
    return (String) getFieldValue(USER_IMAGE_FIELD);
  }

  public Long getLastLogin() {
    return (Long) getFieldValue(LAST_LOGIN_FIELD);
  }

  public String getLastDevice() {
    return (String) getFieldValue(LAST_DEVICE_FIELD);
  }

  public String getUserName() {
    return (String) getFieldValue(USER_NAME_FIELD);
  }


  public String getHashedPass() {
    return (String) getFieldValue(HASHED_PASSWORD_FIELD);
  }

  public String getPhoneNumber() {
    return (String) getFieldValue(PHONE_NUMBER_FIELD);
  }

  public Long getLastSeen() {
    return (Long) getFieldValue(LAST_SEEN_FIELD);
  }

  public String getLastLocation() {
    return (String) getFieldValue(LAST_LOCATION_FIELD);
  }

  public String getLastAccuracy() {
    return (String) getFieldValue(LAST_ACCURACY_FIELD);
  }

  @SuppressWarnings("unchecked")
  public ArrayList<Object> getPermissions() {
    return (ArrayList<Object>) getFieldValue(SCOPES_FIELD);
  }
  
  @SuppressWarnings("unchecked")
  public ArrayList<Object> getFavorites() {
    return (ArrayList<Object>) getFieldValue(FAVORITES_FIELD);
  }
  
  @SuppressWarnings("unchecked")
  public ArrayList<DBObject> getUserChannelsSettings() {
    return (ArrayList<DBObject>) getFieldValue(USER_CHANNELS_SETTINGS);
  }

  /**
   * Turns the stored permission names back into indices through PERMISSIONS_MAP and lets
   * APermissionsGenerator combine them. No permissions field gives 0, and a name missing from the
   * map throws when its null is unboxed.
   */
  public long getScopesPermissions() {
    ArrayList<Object> scopes = getPermissions();
    if (scopes == null) {
      return 0;
    }
    int[] mRoles = new int[scopes.size()];
    for (int i = 0; i < scopes.size(); i++) {
      mRoles[i] = PERMISSIONS_MAP.get(scopes.get(i));
    }
    return APermissionsGenerator.generatePermissions(mRoles);
  }

  /**
   * Returns -1 when the field is absent and also when it holds a non-Integer value, whose
   * ClassCastException is printed and swallowed.
   */
  public Integer getPriority() {
    try {
      Object val = getFieldValue(PRIORITY_FIELD);
      if (val == null) {
        return -1;
      }

      return (Integer) val;
    } catch (Exception e) {
      e.printStackTrace();
      return -1;
    }
  }

  public boolean isActive() {
    Long lastSeen = getLastSeen();
    // Negative values such as NOW or NEVER never count as active. For example, last seen 30000 ms
    // ago gives 30000 < 60000, so the user is active; 90000 ms ago is not.
    if (lastSeen == null || lastSeen < 0) {
      return false;
    }
    return System.currentTimeMillis() - lastSeen < MAX_IDLE_MS;
  }

  public boolean isEnable() {
    // An absent field counts as enabled; getEnable returns the raw value so merge can tell unset
    // from false.
    Object val = getFieldValue(ENABLE_FIELD);
    return val == null || (Boolean) val;
  }
  
  public Boolean getEnable() {
    return (Boolean) getFieldValue(ENABLE_FIELD);
  }

  @SuppressWarnings("unchecked")
  public List<String> getScopes() {
    return (List<String>) getFieldValue(USER_SCOPES_FIELD);
  }

  public void setScopes(List<String> scopes, boolean save) {
    setField(USER_SCOPES_FIELD, scopes, save);
  }

  /**
   * Creates the list when none is stored, ignores a scope already present and writes the list back
   * without saving.
   */
  public void addScope(String scope) {
    List<String> scopes = getScopes();
    if (scopes == null) {
      scopes = new ArrayList<String>();
    }
    if (!scopes.contains(scope)) {
      scopes.add(scope);
      setScopes(scopes, false);
    }
  }

  public void removeUserScope(String scope) {
    List<String> scopes = getScopes();
    // Writes the list back only when the scope was actually present and removed.
    if (scopes != null && scopes.remove(scope)) {
      setScopes(scopes, false);
    }
  }

  public String getUserDipioId() {
    return (String) getFieldValue(USER_DIPIO_ID_FIELD);
  }

  public void setUserDipioId(String dipioId) {
    setField(USER_DIPIO_ID_FIELD, dipioId, false);
  }
}
