/*
 * Storage of chat message history records, built on the generic table manager: addHistory turns a
 * message plus its location and optional content fields into one saved record, and addSeenBy loads
 * existing records by id and records which user saw each one. Lookups go through query-by-example
 * entities whose set fields act as the filter. Most queries, counts, confirmation status, scope
 * listing and deletion are abstract and left to the concrete database subclass.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.Collection;
import java.util.List;

abstract public class AHistoriesTableManager<DBRecord>  extends ATableManager<DBRecord, History<DBRecord>> {
    public static final int EARLIEST_POSSIBLE_MESSAGE_TIME = -1;
    public static final int LATEST_POSSIBLE_MESSAGE_TIME = -1;

    /**
     * Copies the message's original time, server time and text into a new record, stores latitude
     * and longitude together as a two-element array in that order, saves the record and returns
     * the id read from it after the save.
     */
    public String addHistory(Message msg, String channelId, String userId, int messageType, double latitude, double longitude, int accuracy, String contentPath, Long contentSize, List<String> scopes) {
        History<DBRecord> historyRecord = generateEntity();
        historyRecord.setChannelId(channelId, false);
        historyRecord.setUserId(userId, false);
        historyRecord.setMessageType(messageType, false);
        historyRecord.setOriginalMessageTime(msg.getM_originalTime(), false);
        historyRecord.setServerMessageTime(msg.getM_serverTime(), false);
        historyRecord.setContentTextMessage(msg.getM_content(), false);
        historyRecord.setLocation(new double[]{latitude, longitude}, false);
        historyRecord.setAccuracy(accuracy, false);
        // Content path, content size and scopes are optional; a null argument leaves the field
        // unset instead of storing null.
        if (contentPath != null) {
            historyRecord.setContentPath(contentPath);
        }
        if (contentSize != null) {
            historyRecord.setContentSize(contentSize, false);
        }

        if (scopes != null) {
            historyRecord.setScopes(scopes, false);
        }

        save(historyRecord);
        return historyRecord.getId();
    }

    /**
     * Ids are handled one at a time and each found record is saved right away, so if the third of
     * five ids is missing, the first two are already saved when the IllegalArgumentException is
     * thrown.
     */
    public void addSeenBy(String[] historyIds, String userId, int seenType) throws IllegalArgumentException {
        // One filter entity is reused for every id; only its id is reset on each pass, so no other
        // field may be set on it.
        History<DBRecord> filter = generateEntity();
        for (String historyId : historyIds) {
            filter.setId(historyId);
            History<DBRecord> dbRecord = getDBRecord(filter);
            if (dbRecord == null) {
                throw new IllegalArgumentException("history id " + historyId + " not found");
            }
            dbRecord.addSeenBy(userId, seenType, false);
            save(dbRecord);
        }
    }

    public abstract Iterable<?> queryHistories(String channelId, long fromMessageTime, long toMessageTime);

    public abstract Collection<History<BasicDBObject>> getHistoriesUnseen(String channelId, String userId, long estraliestPossibleMessageTime, long latestPossibleMessageTime);

    abstract public Collection<History<DBRecord>> getHistoriesByChannelId(String channelId, Integer receivedTsFrom, Integer limit);

    abstract public void setConfirmationStatus(String channelId, String userId, Integer transactionId);

    abstract public void updateContentPathIlbc(String historyId, String contentPathIlbc);

    abstract public Collection<History<DBRecord>> getHistoriesByChannelIds(String[] channelIds, Integer receivedTsFrom, Integer limit);

    abstract public void deleteHistories(String[] historyIds);

    abstract public Collection<DBObject> getHistoriesCount(String[] channelIds, Long fromUpdateTime);

    abstract public Collection<DBObject> getHistoriesCount(String[] channelIds, Long[] startUpdateTimeByChannel);

    abstract public int removeConfirmationStatus(String channelId, String userId, Integer transactionId);

    abstract public Collection<History<DBRecord>> getHistoriesByScope(String scopeId, long receivedTsFrom, long receivedTsTo, Integer skip, Integer limit);

    public abstract Collection<History<BasicDBObject>> getHistoriesWithNoIlbc(long estraliestPossibleMessageTime, Integer limit);

    abstract public Collection<DBObject> getScopesHistoriesCount(Long startRxTime, Long endRxTime);

    /**
     * Returns the first record whose id matches, or null when none does.
     */
    public History<?> getHistoryById(String historyId) {
        History<DBRecord> historyRecord = generateEntity();
        historyRecord.setId(historyId);
        return getDBRecord(historyRecord);
    }

}
