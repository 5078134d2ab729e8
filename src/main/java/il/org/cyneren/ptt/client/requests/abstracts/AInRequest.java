/*
 * Base handler for incoming JSON requests: it builds the reply object that each subclass then
 * extends with its own fields.
 */
package il.org.cyneren.ptt.client.requests.abstracts;

import com.google.gson.JsonObject;

import il.org.cyneren.ptt.api.utils.RequestExtractor;

public abstract class AInRequest {
    public JsonObject processRequest (JsonObject in) throws Exception{
        JsonObject out = new JsonObject();
        // Copies reqId from the input into the reply; returnCode is always 0 here.
        out.addProperty("reqId", RequestExtractor.getInteger(in, "reqId", true));
        out.addProperty("returnCode",0);
        return out;
    }
}
