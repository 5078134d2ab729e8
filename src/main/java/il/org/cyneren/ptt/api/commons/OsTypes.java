/*
 * Lists the client operating system kinds the API distinguishes.
 */
package il.org.cyneren.ptt.api.commons;

public enum OsTypes {
	iOS, Android, Win, Other
}
