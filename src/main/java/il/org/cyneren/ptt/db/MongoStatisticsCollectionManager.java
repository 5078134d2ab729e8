/*
 * Stores statistics records in the MongoDB collection named Statistics and reads back the most
 * recent samples for one time frame and server. getStatistics filters on exact field values and
 * fetches the newest records first, so limit keeps the latest ones. It then reverses them into
 * oldest-first order. The other methods forward to one MongoCollectionManager.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;
import com.mongodb.BasicDBObjectBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class MongoStatisticsCollectionManager extends AStatisticsTableManager<BasicDBObject>
{
	private MongoCollectionManager m_MongoCollectionManager = 
			new MongoCollectionManager("Statistics");

	@Override
	protected Collection<BasicDBObject> getDBRecords(BasicDBObject query)
	{
		return m_MongoCollectionManager.getDBRecords(query, null);
	}
	
	@Override
	Statistics<BasicDBObject> generateEntity() 
	{
		return new Statistics<BasicDBObject>(generateDBAdapter());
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
	protected Collection<BasicDBObject> getDBRecords(BasicDBObject query, BasicDBObject sort,
			Integer skip, Integer limit) 
	{
		return m_MongoCollectionManager.getDBRecords(query, sort, skip.intValue(), limit);
	}
	
	@Override
	public Collection<BasicDBObject> getStatistics(String timeFrame, String srvType, String srvId, int limit)
	{
		// All three values must match exactly; a null argument matches records whose field is null
		// or missing.
		BasicDBObject query = (BasicDBObject) BasicDBObjectBuilder.start().get();
		query.append("timeframe", timeFrame);
		query.append("srvType", srvType);
		query.append("srvId", srvId);
		
		// Sorting svrTime descending before applying limit takes the newest records; for example,
		// times 1 to 10 with limit 3 fetch 10, 9, 8.
		BasicDBObject sort = (BasicDBObject) BasicDBObjectBuilder.start("svrTime", -1).get();
		
		Collection<BasicDBObject> dbRecords = 
				m_MongoCollectionManager.getDBRecords(query, sort, 0, limit);
		
		ArrayList<BasicDBObject> reversed = new ArrayList<BasicDBObject>(dbRecords);
		
		// Reversing gives chronological order, so the example above returns 8, 9, 10.
		Collections.reverse(reversed);
		
		return reversed;
	}
}
