/*
 * Queries and stores group documents in the Groups collection, delegating every database call to
 * one MongoCollectionManager and wrapping the returned documents as Group entities through
 * getEntities. Queries select groups by scope (sId), by membership, by ObjectId or by update time.
 * A user counts as a member when their id is in defUsers or is the uId of a specUsers element. The
 * paging and sorting overloads funnel into getDBRecords, choosing the sorted variant only when
 * getSortBy yields a sort document built from the allowed fields.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.bson.types.ObjectId;

public class MongoGroupsCollectionManager extends AGroupsTableManager<BasicDBObject> {

    private MongoCollectionManager m_MongoCollectionManager = new MongoCollectionManager("Groups");

    /**
     * Only name is accepted as a sort field; the array is passed to getSortBy to build the sort
     * document.
     */
    private static final String[] validSortByFields = new String[] {"name"};

    
    @Override
    public Collection<BasicDBObject> getDBRecords(BasicDBObject query) {
        return m_MongoCollectionManager.getDBRecords(query, null);
    }

    @Override
    public Group<BasicDBObject> generateEntity() {
        return new Group<BasicDBObject>(generateDBAdapter());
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
    protected Collection<BasicDBObject> getDBRecords(BasicDBObject query, Integer skip, Integer limit) {
        return m_MongoCollectionManager.getDBRecords(query, skip, limit);
    }
    @Override
    protected Collection<BasicDBObject> getDBRecords(BasicDBObject query, BasicDBObject sortBy, Integer skip, Integer limit) {
        return m_MongoCollectionManager.getDBRecords(query, sortBy, skip, limit);
    }

    @Override
    public Collection<Group<BasicDBObject>> getGroups(String scopeId, Integer skip, Integer limit) {
        return getGroups(scopeId, skip, limit, null, null);
    }

    @Override
    public Collection<Group<BasicDBObject>> getGroups(String scopeId, Integer skip, Integer limit, String[] sortByFields, Boolean ascending) {
        BasicDBObject query = new BasicDBObject("sId", scopeId);
        BasicDBObject sortBy = getSortBy(sortByFields, ascending, validSortByFields);
        // When getSortBy returns null the unsorted getDBRecords overload runs; otherwise the sort
        // document goes along with skip and limit.
        Collection<BasicDBObject> records = sortBy == null ? 
                                            getDBRecords(query, skip, limit) : 
                                            getDBRecords(query, sortBy, skip, limit);
        return getEntities(records);
    }

    @Override
    public Collection<Group<BasicDBObject>> getGroupsWithUser(List<String> scopeIds, String userId, Integer skip, Integer limit, String[] sortByFields, Boolean ascending) {
        return getGroupsWithUser(scopeIds, userId, null, skip, limit, sortByFields, ascending);
    }
    
    @Override
    public Collection<Group<BasicDBObject>> getGroupsWithUser(List<String> scopeIds, String userId, String filterGroupName, Integer skip, Integer limit, String[] sortByFields, Boolean ascending) {
        BasicDBObject query = null;
        // scopeIds must hold at least one id. With several ids the query uses {$in: ids}, with
        // exactly one it matches sId by equality, and an empty list makes iterator().next() throw
        // NoSuchElementException.
        if (scopeIds.size() > 1) {
            query = new BasicDBObject("sId", new BasicDBObject("$in", scopeIds.toArray(new String[scopeIds.size()])));
        } else {
            query = new BasicDBObject("sId", scopeIds.iterator().next());
        }
        // The filter text is matched literally, case-insensitively, anywhere in "group"; regex
        // metacharacters in it are quoted.
        if (!StringUtils.isBlank(filterGroupName)) {
            query.append("group", new BasicDBObject("$regex", Pattern.quote(filterGroupName)).append("$options", "i"));
        }
        // A blank userId adds no membership filter. Otherwise $or matches groups whose defUsers
        // holds the id (equality also matches an array element) or whose specUsers array has an
        // element with that uId.
        if (!StringUtils.isBlank(userId)) {
            BasicDBList conditions = new BasicDBList();
            conditions.add(new BasicDBObject("defUsers", userId));
            BasicDBObject condition = new BasicDBObject("$elemMatch", new BasicDBObject("uId", userId));
            conditions.add(new BasicDBObject("specUsers", condition));
            query.append("$or", conditions);
        }
        
        BasicDBObject sortBy = getSortBy(sortByFields, ascending, validSortByFields);
        Collection<BasicDBObject> records = sortBy == null ? getDBRecords(query, skip, limit) : getDBRecords(query, sortBy, skip, limit);
        return getEntities(records);
    }

    @Override
    public Collection<Group<BasicDBObject>> getGroupsContainingAllMembers(String[] userIds) {
        
        // Builds one $or clause per user and joins them with $and, so a group qualifies only if
        // every user is a default or specific member. For userIds {u1, u2} the query is {$and:
        // [{$or: [{defUsers: u1}, {specUsers: {$elemMatch: {uId: u1}}}]}, {$or: [the same pair for
        // u2]}]}.
        BasicDBList conditions = new BasicDBList();
        for(String userId : userIds) {
            BasicDBList defaultSpecCondition = new BasicDBList();
            BasicDBObject defaultCondition = new BasicDBObject("defUsers", userId);
    
            BasicDBObject specCondition = new BasicDBObject("$elemMatch", new BasicDBObject("uId", userId));
            BasicDBObject specConditionFilter = new BasicDBObject("specUsers", specCondition);
            
            defaultSpecCondition.add(defaultCondition);
            defaultSpecCondition.add(specConditionFilter);
            
            conditions.add(new BasicDBObject("$or", defaultSpecCondition));
        }
        
        // This runs unpaged and unsorted through the single-argument getDBRecords.
        Collection<BasicDBObject> records = getDBRecords(new BasicDBObject("$and", conditions));
        
        return getEntities(records);        
    }

    @Override
    public Collection<Group<BasicDBObject>> getGroupsWithUser(List<String> scopeIds, String userId) {
        // All four paging and sorting arguments are null, so the full set of the user's groups in
        // the given scopes is requested.
        return getGroupsWithUser(scopeIds, userId, null, null, null, null);
    }

    @Override
    public Long countGroupsInScope(String scopeId) {
        BasicDBObject query = new BasicDBObject("sId", scopeId);
        return m_MongoCollectionManager.count(query);
    }

    @Override
    public Collection<Group<BasicDBObject>> getGroupsByIds(String[] ids, Integer skip, Integer limit) {
        return getGroupsByIds(ids, skip, limit, null, null);
    }

    @Override
    public Collection<Group<BasicDBObject>> getGroupsByIds(String[] ids, Integer skip, Integer limit, String[] sortByFields, Boolean ascending) {
        ArrayList<ObjectId> objectIds = new ArrayList<ObjectId>();
        // Null entries are skipped. Any other id must be a valid ObjectId hex string, or the
        // ObjectId constructor throws IllegalArgumentException and no query runs.
        for(int i=0; i < ids.length; i++) {
            if (ids[i] != null) {
                ObjectId obj = new ObjectId(ids[i]);
                objectIds.add(obj);
            }
        }
        BasicDBObject query = new BasicDBObject("_id", new BasicDBObject("$in", objectIds));
        BasicDBObject sortBy = getSortBy(sortByFields, ascending, validSortByFields);
        Collection<BasicDBObject> records = sortBy == null ? getDBRecords(query, skip, limit) : getDBRecords(query, sortBy, skip, limit);
        return getEntities(records);
    }

    @Override
    public Collection<Group<BasicDBObject>> getGroupsUpdated(long updatedAfter) {
		// Selects groups whose updateTime is strictly later than updatedAfter, read as epoch
		// milliseconds via Date, with skip 0 and no limit passed on.
		return getEntities(getDBRecords(new BasicDBObject("updateTime", 
		      new BasicDBObject("$gt", new Date(updatedAfter))), 0, null));
	}
}
