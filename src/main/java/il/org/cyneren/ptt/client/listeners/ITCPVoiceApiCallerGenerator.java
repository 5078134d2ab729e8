/*
 * Builds an AUDPVoiceApiCaller for a scope, host id, session key and device.
 */
package il.org.cyneren.ptt.client.listeners;

public interface ITCPVoiceApiCallerGenerator {
	AUDPVoiceApiCaller generateTCPVoiceApiCaller(String destScopeId, int pttHostId, String sessionKey, String myDeviceId);
}
