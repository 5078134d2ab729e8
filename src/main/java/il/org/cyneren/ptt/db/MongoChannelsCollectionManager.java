/*
 * Binds the channel table manager to the Channels collection and builds MongoDB filters for its
 * channel queries. A query matches members with $all or $in, or matches _id with $in over
 * converted ObjectIds. An optional sort is resolved by getSortBy against a fixed set of allowed
 * fields. The matching records go through the shared MongoCollectionManager and come back as
 * Channel entities via getEntities.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;

import java.util.Collection;

import org.bson.types.ObjectId;

public class MongoChannelsCollectionManager extends AChannelsTableManager<BasicDBObject> {
	/**
	 * The only field that callers may sort channels by; it is handed to getSortBy along with the
	 * requested sort fields.
	 */
	private static final String[] validSortByFields = { "lastMsgTime" };
	
	private MongoCollectionManager m_MongoCollectionManager = new MongoCollectionManager("Channels");
	
	@Override
	public Collection<BasicDBObject> getDBRecords(BasicDBObject i_dbFilter) {
		return m_MongoCollectionManager.getDBRecords(i_dbFilter, null);
	}

	@Override
	Channel<BasicDBObject> generateEntity() {
		return new Channel<BasicDBObject>(generateDBAdapter());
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
		// Unlike the channel-keys manager, skip is passed through boxed, so a null skip is allowed
		// and simply not applied.
		return m_MongoCollectionManager.getDBRecords(i_dbFilter, i_skip, i_limit);
	}
	
	@Override
	protected Collection<BasicDBObject> getDBRecords(BasicDBObject i_dbFilter, BasicDBObject i_orderBy,
			Integer i_skip, Integer i_limit) {
		return m_MongoCollectionManager.getDBRecords(i_dbFilter, i_orderBy, i_skip, i_limit);
	}

	@Override
	public Collection<Channel<BasicDBObject>> getChannelsContainingAllMembers(String[] i_members) {
		// $all matches only channels whose members array holds every given id. For example,
		// ["a","b"] matches members ["a","b","c"] but not ["a","c"].
		BasicDBObject allFilter = new BasicDBObject("$all", i_members);
		return getEntities(getDBRecords(new BasicDBObject("members", allFilter)));
	}


	@Override
	public Collection<Channel<BasicDBObject>> getChannels(String[] i_members, Integer i_skip, Integer i_limit) {
		// Passing null sort fields leaves getSortBy to decide, and when it returns null the
		// unsorted query path is taken.
		return getChannels(i_members, i_skip, i_limit, null, null);
	}
	
	@Override
	public Collection<Channel<BasicDBObject>> getChannels(String[] i_members, Integer i_skip, Integer i_limit,
			String[] i_sortFields, Boolean i_ascendings) {
		// $in matches a channel whose members include at least one of the given ids, unlike the
		// $all query above.
		BasicDBObject inFilter = new BasicDBObject("$in", i_members);
		BasicDBObject dbFilter = new BasicDBObject("members", inFilter);
		
		BasicDBObject orderBy = getSortBy(i_sortFields,  i_ascendings, validSortByFields);
		
		// A null orderBy picks the overload without a sort, so skip and limit then apply in the
		// collection's natural order.
		return getEntities((orderBy == null) ? getDBRecords(dbFilter, i_skip, i_limit) :
											   getDBRecords(dbFilter, orderBy, i_skip, i_limit));
	}


	@Override
	public Collection<Channel<BasicDBObject>> getChannelsByIds(String[] i_channelIds, Integer i_skip, Integer i_limit) {
		return getChannelsByIds(i_channelIds, i_skip, i_limit, null, null);
	}
	
	
	@Override
	public Collection<Channel<BasicDBObject>> getChannelsByIds(String[] i_channelIds, Integer i_skip, Integer i_limit,
			String[] i_sortFields, Boolean i_ascendings) {
		ObjectId[] ids = new ObjectId[i_channelIds.length];
		
		for(int i=0; i < i_channelIds.length;i++){
			// Each string must be a valid ObjectId hex form, or the ObjectId constructor throws
			// IllegalArgumentException before any query runs.
			ids[i] = new ObjectId(i_channelIds[i]);
		}

		BasicDBObject inFilter = new BasicDBObject("$in", ids);
		BasicDBObject dbFilter = new BasicDBObject("_id", inFilter);
		
		BasicDBObject orderBy = getSortBy(i_sortFields,  i_ascendings, validSortByFields);
		
		return getEntities((orderBy == null) ? getDBRecords(dbFilter, i_skip, i_limit) :
											   getDBRecords(dbFilter, orderBy, i_skip, i_limit));
	}
}
