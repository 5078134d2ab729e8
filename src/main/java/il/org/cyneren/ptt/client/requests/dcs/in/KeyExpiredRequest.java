/*
 * Handles a key-expired message by returning the base reply, which echoes reqId with returnCode 0;
 * unlike its sibling handlers, it adds no reqType field.
 */
package il.org.cyneren.ptt.client.requests.dcs.in;

import com.google.gson.JsonObject;

import il.org.cyneren.ptt.api.utils.RequestExtractor;
import il.org.cyneren.ptt.client.requests.abstracts.AInRequest;

public class KeyExpiredRequest extends AInRequest {
    @Override
    public JsonObject processRequest (JsonObject in) throws Exception{
        JsonObject out = super.processRequest(in);
        String chKey = RequestExtractor.getString(in, "chKey", true);
        return out;
    }
}
