/*
 * Adapts the client layer's IListener to the SDK's AClientListener by passing each JSON response,
 * and any exception it throws, straight to the wrapped listener.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

import il.org.cyneren.ptt.client.listeners.IListener;

class SDKListener implements IListener
{
	private AClientListener m_ClientListener;
	
	SDKListener(AClientListener clientListener)
	{
		m_ClientListener = clientListener;
	}

	@Override
	public void onComplete(JsonObject response)  throws Exception
	{
		m_ClientListener.onComplete(response);
	}
}
