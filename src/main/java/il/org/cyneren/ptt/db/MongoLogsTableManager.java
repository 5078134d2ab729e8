/*
 * Reads, saves and deletes log records in the Logs collection, passing each call on to one
 * MongoCollectionManager and building Log entities over its adapter.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;

import java.util.Collection;

public class MongoLogsTableManager extends ALogsTableManager<BasicDBObject> {

    private MongoCollectionManager m_MongoCollectionManager = new MongoCollectionManager("Logs");
    
    @Override
    protected Collection<BasicDBObject> getDBRecords(BasicDBObject query) {
        return m_MongoCollectionManager.getDBRecords(query, null);
    }

    @Override
    Log<BasicDBObject> generateEntity() {
        return new Log<BasicDBObject> (generateDBAdapter());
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
		// Integer.valueOf unboxes skip and boxes it again, so skip must not be null here while
		// limit may be; the same holds for the sorted overload below.
		return m_MongoCollectionManager.getDBRecords(query, Integer.valueOf(skip), limit);
	}

	@Override
	protected Collection<BasicDBObject> getDBRecords(BasicDBObject query, BasicDBObject sortBy, Integer skip, Integer limit) {
		return m_MongoCollectionManager.getDBRecords(query, sortBy, Integer.valueOf(skip), limit);
	}
}
