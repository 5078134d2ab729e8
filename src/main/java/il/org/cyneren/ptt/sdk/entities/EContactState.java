/*
 * Presence values; UNKNOWN means disconnected with no known time.
 */
package il.org.cyneren.ptt.sdk.entities;

public enum EContactState
{
	OFFLINE,
	ONLINE,
	MUTE,
	DND,
	UNKNOWN
}
