package il.org.cyneren.ptt.db;

import java.util.Date;
import java.util.List;

/**
 *
 * the location document contain the next fields:
 *	1. user id {uId: String}
 *	2. location {loc: [Decimal, Decimal] }
 *	3. location accuracy {acrcy: Integer}
 *	4. report time from server side (sever_time) {svrTime: Date}
 *	5. primary location source time {origTime: Date}
 *	6. the id of the current session id {sId: String}
 *
 */
public class Location<DBRecord> extends AEntity<DBRecord>{
	/* Writable fields from outside(basic and inner fields) */
	public static final String USER_ID_FIELD = "uId";
	/**
	 * Written as double[] by setLocation but read as List<Double>. The cast in getLocation relies
	 * on the stored form converting that way.
	 */
	public static final String LOCATION_FIELD = "loc";
	public static final String ACCURACY_FIELD = "acrcy";
	public static final String SERVER_TIME_FIELD = "svrTime";
	public static final String ORIGINAL_TIME_FIELD = "origTime";
	public static final String SESSION_ID_FIELD = "sId";
	
	/**
	 * Package-private, so only code in il.org.cyneren.ptt.db can build a Location.
	 */
	Location(ADbAdapter<DBRecord> i_db) {
		super(i_db);
	}
	
	void setUserId(String i_userId, boolean i_ignoreTimeStamp) {
		setField(USER_ID_FIELD, i_userId, i_ignoreTimeStamp);
	}
	
	public String getUserId() {
		return (String)getFieldValue(USER_ID_FIELD);
	}
	
	void setLocation(double[] i_location, boolean i_ignoreTimeStamp) {
		setField(LOCATION_FIELD, i_location, i_ignoreTimeStamp);
	}
	
	@SuppressWarnings("unchecked")
	public List<Double> getLocation() {
		return (List<Double>)getFieldValue(LOCATION_FIELD);
	}
	
	void setAccuracy(int i_accuracy, boolean i_ignoreTimeStamp) {
		setField(ACCURACY_FIELD, i_accuracy, i_ignoreTimeStamp);
	}
	
	/**
	 * The cast unboxes to int. A null from getFieldValue throws NullPointerException.
	 */
	public int getAccuracy() {
		return (int)getFieldValue(ACCURACY_FIELD);
	}
	
	void setServerTime(Date i_serverTime, boolean i_ignoreTimeStamp) {
		setField(SERVER_TIME_FIELD, i_serverTime, i_ignoreTimeStamp);
	}
	
	public Date getServerTime(){
		return (Date) getFieldValue(SERVER_TIME_FIELD);
	}
	
	void setOrigTime(Date i_originalTime, boolean i_ignoreTimeStamp) {
		setField(ORIGINAL_TIME_FIELD, i_originalTime, i_ignoreTimeStamp);
	}
	
	public Date getOrigTime(){
		return (Date) getFieldValue(ORIGINAL_TIME_FIELD);
	}
	
	void setSessionId(String i_sessionId, boolean i_ignoreTimeStamp){
		setField(SESSION_ID_FIELD, i_sessionId, i_ignoreTimeStamp);
	}
	
	public String getSessionId(){
		return (String) getFieldValue(SESSION_ID_FIELD);
	}
}
