/*
 * Stores user location records in the Locations collection via one MongoCollectionManager. It
 * reads them back either as a single user's track or as each user's last known position. Both
 * reads exclude records whose loc equals defaultLocation and use an ascending svrTime sort.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class MongoLocationsCollectionManager extends ALocationsTableManager<BasicDBObject> {

    private MongoCollectionManager m_MongoCollectionManager = new MongoCollectionManager("Locations");
    /**
     * Records whose loc equals exactly this two-element list are filtered out by the $ne clauses
     * in both queries.
     */
    private final static List<Double> defaultLocation = new ArrayList<Double>(Arrays.asList(new Double[] { 1.1, 1.1 }));
    
    @Override
    protected Collection<BasicDBObject> getDBRecords(BasicDBObject query) {
        return m_MongoCollectionManager.getDBRecords(query, null);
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
    Location<BasicDBObject> generateEntity() {
        return new Location<BasicDBObject>(generateDBAdapter());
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
    public Collection<Location<BasicDBObject>> getUserLocations(String userId, Long from, Long to) {
        
        BasicDBObject query = new BasicDBObject();
        query.append("uId", userId);
        // $ne against a list matches any loc that differs from [1.1, 1.1] as a whole, including
        // records with no loc field.
        query.append("loc", new BasicDBObject("$ne", defaultLocation));

        BasicDBObject svrTimeBson = new BasicDBObject();
         
        // Null bounds leave that end open. With both null, no svrTime condition is added and the
        // user's whole history is returned, oldest first.
        if (from != null) {
            svrTimeBson.append("$gte", new Date(from));
        }        
        if (to != null) {
            svrTimeBson.append("$lte", new Date(to));
        }
 
        if (svrTimeBson.size() > 0) {
            query.append("svrTime", svrTimeBson);   
        }
        //  Sort by for the query. Its Ascending by svrTime.
        BasicDBObject sortBy = new BasicDBObject("svrTime", 1);
        return getEntities(m_MongoCollectionManager.getDBRecords(query, sortBy));
    }

    @Override
    public Collection<DBObject> getUsersLastLocation(List<String> userIds) {
        
        BasicDBObject query = new BasicDBObject();
        query.append("uId", new BasicDBObject("$in", userIds));
        query.append("loc", new BasicDBObject("$ne", defaultLocation));
 
        //  Sort by for the query. Its Ascending by svrTime.
        BasicDBObject sortBy = new BasicDBObject("svrTime", 1);

        // Groups by uId; $last takes loc, acrcy and svrTime from the final record per user in the
        // order records reach this stage. With the ascending svrTime sort applied ahead of
        // grouping, that is the newest record. Each result is a raw {_id: userId, loc, acrcy,
        // svrTime} document rather than an entity.
        BasicDBObject group = new BasicDBObject();
        group.append("_id", "$uId");
        group.append("loc", new BasicDBObject("$last", "$loc"));
        group.append("acrcy", new BasicDBObject("$last", "$acrcy"));
        group.append("svrTime", new BasicDBObject("$last", "$svrTime"));

        return m_MongoCollectionManager.aggregate(query, group, sortBy);
    }

}
