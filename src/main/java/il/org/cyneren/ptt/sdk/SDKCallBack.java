package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

import il.org.cyneren.ptt.client.listeners.ICallback;

/**
 * Adapts an AClientCallBack to ICallback, so that a request's reply, failure code or timeout
 * reaches it.
 */
class SDKCallBack implements ICallback
{
    private AClientCallBack m_ClientCallBack;

    SDKCallBack(AClientCallBack clientCallBack)
    {
        m_ClientCallBack = clientCallBack;
    }

    @Override
    public void processResponse(JsonObject response)
    {
        m_ClientCallBack.onResponseTemplate(response);
    }

    @Override
    public void handleFailure(int errorCode, String msg)
    {
        m_ClientCallBack.handleFailure(errorCode, msg);
    }

    @Override
    public void handleTimeOut()
    {
        m_ClientCallBack.onTimeout();
    }
}
