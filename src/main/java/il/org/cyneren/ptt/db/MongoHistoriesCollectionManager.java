/*
 * Stores and queries channel message history documents in the Histories collection through one
 * MongoCollectionManager, turning result documents into History entities with getEntities. Most
 * queries filter by channel (chId) or scope and by an optional svrTime range whose open ends are
 * marked by the EARLIEST and LATEST sentinel constants, sorting newest first. Per-user
 * confirmations are kept in the confBy array and are changed in place with $pull and $push. The
 * counting methods run aggregations and return raw DBObject results rather than entities.
 */
package il.org.cyneren.ptt.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.BasicDBObjectBuilder;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.bson.types.ObjectId;

public class MongoHistoriesCollectionManager extends AHistoriesTableManager<BasicDBObject> {

    private MongoCollectionManager m_MongoCollectionManager = new MongoCollectionManager("Histories");
    /**
     * Aggregation stages as JSON text, parsed per call by getScopesHistoriesCount_old. The stages
     * unwind scopes, count per scope, gather all counts into one scope_details array, and drop
     * _id.
     */
    private static final String scopesHistoryCountQuery= "[{$unwind:\"$scopes\"}, {$group:{\"_id\":\"$scopes\",\"count\":{$sum:1}}},{$group:{\"_id\":null,\"scope_details\":{$push:{\"scope\":\"$_id\",\"count\":\"$count\"}}}},{$project:{\"_id\":0,\"scope_details\":1}}]";
    /**
     * Shared Gson instance, used only to parse the pipeline text above.
     */
    private static final Gson _gson = new Gson();
    private static final List<BasicDBObject> pipelineClazz = new ArrayList<BasicDBObject>();
    
    @Override
    public Collection<BasicDBObject> getDBRecords(BasicDBObject query) {
        return m_MongoCollectionManager.getDBRecords(query, null);
    }

    @Override
    History<BasicDBObject> generateEntity() {
        return new History<BasicDBObject>(generateDBAdapter());
    }

    @Override
    ADbAdapter<BasicDBObject> generateDBAdapter() {
        return m_MongoCollectionManager.generateDBAdapter();
    }

    @Override
    protected void saveRootRecord(BasicDBObject dbRecord) {
        m_MongoCollectionManager.saveRootRecord(dbRecord);
        
    }

    @Override
    protected void deleteDBRecords(BasicDBObject query) {
        m_MongoCollectionManager.deleteDBRecords(query);
    }
    
    @Override
    public Collection<History<BasicDBObject>> getHistoriesUnseen(String channelId, String userId, long from, long to) {
        // First query the database in order to find all messages that the current user had not seen. (even if there are other users who have seen them)
        
        BasicDBObject query = new BasicDBObject();
        query.append("chId", channelId);
        
        BasicDBObject svrTimeBson = new BasicDBObject();
         
        // Each bound is added only when it differs from its sentinel, so a range open at both ends
        // leaves svrTime out of the query entirely.
        if (from != EARLIEST_POSSIBLE_MESSAGE_TIME) {
            svrTimeBson.append("$gte", new Date(from));
        }
        
        if (to != LATEST_POSSIBLE_MESSAGE_TIME) {
            svrTimeBson.append("$lte", new Date(to));
        }
 
        if (svrTimeBson.size() > 0) {
            query.append("svrTime", svrTimeBson);   
        }
        
        // $nin on seenBy.uId matches documents where no seenBy element has this uId, including
        // documents with no seenBy field at all.
        query.append("seenBy.uId", new BasicDBObject("$nin", Arrays.asList(userId)));
        
        BasicDBObject sortBy = new BasicDBObject("svrTime", -1);
        
        return getEntities(m_MongoCollectionManager.getDBRecords(query, sortBy));
    }


