/*
 * Receives a JSON request's outcome: failure with code, timeout, or response.
 */
package il.org.cyneren.ptt.client.listeners;

import com.google.gson.JsonObject;

public interface ICallback {
	void handleFailure(int errorCode, String msg);
	void handleTimeOut();
	void processResponse(JsonObject response);
}
