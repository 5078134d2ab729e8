/*
 * Parses a groups response into GroupDetails, registers each with the manager through addGroup,
 * and delivers them to onComplete grouped by their scopeId. Non-zero return codes reach
 * handleFailure with the server's code and message. Any exception, including one from a missing
 * field or an unset manager, reaches it with code 1.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import il.org.cyneren.ptt.sdk.entities.GroupDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AOnGetGroupsCallBack extends AClientCallBack {

    private ASDKManager m_sdkManager;
    /**
     * Must be called before a response is handled, since every parsed group is passed to the
     * stored manager.
     */
    void setManager(final ASDKManager sdk){
        m_sdkManager = sdk;
    }

    @Override
    public void onResponseTemplate(JsonObject _response) {
        try {
            int ret = _response.get("returnCode").getAsInt();
            if (ret == 0) {
                // Empty rather than null when the response has no groups key.
                Map<String, List<GroupDetails>> accountGroups = new HashMap<String, List<GroupDetails>>();
                JsonArray groupsArr = _response.getAsJsonArray("groups");
                if (groupsArr != null) {
                    int numOfGroups = groupsArr.size();
                    for (int i = 0; i < numOfGroups; i++) {
                        JsonObject groupObj = groupsArr.get(i).getAsJsonObject();
                        String id = groupObj.get("_id").getAsString();
                        String chId = groupObj.get("group").getAsString();
                        String name = groupObj.get("name").getAsString();
                        String desc = groupObj.get("desc").getAsString();

                        int fav = groupObj.get("fav").getAsInt();
                        int members = groupObj.get("members").getAsInt();
                        String scopeId = groupObj.get("scopeId").getAsString();
                        
                        GroupDetails group = new GroupDetails(id, chId, name, desc, fav, members, scopeId);
                        
                        // Lists are created lazily per scope and keep response order, e.g. groups
                        // g1 and g2 in scope s1 and g3 in s2 give {s1:[g1,g2], s2:[g3]}.
                        List<GroupDetails> groupsList = accountGroups.get(scopeId);
                        if (groupsList == null) {
                            groupsList = new ArrayList<GroupDetails>();
                            accountGroups.put(scopeId, groupsList);
                        }
                        
                        groupsList.add(group);
                        // Groups registered before a later element fails are not rolled back here.
                        m_sdkManager.addGroup(group);
                    }
                }
                this.onComplete(accountGroups);
            } else {
                String msg = _response.get("errorMsg").getAsString();
                this.handleFailure(ret, msg);
            }
        } catch (Exception e) {
            this.handleFailure(1, e.getMessage());
        }
    }

    public abstract void onComplete(Map<String, List<GroupDetails>> accountScopedGroups);
}
