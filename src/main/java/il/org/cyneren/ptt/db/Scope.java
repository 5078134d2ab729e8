/*
 * Wraps a scope record: simple fields such as name, description, cluster, record life span and two
 * flags, plus a "userPerms" list with one entry per user and that user's permission lists.
 * Permissions come in as indexes 0 to 2 and are stored as the names "view", "add" and "edit". They
 * are converted through PERMISSIONS on write and through PERMISSIONS_MAP on read, and getUserPerms
 * hands the indexes to APermissionsGenerator for a long value. Several getters fill in defaults
 * when a field is null, and setUser calls deleteUser before it appends a new entry.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Scope<DBRecord> extends AEntity<DBRecord> {

  public static final String CLUSTER_NAME_FIELD = "clusterName";
  public static final String IS_ENABLE = "isEnable";
  public static final String DESC_FIELD = "desc";
  public static final String NAME_FIELD = "name";
  public static final String NAME_NORMALIZED_FIELD = "normalized";
  public static final String USER_DISPATCHER_PERMISSIONS = "dispatcher";
  public static final String USER_GROUPS_PERMISSIONS = "groups";
  public static final String USER_USERS_PERMISSIONS = "users";
  public static final String USER_SCOPE_PERMISSIONS = "scope";
  public static final String USER_ID = "uId";
  public static final String REC_LIFE_SPAN_MIN = "recLifeSpanMin";
  public static final String USER_PERMISSIONS = "userPerms";
  public static final String IS_REPORT_LOCATION = "isReportLocation";
  
  /**
   * Indexes into PERMISSIONS; callers pass these values in the arrays given to setUser.
   */
  public static final int VIEW = 0;
  public static final int ADD = 1;
  public static final int EDIT = 2;
  
  public static final String PERMISSIONS[] = {"view", "add", "edit"};
  /**
   * Reverse of PERMISSIONS, filled by the static block below: "view" to 0, "add" to 1, "edit" to
   * 2.
   */
  public static final Map<String, Integer> PERMISSIONS_MAP = new HashMap<String, Integer>();
  
  static
  {
    for (int i = 0; i < PERMISSIONS.length; ++i)
    {
      PERMISSIONS_MAP.put(PERMISSIONS[i], i);
    }
  }
  
  public Scope(ADbAdapter<DBRecord> i_DbAdapter) {
    super(i_DbAdapter);
  }

  public void setName(String i_Name, boolean i_IsUnset)
  {
    setField(NAME_FIELD, i_Name, i_IsUnset);
  }
  
  public void setNameNormalized(String i_Name, boolean i_IsUnset)
  {
    // Only the lowercased form is stored, so "Team A" becomes "team a". A null name throws
    // NullPointerException before setField runs.
    setField(NAME_NORMALIZED_FIELD, i_Name.toLowerCase(), i_IsUnset);
  }

  public void setDesc(String i_Desc, boolean i_IsUnset)
  {
    setField(DESC_FIELD, i_Desc, i_IsUnset);
  }
  
  public void setIsEnable(boolean i_IsEnabled, boolean i_IsUnset)
  {
    setField(IS_ENABLE, i_IsEnabled, i_IsUnset);
  }

  public void setUser(String i_User, Integer[] i_ScopePerms, Integer[] i_UsersPerms, Integer[] i_GroupsPerms, Integer[] i_DispatherPerms)
  {
    // Clears any existing entry for this user first, so a repeated call does not add a second
    // entry with the same uId.
    deleteUser(i_User);
    // Appends a new element to userPerms holding the uId. The four writes at the end use
    // addLastIndex, so they depend on this element being the last one.
    setField((new ADbAdapter.FieldNameGenerator().addName(USER_PERMISSIONS).addAddIndex().addName(USER_ID)).generateName(), i_User, false);
    String scopePermissions[] = new String[i_ScopePerms.length];
    for (int i = 0; i < scopePermissions.length; ++i)
    {
      // Each index picks a name, so {0, 2} becomes {"view", "edit"}. An index outside 0 to 2
      // throws ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
      scopePermissions[i] = PERMISSIONS[i_ScopePerms[i]];
    }
    
    String usersPermissions[] = new String[i_UsersPerms.length];
    for (int i = 0; i < usersPermissions.length; ++i)
    {
      usersPermissions[i] = PERMISSIONS[i_UsersPerms[i]];
    }
    
    String groupsPermissions[] = new String[i_GroupsPerms.length];
    for (int i = 0; i < groupsPermissions.length; ++i)
    {
      groupsPermissions[i] = PERMISSIONS[i_GroupsPerms[i]];
    }

    String dispatcherPermissions[] = new String[i_DispatherPerms.length];
    for (int i = 0; i < dispatcherPermissions.length; ++i)
    {
      dispatcherPermissions[i] = PERMISSIONS[i_DispatherPerms[i]];
    }
    
    setField((new ADbAdapter.FieldNameGenerator().addName(USER_PERMISSIONS).addLastIndex()).addName(USER_SCOPE_PERMISSIONS).generateName(), scopePermissions, false);
    setField((new ADbAdapter.FieldNameGenerator().addName(USER_PERMISSIONS).addLastIndex()).addName(USER_USERS_PERMISSIONS).generateName(), usersPermissions, false);
    setField((new ADbAdapter.FieldNameGenerator().addName(USER_PERMISSIONS).addLastIndex()).addName(USER_GROUPS_PERMISSIONS).generateName(), groupsPermissions, false);
    setField((new ADbAdapter.FieldNameGenerator().addName(USER_PERMISSIONS).addLastIndex()).addName(USER_DISPATCHER_PERMISSIONS).generateName(), dispatcherPermissions, false);
    
  }

  public void setClusterName(String i_ClusterName, boolean i_IsUnset)
  {
    setField(CLUSTER_NAME_FIELD, i_ClusterName, i_IsUnset);
  }
  
  public void setRecLifeSpanMin(int i_RecLifeSpanMin, boolean i_IsUnset)
  {
    setField(REC_LIFE_SPAN_MIN, i_RecLifeSpanMin, i_IsUnset);
  }
  
  public void setReportLocation(boolean i_IsReportLocatoin, boolean i_IsUnset)
  {
    setField(IS_REPORT_LOCATION, i_IsReportLocatoin, i_IsUnset);
  }
  
  public void deleteUser(String i_User)
  {
    ArrayList<Object> userPermissions = (ArrayList<Object>)getFieldValue(USER_PERMISSIONS);

    if (userPermissions == null)
    {
      return;
    }
    Iterator<Object> userPerms = userPermissions.iterator();
    while (userPerms.hasNext()) 
    {
      BasicDBObject dbUserPerm = (BasicDBObject)(userPerms.next());
      if (dbUserPerm.getString(USER_ID).equals(i_User))
      {
        // Iterator.remove allows removal during the loop without ConcurrentModificationException.
        // Every entry with this id is dropped, not only the first.
        userPerms.remove();
      }
    }
  }
  
  public long getUserPerms(String i_User, String i_PermissionType)
  {
    ArrayList<Object> userPermissions = (ArrayList<Object>)getFieldValue(USER_PERMISSIONS);
    
    if (userPermissions == null)
    {
      return 0l;
    }
    Iterator<Object> userPerms = userPermissions.iterator();
    while (userPerms.hasNext()) 
    {
      BasicDBObject dbUserPerm = (BasicDBObject)(userPerms.next());
      if (dbUserPerm.getString(USER_ID).equals(i_User))
      {
        // If the matching entry lacks this permission type, the loop goes on to later entries with
        // the same id instead of returning.
        ArrayList<String> userPermsValues = (ArrayList<String>)dbUserPerm.get(i_PermissionType);
        if (userPermsValues == null)
        {
          continue;
        }
        
        int perms[] = new int[userPermsValues.size()];
        for (int i = 0; i < perms.length; ++i)
        {
          // Turns stored names back into indexes, so ["add","edit"] gives {1, 2}. A name missing
          // from PERMISSIONS_MAP gives null, and unboxing it throws NullPointerException.
          perms[i] = PERMISSIONS_MAP.get(userPermsValues.get(i));
        }
        return APermissionsGenerator.generatePermissions(perms);
      }
    }
    
    // Zero when the list is null, the user has no entry, or no matching entry holds this type.
    return 0l;
  }
  
  public long getUserScopePermissions(String i_User)
  {
    return getUserPerms(i_User, USER_SCOPE_PERMISSIONS);
  }
  
  public long getUserUsersPermissions(String i_User)
  {
    return getUserPerms(i_User, USER_USERS_PERMISSIONS);
  }
  
  public long getUserGroupsPermissions(String i_User)
  {
    return getUserPerms(i_User, USER_GROUPS_PERMISSIONS);
  }
  
  public long getUserDispatcherPermissions(String i_User)
  {
    return getUserPerms(i_User, USER_DISPATCHER_PERMISSIONS);
  }

  public boolean isReportLocation()
  {
    // A null flag reads as false.
    Boolean isRepLoc = (Boolean)getFieldValue(IS_REPORT_LOCATION);
    boolean isReport = false;
    if (!(isRepLoc == null))
    {
      isReport = isRepLoc;
    }
    
    return isReport;
  }
  
  void addGroup(String i_GroupId)
  {
    ADbAdapter.FieldNameGenerator fng = new ADbAdapter.FieldNameGenerator().addAddIndex();
    // Builds a field path of "uId" followed by an add index and writes i_GroupId there as a new
    // element.
    setField(new ADbAdapter.FieldNameGenerator().addName(USER_ID).add(fng).generateName(), i_GroupId, false);
  }
  
  public String getName()
  {
    return (String)getFieldValue(NAME_FIELD);
  }
  
  public String getNameNormalized()
  {
    return (String)getFieldValue(NAME_NORMALIZED_FIELD);
  }

  
  
  public String getDesc()
  {
    return (String)getFieldValue(DESC_FIELD);
  }
  
  public String getClusterName()
  {
    return (String)getFieldValue(CLUSTER_NAME_FIELD);
  }
  
  public Integer getRecLifeSpanMin()
  {
    Integer recLifeSpan = (Integer)getFieldValue(REC_LIFE_SPAN_MIN);
    
    // A null life span reads as 0.
    return (recLifeSpan == null ? 0 : recLifeSpan);
  }
  
  public Boolean getIsEnable()
  {
    Boolean isEnable = (Boolean)getFieldValue(IS_ENABLE);
    // Defaults to true, so a scope without the flag counts as enabled.
    boolean isEn = true;
    if (!(isEnable == null))
    {
      isEn = isEnable;
    }

    return isEn;
  }
  
  public ArrayList<Object> getUsers()
  {
    // Returns the per-user entries unconverted, each holding a uId and the permission name lists
    // written by setUser.
    return (ArrayList<Object>)getFieldValue(USER_PERMISSIONS);
  }
}
