/*
 * Stores user records in the MongoDB collection named Users and answers user queries over it.
 * Queries build BasicDBObject filters and sorts, fetch raw records through the forwarding hooks or
 * directly from one MongoCollectionManager, and turn them into User entities with getEntities. A
 * user's scopes, per-channel settings and favorites are kept in the arrays scopes, chSettings
 * ({chId, settings} documents) and fav. These arrays are changed with $push, $pull and positional
 * $ updates.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.bson.types.ObjectId;

public class MongoUsersCollectionManager extends AUsersTableManager<BasicDBObject>
{
	/**
	 * The fields callers may sort users by; findUsers also uses this same array as its sort
	 * fields.
	 */
	private static final String[] validSortByFields = {"fname", "lname"};
	
	private MongoCollectionManager m_MongoCollectionManager = 
			new MongoCollectionManager("Users");

	@Override
	public Collection<BasicDBObject> getDBRecords(BasicDBObject query)
	{
		return m_MongoCollectionManager.getDBRecords(query, null);
	}
	
	@Override
	public User<BasicDBObject> generateEntity() 
	{
		return new User<BasicDBObject>(generateDBAdapter());
	}
	
	@Override
	ADbAdapter<BasicDBObject> generateDBAdapter()
	{
		return m_MongoCollectionManager.generateDBAdapter();
	}

	@Override
	protected void saveRootRecord(BasicDBObject record)
	{
		m_MongoCollectionManager.saveRootRecord(record);
	}

	@Override
	protected void deleteDBRecords(BasicDBObject query)
	{
		m_MongoCollectionManager.deleteDBRecords(query);
	}
	
	@Override
	public long count()
	{
		return m_MongoCollectionManager.count();
	}
	
	@Override
	protected Collection<BasicDBObject> getDBRecords(BasicDBObject query, Integer skip, Integer limit)
	{
		return m_MongoCollectionManager.getDBRecords(query, skip, limit);
	}
	
	@Override
	protected Collection<BasicDBObject> getDBRecords(BasicDBObject query, BasicDBObject sort, Integer skip, Integer limit)
	{
		return m_MongoCollectionManager.getDBRecords(query, sort, skip, limit);
	}
	
	@Override
	public Collection<User<BasicDBObject>> getUsers(List<String> scopes, Integer skip, Integer limit)
	{
		return getUsers(scopes, skip, limit, null, null);
	}
	
	@Override
	public Collection<User<BasicDBObject>> getUsers(List<String> scopes, Integer skip, Integer limit,
			String[] sortFields, Boolean ascending)
	{
		// scopes must be non-null. A user matches when any entry of its scopes array equals any
		// listed scope, and an empty list matches no user.
		BasicDBObject query = 
				new BasicDBObject("scopes", 
							new BasicDBObject("$in", scopes.toArray(new String[scopes.size()])));
		
		BasicDBObject sortBy = getSortBy(sortFields, ascending, validSortByFields);
		
		return getEntities(sortBy == null ? 
					getDBRecords(query, skip, limit) 
				  : getDBRecords(query, sortBy, skip, limit));
	}

	@Override
	public Collection<User<BasicDBObject>> getUsersByIds(String[] userIds, Integer skip, Integer limit, 
			String[] sortFields, Boolean ascending)
	{
		ArrayList<ObjectId> objectIds = new ArrayList<ObjectId>();
		
		// Null ids are skipped; any other id must be valid ObjectId hex text, or the constructor
		// throws. An array of only nulls gives an empty $in, which matches no user.
		for (int i = 0; i < userIds.length; i++) 
		{
			if (userIds[i] != null)
			{
				objectIds.add(new ObjectId(userIds[i]));
			}
		}
		
		BasicDBObject query = new BasicDBObject("_id", new BasicDBObject("$in", objectIds));
		
		BasicDBObject sortBy = getSortBy(sortFields, ascending, validSortByFields);
		
		return getEntities(sortBy == null ? 
					getDBRecords(query, skip, limit) 
				  : getDBRecords(query, sortBy, skip, limit));
	}
	
	@Override
	public Collection<User<BasicDBObject>> findUsers(List<String> scopes, String firstName, String lastName,
			Integer limit)
	{
		// A user matches when either the first or the last name contains the given text, taken
		// literally, case-insensitively.
		BasicDBList or = new BasicDBList();
		
		if (!StringUtils.isBlank(firstName))
		{
			BasicDBObject regex = new BasicDBObject("$regex", Pattern.quote(firstName)).
					append("$options", "i");
			
			or.add(new BasicDBObject("fname", regex));
		}
		
		if (!StringUtils.isBlank(lastName))
		{
			BasicDBObject regex = new BasicDBObject("$regex", Pattern.quote(lastName)).
					append("$options", "i");
			
			or.add(new BasicDBObject("lname", regex));
		}
		
		// With both names blank there is nothing to search for, and null is returned rather than
		// an empty collection.
		if (or.size() < 1)
		{
			return null;
		}
		
		BasicDBObject query = 
				new BasicDBObject("scopes", 
							new BasicDBObject("$in", scopes.toArray(new String[scopes.size()])));
		
		// The filter is scope membership AND the $or of the name clauses; for example, firstName
		// "an" with a blank lastName leaves a single fname clause.
		query.append("$or", or);
		
		// The ascending flag is always true, and skip is always 0.
		return getEntities(getDBRecords(query, 
				getSortBy(validSortByFields, true, validSortByFields), 0, limit));
	}
	
	@Override
	public User<BasicDBObject> getUserByName(String user, String scope) 
	{
		BasicDBObject query = 
				new BasicDBObject("scopes", 
							new BasicDBObject("$in", Arrays.asList(scope)));
		
		// The name is lowercased before an exact match, so only records whose user field holds the
		// lower-case form are found. A null user throws NullPointerException.
		query.append("user", user.toLowerCase());
		
		Collection<BasicDBObject> dbRecords = getDBRecords(query);
		
		// Only a unique match is returned: no record, or several records in the scope, both give
		// null.
		return (dbRecords == null || dbRecords.isEmpty() || dbRecords.size() > 1) ? null 
				 								: getEntities(dbRecords).iterator().next();
	}
	
	@Override
	public Collection<User<BasicDBObject>> getUsers(String scope)
	{
		return getUsers(Arrays.asList(scope), null, null, null, null);
	}
	
	@Override
	public Collection<User<BasicDBObject>> getUsers(List<String> scopes)
	{
		return getUsers(scopes, null, null, null, null);
	}
	
	@Override
	public void setChannelSettings(String userId, String channelId, int settings)
	{
		// Removing first keeps at most one chSettings entry per channel: the $pull clears any
		// earlier entry for channelId before $push appends the new one. These are two separate
		// updates.
		removeChannelSettings(userId, channelId);
		
		BasicDBObject setting = new BasicDBObject();
		setting.append("chId", channelId);
		setting.append("settings", settings);
		
		BasicDBObject query = new BasicDBObject("_id", new ObjectId(userId));
		BasicDBObject update = new BasicDBObject("$push", new BasicDBObject("chSettings", setting));
		
		m_MongoCollectionManager.updateDBRecord(query, update);
	}
	
	@Override
	public Integer getChannelSettings(String userId, String channelId)
	{
		// Matching chSettings.chId in the query lets the positional projection chSettings.$ return
		// only the first array element for that channel, and _id is left out.
		BasicDBObject query = new BasicDBObject("_id", new ObjectId(userId));
		query.append("chSettings.chId", channelId);
		
		BasicDBObject projection = new BasicDBObject("_id", 0);
		projection.append("chSettings.$", 1);
		
		DBObject dbRecordProjection = m_MongoCollectionManager.getDBRecordProjection(query, projection);
		
		if (dbRecordProjection != null)
		{
			// The projected array holds that single element, so its settings value is the answer.
			// A null projection result, for instance when there is no such user or no entry for
			// the channel, yields null.
			return ((BasicDBObject)((Collection) dbRecordProjection.get("chSettings")).iterator().next()).
					getInt("settings");
		}
		
		return null;
	}
	
	@Override
	public int removeChannelSettings(String userId, String channelId)
	{
		BasicDBObject setting = new BasicDBObject();
		setting.append("chId", channelId);
		
		BasicDBObject query = new BasicDBObject("_id", new ObjectId(userId));
		// $pull with a sub-document removes every chSettings element whose chId equals channelId,
		// whatever its settings value; the count from updateDBRecord is returned.
		BasicDBObject update = new BasicDBObject("$pull", new BasicDBObject("chSettings", setting));
		
		return m_MongoCollectionManager.updateDBRecord(query, update);
	}
	
	@Override
	public Long countUsersInScope(String scopeId)
	{
		// Counts users whose scopes array contains scopeId.
		BasicDBObject query = new BasicDBObject("scopes", 
						new BasicDBObject("$in", Arrays.asList(scopeId)));
		
		return m_MongoCollectionManager.count(query);
	}
	
	@Override
	public boolean userExists(String userName, List<String> scopes) {
		BasicDBObject query = new BasicDBObject("user", userName);
		query.append("scopes", new BasicDBObject("$in", scopes));
		
		// True only for exactly one match. Unlike getUserByName, the name is compared as given,
		// without lowercasing.
		return getDBRecords(query).size() == 1;
	}

	@Override
	public int setLeastSeen(String userId, long milis) {
		BasicDBObject query = new BasicDBObject("_id", new ObjectId(userId));
		// Overwrites lastSeen with the given milliseconds value and returns updateDBRecord's
		// count.
		BasicDBObject update = new BasicDBObject("$set", 
				new BasicDBObject("lastSeen", milis));
		
		return m_MongoCollectionManager.updateDBRecord(query, update);
	}

	@Override
	public Collection<String> getUsersScopes(String[] userIds)
	{
		ArrayList<ObjectId> usersIds = new ArrayList<ObjectId>();
		
		for (int i = 0; i < userIds.length; i++) 
		{
			if (userIds[i] != null)
			{
				usersIds.add(new ObjectId(userIds[i]));
			}
		}
		
		BasicDBObject query = new BasicDBObject("_id", new BasicDBObject("$in", usersIds));
		// The projection loads only scopes (plus _id, which MongoDB includes unless it is
		// excluded), so the User entities built here carry just their scope lists.
		BasicDBObject projection = new BasicDBObject("scopes", 1);
		
		Collection<BasicDBObject> dbRecords = m_MongoCollectionManager.getDBRecordsProjection(query, projection);
		Collection<User<BasicDBObject>> users = getEntities(dbRecords);

		List<String> prev = new ArrayList<String>();
		
		for (User<BasicDBObject> u : users)
		{
			// Folds the users' scope lists together: each step keeps the scopes shared with the
			// running result, or unions both when none are shared. For example, [a,b], [b,c], [d]
			// give [a,b], then [b], then [b,d].
			prev = (List<String>) joinMatchingOrAllValues(prev, u.getScopes());
		}
		
		// The HashSet drops duplicates that the union step can produce, and its order is
		// unspecified.
		HashSet<String> result = new HashSet<String>(prev);
		
		return result;
	}

	// Values common to both collections, or all values of both when they share none
	private <T> Collection<T> joinMatchingOrAllValues(Collection<T> a1, Collection<T> a2)
	{
		// An empty or null first collection returns the second one itself, not a copy, or a new
		// empty set when the second is null too.
		if (a1 == null || a1.isEmpty())
		{
			return a2 == null ? new HashSet<T>() : a2;
		}
		
		if (a2 == null || a2.isEmpty())
		{
			return a1 == null ? new HashSet<T>() : a1;
		}
		
		List<T> matchingValues = new ArrayList<T>();
		
		// Kept values follow a1's order, and a value repeated in a1 is kept each time it appears.
		for (T t : a1)
		{
			if (a2.contains(t))
			{
				matchingValues.add(t);
			}
		}
		
		if (matchingValues.isEmpty())
		{
			// With no overlap the result is all of a1 followed by all of a2, so values may repeat.
			matchingValues.addAll(a1);
			matchingValues.addAll(a2);
		}
		
		return matchingValues;
	}
	
	
	public int removeUserFromScopeFavoritesOld(String scopeId, String userId)
	{
		// A null scopeId leaves the filter empty, so the update runs over every user.
		BasicDBObject filter = new BasicDBObject();
		
		if (scopeId != null)
		{
			filter.append("scopes", new BasicDBObject("$in", Arrays.asList(scopeId)));
		}
		
		BasicDBObject update = new BasicDBObject();
		// $pull deletes every occurrence of userId from each matched user's fav array;
		// updateDBRecords' count is returned.
		update.append("$pull", new BasicDBObject("fav", userId));
		
		return m_MongoCollectionManager.updateDBRecords(filter, update);
	}
	
	@Override
	public int removeMemberFromScopeFavorites(String scopeId, String memberId)
	{
		BasicDBObject filter = new BasicDBObject();
		
		if (scopeId != null)
		{
			filter.append("scopes", new BasicDBObject("$in", Arrays.asList(scopeId)));
		}
		
		// $eq on an array field matches users whose fav contains memberId, which also lets the
		// positional $ in the update find that element.
		filter.append("fav", new BasicDBObject("$eq", memberId));
		
		BasicDBObject update = new BasicDBObject();
		// The positional $ sets only the first matching fav element to null instead of removing
		// it. The array keeps its length, and any later occurrences stay.
		update.append("$set", new BasicDBObject("fav.$", null));
		
		return m_MongoCollectionManager.updateDBRecords(filter, update);
	}
}
