/*
 * Adapts the client layer's IFailureListener to the SDK's AClientFailureListener, forwarding each
 * handleFailure to onFailure on the wrapped listener.
 */
package il.org.cyneren.ptt.sdk;

import il.org.cyneren.ptt.client.listeners.IFailureListener;

class SDKFailureListener implements IFailureListener
{
    private AClientFailureListener m_ClientFailureListener;

    SDKFailureListener(AClientFailureListener clientFailureListener)
    {
        m_ClientFailureListener = clientFailureListener;
    }

    @Override
    public void handleFailure()
    {
        m_ClientFailureListener.onFailure();
    }
}
