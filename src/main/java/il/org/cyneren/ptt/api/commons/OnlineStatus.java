/*
 * Lists the presence states reported in user, group and server status updates.
 */
package il.org.cyneren.ptt.api.commons;

public enum OnlineStatus {
	ONLINE, DND, VIBRATE, MUTE, SPEAKER, OFFLINE
}
