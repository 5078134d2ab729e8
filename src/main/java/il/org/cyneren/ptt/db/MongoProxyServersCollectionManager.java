/*
 * Stores and loads proxy-server records in the MongoDB collection named ProxyServers. Every
 * overridden hook passes its query, sort, paging, save or delete call unchanged to the one
 * MongoCollectionManager held in the field. generateEntity wraps a new adapter from that same
 * manager in a ProxyServer, so entities and raw queries share one collection.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;

import java.util.Collection;

public class MongoProxyServersCollectionManager extends AProxyServersTableManager<BasicDBObject>
{
	/**
	 * Created once per instance and bound to a fixed collection name, so every record this class
	 * reads or writes lives in ProxyServers.
	 */
	private MongoCollectionManager m_MongoCollectionManager = 
			new MongoCollectionManager("ProxyServers");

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
	ProxyServer<BasicDBObject> generateEntity() 
	{
		return new ProxyServer<BasicDBObject>(generateDBAdapter());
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
