package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

import il.org.cyneren.ptt.sdk.entities.ContactDetails;

/**
 * Turns a recvTxtMsg request into its fields, with the sender's contact as the manager knows it.
 */
public abstract class AOnReceiveMsgListener extends AClientListener {

    // this var should not be handled by the client in any way!!!!!
    private ASDKManager m_Manager;

    // this object should not be handled by the client in any way!!!!!
    void setManager(final ASDKManager mgr) {
        m_Manager = mgr;
    }

    @Override
    void onComplete(JsonObject _response) throws Exception {
        String cId = _response.get("cId").getAsString();
        onComplete(_response.get("chId").getAsString(), cId, m_Manager.getContact(cId),
                _response.get("msgId").getAsString(), _response.get("txtMsg").getAsString(),
                _response.get("msgOrigTime").getAsLong(), _response.get("msgSvrTime").getAsLong(),
                _response.get("location").getAsString());
    }

    public abstract void onComplete(String channelId, String cId, ContactDetails contact, String msgId, String txtMsg,
            long msgOrigTime, long msgSvrTime, String location);
}
