/*
 * Holds one log record as an AEntity: a type, the occurrence time in two forms, a message, a
 * source address and a numeric code. Each package-private setter writes its field through
 * setField, passing on the ignore-timestamp flag, and no getters are defined here.
 */
package il.org.cyneren.ptt.db;

import java.util.Date;

public class Log<DBRecord> extends AEntity<DBRecord>{
	/* Writable fields from outside(basic and inner fields) */
	public static final String TYPE_FIELD = "type";
	public static final String TIME_FIELD = "occTime";
	/**
	 * The occurrence is stored twice, as a long under occTS and as a Date under occTime. Each has
	 * its own setter and nothing here links them, so callers must keep the two values consistent.
	 */
	public static final String OCCURENCE_TIME_STAMP_FIELD = "occTS";
	public static final String LOG_MESSAGE_FIELD = "logMsg";
	public static final String SOURCE_ADDRESS_FIELD = "srcAddr";
	public static final String CODE_FIELD = "code";
	
	public static final String INFO = "info";
	public static final String ERROR = "error";
	
	
	protected Log(ADbAdapter<DBRecord> i_db) {
		super(i_db);
	}
	
	/* #1 type field */
	      void setType(String i_type, boolean i_ignoreTimeStamp) {
		setField(TYPE_FIELD, i_type, i_ignoreTimeStamp);
	}
	
	/* #2 occurrence time as timestamp field */
	void setOccurenceTimeStamp(long i_occurrenceTimeStamp, boolean i_ignoreTimeStamp) {
		setField(OCCURENCE_TIME_STAMP_FIELD, i_occurrenceTimeStamp, i_ignoreTimeStamp);
	}

	/* #3 occurrence time field */
	void setOccurenceTime(Date i_occurrenceTime, boolean i_ignoreTimeStamp) {
		setField(TIME_FIELD, i_occurrenceTime, i_ignoreTimeStamp);
	}
	
	
	/* #4 log message field */
	void setLogMessage(String i_logMessage, boolean i_ignoreTimeStamp) {
		setField(LOG_MESSAGE_FIELD, i_logMessage, i_ignoreTimeStamp);
	}

	/* #5 log source address field */
	void setSourceAddress(String i_sourceAddress, boolean i_ignoreTimeStamp) {
		setField(SOURCE_ADDRESS_FIELD, i_sourceAddress, i_ignoreTimeStamp);
	}
	
	/* #6 log code field */
	void setCode(long i_code, boolean i_ignoreTimeStamp) {
		setField(CODE_FIELD, i_code, i_ignoreTimeStamp);
	}
}
