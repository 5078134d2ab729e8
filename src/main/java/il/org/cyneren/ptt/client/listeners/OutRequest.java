/*
 * Pairs an outgoing JSON request with its callback. ServerReadHandler finds it by a reply's reqId
 * and calls processResponse, or handleFailure if processing throws.
 */
package il.org.cyneren.ptt.client.listeners;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Represents an Out Request as well as its Callback
 *
 */
public class OutRequest {
	protected ICallback m_Callback;
	protected JsonObject request;

	public static final String MESSAGE_ID_REQUEST_FIELD = "reqId";
	/**
	 * Same name as the request field, so a reply is matched by the id its request carried.
	 */
	public static final String MESSAGE_ID_RESPONSE_FIELD = "reqId";

	public OutRequest(JsonObject req, ICallback callback) {
		request = req;
		m_Callback = callback;
	}

	public JsonObject getRequest() {
		return request;
	}

	public void setRequest(JsonObject req) {
		request = req;
	}

	public void processResponse(JsonObject jResponse) {
		if (m_Callback != null) {
			// Only replies containing returnCode arrive here; any nonzero code is a failure, and a
			// missing errorMsg becomes an empty string.
			int returnCode = jResponse.get("returnCode").getAsInt();
			if (returnCode != 0) {
				JsonElement errorMsg = jResponse.get("errorMsg");
				m_Callback.handleFailure(returnCode, errorMsg == null ? "" : errorMsg.getAsString());
			} else {
				m_Callback.processResponse(jResponse);
			}
		}
	}

	public void handleFailure(int errorCode, String msg) {
		if (m_Callback != null) {
			m_Callback.handleFailure(errorCode, msg);
		}
	}

	/** Notify request of timeout */
	public void handleTimeout() throws Exception {
		if (m_Callback != null) {
			m_Callback.handleTimeOut();
		}
	}
}
