/*
 * Levels of channel connectivity, from no service to full service.
 */
package il.org.cyneren.ptt.sdk.entities;

public enum EChannelState
{
	NO_SERVICE,
	CHANNELING_RECONNECTING,
	CHANNELING_READY,
	VOICE_READY,
	FULL_SERVICE
}
