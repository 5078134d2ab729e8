/*
 * Answers a newVoiceHistory message with the base reply, which echoes reqId with returnCode 0, and
 * adds reqType newVoiceHistory.
 */
package il.org.cyneren.ptt.client.requests.dcs.in;

import com.google.gson.JsonObject;

import il.org.cyneren.ptt.client.requests.abstracts.AInRequest;

public class NewVoiceHistoryRequest extends AInRequest {
    @Override
    public JsonObject processRequest (JsonObject in) throws Exception{
        JsonObject out = super.processRequest(in);
        out.addProperty("reqType", "newVoiceHistory");
        return out;
    }
}
