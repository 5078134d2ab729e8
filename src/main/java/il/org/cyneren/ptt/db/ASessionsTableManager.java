/*
 * Session records: creation, lookup by id, per-user listing, deletion and token updates, using the
 * generic table manager's load, change and save pattern. setWorkingScope also reads the scope
 * table through the shared DBS instance. User session deletion, combined token setting, last
 * session lookup and counting are abstract.
 */
package il.org.cyneren.ptt.db;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

abstract public class ASessionsTableManager<DBRecord>  extends ATableManager<DBRecord, Session<DBRecord>> {
    abstract public void deleteUserSessions(String userId);
    abstract public boolean setTokens(String sessionId,String extToken, String iosToken);
    abstract public Session<?> getLastSession(String userId);
    abstract public long count();

    /**
     * The working scope and the list of the user's scopes are stored separately; the device OS is
     * skipped when null, empty or whitespace only, as StringUtils.isBlank decides.
     */
    public String createSession(String userId, String apiVersion, String lang, String workingScope, List<String> scopeIds, String deviceOs, String countryCode, String cityName, String clusterName){
        Session<DBRecord> sessionRecord = generateEntity();
        sessionRecord.setScopeId(workingScope, false);
        sessionRecord.setUserScopes(scopeIds);
        sessionRecord.setUserId(userId, false);
        sessionRecord.setApiVersion(apiVersion, false);
        sessionRecord.setLanguage(lang, false);
        if(!StringUtils.isBlank(deviceOs)){
            sessionRecord.setDeviceOs(deviceOs, false);
        }
        sessionRecord.setCountryCode(countryCode, false);
        sessionRecord.setCityName(cityName, false);
        sessionRecord.setClusterName(clusterName, false);
        save(sessionRecord);
        return sessionRecord.getId();
    }

    /**
     * Stores and returns the id read from the scope record found in the scopes table, not the
     * argument as given.
     */
    public String setWorkingScope(String sessionId, String scopeId) {
        Session<DBRecord> sessionRecord = getSession(sessionId);
        String scopeRecordId = DBS.INSTANCE.getScopesTableManager().getScopeById(scopeId).getId();
        sessionRecord.setScopeId(scopeRecordId, false);
        save(sessionRecord);
        return scopeRecordId;
    }

    public Session<DBRecord> getSession(String sessionId) {
        Session<DBRecord> sessionRecord = generateEntity();
        sessionRecord.setId(sessionId);
        return getDBRecord(sessionRecord);
    }

    /**
     * Loads the session, sets the external token and saves the whole session again; setIosToken
     * works the same way for the iOS token.
     */
    public void setExtToken(String sessionId, String extToken) {
        Session<DBRecord> sessionRecord = getSession(sessionId);
        sessionRecord.setExtToken(extToken, false);
        save(sessionRecord);
    }

    public void setIosToken(String sessionId, String iosToken) {
        Session<DBRecord> sessionRecord = getSession(sessionId);
        sessionRecord.setIosToken(iosToken, false);
        save(sessionRecord);
    }

    public Iterable<Session<DBRecord>> getSessions(String userId) throws InstantiationException, IllegalAccessException {
        Session<DBRecord> sessionRecord = generateEntity();
        sessionRecord.setUserId(userId, false);
        return getEntities(sessionRecord);
    }

    /**
     * The token string is matched against the session id field.
     */
    public boolean sessionExists(String tokenStr) {
        Session<DBRecord> sessionRecord = generateEntity();
        sessionRecord.setId(tokenStr);
        return DBRecordExists(sessionRecord);
    }

    /**
     * Deletes every record matching the id filter.
     */
    public void deleteSession(String sessionId) {
        Session<DBRecord> sessionRecord = generateEntity();
        sessionRecord.setId(sessionId);
        deleteEntities(sessionRecord);
    }
}
