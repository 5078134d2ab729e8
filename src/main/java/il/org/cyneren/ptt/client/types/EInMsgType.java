/*
 * Lists the incoming message types and binds each constant, through the runtime-retained
 * MInRequest annotation, to the AInRequest subclass that handles it. Each constant name equals the
 * reqType string its handler writes into the reply; for example, recvTxtMsg maps to
 * ReceiveTextMessageRequest, which sets reqType to recvTxtMsg.
 */
package il.org.cyneren.ptt.client.types;

import il.org.cyneren.ptt.client.requests.common.in.KeepAliveRequest;
import il.org.cyneren.ptt.client.requests.dcs.in.NewVoiceHistoryRequest;
import il.org.cyneren.ptt.client.requests.dcs.in.ReceiveTextMessageRequest;
import il.org.cyneren.ptt.client.requests.dcs.in.RecieveMessageSeenByUpdateRequest;
import il.org.cyneren.ptt.client.requests.dss.in.InvitedToChannelRequest;
import il.org.cyneren.ptt.client.requests.dss.in.InvitedToConnectRequest;
import il.org.cyneren.ptt.client.requests.dss.in.InvitedToScopeRequest;

public enum EInMsgType {
    @MInRequest(type=KeepAliveRequest.class)
    keepAlive,

    @MInRequest(type= NewVoiceHistoryRequest.class)
    newVoiceHistory,

    @MInRequest(type=ReceiveTextMessageRequest.class)
    recvTxtMsg,

    @MInRequest(type=RecieveMessageSeenByUpdateRequest.class)
    recvMessageSeenByUpdate,

    @MInRequest(type= InvitedToChannelRequest.class)
    invitedToChannel,

    @MInRequest(type=InvitedToConnectRequest.class)
    invitedToConnect,

    @MInRequest(type=InvitedToScopeRequest.class)
    invitedToScope,

}
