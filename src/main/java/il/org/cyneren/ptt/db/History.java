/*
 * Stores one channel message history record as an entity whose fields are written and read through
 * AEntity's setField and getFieldValue under the short key names declared below. Most setters are
 * package-private, so only code in this package can write them, and each one passes its
 * ignore-timestamp flag straight to setField. The nested content text and the per-user seenBy
 * entries are addressed through paths built with FieldNameGenerator. addSeenBy appends seenBy
 * entries, and the indexed getters read them back. Each getter casts the stored value, so a field
 * holding another type fails at the cast.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.DBObject;

import il.org.cyneren.ptt.db.ADbAdapter.FieldNameGenerator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 4	Channel id {{chId: String}}
 * 5	Message original send time {{origTime: Date}}
 * 6	Message server time {{svrTime: Date}}
 * 7	Sent by {{uId: String(contains the ID of the user who sent the message)}}
 * 8	Original sent kind {{type: int}} // 1: Text, 2: Voice, 3: Image, Text message{{content: {{txtMsg: String(content)}}} 
 * 9	Scopes(optional)
 */
public class History<DBRecord> extends AEntity<DBRecord>{
	/* Writable fields from outside(basic and inner fields) */
	public static final String CHANNEL_ID_FIELD = "chId";
	public static final String USER_ID_FIELD = "uId";
	public static final String MESSAGE_TYPE_FIELD = "type";
	public static final String ORIGINAL_MESSAGE_TIME_FIELD = "origTime";
	public static final String SERVER_MESSAGE_TIME_FIELD = "svrTime";
	public static final String CONTENT_FIELD = "content";
	
	public static final String CONTENT_DATA_SIZE_FIELD = "contentSize";
	public static final String CONTENT_DURATION_FIELD = "dur";
	public static final String CONTENT_PATH_FIELD = "path";
	public static final String CONTENT_LOW_PATH_FIELD = "lowPath";
	public static final String CONTENT_PATH_ILBC_FIELD = "pathIlbc";
	public static final String CONTENT_TEXT_MESSAGE_FIELD = "txtMsg";
	
	public static final String LOCATION_FIELD = "loc";
	public static final String ACCURACY_FIELD = "acrcy";
	public static final String SEEN_BY_FIELD = "seenBy";
	/**
	 * Same key string as USER_ID_FIELD, but it is only ever used inside a seenBy entry path, so it
	 * does not collide with the sender's top-level uId.
	 */
	public static final String SEEN_BY_USER_ID_FIELD = "uId";
	public static final String SEEN_BY_RECEIVED_TIME_FIELD = "recvT";
	public static final String SEEN_BY_SEEN_TIME_FIELD = "seenT";
	public static final String SEEN_BY_PLAY_TIME_FIELD = "playT";
	public static final String SEEN_BY_OPEN_TIME_FIELD = "openT";
	public static final String CONF_TIME_FIELD = "confTime";
	public static final String CONF_TYPE_FIELD = "confType";
	public static final String CONF_BY_FIELD = "confBy";
	public static final String SCOPES_FIELD = "scopes";
	
	protected History(ADbAdapter<DBRecord> i_db) {
		super(i_db);
	}
	
	
	void setChannelId(String i_channelId, boolean i_ignoreTimeStamp) {
		setField(CHANNEL_ID_FIELD, i_channelId, i_ignoreTimeStamp);
	}

	void setUserId(String i_userId, boolean i_ignoreTimeStamp) {
		setField(USER_ID_FIELD, i_userId, i_ignoreTimeStamp);
	}

	void setMessageType(int i_messageType, boolean i_ignoreTimeStamp) {
		setField(MESSAGE_TYPE_FIELD, i_messageType, i_ignoreTimeStamp);
	}

	void setOriginalMessageTime(Date i_originalMessageTime, boolean i_ignoreTimeStamp) {
		setField(ORIGINAL_MESSAGE_TIME_FIELD, i_originalMessageTime, i_ignoreTimeStamp);
	}
	
	void setServerMessageTime(Date i_serverMessageTime, boolean i_ignoreTimeStamp) {
		setField(SERVER_MESSAGE_TIME_FIELD, i_serverMessageTime, i_ignoreTimeStamp);
	}

	/**
	 * The key is a nested path, built by chaining the content name and then the txtMsg name, so
	 * the text sits inside the content sub-document rather than at the top level.
	 * getContentTextMessage builds the same path to read it back.
	 */
	void setContentTextMessage(String i_textMessage, boolean i_ignoreTimeStamp) {
		setField(new FieldNameGenerator().addName(CONTENT_FIELD).addName(CONTENT_TEXT_MESSAGE_FIELD).generateName(), i_textMessage, i_ignoreTimeStamp);
	}
	
	void setLocation(double[] i_location, boolean i_ignoreTimeStamp) {
		setField(LOCATION_FIELD, i_location, i_ignoreTimeStamp);
	}
	
	void setAccuracy(int i_accuracy, boolean i_ignoreSources) {
		setField(ACCURACY_FIELD, i_accuracy, i_ignoreSources);
	}
	
	/**
	 * Unlike the text message, the size, path and iLBC path are written under their own top-level
	 * keys and not inside content.
	 */
	public void setContentSize (long i_size, boolean i_ignoreTimeStamp){
		setField(CONTENT_DATA_SIZE_FIELD, i_size, i_ignoreTimeStamp);
	}
	
	public void setContentPath (String i_contentPath){
		// Always passes false for the ignore-timestamp flag, so a caller of this setter cannot
		// choose to skip that handling.
		setField(CONTENT_PATH_FIELD, i_contentPath, false);
	}
	
