/*
 * Wraps one named collection of the shared Config database with find, projection, update, save,
 * delete, count and aggregate calls. Reads drain the DBCursor into an ArrayList of BasicDBObject
 * and then close it, so callers never hold a cursor. Most operations measure their own wall-clock
 * time and report slow ones to the slow log. Each table manager in this package owns one instance
 * and delegates to it.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.AggregationOutput;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.WriteResult;

import il.org.cyneren.ptt.db.logs.ISlowLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class MongoCollectionManager {
	/**
	 * A threshold in milliseconds, compared with a strict greater-than, so an 11 ms call is logged
	 * and a 10 ms call is not.
	 */
	private static final int MAX_LATENCY = 10;
	/**
	 * The logger is named after the ISlowLog class, so these timing lines go wherever that log
	 * category is configured.
	 */
	private static final Logger logger = Logger.getLogger(ISlowLog.class);
	
	private DBCollection m_Collection;
	
	MongoCollectionManager(String i_collectionName){
		m_Collection = MongoConfigDBManager.CONFIG_DB.getCollection(i_collectionName);
	}
	
	public DBObject getDBRecordProjection(BasicDBObject i_filter, BasicDBObject i_projection) {
		return m_Collection.findOne(i_filter,i_projection);
	}
	
	public Collection<BasicDBObject> getDBRecordsProjection(BasicDBObject i_filter, BasicDBObject i_projection) {
		// Only the fields selected by i_projection are returned. This method and
		// getDBRecordProjection are not timed.
		DBCursor dbCursor = m_Collection.find(i_filter,i_projection);
		
		Collection<BasicDBObject> rootEntities = new ArrayList<BasicDBObject>();
		for (DBObject dbObject : dbCursor)
			rootEntities.add(new BasicDBObject(dbObject.toMap()));
		dbCursor.close();

		return rootEntities;
	}
	
	public Collection<BasicDBObject> getDBRecords(BasicDBObject i_filter, BasicDBObject i_orderBy) {
		return getDBRecords(i_filter, i_orderBy, null, null);
	}
	
	public Collection<BasicDBObject> getDBRecords(BasicDBObject i_filter, Integer i_skip, Integer i_length) {
		return getDBRecords(i_filter, null, i_skip, i_length);
	}
	
	public Collection<BasicDBObject> getDBRecords(BasicDBObject i_filter,  BasicDBObject i_orderBy,
												  Integer i_skip, Integer i_length) {
		long timeStamp = System.currentTimeMillis();
		// Null skip, length or orderBy are simply not applied. The query only runs when the cursor
		// is iterated, and the server applies the sort before skip and limit. So with skip 20,
		// length 10 and an order, the result is the 21st to 30th matches in sorted order, whatever
		// order the setters were called in.
		DBCursor dbCursor = m_Collection.find(i_filter);
		if (i_skip != null)
			dbCursor.skip(i_skip);
		if (i_length != null)
			dbCursor.limit(i_length);
		
		if (i_orderBy != null)
			dbCursor.sort(i_orderBy);
		
		Collection<BasicDBObject> rootEntities = new ArrayList<BasicDBObject>();
		for (DBObject dbObject : dbCursor)
			rootEntities.add(new BasicDBObject(dbObject.toMap()));
		dbCursor.close();
		
		// The measured latency includes draining the cursor, not just issuing the query.
		long latency = System.currentTimeMillis() - timeStamp;
		if (latency > MAX_LATENCY)
			logger.info(m_Collection.getName() + " getDBRecords" + ", sample: " + i_filter + ", orderBy:" + i_orderBy + ", skip: " + i_skip + ", limit: " + i_length + ", latency: " + latency + " ms");
		
		return rootEntities;
	}
	
	public int updateDBRecord(BasicDBObject i_filter, BasicDBObject i_document, boolean i_upsert) {
		long timeStamp = System.currentTimeMillis();
		
		// With multi false, at most one matching document is changed; with upsert true, a document
		// is inserted when nothing matches. getN reports the number of documents affected.
		WriteResult res = m_Collection.update(i_filter, i_document, i_upsert/* upsert */, false/* multi */);
		
		long latency = System.currentTimeMillis() - timeStamp;
		if (latency > MAX_LATENCY)
			logger.info(m_Collection.getName() + " updateDBRecord" + ", sample: " + i_filter + ", update:" + i_document + ", latency: " + latency + " ms");
		return res.getN();
	}
	
	public int updateDBRecords(BasicDBObject i_filter, BasicDBObject i_document, boolean i_upsert) {
		long timeStamp = System.currentTimeMillis();
		
		// Same as updateDBRecord, except that multi true applies the update to every matching
		// document.
		WriteResult res = m_Collection.update(i_filter, i_document, i_upsert /* upsert */, true /* multi */);
		
		long latency = System.currentTimeMillis() - timeStamp;
		if (latency > MAX_LATENCY)
			logger.info(m_Collection.getName() + " updateDBRecord" + ", sample: " + i_filter + ", update:" + i_document + ", latency: " + latency + " ms");
		return res.getN();
	}
	
	public int updateDBRecord(BasicDBObject i_filter, BasicDBObject i_document) {
		return updateDBRecord(i_filter, i_document, false /* upsert */);
	}
	
	public int updateDBRecords(BasicDBObject i_filter, BasicDBObject i_document) {
		return updateDBRecords(i_filter, i_document, false /* upsert */);
	}
	
	public long count() {
		long timeStamp = System.currentTimeMillis();
		
		long res = m_Collection.count();
		
		long latency = System.currentTimeMillis() - timeStamp;
		if (latency > MAX_LATENCY)
			logger.info(m_Collection.getName() + " count" + ", latency: " + latency + " ms");
		return res;
	}
	
	public long count(BasicDBObject i_dbFilter) {
		return m_Collection.count(i_dbFilter);
	}
	
	ADbAdapter<BasicDBObject> generateDBAdapter() {
		// Each call returns a new adapter, so entities built from this manager do not share one.
		return new MongoDbAdapter();
	}
	
	void saveRootRecord(BasicDBObject i_document){
		long timeStamp = System.currentTimeMillis();
		
		// The driver's save inserts the document, or replaces the stored one that has the same
		// _id.
		m_Collection.save(i_document);
		
		long latency = System.currentTimeMillis() - timeStamp;
		if (latency > MAX_LATENCY)
			logger.info(m_Collection.getName() + " save" + ", document: " + i_document + ", latency: " + latency + " ms");
	}
	
	void deleteDBRecords(BasicDBObject i_filter) {
		long timeStamp = System.currentTimeMillis();
		
		// Removes every document that matches the filter.
		m_Collection.remove(i_filter);
		
		long latency = System.currentTimeMillis() - timeStamp;
		if (latency > MAX_LATENCY)
			logger.info(m_Collection.getName() + " deleteDBRecords" + ", query: " + i_filter + ", latency: " + latency + " ms");
	}
	
	public List<DBObject> aggregate(BasicDBObject i_match, BasicDBObject i_group, BasicDBObject i_sort) {
		List<BasicDBObject> aggregater = new ArrayList<BasicDBObject>();
		// The pipeline stages run in this order: $match first to narrow the input, then $group,
		// and then $sort only if one is given.
		aggregater.add(new BasicDBObject("$match", i_match));
		aggregater.add(new BasicDBObject("$group", i_group));
		
		if (i_sort != null)
			aggregater.add(new BasicDBObject("$sort", i_sort));
		return aggregate(aggregater);
	}
	
	public List<DBObject> aggregate(List<BasicDBObject> i_dbAggregate) {
		long timeStamp = System.currentTimeMillis();
		
		AggregationOutput aggList = m_Collection.aggregate(i_dbAggregate);
		
		List<DBObject> result = new ArrayList<DBObject>();
		for (Object agg : aggList.results()) {
			result.add((DBObject)agg);
		}
		
		long latency = System.currentTimeMillis() - timeStamp;
		if (latency > MAX_LATENCY)
			logger.info(m_Collection.getName() + " aggregate: " + i_dbAggregate + ", latency: " + latency + " ms");
		
		return result;
	}
}
