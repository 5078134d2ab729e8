/*
 * Holds the string keys used as field names in the API's request and response payloads, grouped by
 * area under banner comments. Every member is a public static final String set from a literal, so
 * each is a compile-time constant that Java copies into the classes that use it; a changed value
 * reaches those classes only after they are recompiled. A payload carries the literal, not the
 * constant's name, and several constants share one literal, so they name the same field.
 */
package il.org.cyneren.ptt.api.utils;

/**
 * Has only static members; nothing in it depends on an instance.
 */
public class ApiRequestFields {

	public final static String ID_FIELD = "_id";
	public final static String CONTENT_FIELD = "content";

	// *******************Users Fields********************
	public final static String USER_ID_FIELD = "userId";
	/**
	 * The payload key is the short literal, so clients must send "rPass" exactly; the longer
	 * constant name never appears on the wire.
	 */
	public final static String USER_RESET_PASSWORD_FIELD = "rPass";
	public final static String USER_FNAME_FIELD = "fname";
	public final static String USER_LNAME_FIELD = "lname";
	public final static String USER_EMAIL_FIELD = "email";
	public final static String USER_IMAGE_FIELD = "image";

	/**
	 * Same literal as CONNECTED_USERS_FIELD in the external system section, so both constants read
	 * and write one field of a payload.
	 */
	public final static String USERS_FIELD = "users";
	public final static String NEW_USER_FIELD = "newUser";
	public final static String IS_ADMIN_FIELD = "isAdmin";
	public final static String IS_SUPER_ADMIN_FIELD = "isSuperAdmin";
	public final static String USER_CHANNEL_SETTINGS_FIELD = "chSettings";

	// ********************Group Fields********************
	public final static String GROUP_ID_FIELD = "gId";
	public final static String GROUP_FIELD = "group";
	public final static String NEW_GROUP_FIELD = "newGroup";
	/**
	 * Same literal as CONNECTED_GROUPS_FIELD, so a payload cannot hold separate values under the
	 * two names.
	 */
	public final static String GROUPS_FIELD = "groups";
	public final static String SEEN_STAT_FIELD = "seenStat";
	public final static String LANGUAGE_FIELD = "lang";

	/**
	 * Single session id here, while SESSIONS_IDS_FIELD on the next line is a separate key for
	 * several of them; mixing the two reads a different field.
	 */
	public final static String SESSION_ID_FIELD = "sId";
	public final static String SESSIONS_IDS_FIELD = "sIds";
	public final static String USER_CONNECTION_ID_FIELD = "uCon";
	/**
	 * Same literal as USER_CONNECTION_STATUS_FIELD in the history section, so both name one field.
	 */
	public final static String STATUS_FIELD = "status";
	public final static String LOCATION_FIELD = "location";

	public final static String LAST_DEVICE_FIELD = "lastDevice";

	// *******************Conversation Fields******************
	public final static String MESSAGE_ORIGINAL_TIME_FIELD = "msgOrigTime";
	public final static String MESSAGE_SERVER_TIME_FIELD = "msgSvrTime";
	public final static String MESSAGE_TYPE_FIELD = "msgType";
	public final static String MESSAGE_ID_FIELD = "msgId";
	public final static String CONTENT_DURATION = "duration";
	/**
	 * This and the next constant both hold "confType", so either can be used to read or write the
	 * confirmation type, and they can never carry different values in one object.
	 */
	public final static String CONF_TYPE_FIELD = "confType";
	public final static String CONFIRMATION_TYPE_FIELD = "confType";
	/**
	 * As with the confirmation type, this and the next constant both hold "confBy" and name the
	 * same field.
	 */
	public final static String CONF_BY_FIELD = "confBy";
	public final static String CONFIRMATION_BY_FIELD = "confBy";
	public final static String OVERRIDE = "override";

	// ******************Session Fields**********************
	public final static String EXT_TOKEN_FIELD = "extToken";
	public final static String MAX_IDLE_FIELD = "maxIdle";
	public final static String TYPE_FIELD = "type";
	public final static String LOG_OUT_SESSION_ID_FIELD = "logOutsId";
	public final static String PTT_ID_FIELD = "pttId";
	public final static String DEVICE_OS_FIELD = "deviceOs";
	public final static String LAST_LOGIN_FIELD = "lastLogin";
	public final static String LAST_MESSAGE_TIME_FIELD = "lastMsgTime";
	public final static String IOS_TOKEN_FIELD = "iosToken";

	// ******************Channel Fields**********************
	public final static String CHANNEL_ID_FIELD = "chId";
	public final static String IS_CHANNEL_EXISTS = "isChannelExists";
	public final static String CHANNEL_KEY_FIELD = "chKey";
	public final static String CHANNEL_SERVER_FIELD = "chSvr";
	public final static String PRIORITY_FIELD = "prio";
	public final static String DESC_FIELD = "desc";
	public final static String LAST_SEEN_FIELD = "lastSeen";
	public final static String USERS_INFO_FIELD = "usersInfo";
	public final static String CHANNELS_FIELD = "channels";
	public final static String MAX_RESULTS_FIELD = "maxResults";
	public final static String IS_REPORT_LOCATION = "reportLocation";

	// *******************Channel Session Fields******************
	public final static String REQUEST_TYPE_FIELD = "reqType";
	public final static String DCS_ADDRESS_FIELD = "dcsAddr";
	public final static String DCS_ID_FIELD = "dcsId";
	/**
	 * Same literal as USER_DIPIO_ID_FIELD in the external system section.
	 */
	public final static String DIPIO_ID_FIELD = "dipioId";
	public final static String TEST_KEY_FIELD = "testKey";

