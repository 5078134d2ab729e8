/*
 * Checked exception carrying an int error code and a list of detail strings; the one-string
 * constructor uses ACodes.GENERAL_ERROR with that string as its only detail. Its main method
 * prints field f of each document in collection t of database Config on a local MongoDB server.
 */
package il.org.cyneren.ptt.api.utils;

import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.util.Iterator;

public class DipioException extends Exception {

	/**
	 * generate new exception using error code and messages
	 * 
	 * @param errCode
	 * @param m_ErrorDetails
	 */
	public DipioException(int errCode, String... m_ErrorDetails) {
		// No message is passed, so getMessage() returns null; callers read getCode() and
		// getErrorDetails() instead.
		super();
		this.m_ErrorDetails = m_ErrorDetails;
		this.m_Code = errCode;
	}

	public DipioException(String message) {
		this(ACodes.GENERAL_ERROR, message);
	}

	private static final long serialVersionUID = 4421136768941145154L;

	private int m_Code;
	private String[] m_ErrorDetails;

	public int getCode() {
		return m_Code;
	}

	public Object[] getErrorDetails() {
		return m_ErrorDetails;
	}

	public static void main(String[] args) {
		MongoClient client = new MongoClient("localhost");
		DB db = new DB(client, "Config");

		Iterator<DBObject> obj = db.getCollection("t").find().iterator();
		while (obj.hasNext()) {
			System.out.println(obj.next().get("f"));
		}

	}

}