	public void setContentPathIlbc (String i_contentPathIlbc, boolean i_ignoreTimeStamp){
		setField(CONTENT_PATH_ILBC_FIELD, i_contentPathIlbc, i_ignoreTimeStamp);
	}
	
/********************************************************************************************************************************/
	
	public String getChannelId () {
		return (String)getFieldValue(CHANNEL_ID_FIELD);
	}
	
	public String getUserId () {
		return (String)getFieldValue(USER_ID_FIELD);
	}
	
	public int getMessageType () {
		// The cast unboxes an Integer, so calling this before the type field is set throws
		// NullPointerException.
		return (int)getFieldValue(MESSAGE_TYPE_FIELD);
	}

	public Date getOriginalMessageTime () {
		return (Date)getFieldValue(ORIGINAL_MESSAGE_TIME_FIELD);
	}
	
	public Date getServerMessageTime () {
		return (Date)getFieldValue(SERVER_MESSAGE_TIME_FIELD);
	}
	
	public String getContentTextMessage(boolean i_foo) { 
		return (String)getFieldValue(new FieldNameGenerator().addName(CONTENT_FIELD).addName(CONTENT_TEXT_MESSAGE_FIELD).generateName());
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<Object> getLocation() {
		// The unchecked cast does not check the element types, so a bad element only fails later,
		// when it is read.
		return (ArrayList<Object>)getFieldValue(LOCATION_FIELD);
	}
	
	public int getAccuracy() {
		return (int)getFieldValue(ACCURACY_FIELD);
	}
	public java.lang.Long getContentSize() {
		// Returns the boxed Long, so a record with no size yields null instead of throwing, as the
		// int getters would.
		return (java.lang.Long)getFieldValue(CONTENT_DATA_SIZE_FIELD);
	}
	
	public void addSeenBy(String i_userId, int i_seenStatus, boolean i_ignoreTimeStamp) {
		// The user id below is written through an add-index path, and the status time after it
		// through a last-index path. The time write must follow the id write so that it lands in
		// the entry the first write created.
		FieldNameGenerator addIndex = new FieldNameGenerator().addAddIndex();
		FieldNameGenerator lastIndex = new FieldNameGenerator().addLastIndex();
		
		setField(new FieldNameGenerator().addName(SEEN_BY_FIELD).add(addIndex).addName(SEEN_BY_USER_ID_FIELD).generateName(), 
				i_userId, i_ignoreTimeStamp);
		
		// Exactly one time field is stamped, with the current clock: SAW sets recvT, OPENED sets
		// seenT, and the literal 3 sets playT. Any other status throws only after the user id
		// entry has already been written.
		switch (i_seenStatus) {
		
			case Message.SEEN_STATUS_SAW:
				setField(new FieldNameGenerator().addName(SEEN_BY_FIELD).add(lastIndex).addName(SEEN_BY_RECEIVED_TIME_FIELD).generateName(), 
						new Date(), i_ignoreTimeStamp);
				break;
			
			case Message.SEEN_STATUS_OPENED:
				setField(new FieldNameGenerator().addName(SEEN_BY_FIELD).add(lastIndex).addName(SEEN_BY_SEEN_TIME_FIELD).generateName(), 
						new Date(), i_ignoreTimeStamp);
				break;
				
			case 3:
				setField(new FieldNameGenerator().addName(SEEN_BY_FIELD).add(lastIndex).addName(SEEN_BY_PLAY_TIME_FIELD).generateName(), 
						new Date(), i_ignoreTimeStamp);
				break;
				
				
			default:
				throw new IllegalArgumentException("unsupported seenStat value: " + i_seenStatus);	
		}
	}
	
	public String getSeenByUserId(int i_seenByIndex) { 
		// Each of these four getters reads one field of the seenBy entry at i_seenByIndex. An
		// entry made by addSeenBy carries only one of the three time fields, so the other two are
		// absent for it.
		return (String)getFieldValue(new FieldNameGenerator().addName(SEEN_BY_FIELD).addIndex(i_seenByIndex).addName(SEEN_BY_USER_ID_FIELD).generateName());
	}
	
	public Date getSeenByReceiveTime(int i_seenByIndex) {
		return (Date)getFieldValue(new FieldNameGenerator().addName(SEEN_BY_FIELD).addIndex(i_seenByIndex).addName(SEEN_BY_RECEIVED_TIME_FIELD).generateName());
	}
	
	public Date getSeenBySeenTime(int i_seenByIndex) { 
		return (Date)getFieldValue(new FieldNameGenerator().addName(SEEN_BY_FIELD).addIndex(i_seenByIndex).addName(SEEN_BY_SEEN_TIME_FIELD).generateName());
	}
	
	public Date getSeenByPlayTime(int i_seenByIndex) {
		return (Date)getFieldValue(new FieldNameGenerator().addName(SEEN_BY_FIELD).addIndex(i_seenByIndex).addName(SEEN_BY_PLAY_TIME_FIELD).generateName());
	}
	
	public int getSeenBysNumber() {
		// The number of seenBy entries, which bounds the index accepted by the getters above.
		return getFieldSize(SEEN_BY_FIELD);
	}
	
	public String getContentPath (){
		return (String)getFieldValue(CONTENT_PATH_FIELD);
	}
	
	public String getContentPathIlbc (){
		return (String)getFieldValue(CONTENT_PATH_ILBC_FIELD);
	}
	
	public ArrayList<DBObject> getConfBy() {
		return (ArrayList<DBObject>) getFieldValue(CONF_BY_FIELD);
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getScopes() {
		return (List<String>) getFieldValue(SCOPES_FIELD);
	}
	
	public void setScopes(List<String> i_scopes ,boolean i_ignoreTimeStamp) {
		// Replaces the whole scopes list; it does not merge with any list already stored.
		setField(SCOPES_FIELD, i_scopes, i_ignoreTimeStamp);
	}
}