	// ******************Favorite Fields*********************
	public final static String FAVORITE_NUM_FIELD = "favNum";
	public final static String FAVORITE_ID_FIELD = "favId";
	public final static String FAVORITES_FIELD = "fav";

	/******************handshake fields**********************/
	public final static String RECIPIENT_FIELD = "recipient";
    public static final String MEMBERS_FIELD = "members";

	public final static String PHONE_NUMBER_FIELD = "phoneNum";

	// ********************** History session fields******************
	public final static String SKIP_FIELD = "skip";
	public final static String QUERY_ID_FIELD = "queryId";
	/**
	 * "fromTimes" and "fromTime" differ only by the final letter and are distinct keys, so using
	 * the wrong constant reads or writes a different field.
	 */
	public final static String FROM_TIMES_FIELD = "fromTimes";
	public final static String FROM_TIME_FIELD = "fromTime";
	public final static String TO_TIME_FIELD = "toTime";
    public final static String SORT_BY_FIELD = "sortBy";
    public final static String SORT_ASC_FIELD = "isAsc";
    public final static String VALID_FOR_FIELD = "validFor";
	public final static String SEQUENCE_FIELD = "seq";
    /**
     * Shares "status" with STATUS_FIELD; a payload holding both a connection status and another
     * status under these names would collide.
     */
    public static final String USER_CONNECTION_STATUS_FIELD = "status";

    // ********************** Scopes Fields***********************
    public static final String SCOPE_FIELD = "scope";
    public static final String SCOPES_FIELD = "scopes";
    public static final String SCOPE_ID_FIELD = "scopeId";
    public static final String SCOPE_USERS_PERMISSIONS_FIELD = "scopeUsersPerms";
    public static final String SCOPE_GROUPS_PERMISSIONS_FIELD = "scopeGroupsPerms";
    public static final String SCOPE_DISPATCHER_PERMISSIONS_FIELD = "scopeDispatcherPerms";
    public static final String SCOPE_PERMISSIONS_FIELD = "scopePerms";
    public static final String REQUEST_ID_FIELD = "reqId";
    public static final String SEEN_BY_FIELD = "seenBy";
    /**
     * These four seen-by time keys are short literals that differ only in their first letters, so
     * each constant must be matched to its own kind of time.
     */
    public static final String SEEN_BY_RECEIVED_TIME_FIELD = "recvT";
    public static final String SEEN_BY_OPEN_TIME_FIELD = "openT";
    public static final String SEEN_BY_PLAY_TIME_FIELD = "playT";
    public static final String SEEN_BY_SEEN_TIME_FIELD = "seenT";
    public static final String IS_DISPATCHER = "isDispatcher";

    // ********************** RCS fields******************
    public final static String NUMBER_OF_UNREAD_FIELD = "numOfUnread";
    public final static String NUMBER_OF_RESULTS_FIELD = "numOfResults";
    public final static String HAS_MORE = "hasMore";
    public final static String COUNT = "count";

    // ********************** APNS fields******************
    public final static String IS_ENABLE = "isEnable";

    // ********************** Enterprise FCM fields**********************
    public static final String SPECIAL_USERS_FIELD = "specialUsers";
    public static final String SCOPE_NAME_FIELD = "scopeName";
    public static final String SCOPE_INVITE_ID_FIELD = "uScopeInvite";

    // *********************** External system fields****************
    public static final String CLUSTER_NAME_FIELD = "clusterName";
    public static final String API_VERSION_FIELD = "apiVersion";
    /**
     * Alias of DIPIO_ID_FIELD; both resolve to "dipioId".
     */
    public static final String USER_DIPIO_ID_FIELD = "dipioId";
    public static final String REC_LIFE_SPAN_MIN = "recLifeSpanMin";
    public static final String IS_ACTIVE_FIELD = "isActive";
    public static final String TEXT_MESSAGE_FIELD = "txtMsg";
    public static final String MESSAGES_IDS_FIELD = "msgIds";
    /**
     * Alias of GROUPS_FIELD; both resolve to "groups".
     */
    public static final String CONNECTED_GROUPS_FIELD = "groups";
    /**
     * Alias of USERS_FIELD; both resolve to "users".
     */
    public static final String CONNECTED_USERS_FIELD = "users";
    public static final String SETTINGS_FIELD = "settings";
    public static final String NAME_FIELD = "name";
    public static final String ERROR_MESSAGE_FIELD = "errorMsg";
    public static final String RETURN_CODE_FIELD = "returnCode";
    public static final String INVITATIONS = "invitations";
    public static final String HISTORIES_FIELD = "histories";
    public static final String CHANNELS_TO_SESSIONS_FIELD = "chIdToSessions";
    public static final String REMOTE_ADDRESS_FIELD = "remoteAddr";
    public static final String CONTACTS_INFO_FIELD = "contactsInfo";
    public static final String USER_FIELD = "user";
    public static final String PERMISSIONS_FIELD = "permissions";
    public static final String DSS_SERVER_FIELD = "dssSvr";
    public static final String HASHED_PASSWORD_FIELD = "hashedPass";
    public static final String CONTACTS_FIELD = "contacts";
    public static final String CONTACT_ID_FIELD = "cId";

    public static final String MESSAGES_FIELD = "messages";

}
