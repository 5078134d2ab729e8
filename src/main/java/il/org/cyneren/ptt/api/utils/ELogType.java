package il.org.cyneren.ptt.api.utils;

/**
 * Constant names are lowercase, so valueOf needs the exact lowercase spelling.
 */
public enum ELogType {
	/** used for serious errors */
	error,
	/** used for general info messages */
	info;
}
