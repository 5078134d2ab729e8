/*
 * Base for all table managers. Entities wrap a database record through an adapter, and a partly
 * filled entity serves as a query-by-example filter: its root record is passed to the abstract
 * getDBRecords, and each returned record is wrapped in a new entity. Saving and deleting likewise
 * pass the entity's root record to the subclass.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

abstract class ATableManager<DBRecord, Entity extends AEntity<DBRecord>> {

    abstract Entity generateEntity();

    abstract ADbAdapter<DBRecord> generateDBAdapter();

    protected abstract Collection<DBRecord> getDBRecords(DBRecord dbRecord);

    abstract protected Collection<DBRecord> getDBRecords(DBRecord dbRecord, Integer skip, Integer limit);

    abstract protected Collection<DBRecord> getDBRecords(DBRecord dbRecord, DBRecord sortBy, Integer skip, Integer limit);

    abstract protected void saveRootRecord(DBRecord dbRecord);

    abstract protected void deleteDBRecords(DBRecord dbRecord);

    /**
     * All fields share one direction, so ({"name", "desc"}, false) gives {name: -1, desc: -1}; a
     * null direction means ascending, a null or empty field list returns null, and a field not in
     * validSortByFields throws IllegalArgumentException.
     */
    BasicDBObject getSortBy(String[] sortByFields, Boolean sortByAscending, String[] validSortByFields) throws IllegalArgumentException {
        if ((sortByFields == null) || (sortByFields.length < 1)) {
            return null;
        }
        BasicDBObject sortBy = new BasicDBObject();
        if (sortByAscending == null) {
            sortByAscending = true;
        }
        for (String field : sortByFields) {
            if (!Arrays.asList(validSortByFields).contains(field)) {
                throw new IllegalArgumentException("invalid sort field " + field);
            }
            sortBy.append(field, sortByAscending ? 1 : -1);
        }
        return sortBy;
    }


    void save(Entity entity) {
        saveRootRecord(entity.getDbAdapter().getRootRecord());
    }

    void deleteEntities(AEntity<DBRecord> filter) {
        deleteDBRecords(filter.getDbAdapter().getRootRecord());
    }

    /**
     * Every matching record gets its own new entity from generateEntity, with the record set as
     * that entity's root record.
     */
    Collection<Entity> getEntities(AEntity<DBRecord> filter) {
        Collection<DBRecord> dbRecord = getDBRecords(filter.getDbAdapter().getRootRecord());
        Collection<Entity> records = new ArrayList<Entity>();
        for (DBRecord record : dbRecord) {
            Entity entity = generateEntity();
            entity.getDbAdapter().setRootRecord(record);
            records.add(entity);
        }
        return records;
    }

    Entity getEntity(DBRecord record) {
        Entity entity = generateEntity();
        entity.getDbAdapter().setRootRecord(record);
        return entity;
    }


    Collection<Entity> getEntities(Iterable<DBRecord> record) {
        Collection<Entity> records = new ArrayList<Entity>();
        for (DBRecord entity : record) {
            records.add(getEntity(entity));
        }
        return records;
    }

    /**
     * Returns the first matching entity, or null when there is none.
     */
    Entity getDBRecord(Entity filter) {
        Iterator<Entity> it = getEntities(filter).iterator();
        return it.hasNext() ? it.next() : null;
    }

    /**
     * Goes through getEntities, so all matching records are fetched and wrapped before the
     * emptiness check.
     */
    boolean DBRecordExists(Entity filter) {
        Iterator<Entity> it = getEntities(filter).iterator();
        return it.hasNext();
    }
}
