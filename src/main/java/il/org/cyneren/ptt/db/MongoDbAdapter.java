/*
 * Maps the generic record operations of ADbAdapter onto MongoDB BasicDBObject documents. Fields
 * are plain document entries, and list-valued query fields become $in clauses. The root record's
 * identity is the ObjectId stored under _id, which callers exchange as a hex string.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;

import org.bson.types.ObjectId;

class MongoDbAdapter extends ADbAdapter<BasicDBObject> {

    public static final String ID_FIELD = "_id";

    @Override
    protected String getId(){
        return rootRecord.getObjectId(ID_FIELD).toHexString();
    }
    
    @Override
    public BasicDBObject createRecord() {
        return new BasicDBObject();
    }

    @Override
    public void setSingleFieldValue(BasicDBObject dbRecord, String fieldName, Object fieldValue, boolean list) {
        // With list set, the value is wrapped as {$in: value}, so a query record built this way
        // matches any element of the value rather than the value as a whole.
        if (list) {
            BasicDBObject inClause = new BasicDBObject();
            inClause.append("$in", fieldValue);
            fieldValue = inClause;
        }
        dbRecord.append(fieldName, fieldValue);
    }

    @Override
    public Object getSingleFieldValue(BasicDBObject dbRecord, String fieldName) {
        return dbRecord.get(fieldName);
    }

    @Override
    public boolean valueExists(BasicDBObject dbRecord, String fieldName) {
        return dbRecord.containsField(fieldName);
    }

    @Override
    protected void setRootRecordId(String id) {
        if (null == rootRecord) {
            rootRecord = new BasicDBObject();
        }
        ObjectId objectId;
        // An id that is not a valid ObjectId hex string makes the constructor throw; the catch
        // then stores _id as null instead of failing.
        try {
            objectId = new ObjectId(id);
            rootRecord.append(ID_FIELD, objectId);
        } catch (Exception e) {
            rootRecord.append(ID_FIELD, null);
        }
    }

    @Override
    public Object[] convert(Object fieldValue) {
        return  ((BasicDBList) fieldValue).toArray();
    }
}