    @Override
    public Iterable<?> queryHistories(String channelId, long from, long to) {
        
        // Build the query
        BasicDBObject query = new BasicDBObject();
        query.append("chId", channelId);
        
        BasicDBObject svrTimeBson = new BasicDBObject();
         
        if (from != EARLIEST_POSSIBLE_MESSAGE_TIME) {
            svrTimeBson.append("$gte", new Date(from));
        }
        
        if (to != LATEST_POSSIBLE_MESSAGE_TIME) {
            svrTimeBson.append("$lte", new Date(to));
        }
 
        if (svrTimeBson.size() > 0) {
            query.append("svrTime", svrTimeBson);   
        }
        
        //  Sort by for the query. Its Descending by svrTime.
        BasicDBObject sortBy = new BasicDBObject();
        // Results come newest first; unlike getHistoriesUnseen, no seenBy filter is applied.
        sortBy.append("svrTime", -1);
        
        return getEntities(m_MongoCollectionManager.getDBRecords(query, sortBy));
    }


    @Override
    public Collection<History<BasicDBObject>> getHistoriesByChannelId(String channelId, Integer startIndex, Integer count) {
        // Build the query
        BasicDBObject query = new BasicDBObject();
        query.append("chId", channelId);
        
        // Newest first by svrTime; startIndex and count are passed on as skip and limit.
        return getEntities(getDBRecords(query, (BasicDBObject)BasicDBObjectBuilder.start("svrTime", -1).get(), startIndex, count));
    }

    @Override
    public Collection<History<BasicDBObject>> getHistoriesByChannelIds(String[] channelIds, Integer startIndex, Integer count) {
        // Build the query
        BasicDBObject condition = new BasicDBObject("$in", channelIds );
        BasicDBObject query = new BasicDBObject();
        query.append("chId", condition);
        
        return getEntities(getDBRecords(query, (BasicDBObject)BasicDBObjectBuilder.start("svrTime", -1).get(), startIndex, count));
    }

    @Override
    protected Collection<BasicDBObject> getDBRecords(BasicDBObject query, Integer skip, Integer limit) {
        return m_MongoCollectionManager.getDBRecords(query, skip, limit);
    }

    @Override
    protected Collection<BasicDBObject> getDBRecords(BasicDBObject query, BasicDBObject sortBy, Integer skip, Integer limit) {
        return m_MongoCollectionManager.getDBRecords(query, sortBy, skip, limit);
    }
    
    @Override
    public Collection<DBObject> getHistoriesCount(String[] channelIds, Long updatedAfter) {
        BasicDBObject query = new BasicDBObject();
        // updatedAfter is unboxed for Date, so it must not be null. The bound is exclusive:
        // svrTime must be strictly later.
        query.append("svrTime", new BasicDBObject("$gt", new Date(updatedAfter)));
        query.append("chId", new BasicDBObject("$in", channelIds));
        return getHistoriesCount(query);
    }
    
    @Override
    public Collection<DBObject> getHistoriesCount(String[] channelIds, Long[] updatedAfter) {
        // Pairs channelIds[i] with updatedAfter[i], so updatedAfter needs at least as many entries
        // as channelIds. A zero cutoff drops that channel: for channels {a, b} with cutoffs {0,
        // 5000} the query is {$or: [{chId: b, svrTime: {$gt: Date(5000)}}]}.
        BasicDBList qList = new BasicDBList();
        for ( int i = 0 ; i < channelIds.length ; i++){
            if (updatedAfter[i] != 0){
                BasicDBObject query2 = new BasicDBObject();
                query2.append("chId", channelIds[i]).append("svrTime", new BasicDBObject("$gt", new Date(updatedAfter[i])));
                qList.add(query2);
            }
        }
        // With every cutoff zero there is nothing to count, so an empty list is returned without
        // querying.
        if (qList.size() == 0){
            return new ArrayList<DBObject>();
        }
        BasicDBObject q = new BasicDBObject("$or", qList);
        return getHistoriesCount(q);
    }

    /**
     * Groups the matching records by chId, giving one {_id: channel, count} document per channel,
     * and hands aggregate a sort on count descending along with the query.
     */
    private Collection<DBObject> getHistoriesCount(BasicDBObject query) {

		BasicDBObject group = new BasicDBObject();
        group.append("_id", "$chId");        
        group.append("count", new BasicDBObject("$sum", 1));
        BasicDBObject sort = new BasicDBObject();
        sort.append("count", -1);// sorted by descending order
        
        return m_MongoCollectionManager.aggregate(query, group, sort);
    }

