/*
 * Converts a users status response into ContactStatusUpdateEvent objects holding user id,
 * OnlineStatus and last-seen time, and passes the list to onComplete. The list is empty, not null,
 * when users is absent. A non-zero returnCode goes to handleFailure with the server's code and
 * message, and any exception goes there with code 1.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import il.org.cyneren.ptt.api.commons.OnlineStatus;
import il.org.cyneren.ptt.sdk.entities.ContactStatusUpdateEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class AOnGetContactsStatusCallBack extends AClientCallBack {

    @Override
    public void onResponseTemplate(JsonObject _response) {
        try{
            int ret = _response.get("returnCode").getAsInt();
            if(ret == 0){
                List<ContactStatusUpdateEvent> statusList = new ArrayList<ContactStatusUpdateEvent>();
                JsonArray statusArr = _response.getAsJsonArray("users");
                if(statusArr != null){
                    for(JsonElement statusObjElem : statusArr){
                        JsonObject statusObj = statusObjElem.getAsJsonObject();
                        String userId = statusObj.get("userId").getAsString();
                        // status must equal an OnlineStatus constant name exactly; an unknown or
                        // differently cased value makes valueOf throw and the whole response
                        // fails.
                        OnlineStatus status = OnlineStatus.valueOf(statusObj.get("status").getAsString());
                        // lastSeen is required and read as a long; if it is absent, the whole
                        // response fails with code 1.
                        long millis = statusObj.get("lastSeen").getAsLong();
                        ContactStatusUpdateEvent update = new ContactStatusUpdateEvent(userId, status, millis);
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

    public abstract void onComplete(List<ContactStatusUpdateEvent> _updates);

}
