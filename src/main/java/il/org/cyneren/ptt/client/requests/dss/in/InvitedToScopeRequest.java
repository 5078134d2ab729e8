/*
 * Answers a scope invitation with the base reply, which echoes reqId with returnCode 0, and adds
 * reqType invitedToScope.
 */
package il.org.cyneren.ptt.client.requests.dss.in;

import com.google.gson.JsonObject;

import il.org.cyneren.ptt.client.requests.abstracts.AInRequest;

public class InvitedToScopeRequest extends AInRequest {
    @Override
    public JsonObject processRequest (JsonObject in) throws Exception{
        JsonObject out = super.processRequest(in);
        out.addProperty("reqType", "invitedToScope");

        return out;
    }

}
