/*
 * Handles a seen-by update by returning the base reply tagged recvMessageSeenByUpdate, after
 * reading the seenBy array from the input.
 */
package il.org.cyneren.ptt.client.requests.dcs.in;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import il.org.cyneren.ptt.api.utils.RequestExtractor;
import il.org.cyneren.ptt.client.requests.abstracts.AInRequest;

public class RecieveMessageSeenByUpdateRequest extends AInRequest {
    @Override
    public JsonObject processRequest (JsonObject in) throws Exception{
        JsonObject out = super.processRequest(in);
        out.addProperty("reqType", "recvMessageSeenByUpdate");
        // Nothing here catches exceptions, so any exception raised while reading seenBy propagates
        // out of processRequest.
        ArrayList<JsonObject> seenBy = RequestExtractor.getArray(in, "seenBy", true);
        for (int i = 0; i < seenBy.size(); i++) {
            JsonObject sb = new JsonObject();
        }


        return out;
    }
}
