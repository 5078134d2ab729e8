/*
 * Binds the channel-key table manager to the ChannelKeys collection. Every operation is passed on
 * to one MongoCollectionManager, and each new ChannelKey entity gets a fresh Mongo adapter from
 * it.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;

import java.util.Collection;

public class MongoChannelKeysCollectionManager extends AChannelKeysTableManager<BasicDBObject> {
	private MongoCollectionManager m_MongoCollectionManager = new MongoCollectionManager("ChannelKeys");
	
	@Override
	public Collection<BasicDBObject> getDBRecords(BasicDBObject i_dbFilter) {
		// The null is taken as the order-by argument, so the records come back unsorted and
		// unpaged.
		return m_MongoCollectionManager.getDBRecords(i_dbFilter, null);
	}

	@Override
	ChannelKey<BasicDBObject> generateEntity() {
		return new ChannelKey<BasicDBObject>(generateDBAdapter());
	}

	@Override
	ADbAdapter<BasicDBObject> generateDBAdapter() {
		return m_MongoCollectionManager.generateDBAdapter();
	}
	
	@Override
	protected void saveRootRecord(BasicDBObject i_document) {
		m_MongoCollectionManager.saveRootRecord(i_document);
	}

	@Override
	protected void deleteDBRecords(BasicDBObject i_filter) {
		m_MongoCollectionManager.deleteDBRecords(i_filter);
	}

	@Override
	protected Collection<BasicDBObject> getDBRecords(BasicDBObject i_dbFilter, Integer i_skip, Integer i_limit) {
		// i_skip is unboxed here, so it must not be null. i_limit is passed as an Integer and may
		// be null, meaning no limit.
		return m_MongoCollectionManager.getDBRecords(i_dbFilter, i_skip.intValue(), i_limit);
	}
	
	@Override
	protected Collection<BasicDBObject> getDBRecords(BasicDBObject i_dbFilter, BasicDBObject i_orderBy,
			Integer i_skip, Integer i_limit) {
		return m_MongoCollectionManager.getDBRecords(i_dbFilter, i_orderBy, i_skip.intValue(), i_limit);
	}

}
