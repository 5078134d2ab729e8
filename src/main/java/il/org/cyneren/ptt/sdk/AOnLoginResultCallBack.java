package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

import il.org.cyneren.ptt.client.listeners.APttListener;
import il.org.cyneren.ptt.client.listeners.IListener;

/**
 * Reads the login reply (sId, userId, dssSvr as "host:port", maxIdle in seconds) and has the
 * manager open the control channel there and register on it; onComplete follows the register
 * reply. The listeners go to the manager: text messages, incoming PTT, and channel invitations,
 * which it calls once the invited channel is entered.
 */
public abstract class AOnLoginResultCallBack extends AClientCallBack {

    // this var should not be handled by the client in any way!!!!!
    private ASDKManager m_Manager;
    private final AOnReceiveMsgListener m_ReceiveMsgListener;
    private final APttListener m_PttListener;
    private final IListener m_InviteListener;

    public AOnLoginResultCallBack(AOnReceiveMsgListener receiveMsgListener, APttListener pttListener, IListener inviteListener) {
        m_ReceiveMsgListener = receiveMsgListener;
        m_PttListener = pttListener;
        m_InviteListener = inviteListener;
    }

    // this object should not be handled by the client in any way!!!!!
    void setManager(final ASDKManager mgr) {
        m_Manager = mgr;
    }

    @Override
    public void onResponseTemplate(JsonObject _response) {
        try {
            int ret = _response.get("returnCode").getAsInt();
            if (ret == 0) {
                m_Manager.connect(_response.get("sId").getAsString(), _response.get("userId").getAsString(),
                        _response.get("dssSvr").getAsString(), _response.get("maxIdle").getAsInt(),
                        m_ReceiveMsgListener, m_PttListener, m_InviteListener, this);
            } else {
                String msg = _response.get("errorMsg").getAsString();
                this.handleFailure(ret, msg);
            }
        } catch (Exception e) {
            this.handleFailure(1, e.getMessage());
        }
    }

    public abstract void onComplete();
}
