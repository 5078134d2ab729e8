/*
 * Answers a connect invitation with the base reply, which echoes reqId with returnCode 0, and adds
 * reqType invitedToConnect.
 */
package il.org.cyneren.ptt.client.requests.dss.in;

import com.google.gson.JsonObject;

import il.org.cyneren.ptt.client.requests.abstracts.AInRequest;

public class InvitedToConnectRequest extends AInRequest {
    @Override
    public JsonObject processRequest (JsonObject in) throws Exception{
        JsonObject out = super.processRequest(in);
        out.addProperty("reqType", "invitedToConnect");

        return out;
    }

}
