/*
 * Table of info codes 0 to 4 with printf-style templates, filled once by the static block.
 * getMessage looks up a code and formats its template with the given arguments. Codes 0 to 2 carry
 * the same texts as ACodes.INFO_MESSAGES, and 3 and 4 exist only here.
 */
package il.org.cyneren.ptt.api.utils;

import java.util.HashMap;
import java.util.Map;

public class AInfoCodes {
	
	public static final int DIS_INITIALIZED = 0;
	public static final String DIS_INITIALIZED_MESSAGE = "DIS initialized";
	
	public static final int DS_CONFIG_FILE_LOADED_SUCCESSFULLY = 1;
	public static final String DS_CONFIG_FILE_LOADED_SUCCESSFULLY_MESSAGE = "DS Config file %s loaded successfully";

	public static final int REQUEST_COMPLETED_SUCCESSFULLY = 2;
	public static final String REQUEST_COMPLETED_SUCCESSFULLY_MESSAGE = "Request %s completed successfully. Request json: %s, Response json: %s";

	public static final int DSS_INITIALIZED = 3;
	public static final String DSS_INITIALIZED_MESSAGE = "DSS initialized";
	
	public static final int REQUEST_OK_SUMMARY = 4;
	public static final String REQUEST_OK_SUMMARY_MESSAGE = "Request %s, user: %s, completed successfully. Request json: %s";

	public static final Map<Integer, String> INFO_MESSAGES = new HashMap<Integer, String>();

	static {
		INFO_MESSAGES.put(DIS_INITIALIZED, DIS_INITIALIZED_MESSAGE);
		INFO_MESSAGES.put(DSS_INITIALIZED, DSS_INITIALIZED_MESSAGE );
		INFO_MESSAGES.put(DS_CONFIG_FILE_LOADED_SUCCESSFULLY, DS_CONFIG_FILE_LOADED_SUCCESSFULLY_MESSAGE);
		INFO_MESSAGES.put(REQUEST_COMPLETED_SUCCESSFULLY, REQUEST_COMPLETED_SUCCESSFULLY_MESSAGE);
		INFO_MESSAGES.put(REQUEST_OK_SUMMARY, REQUEST_OK_SUMMARY_MESSAGE);
	}

	/**
	 * For example, getMessage(4, "login", "bob", "{}") gives "Request login, user: bob, completed
	 * successfully. Request json: {}". A code outside 0 to 4 gets a null template, and
	 * String.format then throws NullPointerException.
	 */
	public static String getMessage(int code, Object... args) {
		return String.format(INFO_MESSAGES.get(code), args);
	}
}
