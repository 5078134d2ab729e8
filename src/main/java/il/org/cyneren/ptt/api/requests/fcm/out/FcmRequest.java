/*
 * Base request that seeds its data map with a random 12-character alphanumeric reqId and the given
 * type. Its map accessors are protected, and toString prints the map rather than JSON.
 */
package il.org.cyneren.ptt.api.requests.fcm.out;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.RandomStringUtils;

public abstract class FcmRequest {

	private Map<String, Object> data = new HashMap<String, Object>();

	public FcmRequest(String type) {
		addData("reqId", RandomStringUtils.random(12, true, true));
		addData("type", type);
	}

	protected Map<String, Object> getData() {
		return data;
	}

	protected void setData(Map<String, Object> data) {
		this.data = data;
	}

	protected void addData(String key, Object value) {
		this.data.put(key, value);
	}

	@Override
	public String toString() {
		return "FcmRequest [data=" + data + "]";
	}

}
