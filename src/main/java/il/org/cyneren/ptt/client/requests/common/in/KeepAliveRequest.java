/*
 * Answers a keepAlive message with the base reply, which echoes reqId with returnCode 0, and adds
 * reqType set to keepAlive.
 */
package il.org.cyneren.ptt.client.requests.common.in;

import com.google.gson.JsonObject;

import il.org.cyneren.ptt.client.requests.abstracts.AInRequest;

public class KeepAliveRequest extends AInRequest{
    @Override
    public JsonObject processRequest (JsonObject in) throws Exception{
        JsonObject out = super.processRequest(in);
        out.addProperty("reqType", "keepAlive");
        return out;
    }
}
