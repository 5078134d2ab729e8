package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;

import java.util.Collection;
import java.util.Date;

/**
 * Binds the connected-user-token table manager to the ConnectedUserTokens collection, delegating
 * all storage to one MongoCollectionManager. It adds an upsert that records an iOS token for a
 * user.
 */
public class MongoConnectedUserTokensManager extends AConnectedUserTokensTableManager<BasicDBObject> {
	private MongoCollectionManager m_MongoCollectionManager = new MongoCollectionManager("ConnectedUserTokens");
	
	@Override
	protected Collection<BasicDBObject> getDBRecords(BasicDBObject i_dbFilter) {
		return m_MongoCollectionManager.getDBRecords(i_dbFilter, null);
	}

	@Override
	protected Collection<BasicDBObject> getDBRecords(BasicDBObject i_dbFilter, Integer i_skip, Integer i_limit) {
		// Unboxing requires a non-null i_skip; i_limit may be null.
		return m_MongoCollectionManager.getDBRecords(i_dbFilter, i_skip.intValue(), i_limit);
	}
	
	@Override
	protected Collection<BasicDBObject> getDBRecords(BasicDBObject i_dbFilter, BasicDBObject i_orderBy,
			Integer i_skip, Integer i_limit) {
		return m_MongoCollectionManager.getDBRecords(i_dbFilter, i_orderBy, i_skip.intValue(), i_limit);
	}

	@Override
	ConnectedUserTokens<BasicDBObject> generateEntity() {
		return new ConnectedUserTokens<BasicDBObject>(generateDBAdapter());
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
	public void addIosToken(String i_userName, String i_iosToken) {
		// The filter matches on both the user name and the token, so one user can hold several
		// tokens, one record for each pair.
		BasicDBObject filter = new BasicDBObject("serverId", i_userName).
				append("iosToken", i_iosToken);
		BasicDBObject update = new BasicDBObject("serverId", i_userName).
				append("iosToken", i_iosToken).
				append("lastUpdate", new Date());
		// The update document has no operators, so it replaces the whole matched record with these
		// three fields. With upsert true, the first call inserts the record and a repeat call for
		// the same pair only refreshes lastUpdate.
		m_MongoCollectionManager.updateDBRecord(filter, update, true);
	}
}
