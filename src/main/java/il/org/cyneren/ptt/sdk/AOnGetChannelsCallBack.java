/*
 * Turns a channel-list server response into an array of ChannelDetails and hands it to the
 * subclass's onComplete, or routes the server's error code and message to handleFailure. A
 * returnCode of 0 selects the success path. Any exception during parsing ends in handleFailure
 * with code 1, including one thrown from onComplete itself.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import il.org.cyneren.ptt.sdk.entities.ChannelDetails;

import java.util.ArrayList;
import java.util.List;

public abstract class AOnGetChannelsCallBack extends AClientCallBack{
    // this var should not be handled by the client in any way!!!!!
    private ASDKManager m_Manager;

    // this object should not be handled by the client in any way!!!!!
    void setManager(final ASDKManager mgr) {
        m_Manager = mgr;
    }

    @Override
    public void onResponseTemplate(JsonObject _response) {
        try {
            int ret = _response.get("returnCode").getAsInt();
            if (ret == 0) {
                // Stays null when the response lacks a channels key, so onComplete may receive
                // null instead of an empty array.
                ChannelDetails []chs = null;
                JsonArray channels = _response.getAsJsonArray("channels");
                if (channels != null) {
                    int numOfCh = channels.size();
                    chs = new ChannelDetails[numOfCh];
                    for (int i = 0; i < numOfCh; i++) {
                        JsonObject chObj = channels.get(i).getAsJsonObject();
                        String id = chObj.get("_id").getAsString();
                        List<String> members = new ArrayList<String>();
                        JsonArray membersArr =chObj.getAsJsonArray("members");
                        if (membersArr != null) {
                            int num = membersArr.size();
                            for (int j = 0; j < num; j++) {
                                String member = membersArr.get(j).getAsString();
                                members.add(member);
                            }
                        }
                        // lastMsgTime and numOfUnread are required; an absent key makes get return
                        // null, and the resulting exception reaches handleFailure with code 1.
                        long millis = chObj.get("lastMsgTime").getAsLong();
                        int numOfUnread = chObj.get("numOfUnread").getAsInt();
                        ChannelDetails ch = new ChannelDetails(id, members, millis, numOfUnread);
                        chs[i] = ch;
                    }
                }
                this.onComplete(chs);
            } else {
                // Non-zero codes pass through unchanged: returnCode 7 with errorMsg "x" becomes
                // handleFailure(7, "x"); a missing errorMsg instead yields code 1.
                String msg = _response.get("errorMsg").getAsString();
                this.handleFailure(ret, msg);
            }
        } catch (Exception e) {
            this.handleFailure(1, e.getMessage());
        }
    }

    public abstract void onComplete(ChannelDetails[] _chs);
}
