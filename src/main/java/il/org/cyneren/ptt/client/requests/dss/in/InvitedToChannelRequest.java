/*
 * Handles a channel invitation by returning the base reply tagged invitedToChannel. It first reads
 * validFor, chSvr, chId, chKey and members from the input, and copies none of them into the reply.
 */
package il.org.cyneren.ptt.client.requests.dss.in;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import il.org.cyneren.ptt.api.utils.RequestExtractor;
import il.org.cyneren.ptt.client.requests.abstracts.AInRequest;

public class InvitedToChannelRequest extends AInRequest {
    @Override
    public JsonObject processRequest (JsonObject in) throws Exception{
        JsonObject out = super.processRequest(in);
        out.addProperty("reqType", "invitedToChannel");

        // The extractions run in this order; an exception from any of them leaves processRequest
        // without returning a reply.
        int validFor = RequestExtractor.getInteger(in, "validFor", true);
        String chSvr = RequestExtractor.getString(in, "chSvr", true);
        String chId = RequestExtractor.getString(in, "chId", true);
        String chKey = RequestExtractor.getString(in, "chKey", true);
        ArrayList<String> members = RequestExtractor.getStrings(in, "members", true);


        return out;
    }

}
