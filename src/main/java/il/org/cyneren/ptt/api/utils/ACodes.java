/*
 * Holds numeric result codes with printf-style message templates and turns a code into text. The
 * static block registers every error code from 1 to 58 in ERROR_MESSAGES and info codes 0 to 2 in
 * INFO_MESSAGES, then files both maps in MESSAGES under their ELogType. A lookup therefore picks
 * the map by type first and then the template by code. getMessage fills a template's %s slots
 * through String.format, and generateReturnCode packs any code and message into a two-field
 * JsonObject. The class is abstract and all its members are static, so it is used through the
 * class name.
 */
package il.org.cyneren.ptt.api.utils;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public abstract class ACodes {
	
	/**
	 * SUCCESS is in neither map, so getMessage cannot describe it. Passing 0 with the info type
	 * returns the DIS initialized text, and passing 0 with the error type finds no template.
	 */
	public static final int SUCCESS = 0;
	
	/**
	 * 99 is registered under no type, so getMessage(type, 99) gets a null template, and
	 * String.format then throws NullPointerException.
	 */
	public static final int TIME_OUT = 99;

	/**
	 * Info codes 0 to 2 reuse the numbers of SUCCESS, GENERAL_ERROR and USER_NOT_FOUND. Only the
	 * ELogType passed to getMessage tells them apart: code 2 gives the request-completed text
	 * under info and the user-not-found text under error.
	 */
	public static final int DIS_INITIALIZED = 0;
	public static final String DIS_INITIALIZED_MESSAGE = "DIS initialized";

	public static final int DS_CONFIG_FILE_LOADED_SUCCESSFULLY = 1;
	public static final String DS_CONFIG_FILE_LOADED_SUCCESSFULLY_MESSAGE = "DS Config file %s loaded successfully";

	public static final int REQUEST_COMPLETED_SUCCESSFULLY = 2;
	/**
	 * It takes three arguments in this order: request name, request JSON and response JSON.
	 */
	public static final String REQUEST_COMPLETED_SUCCESSFULLY_MESSAGE = "Request %s completed successfully. Request json: %s, Response json: %s";

	/**
	 * Error codes cover 1 to 58 with no gaps, but they are not declared in numeric order: 25 is
	 * followed by 30 and 31, and 40 sits after 20. Check every value here before choosing a new
	 * one, because a repeated number makes the later put in the static block replace the earlier
	 * template.
	 */
	public static final int GENERAL_ERROR = 1;
	public static final String GENERAL_ERROR_MESSAGE = "General error: %s";

	public static final int USER_NOT_FOUND = 2;
	public static final String USER_NOT_FOUND_MESSAGE = "User %s not found in scope %s";

	public static final int PASSWORD_INCORRECT = 3;
	/**
	 * It takes three arguments: the password, then the user, then the scope.
	 */
	public static final String PASSWORD_INCORRECT_MESSAGE = "Password %s incorrect for user %s in scope %s";

	public static final int USER_EXISTS = 4;
	public static final String USER_EXISTS_MESSAGE = "User with name %s already exists in scope %s";

	public static final int SESSION_NOT_FOUND = 5;
	public static final String SESSION_NOT_FOUND_MESSAGE = "Session not found %s";
	
	public static final int GROUP_NOT_FOUND = 6;
	public static final String GROUP_NOT_FOUND_MESSAGE = "Group %s not found in scope %s";

	public static final int GROUP_EXISTS = 7;
	public static final String GROUP_EXISTS_MESSAGE = "Group with name %s already exists in scope %s";
	
	/**
	 * It takes one argument, the remote host.
	 */
	public static final int CAN_NOT_ADD_SUPER_USER_FROM_REMOTE = 8;
	public static final String CAN_NOT_ADD_SUPER_USER_FROM_REMOTE_MESSAGE = "Can not add super user from remote host %s";
	
	public static final int CAN_NOT_ADD_SUPER_USER_TO_NON_EMPTY_TABLE = 9;
	public static final String CAN_NOT_ADD_SUPER_USER_TO_NON_EMPTY_TABLE_MESSAGE = "Can not add super user to non empty table";
	
	public static final int USERS_PERMISSIONS_INSUFFICIENT = 10;
	public static final String USERS_PERMISSIONS_INSUFFICIENT_MESSAGE = "Users permissions insufficient; Required permissions are %s";
	
	public static final int GROUPS_PERMISSIONS_INSUFFICIENT = 11;
	public static final String GROUPS_PERMISSIONS_INSUFFICIENT_MESSAGE = "Groups permissions insufficient; Required permissions are %s";
	
	public static final int SCOPES_PERMISSIONS_INSUFFICIENT = 12;
	public static final String SCOPES_PERMISSIONS_INSUFFICIENT_MESSAGE = "Scopes permissions insufficient; Required permissions are %s";
	
	public static final int NO_SESSION_CONNECTED = 13;
	public static final String NO_SESSION_CONNECTED_MESSAGE = "No session connected";
	
	public static final int FAVORITE_NOT_FOUND = 14;
	public static final String FAVORITE_NOT_FOUND_MESSAGE = "Favorite %s not found in scope %s";

	public static final int SCOPE_NOT_FOUND = 15;
	public static final String SCOPE_NOT_FOUND_MESSAGE = "Scope %s not found";
	
	public static final int FAVORITE_LEVEL_NOT_ALLOWED = 16;
	/**
	 * The template takes the level and then the upper bound. For example,
	 * getMessage(ELogType.error, 16, 7, 5) gives "Favorite level 7 not allowed; must be between
	 * 0-5 (including both) or -1 to represent not favorite".
	 */
	public static final String FAVORITE_LEVEL_NOT_ALLOWED_MESSAGE = "Favorite level %s not allowed; must be between 0-%s (including both) or -1 to represent not favorite";
	
	public static final int REQUEST_FIELD_NOT_FOUND = 17;
	public static final String REQUEST_FIELD_NOT_FOUND_MESSAGE = "Request field %s not found";
	
	public static final int REQUEST_FIELD_OF_WRONG_TYPE = 18;
	public static final String REQUEST_FIELD_OF_WRONG_TYPE_MESSAGE = "Request field is of wrong type; should be %s";

	public static final int ARRAY_ELEMENT_IS_NULL_OR_MISSING = 19;
	public static final String ARRAY_ELEMENT_IS_NULL_OR_MISSING_MESSAGE = "Array element is null or missing at array field %s";

	public static final int CHANNEL_KEY_NOT_FOUND = 20;
	public static final String CHANNEL_KEY_NOT_FOUND_MESSAGE = "Channel key %s not found";

	/**
	 * At 40 this code is out of sequence with its neighbours; the next free error code is 59, not
	 * 41.
	 */
	public static final int CHANNEL_ID_NOT_FOUND = 40;
	public static final String CHANNEL_ID_NOT_FOUND_MESSAGE = "Channel id %s not found";

	public static final int UNABLE_TO_GET_OR_CREATE_CHANNEL = 21;
	public static final String UNABLE_TO_GET_OR_CREATE_CHANNEL_MESSAGE = "Unable to get or create channel for channel key %s";
	
	public static final int CHANNEL_NULL_OR_CHANNEL_KEY_WRONG = 22;
	public static final String CHANNEL_NULL_OR_CHANNEL_KEY_WRONG_MESSAGE = "Channel null or channel key %s wrong";
	
	public static final int ERROR_INITIALIZING_DIS = 23;
	public static final String ERROR_INITIALIZING_DIS_MESSAGE = "Error initializing DIS: %s";
	
	public static final int SESSION_LOGGED_OUT = 24;
	public static final String SESSION_LOGGED_OUT_MESSAGE = "Session has been logged out";
	
	public static final int DS_CONFIG_FILE_NOT_FOUND = 25;
	public static final String DS_CONFIG_FILE_NOT_FOUND_MESSAGE = "DS Config file %s not found: %s";
	
	/**
	 * Codes 30 and 31 are declared here, between 25 and 26, and registered separately in the
	 * static block.
	 */
	public static final int DS_CONFIG_FILE_NOT_READABLE = 30;
	public static final String DS_CONFIG_FILE_NOT_READABLE_MESSAGE = "DS Config file %s not readable: %s";
	
	public static final int DS_CONFIG_FIELDS_MISSING_OR_INVALID = 31;
	public static final String DS_CONFIG_FIELDS_MISSING_OR_INVALID_MESSAGE = "Following fields at DS Config file %s are missing or invalid: %s";
	
	public static final int ERROR_OPENING_ASYNCH_SOCKET_CHANNEL = 26;
	public static final String ERROR_OPENING_ASYNCH_SOCKET_CHANNEL_MESSAGE = "Error opening asynchronous socket channel: %s";

	public static final int ERROR_BINDING_ASYNCH_SOCKET_CHANNEL = 27;
	public static final String ERROR_BINDING_ASYNCH_SOCKET_CHANNEL_MESSAGE = "Error binding asynchronous socket channel: %s";

	public static final int MAIN_SOCKETS_ACCEPTING_THREAD_INTERRUPTED = 28;
	public static final String MAIN_SOCKETS_ACCEPTING_THREAD_INTERRUPTED_MESSAGE = "Main sockets accepting thread interrupted: %s";

	public static final int ERROR_ACCEPTING_CLIENT_SOCKET = 29;
	public static final String ERROR_ACCEPTING_CLIENT_SOCKET_MESSAGE = "Error accepting client socket: %s";

	public static final int ERROR_OPENING_DATAGRAM_SOCKET = 32;
	public static final String ERROR_OPENING_DATAGRAM_SOCKET_MESSAGE = "Error opening datagram socket: %s";
	
	public static final int ERROR_RECEIVING_FROM_DATAGRAM_SOCKET = 33;
	public static final String ERROR_RECEIVING_FROM_DATAGRAM_SOCKET_MESSAGE = "Error receiving from datagram socket: %s";
	
	public static final int ERROR_INITIALIZING_DSS = 34;
	public static final String ERROR_INITIALIZING_DSS_MESSAGE = "Error initializing DSS: %s";
	
	public static final int ERROR_WRITING_TO_CLIENT_SOCKET = 35;
	public static final String ERROR_WRITING_TO_CLIENT_SOCKET_MESSAGE = "Error writing to client socket: %s";
	
	public static final int ERROR_READING_FROM_CLIENT_SOCKET = 36;
	public static final String ERROR_READING_FROM_CLIENT_SOCKET_MESSAGE = "Error reding from client socket: %s";
	
	/**
	 * This template has no %s, so String.format ignores any arguments passed with code 37; the
	 * same holds for codes 13, 24 and 56.
	 */
	public static final int INPUT_EMPTY = 37;
	public static final String INPUT_EMPTY_MESSAGE = "Socket closed by client. Input has length -1";

	public static final int ERROR_FETCHING_REQUEST_FROM_QUEUE = 38;
	public static final String ERROR_FETCHING_REQUEST_FROM_QUEUE_MESSAGE = "Error fetching request from queue: %s";

	public static final int ERROR_AT_WORKERS = 39;
	public static final String ERROR_AT_WORKERS_MESSAGE = "Error at workers: %s";

	public static final int HISTORY_ID_NOT_FOUND = 41;
	public static final String HISTORY_ID_NOT_FOUND_MESSAGE = "History id %s not found";

	/**
	 * It takes the caller's version first and the lowest accepted version second.
	 */
	public static final int VERSION_NOT_SUPPORTED = 42;
	public static final String VERSION_NOT_SUPPORTED_MESSAGE = "version %s no longer supported, please upgrade to version %s or higher";
	
	public static final int USER_NOT_ALLOWED = 43;
	public static final String USER_NOT_ALLOWED_MESSAGE = "User %s is not in whitelist";

	public static final int SERVER_BUSY = 44;
	public static final String SERVER_BUSY_MESSAGE = "server is busy, too many concurrent requests, %s";
	
	public static final int OS_NOT_SUPPORTED = 45;
	public static final String OS_NOT_SUPPORTED_MESSAGE = "OS not supported, %s";
	
	public static final int USERS_CONECTION_NOT_FOUND = 46;
	public static final String USERS_CONECTION_NOT_FOUND_MESSAGE = "users connection %s not found";
	
	public static final int USER_SCOPE_INVITE_NOT_FOUND = 47;
	public static final String USER_SCOPE_INVITE_NOT_FOUND_MESSAGE = "scope invitation %s not found";
	
	public static final int USER_DIPIO_ID_NOT_FOUND = 48;
	public static final String USER_DIPIO_ID_NOT_FOUND_MESSAGE = "User not found by DipioID %s";
	
	public static final int ERROR_CREATING_USERS_CONNECTION = 49;
	public static final String ERROR_CREATING_USERS_CONNECTION_MESSAGE = "Error creating users connection, %s";
	
	public static final int ERROR_INVITING_USER_TO_SCOPE = 50;
	public static final String ERROR_ERROR_INVITING_USER_TO_SCOPE_MESSAGE = "Error inviting user to scope, %s";
	
	public static final int USER_CHANNEL_SETTINGS_NOT_FOUND = 51;
	public static final String USER_CHANNEL_SETTINGS_NOT_FOUND_MESSAGE = "Settings not found for channel %s";
	
	public static final int USER_BUSY = 52;
	public static final String USER_BUSY_MESSAGE = "User %s is busy";
	
	public static final int ERROR_INVALID_INPUT = 53;
	public static final String ERROR_INVALID_INPUT_MESSAGE = "Invalid input string, %s";
	
	public static final int ERROR_SCOPE_EXISTS = 54;
	public static final String ERROR_SCOPE_EXISTS_MESAGE = "Scope %s already exists";
	
	public static final int ERROR_USER_DISABLED = 55;
	public static final String ERROR_USER_DISABLED_MESAGE = "User %s is disabled";

	public static final int WORKING_SCOPE_ERROR = 56;
	public static final String WORKING_SCOPE_ERROR_MESSAGE = "working scope problem";

	public static final int DUPLICATED_USER_NAME = 57;
	/**
	 * It takes the scope first and the user name second, the reverse of USER_NOT_FOUND_MESSAGE.
	 */
	public static final String DUPLICATED_USER_NAME_MESSAGE = "scope %s already has a user with userName - %s";

	public static final int ERROR_SCOPE_DISABLED = 58;
	public static final String ERROR_SCOPE_DISABLED_MESAGE = "Scope %s is disabled";
	
	/**
	 * Maps each log type to its code-to-template map. Only ELogType.error and ELogType.info get an
	 * entry, so getMessage with any other ELogType value gets null here and throws
	 * NullPointerException.
	 */
	public static final Map<ELogType, Map<Integer, String>> MESSAGES = new HashMap<ELogType, Map<Integer, String>>();
	/**
	 * Filled with every error code from 1 to 58. MESSAGES stores this same instance, so an entry
	 * put here is also seen through MESSAGES.
	 */
	public static final Map<Integer, String> ERROR_MESSAGES = new HashMap<Integer, String>();
	/**
	 * Holds only codes 0 to 2. AInfoCodes keeps its own separate table, which also has codes 3 and
	 * 4.
	 */
	public static final Map<Integer, String> INFO_MESSAGES = new HashMap<Integer, String>();

	static {
		// Static initializers run in text order, so the three maps above already exist when this
		// block fills them. The block runs once, when the class is first initialized, before any
		// getMessage call can read the maps.
		ERROR_MESSAGES.put(GENERAL_ERROR, GENERAL_ERROR_MESSAGE);
		ERROR_MESSAGES.put(USER_NOT_FOUND, USER_NOT_FOUND_MESSAGE);
		ERROR_MESSAGES.put(PASSWORD_INCORRECT, PASSWORD_INCORRECT_MESSAGE);
		ERROR_MESSAGES.put(USER_EXISTS, USER_EXISTS_MESSAGE);
		ERROR_MESSAGES.put(SESSION_NOT_FOUND, SESSION_NOT_FOUND_MESSAGE);
		ERROR_MESSAGES.put(GROUP_NOT_FOUND, GROUP_NOT_FOUND_MESSAGE);
		ERROR_MESSAGES.put(GROUP_EXISTS, GROUP_EXISTS_MESSAGE);
		ERROR_MESSAGES.put(CAN_NOT_ADD_SUPER_USER_FROM_REMOTE, CAN_NOT_ADD_SUPER_USER_FROM_REMOTE_MESSAGE);
		ERROR_MESSAGES.put(CAN_NOT_ADD_SUPER_USER_TO_NON_EMPTY_TABLE, CAN_NOT_ADD_SUPER_USER_TO_NON_EMPTY_TABLE_MESSAGE);
		ERROR_MESSAGES.put(USERS_PERMISSIONS_INSUFFICIENT, USERS_PERMISSIONS_INSUFFICIENT_MESSAGE);
		ERROR_MESSAGES.put(GROUPS_PERMISSIONS_INSUFFICIENT, GROUPS_PERMISSIONS_INSUFFICIENT_MESSAGE);
		ERROR_MESSAGES.put(SCOPES_PERMISSIONS_INSUFFICIENT, SCOPES_PERMISSIONS_INSUFFICIENT_MESSAGE);
		ERROR_MESSAGES.put(NO_SESSION_CONNECTED, NO_SESSION_CONNECTED_MESSAGE);
		ERROR_MESSAGES.put(FAVORITE_NOT_FOUND, FAVORITE_NOT_FOUND_MESSAGE);
		ERROR_MESSAGES.put(SCOPE_NOT_FOUND, SCOPE_NOT_FOUND_MESSAGE);
		ERROR_MESSAGES.put(FAVORITE_LEVEL_NOT_ALLOWED, FAVORITE_LEVEL_NOT_ALLOWED_MESSAGE);
		ERROR_MESSAGES.put(REQUEST_FIELD_NOT_FOUND, REQUEST_FIELD_NOT_FOUND_MESSAGE);
		ERROR_MESSAGES.put(REQUEST_FIELD_OF_WRONG_TYPE, REQUEST_FIELD_OF_WRONG_TYPE_MESSAGE);
		ERROR_MESSAGES.put(ARRAY_ELEMENT_IS_NULL_OR_MISSING, ARRAY_ELEMENT_IS_NULL_OR_MISSING_MESSAGE);
		ERROR_MESSAGES.put(CHANNEL_KEY_NOT_FOUND, CHANNEL_KEY_NOT_FOUND_MESSAGE);
		ERROR_MESSAGES.put(CHANNEL_ID_NOT_FOUND, CHANNEL_ID_NOT_FOUND_MESSAGE);
		ERROR_MESSAGES.put(UNABLE_TO_GET_OR_CREATE_CHANNEL, UNABLE_TO_GET_OR_CREATE_CHANNEL_MESSAGE);
		ERROR_MESSAGES.put(CHANNEL_NULL_OR_CHANNEL_KEY_WRONG, CHANNEL_NULL_OR_CHANNEL_KEY_WRONG_MESSAGE);
		ERROR_MESSAGES.put(ERROR_INITIALIZING_DIS, ERROR_INITIALIZING_DIS_MESSAGE);
		ERROR_MESSAGES.put(SESSION_LOGGED_OUT, SESSION_LOGGED_OUT_MESSAGE);
		ERROR_MESSAGES.put(DS_CONFIG_FILE_NOT_FOUND, DS_CONFIG_FILE_NOT_FOUND_MESSAGE);
		ERROR_MESSAGES.put(DS_CONFIG_FILE_NOT_READABLE, DS_CONFIG_FILE_NOT_READABLE_MESSAGE);
		ERROR_MESSAGES.put(ERROR_OPENING_ASYNCH_SOCKET_CHANNEL, ERROR_OPENING_ASYNCH_SOCKET_CHANNEL_MESSAGE);
		ERROR_MESSAGES.put(ERROR_BINDING_ASYNCH_SOCKET_CHANNEL, ERROR_BINDING_ASYNCH_SOCKET_CHANNEL_MESSAGE);
		ERROR_MESSAGES.put(ERROR_BINDING_ASYNCH_SOCKET_CHANNEL, ERROR_BINDING_ASYNCH_SOCKET_CHANNEL_MESSAGE);
		ERROR_MESSAGES.put(MAIN_SOCKETS_ACCEPTING_THREAD_INTERRUPTED, MAIN_SOCKETS_ACCEPTING_THREAD_INTERRUPTED_MESSAGE);
		ERROR_MESSAGES.put(ERROR_ACCEPTING_CLIENT_SOCKET, ERROR_ACCEPTING_CLIENT_SOCKET_MESSAGE);
		ERROR_MESSAGES.put(ERROR_OPENING_DATAGRAM_SOCKET, ERROR_OPENING_DATAGRAM_SOCKET_MESSAGE);
		ERROR_MESSAGES.put(ERROR_RECEIVING_FROM_DATAGRAM_SOCKET, ERROR_RECEIVING_FROM_DATAGRAM_SOCKET_MESSAGE);
		ERROR_MESSAGES.put(ERROR_INITIALIZING_DSS, ERROR_INITIALIZING_DSS_MESSAGE);
		ERROR_MESSAGES.put(ERROR_WRITING_TO_CLIENT_SOCKET, ERROR_WRITING_TO_CLIENT_SOCKET_MESSAGE);
		ERROR_MESSAGES.put(ERROR_READING_FROM_CLIENT_SOCKET, ERROR_READING_FROM_CLIENT_SOCKET_MESSAGE);
		ERROR_MESSAGES.put(INPUT_EMPTY, INPUT_EMPTY_MESSAGE);
		ERROR_MESSAGES.put(ERROR_FETCHING_REQUEST_FROM_QUEUE, ERROR_FETCHING_REQUEST_FROM_QUEUE_MESSAGE);
		ERROR_MESSAGES.put(ERROR_AT_WORKERS, ERROR_AT_WORKERS_MESSAGE);
		ERROR_MESSAGES.put(HISTORY_ID_NOT_FOUND, HISTORY_ID_NOT_FOUND_MESSAGE);
		ERROR_MESSAGES.put(VERSION_NOT_SUPPORTED, VERSION_NOT_SUPPORTED_MESSAGE);
		ERROR_MESSAGES.put(USER_NOT_ALLOWED, USER_NOT_ALLOWED_MESSAGE);
		ERROR_MESSAGES.put(SERVER_BUSY, SERVER_BUSY_MESSAGE);
		ERROR_MESSAGES.put(OS_NOT_SUPPORTED, OS_NOT_SUPPORTED_MESSAGE);
		ERROR_MESSAGES.put(USERS_CONECTION_NOT_FOUND, USERS_CONECTION_NOT_FOUND_MESSAGE);
		ERROR_MESSAGES.put(USER_SCOPE_INVITE_NOT_FOUND, USER_SCOPE_INVITE_NOT_FOUND_MESSAGE);
		ERROR_MESSAGES.put(USER_DIPIO_ID_NOT_FOUND, USER_DIPIO_ID_NOT_FOUND_MESSAGE);
		ERROR_MESSAGES.put(ERROR_CREATING_USERS_CONNECTION, ERROR_CREATING_USERS_CONNECTION_MESSAGE);
		ERROR_MESSAGES.put(ERROR_INVITING_USER_TO_SCOPE, ERROR_ERROR_INVITING_USER_TO_SCOPE_MESSAGE);
		ERROR_MESSAGES.put(USER_CHANNEL_SETTINGS_NOT_FOUND, USER_CHANNEL_SETTINGS_NOT_FOUND_MESSAGE);
		ERROR_MESSAGES.put(USER_BUSY, USER_BUSY_MESSAGE);
		ERROR_MESSAGES.put(ERROR_INVALID_INPUT, ERROR_INVALID_INPUT_MESSAGE);
		ERROR_MESSAGES.put(ERROR_SCOPE_EXISTS, ERROR_SCOPE_EXISTS_MESAGE);
		// Code 31 is registered out of numeric order. The map is keyed by code, so the order of
		// puts changes nothing unless a code repeats, in which case the later put wins.
		ERROR_MESSAGES.put(DS_CONFIG_FIELDS_MISSING_OR_INVALID, DS_CONFIG_FIELDS_MISSING_OR_INVALID_MESSAGE);
		ERROR_MESSAGES.put(ERROR_USER_DISABLED, ERROR_USER_DISABLED_MESAGE);
		ERROR_MESSAGES.put(WORKING_SCOPE_ERROR, WORKING_SCOPE_ERROR_MESSAGE);
		ERROR_MESSAGES.put(DUPLICATED_USER_NAME, DUPLICATED_USER_NAME_MESSAGE);
		ERROR_MESSAGES.put(ERROR_SCOPE_DISABLED, ERROR_SCOPE_DISABLED_MESAGE);

		// The error map is stored by reference, so ELogType.error lookups see exactly the 58
		// entries put above.
		MESSAGES.put(ELogType.error, ERROR_MESSAGES);

		INFO_MESSAGES.put(DIS_INITIALIZED, DIS_INITIALIZED_MESSAGE);
		INFO_MESSAGES.put(DS_CONFIG_FILE_LOADED_SUCCESSFULLY, DS_CONFIG_FILE_LOADED_SUCCESSFULLY_MESSAGE);
		INFO_MESSAGES.put(REQUEST_COMPLETED_SUCCESSFULLY, REQUEST_COMPLETED_SUCCESSFULLY_MESSAGE);

		// Only after this put does getMessage(ELogType.info, ...) find a map.
		MESSAGES.put(ELogType.info, INFO_MESSAGES);
	}

	/**
	 * Looks up the map for type, then the template for code, and formats it with args. For
	 * example, getMessage(ELogType.error, 2, "bob", "main") gives "User bob not found in scope
	 * main". If there are too few args, String.format throws MissingFormatArgumentException; extra
	 * args are ignored, and a null arg prints as "null".
	 */
	public static String getMessage(ELogType type, int code, Object... args) {
		// A missing type or code makes one of the get calls return null. Either the second get or
		// String.format then throws NullPointerException, so callers must pass a registered pair.
		return String.format(MESSAGES.get(type).get(code), args);
	}
	
	/**
	 * Builds a new JsonObject with the code as a number under codeKey and the message under
	 * messageKey. For example, ("code", "msg", 0, "ok") gives {"code":0,"msg":"ok"}.
	 */
	public static JsonObject generateReturnCode(String codeKey, String messageKey, int code, String message) {
		JsonObject result = new JsonObject();
		result.addProperty(codeKey, code);
		// If messageKey equals codeKey, this add replaces the code property. A null message is
		// stored as JSON null.
		result.addProperty(messageKey, message);
		return result;
	}
}
