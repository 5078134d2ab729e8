/*
 * Converts a groups status response into ContactStatusUpdateEvent objects, built from only the
 * group id and status, and passes the list to onComplete. Non-zero return codes go to
 * handleFailure with the server's code and message. Any exception goes there with code 1.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import il.org.cyneren.ptt.api.commons.OnlineStatus;
import il.org.cyneren.ptt.sdk.entities.ContactStatusUpdateEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class AOnGetGroupsStatusCallBack extends AClientCallBack {

    @Override
    public void onResponseTemplate(JsonObject _response) {
        try{
            int ret = _response.get("returnCode").getAsInt();
            if(ret == 0){
                List<ContactStatusUpdateEvent> statusList = new ArrayList<ContactStatusUpdateEvent>();
                // An absent groups key gives an empty list for onComplete, never null.
                JsonArray statusArr = _response.getAsJsonArray("groups");
                if(statusArr != null){
                    for(JsonElement statusObjElem : statusArr){
                        JsonObject statusObj = statusObjElem.getAsJsonObject();
                        String groupId = statusObj.get("gId").getAsString();
                        String status = statusObj.get("status").getAsString();
                        // status must exactly match an OnlineStatus constant name; otherwise
                        // valueOf throws, and instead of a partial list only handleFailure with
                        // code 1 is called.
                        ContactStatusUpdateEvent update = new ContactStatusUpdateEvent(groupId, OnlineStatus.valueOf(status));
                        statusList.add(update);
                    }
                }
                this.onComplete(statusList);
            }else{
                String msg = _response.get("errorMsg").getAsString();
                this.handleFailure(ret, msg);
            }
        }catch(Exception e){
            this.handleFailure(1, e.getMessage());
        }
    }

    public abstract void onComplete(List<ContactStatusUpdateEvent> _statuses);

}
