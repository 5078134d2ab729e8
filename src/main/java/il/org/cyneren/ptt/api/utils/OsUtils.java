/*
 * Maps an OS name to the OsTypes constant with exactly that name (case-sensitive). Null or
 * whitespace-only input defaults to Android, and unmatched names return null after logging.
 */
package il.org.cyneren.ptt.api.utils;

import il.org.cyneren.ptt.api.commons.OsTypes;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class OsUtils {

	private static final Logger logger = Logger.getLogger(OsUtils.class);

	public static OsTypes getOsType(String osName) {
		if (StringUtils.isBlank(osName)) {
			return OsTypes.Android;
		}
		try {
			return OsTypes.valueOf(osName);
		} catch (Exception e) {
			logger.error("error getting OS type from " + osName, e);
		}
		return null;
	}
}