    @Override
    public void setConfirmationStatus(String historyId, String userId, Integer confType) {
        // Pulling any earlier entry for the same user and confType first means a repeated call
        // replaces it, leaving a single entry for that pair with a fresh confTime rather than
        // adding a duplicate.
        removeConfirmationStatus(historyId, userId, confType);
        BasicDBObject confirm = new BasicDBObject();
        confirm.append("uId", userId);
        confirm.append("confType", confType);
        confirm.append("confTime", new Date());
        // historyId must be a valid ObjectId hex string, or the constructor throws before any
        // update.
        BasicDBObject query = new BasicDBObject("_id", new ObjectId(historyId));
        BasicDBObject update = new BasicDBObject("$push", new BasicDBObject("confBy", confirm));
        m_MongoCollectionManager.updateDBRecord(query, update);
    }

    @Override
    public int removeConfirmationStatus(String historyId, String userId, Integer confType) {
        BasicDBObject confirmation = new BasicDBObject();
        confirmation.append("uId", userId);
        confirmation.append("confType", confType);
        BasicDBObject query = new BasicDBObject("_id", new ObjectId(historyId));
        // $pull with a document removes every confBy element whose uId and confType both match,
        // whatever its confTime.
        BasicDBObject update = new BasicDBObject("$pull", new BasicDBObject("confBy", confirmation));
        return m_MongoCollectionManager.updateDBRecord(query, update);
    }

    @Override
    public Collection<History<BasicDBObject>> getHistoriesWithNoIlbc(long since, Integer limit) {
        BasicDBObject query = new BasicDBObject();        
        BasicDBObject svrTimeBson = new BasicDBObject();         
        if (since != EARLIEST_POSSIBLE_MESSAGE_TIME) {
            svrTimeBson.append("$gte", new Date(since));
        }     
        if (svrTimeBson.size() > 0) {
            query.append("svrTime", svrTimeBson);   
        }        
        // Selects voice messages that have no pathIlbc field yet, newest first, capped at limit
        // with no skip. Only a lower svrTime bound applies.
        query.append("type", Message.VOICE_TYPE);
        query.append("pathIlbc", new BasicDBObject("$exists", false));   
        BasicDBObject sortBy = new BasicDBObject("svrTime", -1);        
        return getEntities(m_MongoCollectionManager.getDBRecords(query, sortBy, null, limit));
    }

    @Override
    public void updateContentPathIlbc(String historyId, String path) {
        // $set writes only pathIlbc, leaving the rest of the document unchanged.
        BasicDBObject query = new BasicDBObject("_id", new ObjectId(historyId));
        BasicDBObject update = new BasicDBObject("$set", new BasicDBObject("pathIlbc", path));
        m_MongoCollectionManager.updateDBRecord(query, update);
    }

    @Override
    public Collection<History<BasicDBObject>> getHistoriesByScope(String scopeId, long from, long to, Integer skip, Integer limit) {
        BasicDBObject query = new BasicDBObject();
        // scopes is an array, so $in on a one-element list matches histories whose scopes contain
        // scopeId.
        query.append("scopes", new BasicDBObject("$in", Arrays.asList(scopeId)));
        
        BasicDBObject svrTimeBson = new BasicDBObject();         
        if (from != EARLIEST_POSSIBLE_MESSAGE_TIME) {
            svrTimeBson.append("$gte", new Date(from));
        }        
        if (to != LATEST_POSSIBLE_MESSAGE_TIME) {
            svrTimeBson.append("$lte", new Date(to));
        }
        if (svrTimeBson.size() > 0) {
            query.append("svrTime", svrTimeBson);   
        }
       
        BasicDBObject sortBy = new BasicDBObject("svrTime", -1);        
        return getEntities(m_MongoCollectionManager.getDBRecords(query, sortBy, skip, limit));
    }

