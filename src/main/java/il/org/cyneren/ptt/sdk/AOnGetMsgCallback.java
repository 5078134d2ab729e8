/*
 * Parses a page of message history into TextMessage and VoiceMessage objects with their read
 * receipts and confirmation type, and passes them with the hasMore flag to onComplete. The stored
 * manager supplies the current user id, which selects where the confirmation type is read, and it
 * is also handed to each VoiceMessage. handleFailure and onTimeout are overridden with empty
 * bodies, so failures are silently dropped unless a subclass overrides them.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import il.org.cyneren.ptt.sdk.entities.IMessage;
import il.org.cyneren.ptt.sdk.entities.MessageConfType;
import il.org.cyneren.ptt.sdk.entities.ReadMessageDetails;
import il.org.cyneren.ptt.sdk.entities.TextMessage;
import il.org.cyneren.ptt.sdk.entities.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class AOnGetMsgCallback extends AClientCallBack{
    private ASDKManager m_sdk;
    /**
     * Must be set before a response arrives; a null manager throws at the user id check, and that
     * exception lands in the empty handleFailure.
     */
    void setManager(final ASDKManager _sdk) {
        m_sdk = _sdk;
    }

    /**
     * Builds one ReadMessageDetails per entry; cId is required while recvT, seenT and playT
     * default to 0 when absent, e.g. {cId:c1, seenT:500} gives received 0, seen 500, played 0.
     */
    private List<ReadMessageDetails> getReadBy(JsonArray readByArr){
        ArrayList<ReadMessageDetails> readBiesList = new ArrayList<>();
        for (int i = 0; i < readByArr.size(); i++) {
            JsonObject readByObj = readByArr.get(i).getAsJsonObject();
            String contactId = readByObj.get("cId").getAsString();
            long timeRead = readByObj.has("recvT") ? readByObj.get("recvT").getAsLong() : 0;
            long timeSeen = readByObj.has("seenT") ? readByObj.get("seenT").getAsLong() : 0;
            long timePlayed = readByObj.has("playT") ? readByObj.get("playT").getAsLong() : 0;
            ReadMessageDetails details = new ReadMessageDetails(contactId, timeRead, timeSeen, timePlayed);
            readBiesList.add(details);
        }
        return readBiesList;
    }

    @Override
    public void onResponseTemplate(JsonObject _response) {
        try {
            int ret = _response.get("returnCode").getAsInt();
            if (ret == 0) {
                // hasMore is read before the messages, so a response without it fails even when
                // messages are present.
                boolean hasMore = _response.get("hasMore").getAsBoolean();
                // Stays null when the messages key is absent, so onComplete may get null along
                // with hasMore.
                IMessage[] messages = null;
                JsonArray messagesArr = _response.getAsJsonArray("messages");
                if (messagesArr != null) {
                    List<IMessage> msgList = new ArrayList<IMessage>();
                    for (JsonElement messageElement: messagesArr) {
                        JsonObject msgJson = messageElement.getAsJsonObject();
                        String messageId = msgJson.get("msgId").getAsString();
                        String sender = msgJson.get("cId").getAsString();
                        long timeOrig = msgJson.get("msgOrigTime").getAsLong();
                        long timeSvr = msgJson.get("msgSvrTime").getAsLong();
                        String location = msgJson.get("location").getAsString();
                        int msgType = msgJson.get("msgType").getAsInt();
                        // seenBy is required; an absent key fails the whole page.
                        List<ReadMessageDetails> list = getReadBy(msgJson.get("seenBy").getAsJsonArray());
                        int seenStat = msgJson.get("seenStat").getAsInt();
                        // conf type
                        MessageConfType confType = MessageConfType.NONE;
                        // For the user's own messages the type comes from the confType field of
                        // the first confBy entry; for others' messages it comes from the first
                        // element of the confType array. Empty or absent arrays keep NONE.
                        if (sender.equals(m_sdk.getUserId())) {
                            if (msgJson.has("confBy")) {
                                JsonArray confirmedByArr = msgJson.getAsJsonArray("confBy");
                                if (confirmedByArr.size() > 0) { // this is an existing conf
                                    int type = confirmedByArr.get(0).getAsJsonObject().get("confType").getAsInt();
                                    confType = MessageConfType.valueOf(type);
                                }
                            }
                        } else {
                            if (msgJson.has("confType")) {
                                JsonArray confTypeArr = msgJson.getAsJsonArray("confType");
                                if (confTypeArr.size() > 0) { // this is an existing conf
                                    int type = confTypeArr.get(0).getAsInt();
                                    confType = MessageConfType.valueOf(type);
                                }
                            }
                        }

                        // 1 - text message, 2 - voice message
                        if(msgType == 1){
                            String message = msgJson.get("content").getAsString();
                            TextMessage msg = new TextMessage(messageId, message, sender, timeOrig, timeSvr, location, list, seenStat);
                            msg.setConfType(confType);
                            msgList.add(msg);
                        }
                        else if(msgType == 2) {
                            // Voice messages also require duration and, unlike text messages,
                            // receive the manager.
                            long duration = msgJson.get("duration").getAsLong();
                            VoiceMessage msg = new VoiceMessage(messageId, sender, timeOrig, timeSvr, location, m_sdk, list, seenStat, duration);
                            msg.setConfType(confType);
                            msgList.add(msg);
                        }
                    }
                    // Built from msgList, so messages whose msgType is neither 1 nor 2 are left
                    // out and the array can be shorter than the response's list.
                    messages = msgList.toArray(new IMessage[msgList.size()]);
                    }
                this.onComplete(messages, hasMore);
            }
            else {
                String msg = _response.get("errorMsg").getAsString();
                this.handleFailure(ret, msg);
            }
        } catch (Exception e) {
            this.handleFailure(1, e.getMessage());
        }
    }

    /**
     * Overriding is optional here, unlike in the other callbacks; without an override, error codes
     * such as 1 vanish.
     */
    @Override
    public void handleFailure(int _errorCode, String _errorMessage) {
    }

    @Override
    public void onTimeout() {

    }

    /**
     * Called with the messages parsed from a successful response.
     *
     * @param _messages the messages returned
     * @param _hasMore the value of more for iterating throw messages
     */
    public abstract void onComplete(IMessage[] _messages, boolean _hasMore);
}
