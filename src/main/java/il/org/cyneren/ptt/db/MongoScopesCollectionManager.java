/*
 * Stores scope records in the MongoDB collection named Scopes and answers scope queries over it.
 * The plain hooks forward to one MongoCollectionManager. The public queries build filters and
 * sorts as BasicDBObjects for paging, name search, id lookup and a lifespan filter. They fetch raw
 * records through the hooks or the manager and turn them into Scope entities with getEntities.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;

import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.bson.types.ObjectId;

public class MongoScopesCollectionManager extends AScopesTableManager<BasicDBObject>
{
	/**
	 * The only field a caller may sort getAllScopes by; getSortBy receives it as the allowed list.
	 */
	private static final String[] validSortByFields = {"name"};
	
	private MongoCollectionManager m_MongoCollectionManager = 
			new MongoCollectionManager("Scopes");

	@Override
	public Collection<BasicDBObject> getDBRecords(BasicDBObject query)
	{
		return m_MongoCollectionManager.getDBRecords(query, null);
	}
	
	@Override
	public Scope<BasicDBObject> generateEntity() 
	{
		return new Scope<BasicDBObject>(generateDBAdapter());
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
		return m_MongoCollectionManager.getDBRecords(query, skip, limit);
	}

	@Override
	protected Collection<BasicDBObject> getDBRecords(BasicDBObject query, BasicDBObject sort, Integer skip,
			Integer limit) 
	{
		return m_MongoCollectionManager.getDBRecords(query, sort, skip, limit);
	}
	
	@Override
	public long count()
	{
		return m_MongoCollectionManager.count();
	}
	
	@Override
	public Collection<Scope<BasicDBObject>> getAllScopes(Integer skip, Integer limit)
	{
		return getAllScopes(skip, limit, null, null);
	}
	
	@Override
	public Collection<Scope<BasicDBObject>> getAllScopes(Integer skip, Integer limit, 
			String[] sortFields, Boolean ascending)
	{
		BasicDBObject query = new BasicDBObject();
		// A null sort selects the unsorted paging hook; otherwise the sorted hook runs with the
		// same skip and limit.
		BasicDBObject sortBy = getSortBy(sortFields, ascending, validSortByFields);
		
		return getEntities(sortBy == null ? 
					getDBRecords(query, skip, limit) 
				  : getDBRecords(query, sortBy, skip, limit));
	}

	@Override
	public Collection<Scope<BasicDBObject>> findScopes(String name, Integer limit)
	{
		if (StringUtils.isBlank(name))
		{
			// A blank or null name returns null, not an empty collection, so callers must check
			// for null.
			return null;
		}
		
		// The name is matched literally and case-insensitively, not as an exact match: it matches
		// anywhere in the field, and regex characters in it are quoted, so "a.c" matches "A.C", not
		// "ABC".
		BasicDBObject regex = new BasicDBObject("$regex", Pattern.quote(name)).
				append("$options", "i");
		
		// Results come back sorted by name ascending, starting at the first match (skip 0) and
		// capped by limit.
		Collection<BasicDBObject> dbRecords = getDBRecords(new BasicDBObject("name", regex), 
								new BasicDBObject("name", 1), 0, limit);

		return getEntities(dbRecords);
	}
	
	@Override
	public Collection<Scope<BasicDBObject>> getScopesById(List<String> scopesIds)
	{
		if (scopesIds == null || scopesIds.isEmpty())
		{
			return null;
		}
		
		ObjectId[] objectIds = new ObjectId[scopesIds.size()];
		
		for (int i = 0; i < scopesIds.size(); i++) 
		{
			// Each id must be valid ObjectId hex text; the ObjectId constructor throws on anything
			// else, which aborts the whole lookup.
			objectIds[i] = new ObjectId(scopesIds.get(i));	
		}
		
		// $in matches documents whose _id is any of the listed ids. Ids with no record simply
		// yield nothing, and an id listed twice does not produce a duplicate result.
		BasicDBObject query = new BasicDBObject("_id", new BasicDBObject("$in", objectIds));
		
		Collection<BasicDBObject> dbRecords = getDBRecords(query);
		
		return getEntities(dbRecords);
	}

	@Override
	public Collection<Scope<BasicDBObject>> getScopesWithReqLifeSpan() {
		// Keeps only scopes whose recLifeSpanMin is greater than zero and puts the longest
		// lifespan first; for example, values 30, 0 and 120 give 120, then 30.
		BasicDBObject query = new BasicDBObject("recLifeSpanMin", new BasicDBObject("$gt", 0));
		BasicDBObject sort = new BasicDBObject("recLifeSpanMin", -1);
		
		Collection<BasicDBObject> dbRecords = m_MongoCollectionManager.getDBRecords(query, sort);
		
		return getEntities(dbRecords);
	}
}
