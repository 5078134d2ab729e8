/*
 * Re-registers through the SDK manager when a reconnect request succeeds, regardless of what the
 * response contains. Failures and timeouts are only logged, so in those cases no registration is
 * attempted.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

import il.org.cyneren.ptt.client.listeners.ICallback;
import il.org.cyneren.ptt.sdk.entities.APILog;

class OnReconnectCallback implements ICallback
{

    private ASDKManager m_sdkManager;

    public OnReconnectCallback(ASDKManager manager)
    {
        m_sdkManager = manager;
    }

    @Override
    public void processResponse(JsonObject entity)
    {
        APILog.i("Reconnect","processResponse");
        // This is the only path here that triggers registration after a reconnect.
        m_sdkManager.register();
    }

    @Override
    public void handleFailure(int errorCode, String errMsg)
    {
        APILog.e("Reconnect", "errorCode: " + errorCode + " " + errMsg);
    }

    @Override
    public void handleTimeOut()
    {
        APILog.e("Reconnect", "timeout");
    }
}
