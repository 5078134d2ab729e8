/*
 * Base for outgoing messages. Each instance starts with a random 12-character alphanumeric reqId
 * and a millisecond timestamp string ts in its data map, and subclasses add entries through
 * addData. toString serializes the whole object with Gson, so subclass fields such as to appear
 * next to data in the JSON.
 */
package il.org.cyneren.ptt.api.requests.fcm.out;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.RandomStringUtils;

public abstract class FcmOutRequest {

	static final String TOPIC_STATUS_UPDATE = "/topics/status-update";

	private Map<String, Object> data = new HashMap<String, Object>();

	private static Gson _gson = new GsonBuilder().create();

	public FcmOutRequest() {
		addData("reqId", RandomStringUtils.random(12, true, true));
		addData("ts", Long.toString(System.currentTimeMillis()));
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public void addData(String key, Object value) {
		this.data.put(key, value);
	}

	@Override
	public String toString() {
		return _gson.toJson(this);
	}

}
