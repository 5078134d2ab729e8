/*
 * Turns a contactsInfo array of member records into ContactDetails and passes them to onComplete.
 * Error codes are checked before the try block. A response missing returnCode, or a non-zero code
 * without errorMsg, therefore throws out to the caller instead of reaching handleFailure.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import il.org.cyneren.ptt.sdk.entities.ContactDetails;

public abstract class AOnGetGroupExtInfoCallBack extends AClientCallBack{
    @Override
    public void onResponseTemplate(JsonObject _response) {
        int returnCode = _response.get("returnCode").getAsInt();
        if(returnCode != 0){
            String errorMsg = _response.get("errorMsg").getAsString();
            this.handleFailure(returnCode, errorMsg);
            return;
        }

        try{
            ContactDetails[] contacts = this.buildContacts(_response.get("contactsInfo"));
            this.onComplete(contacts);
        }catch(Exception e){
            // Parsing failures here use code 19 and e.toString(), which includes the exception
            // class name, rather than code 1.
            this.handleFailure(19, e.toString());
        }
    }

    ContactDetails []buildContacts(JsonElement array){
        int i;
        JsonArray jarray = array.getAsJsonArray();
        ContactDetails []contacts = new ContactDetails[jarray.size()];
        for(i = 0; i < jarray.size(); i++){
            JsonObject json = jarray.get(i).getAsJsonObject();
            String id = json.get("_id").getAsString();
            String firstName = json.get("fname").getAsString();
            String lastName = json.get("lname").getAsString();
            int fav = json.get("fav").getAsInt();
            // The first name goes where other callbacks pass the user field, desc is empty, and
            // the display name joins both parts, e.g. fname X and lname Y give "X Y".
            ContactDetails contact = new ContactDetails(id, firstName, firstName + " " + lastName,"", fav);
            contacts[i] = contact;
        }
        return contacts;
    }

    abstract public void onComplete(ContactDetails[] contacts);
}