    @Override
    public void deleteHistories(String[] ids) {
        // Null or empty input deletes nothing. Otherwise all ids are converted first, so one
        // invalid ObjectId string throws before any record is deleted.
        if (ids != null && ids.length >= 1) {
            BasicDBList idList = new BasicDBList();
            for(String id : ids) {
                ObjectId objectId = new ObjectId(id);
                idList.add(objectId);
            }
            BasicDBObject query = new BasicDBObject("_id", new BasicDBObject("$in", idList));
            m_MongoCollectionManager.deleteDBRecords(query);
        }
    }

    @Override
    public Collection<DBObject> getScopesHistoriesCount(Long from, Long to) {
         
        // $unwind emits one document per scope entry, so a history in scopes [s1, s2] counts once
        // for each. An optional svrTime $match follows, the first $group counts per scope, the
        // second $group with _id null gathers every {scope, count} pair into one scope_details
        // array, and $project drops _id. The result is a single document, or none when nothing
        // matches.
        BasicDBObject unwind = new BasicDBObject();
        unwind.append("$unwind", "$scopes");

        BasicDBObject firstGroup = new BasicDBObject();
        firstGroup.append("_id", "$scopes");        
        firstGroup.append("count", new BasicDBObject("$sum", 1));        
        BasicDBObject group = new BasicDBObject("$group", firstGroup);
 
        BasicDBObject secondGroup = new BasicDBObject();
        secondGroup.append("_id", null);
        BasicDBObject scopeDetail = new BasicDBObject();
        scopeDetail.append("scope", "$_id");
        scopeDetail.append("count", "$count");
        secondGroup.append("scope_details", new BasicDBObject("$push", scopeDetail));
        BasicDBObject groupStage = new BasicDBObject("$group", secondGroup);
 
        BasicDBObject projectDetail = new BasicDBObject();
        projectDetail.append("_id", 0);
        projectDetail.append("scope_details", 1);
        BasicDBObject project = new BasicDBObject("$project", projectDetail);
        
        List<BasicDBObject> pipeline = new ArrayList<BasicDBObject>();
        pipeline.add(unwind);        
        
        // Null bounds are open ends here, unlike the long sentinels used by the query methods.
        BasicDBObject svrTimeBson = new BasicDBObject();         
        if (from != null) {
            svrTimeBson.append("$gte", new Date(from));
        }        
        if (to != null) {
            svrTimeBson.append("$lte", new Date(to));
        }
        if (svrTimeBson.size() > 0) {
            BasicDBObject firstMatch = new BasicDBObject("svrTime", svrTimeBson);
            pipeline.add(new BasicDBObject("$match", firstMatch));
        }
        pipeline.add(group);
        pipeline.add(groupStage);
        pipeline.add(project);        
        return m_MongoCollectionManager.aggregate(pipeline);
    }
 
    
    /**
     * Same pipeline and result shape as getScopesHistoriesCount, but the stages come from parsing
     * scopesHistoryCountQuery. A fresh list is parsed on each call, so inserting the $match does
     * not alter the constant.
     */
    public Collection<DBObject> getScopesHistoriesCount_old(Long from, Long to) {
 
        // Each stage is parsed as a BasicDBObject, as the aggregation takes.
        List<BasicDBObject> pipeline = _gson.fromJson(scopesHistoryCountQuery, new TypeToken<List<BasicDBObject>>(){}.getType());
        BasicDBObject svrTimeBson = new BasicDBObject();         
        if (from != null) {
            svrTimeBson.append("$gte", new Date(from));
        }        
        if (to != null) {
            svrTimeBson.append("$lte", new Date(to));
        }
        if (svrTimeBson.size() > 0) {
            // Right after the unwind, as in getScopesHistoriesCount: later stages drop svrTime.
            BasicDBObject firstMatch = new BasicDBObject("svrTime", svrTimeBson);
            pipeline.add(1, new BasicDBObject("$match", firstMatch));
        }        
        return m_MongoCollectionManager.aggregate(pipeline);
    }
    
}
