/*
 * Stores server configuration records in the MongoDB collection named ServerAddresses. Every hook
 * forwards to one MongoCollectionManager, and generateEntity wraps that manager's adapter in a
 * ServerConfig.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;

import java.util.Collection;

public class MongoServersConfigsCollectionManager extends AServersConfigsTableManager<BasicDBObject>
{
	private MongoCollectionManager m_MongoCollectionManager = 
			new MongoCollectionManager("ServerAddresses");

	@Override
	public Collection<BasicDBObject> getDBRecords(BasicDBObject query)
	{
		return m_MongoCollectionManager.getDBRecords(query, null);
	}
	
	@Override
	public ServerConfig<BasicDBObject> generateEntity() 
	{
		return new ServerConfig<BasicDBObject>(generateDBAdapter());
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
		// skip is unboxed with intValue, so it must not be null here, or a NullPointerException is
		// thrown. limit is passed on as an Integer.
		return m_MongoCollectionManager.getDBRecords(query, skip.intValue(), limit);
	}

	@Override
	protected Collection<BasicDBObject> getDBRecords(BasicDBObject query, BasicDBObject sort, Integer skip,
			Integer limit) 
	{
		// Same precondition as the unsorted overload: skip must be non-null because it is unboxed.
		return m_MongoCollectionManager.getDBRecords(query, sort, skip.intValue(), limit);
	}

}
