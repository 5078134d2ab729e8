/*
 * Scope records: creation, editing, deletion, lookup by id or name, and per-user permission
 * entries, each done by building a filter entity or loading one scope, changing it and saving it.
 * Name lookups use the normalized name field that both addScope and editScope fill from the same
 * name. Paged, sorted and prefix queries, counting and bulk id lookup are left abstract.
 */
package il.org.cyneren.ptt.db;

import java.util.Collection;
import java.util.List;

abstract public class AScopesTableManager<DBRecord> extends ATableManager<DBRecord, Scope<DBRecord>> {
    abstract public Collection<Scope<DBRecord>> getAllScopes(Integer skip, Integer limit);

    abstract public Collection<Scope<DBRecord>> findScopes(String namePrefix, Integer limit);

    abstract public long count();

    abstract public Collection<Scope<DBRecord>> getAllScopes(Integer skip, Integer limit, String[] sortBy, Boolean ascending);

    abstract public Collection<Scope<DBRecord>> getScopesWithReqLifeSpan();

    abstract public Collection<Scope<DBRecord>> getScopesById(List<String> scopeIds);

    /**
     * The name is written twice, as the display name and as the normalized name that the name
     * lookups below query.
     */
    public String addScope(String name, String desc, String clusterName, Integer msgTimeLifeMin) {
        Scope<DBRecord> scopeRecord = generateEntity();
        scopeRecord.setName(name, false);
        scopeRecord.setNameNormalized(name, false);
        scopeRecord.setDesc(desc, false);
        scopeRecord.setClusterName(clusterName, false);
        scopeRecord.setRecLifeSpanMin(msgTimeLifeMin, false);
        save(scopeRecord);
        return scopeRecord.getId();
    }

    public Collection<Scope<DBRecord>> getAllScopes() {
        Scope<DBRecord> scopeRecord = generateEntity();
        return getEntities(scopeRecord);
    }

    /**
     * Loads the scope by id and returns null without saving when it is missing; otherwise
     * overwrites every listed field, including the enable and location reporting flags that
     * addScope does not set, and returns the saved scope.
     */
    public Scope<DBRecord> editScope(String id, String name, String desc, boolean isEnable, String clusterName, Integer msgTimeLifeMin, boolean reportLocation) {
        Scope<DBRecord> scope = getScopeById(id);
        if (scope == null) {
            return null;
        }
        scope.setName(name, false);
        scope.setNameNormalized(name, false);
        scope.setDesc(desc, false);
        scope.setIsEnable(isEnable, false);
        scope.setClusterName(clusterName, false);
        scope.setRecLifeSpanMin(msgTimeLifeMin, false);
        scope.setReportLocation(reportLocation, false);
        save(scope);
        return scope;
    }

    /**
     * The loaded scope's whole root record is used as the delete filter; a missing id does
     * nothing.
     */
    public void deleteScope(String id) {
        Scope<DBRecord> scope = getScopeById(id);
        if (scope != null) {
            deleteDBRecords(scope.getDbAdapter().getRootRecord());
        }
    }

    /**
     * Filters on the normalized name only, so two names that normalize alike find the same scope;
     * returns the first match or null.
     */
    public Scope<DBRecord> getScopeByName(String name) {
        Scope<DBRecord> scopeRecord = generateEntity();
        scopeRecord.setNameNormalized(name, false);
        return getDBRecord(scopeRecord);

    }

    public Scope<DBRecord> getScopeById(String id) {
        Scope<DBRecord> scopeRecord = generateEntity();
        scopeRecord.setId(id);
        return getDBRecord(scopeRecord);
    }

    /**
     * Loads the scope, lets it update its own permission entry for the user, and saves the whole
     * scope back.
     */
    public void setUser(String scopeid, String user, Integer[] userPermissions, Integer[] groupsPermissions, Integer[] scopePermissions, Integer[] extraPermissions) {
        Scope<DBRecord> scopeRecord = getScopeById(scopeid);
        scopeRecord.setUser(user, userPermissions, groupsPermissions, scopePermissions, extraPermissions);
        save(scopeRecord);
    }

    public void deleteUser(String scopeId, String user) {
        Scope<DBRecord> scope = getScopeById(scopeId);
        scope.deleteUser(user);
        save(scope);
    }

    public boolean scopeExists(String id) {
        Scope<DBRecord> scopeRecord = generateEntity();
        scopeRecord.setId(id);
        return DBRecordExists(scopeRecord);
    }

    /**
     * Checks the normalized name, the same field that getScopeByName uses.
     */
    public boolean scopeExistsByName(String name) {
        Scope<DBRecord> scopeRecord = generateEntity();
        scopeRecord.setNameNormalized(name, false);
        return DBRecordExists(scopeRecord);
    }
}
