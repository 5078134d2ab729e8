/*
 * Integer codes for failures; zero means no error, one a general one.
 */
package il.org.cyneren.ptt.client.listeners;

/**
 * Error codes
 *
 */
public interface IErrorCodes {
	public static final int NO_ERROR = 0;
	public static final int GENERAL_ERROR = 1;
}
