/*
 * Stores session records in the MongoDB collection named Sessions. Besides the hooks that forward
 * to one MongoCollectionManager, it finds a user's latest session and writes token fields onto a
 * session with a $set update. It also counts sessions and deletes every session of a user. Session
 * ids are handled as ObjectId hex strings.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;

import java.util.Collection;

import org.bson.types.ObjectId;

public class MongoSessionsCollectionManager extends ASessionsTableManager<BasicDBObject>
{
	private MongoCollectionManager m_MongoCollectionManager = 
			new MongoCollectionManager("Sessions");

	@Override
	public Collection<BasicDBObject> getDBRecords(BasicDBObject query)
	{
		return m_MongoCollectionManager.getDBRecords(query, null);
	}
	
	@Override
	public Session<BasicDBObject> generateEntity() 
	{
		return new Session<BasicDBObject>(generateDBAdapter());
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
	protected Collection<BasicDBObject> getDBRecords(BasicDBObject query, Integer skip, Integer limit) 
	{
		return m_MongoCollectionManager.getDBRecords(query, skip.intValue(), limit);
	}

	@Override
	protected Collection<BasicDBObject> getDBRecords(BasicDBObject query, BasicDBObject sort, Integer skip,
			Integer limit) 
	{
		return m_MongoCollectionManager.getDBRecords(query, sort, skip.intValue(), limit);
	}

	@Override
	public Session<?> getLastSession(String user)
	{
		Session<?> session = null;
		
		if (user == null)
		{
			return null;
		}
		
		BasicDBObject query = new BasicDBObject("userId", user);
		// Sorting _id descending puts the newest session first, because an ObjectId begins with
		// its creation time; limit 1 then keeps only that session.
		BasicDBObject sort = new BasicDBObject("_id", -1);
		
		Collection<BasicDBObject> res = 
					m_MongoCollectionManager.getDBRecords(query, sort, 0, 1);
		Collection<Session<BasicDBObject>> ses = getEntities(res);
		
		// When the user has no session, session stays null, so null means either a null user or no
		// match.
		if (!ses.isEmpty())
		{
			session = ses.iterator().next();
		}
				
		return session;
	}

	@Override
	public boolean setTokens(String sessionId, String pttExtension, String pushKey)
	{
		// sessionId must be valid ObjectId hex text, or the constructor throws before any update
		// runs.
		BasicDBObject query = new BasicDBObject("_id", new ObjectId(sessionId));
		
		BasicDBObject tokens = new BasicDBObject();
		tokens.append("extToken", pttExtension);
		tokens.append("iosToken", pushKey);
		
		BasicDBObject update = new BasicDBObject("$set", tokens);

		// Both token fields are overwritten in one update. The result is true only when
		// updateDBRecord reports exactly one record, so an unknown id gives false.
		return m_MongoCollectionManager.updateDBRecord(query, update) == 1;
	}
	
	@Override
	public long count()
	{
		return m_MongoCollectionManager.count();
	}

	@Override
	public void deleteUserSessions(String userId) 
	{
		// Removes every session whose userId equals the given value, not just the latest one.
		BasicDBObject query = new BasicDBObject("userId", userId);
		m_MongoCollectionManager.deleteDBRecords(query);
	}
}
