/*
 * Parses a contacts response into ContactDetails, registers each one with the manager through
 * addContact, and then hands the array to onComplete. A non-zero returnCode goes to handleFailure
 * with the server's code and message. Any exception, including one from onComplete, goes there
 * with code 1.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import il.org.cyneren.ptt.sdk.entities.ContactDetails;

public abstract class AOnGetContactsCallBack extends AClientCallBack {

    // this var should not be handled by the client in any way!!!!!
    private ASDKManager m_Manager;

    // this object should not be handled by the client in any way!!!!!
    void setManager(final ASDKManager mgr) {
        m_Manager = mgr;
    }

    @Override
    public void onResponseTemplate(JsonObject _response) {
        try {
            int ret = _response.get("returnCode").getAsInt();
            if (ret == 0) {
                // Left null when the contacts key is absent, so onComplete may receive null.
                ContactDetails []contacts = null;
                JsonArray contactsJson = _response.getAsJsonArray("contacts");
                if (contactsJson != null) {
                    int numOfcont = contactsJson.size();
                    contacts = new ContactDetails[numOfcont];
                    for (int i = 0; i < numOfcont; i++) {
                        JsonObject contObj = contactsJson.get(i).getAsJsonObject();
                        // All five fields are required; a missing key makes get return null and
                        // fails the whole response with code 1.
                        String id = contObj.get("_id").getAsString();
                        String user = contObj.get("user").getAsString();
                        String name = contObj.get("name").getAsString();
                        String desc = contObj.get("desc").getAsString();
                        int fav = contObj.get("fav").getAsInt();
                        ContactDetails cont = new ContactDetails(id, user, name, desc, fav);
                        contacts[i] = cont;
                        // Requires setManager to have been called first; with no manager this
                        // throws and ends in handleFailure(1, ...). Contacts added before a
                        // failing element are not undone here.
                        m_Manager.addContact(cont);
                    }
                }
                this.onComplete(contacts);
            } else {
                String msg = _response.get("errorMsg").getAsString();
                this.handleFailure(ret, msg);
            }
        } catch (Exception e) {
            this.handleFailure(1, e.getMessage());
        }
    }

    public abstract void onComplete(ContactDetails[] contacts);
}
