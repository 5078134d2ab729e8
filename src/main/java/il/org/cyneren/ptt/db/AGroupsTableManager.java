/*
 * Manages group records that belong to a scope. Each holds a group name, name, description, enable
 * flag and update time, plus spec users read by index and a collection of default users. Creation
 * and edits stamp the current time into updateTime. Lookups build a blank Group through
 * generateEntity with only the match fields set, and updates load, modify and save. Paged, sorted
 * and multi-scope queries are left abstract.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public abstract class AGroupsTableManager<DBRecord> extends ATableManager<DBRecord, Group<DBRecord>> {
    /**
     * These two return Group<BasicDBObject> whatever DBRecord is, tying them to the MongoDB record
     * type.
     */
    public abstract Collection<Group<BasicDBObject>> getGroupsContainingAllMembers(String[] membersIds);

    public abstract Collection<Group<DBRecord>> getGroups(String scopeId, Integer skip, Integer limit);

    public abstract Collection<Group<DBRecord>> getGroups(String scopeId, Integer skip, Integer limit, String[] sortBy, Boolean ascending);

    public abstract Collection<Group<DBRecord>> getGroupsByIds(String[] ids, Integer skip, Integer limit);

    public abstract Collection<Group<DBRecord>> getGroupsByIds(String[] ids, Integer skip, Integer limit, String[] sortBy, Boolean ascending);


    public abstract Collection<Group<DBRecord>> getGroupsWithUser(List<String> scopesIds, String userId);

    public abstract Collection<Group<DBRecord>> getGroupsWithUser(List<String> scopesIds, String userId, Integer skip, Integer limit, String[] sortBy, Boolean ascending);

    public abstract Collection<Group<DBRecord>> getGroupsWithUser(List<String> scopesIds, String userId, String groupName, Integer skip, Integer limit, String[] sortBy, Boolean ascending);


    public abstract Collection<Group<BasicDBObject>> getGroupsUpdated(long lastUpdateTime);

    public abstract Long countGroupsInScope(String scopeId);


    /**
     * Saves a new group in the scope with the given fields, stores the current time as updateTime,
     * and returns the id read after save.
     */
    public String addGroup(String scopeId, String groupName, String name, String desc, Boolean enable) {
        Group<DBRecord> entity = generateEntity();
        entity.setScope(scopeId, false);
        entity.setGroupName(groupName, false);
        entity.setName(name, false);
        entity.setDesc(desc, false);
        entity.setEnable(enable, false);
        entity.setUpdateTime((new Date()), false);
        save(entity);

        return entity.getId();
    }


    /**
     * Partial update: a null argument leaves that field unchanged, and updateTime is refreshed
     * regardless. For example, editGroupById(id, null, "New", null, false) changes only name and
     * enable, because false is not null.
     */
    public void editGroupById(String groupId, String groupName, String name, String desc, Boolean enable) {
        Group<DBRecord> entity = getGroupById(groupId);
        if (groupName != null) {
            entity.setGroupName(groupName, false);
        }
        if (name != null) {
            entity.setName(name, false);
        }
        if (desc != null) {
            entity.setDesc(desc, false);
        }
        if (enable != null) {
            entity.setEnable(enable, false);
        }
        entity.setUpdateTime((new Date()), false);
        save(entity);
    }

    /**
     * Overridden so every entity this manager creates is a Group bound to an adapter from
     * generateDBAdapter.
     */
    @Override
    public Group<DBRecord> generateEntity() {
        return new Group<DBRecord>(generateDBAdapter());
    }

    /**
     * Filters on scope alone and returns all matching groups without paging.
     */
    public Iterable<Group<DBRecord>> getGroups(String scopeId) {
        Group<DBRecord> entity = generateEntity();
        entity.setScope(scopeId, false);

        return getEntities(entity);
    }


    public Group<DBRecord> getGroupById(String groupId) {
        Group<DBRecord> entity = generateEntity();
        entity.setId(groupId);
        return getDBRecord(entity);
    }

    /**
     * Names are matched together with the scope, so the same group name can be looked up
     * separately in different scopes.
     */
    public Group<DBRecord> getGroupByName(String groupName, String scopeId) {
        Group<DBRecord> entity = generateEntity();
        entity.setGroupName(groupName, false);
        entity.setScope(scopeId, false);

        return getDBRecord(entity);
    }

    /**
     * Scans the groups of the scope in memory, fetched through the DBS singleton's groups manager
     * rather than this instance. A group is added once for each spec slot equal to userId, and
     * once more if its default users contain it. A user who sits in a spec slot and in the
     * defaults therefore yields that group twice.
     */
    public Iterable<Object> getGroupsWithUser(String scopeId, String userId) {
        Iterable groups = DBS.INSTANCE.getGroupsTableManager().getGroups(scopeId);

        Collection<Object> res = new ArrayList<Object>();
        for (Object m : groups) {
            Group<DBRecord> g = (Group<DBRecord>)m;
            int specUsersCount = g.getSpecUsersCount();

            for (int k = 0; k < specUsersCount; k++){
                if(g.getSpecUserId(k).equals(userId)){
                    res.add(m);
                }
            }
            if(g.getDefUsers()!= null && g.getDefUsers().contains(userId)){
                res.add(m);
            }
        }
        return res;
    }


    /**
     * Uses the same name-and-scope filter as getGroupByName.
     */
    public boolean groupExists(String groupName, String scopeId) {
        Group<DBRecord> entity = generateEntity();
        entity.setGroupName(groupName, false);
        entity.setScope(scopeId, false);

        return DBRecordExists(entity);
    }

    public boolean groupExists(String groupId) {
        Group<DBRecord> entity = generateEntity();
        entity.setId(groupId);
        return DBRecordExists(entity);
    }


    /**
     * Loads the group, delegates to Group.setUserById, and saves; unlike editGroupById, this
     * leaves updateTime as it is.
     */
    public void setUserById(String groupId, String userStr, Integer ind, Boolean defaultUser) {
        Group<DBRecord> entity = getGroupById(groupId);
        entity.setUserById(userStr, ind, defaultUser);
        save(entity);
    }

    /**
     * Loads the group, delegates the removal to Group, and saves; updateTime is not touched.
     */
    public void removeUser(String groupId, String userId) {
        Group<DBRecord> g = getGroupById(groupId);
        g.removeUser(userId);
        save(g);
    }

    /**
     * Passes deleteDBRecords the root record of an entity holding only the id, rather than the
     * entity itself.
     */
    public void deleteGroup(String groupId) {
        Group<DBRecord> entity = generateEntity();
        entity.setId(groupId);
        deleteDBRecords(entity.getDbAdapter().getRootRecord());
    }

    /**
     * Same pattern as deleteGroup, with scope as the only field, so the filter matches on scope
     * alone.
     */
    public void deleteGroupsByScopeId(String scopeId) {
        Group<DBRecord> entity = generateEntity();
        entity.setScope(scopeId, false);
        deleteDBRecords(entity.getDbAdapter().getRootRecord());
    }

}
