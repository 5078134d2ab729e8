/*
 * Receives an incoming server message after a worker writes its reply.
 */
package il.org.cyneren.ptt.client.listeners;

import com.google.gson.JsonObject;

public interface IListener {
	void onComplete(JsonObject response) throws Exception;
}
