/*
 * Decodes a raw incoming PTT packet into readable details and passes them to the subclass's
 * string-based onComplete. Each field sits at a fixed byte range, with the ranges taken from
 * AUDPVoiceApiCaller constants. The group id becomes lowercase hex, two digits per byte. Names are
 * decoded as UTF-8 up to the first zero byte. Numbers are read big-endian, ByteBuffer's default.
 */
package il.org.cyneren.ptt.client.listeners;

import il.org.cyneren.ptt.client.entities.UDPVoiceResponseExtractor;

import java.nio.ByteBuffer;

public abstract class APttListener {

	/**
	 * Package-private, so only code in this package can feed raw packets in; a range reaching past
	 * the end of response makes the array copy throw.
	 */
	void onComplete(byte[] response, String pttListenerId, String myDeviceId) throws Exception {
		String destScopeId = UDPVoiceResponseExtractor.expandToHex(UDPVoiceResponseExtractor.extractBytes(response, AUDPVoiceApiCaller.DETAILED_INCOMING_PTT_GROUP_ID_RANGE), AUDPVoiceApiCaller.DETAILED_INCOMING_PTT_GROUP_ID_LENGTH);
		String destScopeName = new String(UDPVoiceResponseExtractor.extractBytesNoZeros(response, AUDPVoiceApiCaller.DETAILED_INCOMING_PTT_GROUP_NAME_RANGE), "UTF-8");
		String senderName = new String(UDPVoiceResponseExtractor.extractBytesNoZeros(response, AUDPVoiceApiCaller.DETAILED_INCOMING_PTT_SENDER_NAME_RANGE), "UTF-8");
		String senderMunicipality = new String(UDPVoiceResponseExtractor.extractBytesNoZeros(response, AUDPVoiceApiCaller.DETAILED_INCOMING_PTT_SENDER_DESC_RANGE), "UTF-8");
		// getDouble reads the first eight bytes of the copied range as an IEEE double.
		Double latitude = ByteBuffer.wrap(UDPVoiceResponseExtractor.extractBytes(response, AUDPVoiceApiCaller.DETAILED_INCOMING_PTT_LOCATION_LATITUDE_RANGE)).getDouble();
		Double longitude = ByteBuffer.wrap(UDPVoiceResponseExtractor.extractBytes(response, AUDPVoiceApiCaller.DETAILED_INCOMING_PTT_LOCATION_LONGITUDE_RANGE)).getDouble();
		Short locationAccuracy = ByteBuffer.wrap(UDPVoiceResponseExtractor.extractBytes(response, AUDPVoiceApiCaller.DETAILED_INCOMING_PTT_LOCATION_ACCURACY_RANGE)).getShort();
		Long timestamp = ByteBuffer.wrap(UDPVoiceResponseExtractor.extractBytes(response, AUDPVoiceApiCaller.DETAILED_INCOMING_PTT_TIMESTAMP_RANGE)).getLong();
		
		// Packs the location as accuracy:latitude,longitude:timestamp, for example 5, 32.1, 34.8
		// and 1000 give "5:32.1,34.8:1000".
		onComplete(pttListenerId, destScopeId, destScopeName, myDeviceId, senderName, senderMunicipality, "" + locationAccuracy + ":" + latitude + "," + longitude + ":" + timestamp, timestamp);
	}

	public abstract void onComplete(String pttListenerId, String destScopeId, String destScopeName, String myDeviceId,
			String senderName, String senderMunicipality, String location, long timeStamp);
	
	public abstract boolean playPtt();
	
	public abstract boolean playPtt(String messageId);

}
