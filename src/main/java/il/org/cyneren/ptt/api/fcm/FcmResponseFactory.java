/*
 * Turns a push service JSON reply into a typed response. The body is first read as a generic map,
 * then parsed again as a single-message response if it has message_id, or as a multicast response
 * if it has multicast_id. Any other body gives null. One shared instance is created on first use.
 */
package il.org.cyneren.ptt.api.fcm;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import il.org.cyneren.ptt.api.response.fcm.FcmMessageResponse;
import il.org.cyneren.ptt.api.response.fcm.FcmMulticastResponse;
import il.org.cyneren.ptt.api.response.fcm.IFcmResponse;

import java.util.Map;

public class FcmResponseFactory {

	private static FcmResponseFactory _instanse;
	private final Gson _gson = new GsonBuilder().create();

	public static FcmResponseFactory getInstance() {
		if (_instanse == null) {
			_instanse = new FcmResponseFactory();
		}
		return _instanse;

	}

	public IFcmResponse getFcmResponse(String json) {
		Map map = _gson.fromJson(json, Map.class);
		if (map.containsKey("message_id")) {
			return _gson.fromJson(json, FcmMessageResponse.class);
		} else if (map.containsKey("multicast_id")) {
			return _gson.fromJson(json, FcmMulticastResponse.class);
		}
		return null;
	}
}
