/*
 * Collects per-channel counts from a channels response into a map from channel id to count and
 * passes it to onComplete. Non-zero return codes go to handleFailure with the server's code and
 * message. Any exception goes there with code 1.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public abstract class AOnGetNewHistoryCountCallBack extends AClientCallBack {

    @Override
    public void onResponseTemplate(JsonObject _response) {
        try {
            int ret = _response.get("returnCode").getAsInt();
            if (ret == 0) {
                // Empty, not null, when the channels key is absent.
                Map<String, Integer> countsMap = new HashMap<String, Integer>();
                JsonArray channels = _response.getAsJsonArray("channels");
                if (channels != null) {
                    int numOfCh = channels.size();
                    for (int i = 0; i < numOfCh; i++) {
                        JsonObject chObj = channels.get(i).getAsJsonObject();
                        String id = chObj.get("chId").getAsString();
                        int count = chObj.get("count").getAsInt();
                        // A repeated chId overwrites the earlier count, e.g. counts 3 then 5 for
                        // one id leave 5.
                        countsMap.put(id, count);
                    }
                }
                this.onComplete(countsMap);
            } else {
                String msg = _response.get("errorMsg").getAsString();
                this.handleFailure(ret, msg);
            }
        } catch (Exception e) {
            this.handleFailure(1, e.getMessage());
        }
    }

    public abstract void onComplete(Map<String, Integer> _countsMap);

}
