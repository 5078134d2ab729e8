/*
 * Stores user-scope invitation records in the MongoDB collection named UserScopeInvitations. Each
 * overridden hook passes its arguments unchanged to one MongoCollectionManager. generateEntity
 * wraps a new adapter from that manager in a UserScopeInvitation, so entities and raw queries work
 * on the same collection.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;

import java.util.Collection;

public class MongoUserScopeInvitationsCollectionManager extends AUserScopeInvitationsTableManager<BasicDBObject>
{
	/**
	 * One collection manager per instance, fixed to this collection name; every hook below goes
	 * through it.
	 */
	private MongoCollectionManager m_MongoCollectionManager = 
			new MongoCollectionManager("UserScopeInvitations");

	@Override
	protected Collection<BasicDBObject> getDBRecords(BasicDBObject query)
	{
		return m_MongoCollectionManager.getDBRecords(query, null);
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
	UserScopeInvitation<BasicDBObject> generateEntity() 
	{
		return new UserScopeInvitation<BasicDBObject>(generateDBAdapter());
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
}
