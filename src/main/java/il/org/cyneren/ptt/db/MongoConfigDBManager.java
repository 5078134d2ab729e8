/*
 * Opens a single MongoClient to the configured host and port once, when the class is first loaded,
 * and exposes the Config database for every collection manager.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.DB;
import com.mongodb.MongoClient;

class MongoConfigDBManager {
	private static final String CONFIG_DB_NAME = "Config";
	
	static final DB CONFIG_DB;
	
	static{
		final MongoClient client = new MongoClient(DBS.INSTANCE.getDbServerHost(), DBS.INSTANCE.getDbServerPort());
		CONFIG_DB = new DB(client, CONFIG_DB_NAME);
	}
}
