/*
 * Adapts the client layer's ITCPCallBack to an ATCPVoiceClientCallBack by forwarding received
 * bytes and failure codes to it; when the wrapped callback is null, both events are dropped.
 */
package il.org.cyneren.ptt.sdk;

import il.org.cyneren.ptt.client.listeners.ITCPCallBack;

class SDKTCPVoiceCallBack implements ITCPCallBack
{
	private ATCPVoiceClientCallBack m_ClientCallBack;
	
	SDKTCPVoiceCallBack(ATCPVoiceClientCallBack clientCallBack)
	{
		m_ClientCallBack = clientCallBack;
	}

	@Override
	public void processResponse(byte[] data)
	{
		if (m_ClientCallBack != null)
			m_ClientCallBack.onComplete(data);
	}

	@Override
	public void handleFailure(int errorCode)
	{
		if (m_ClientCallBack != null)
			m_ClientCallBack.handleFailure(errorCode);
	}

}
