/*
 * Parses a response whose contacts value is an object mapping a scope name to an array of
 * contacts, and delivers a map from scope name to its contact list to onComplete. A contact id
 * seen in several scopes becomes one ContactDetails instance shared by each of those lists,
 * created and registered with the manager only once. Contacts in the connections scope get a
 * connection id and invitation state instead of a scope name. Non-zero return codes go to
 * handleFailure with the server's code and message, and any exception goes there with code 1.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import il.org.cyneren.ptt.sdk.entities.ContactDetails;
import il.org.cyneren.ptt.sdk.entities.EUserInvitationState;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AOnGetContactsCrossOrgCallback extends AClientCallBack {

    // this var should not be handled by the client in any way!!!!!
    private ASDKManager m_Manager;

    // this object should not be handled by the client in any way!!!!!
    public void setManager(final ASDKManager mgr) {
        m_Manager = mgr;
    }
    /**
     * Scope key whose contacts receive a connection id and invitation status instead of being
     * tagged with the scope.
     */
    private final String USER_CONNECTION_SCOPE_NAME = "connections";

    @Override
    public void onResponseTemplate(JsonObject _response) {
        try {
            int ret = _response.get("returnCode").getAsInt();
            if (ret == 0) {
                // Stays empty, never null, when the response has no contacts key.
                Map<String, List<ContactDetails>> accountScopedContacts = new HashMap<String, List<ContactDetails>>();
                if (_response.has("contacts")) {
                    // Create Gson object
                    Gson gson = new Gson();
    
                    // Contacts are grouped by scope name
                    Type fillMapType = new TypeToken<Map<String, JsonArray>>() {}.getType();
                    // Gson turns the contacts object into a map from scope name to raw array, e.g.
                    // {"a":[...],"connections":[...]} gives keys a and connections.
                    Map<String, JsonArray> map = gson.fromJson(_response.get("contacts"), fillMapType);
                    
                    // Shared across all scopes, so a duplicate id resolves to the first instance
                    // built; the iteration order of the parsed map therefore decides which scope's
                    // JSON builds the contact.
                    Map<String, ContactDetails> contactsById = new HashMap<String, ContactDetails>();
                    for (Map.Entry<String, JsonArray> entry : map.entrySet()) {
                        JsonArray scopedContacts = entry.getValue();
                        String scopeId = entry.getKey();
                        
                        // Initializing a list to store scoped contacts
                        List<ContactDetails> contactsList = accountScopedContacts.get(scopeId);
                        // Every scope key gets a list, so a scope with an empty or null array
                        // still appears in the result with no contacts.
                        if (contactsList == null) {
                            contactsList = new ArrayList<ContactDetails>();
                            accountScopedContacts.put(scopeId, contactsList);
                        }
                
                        if (scopedContacts != null) {
                            for (int i = 0; i < scopedContacts.size(); i++) {
                                JsonObject objectContact = scopedContacts.get(i).getAsJsonObject();
    
                                String id = objectContact.get("_id").getAsString();
    
                                // Reuses the existing instance without reading this entry's fields
                                // or calling addScope. For an id listed first under scope A and
                                // then under B, the instance therefore holds only A's scope and
                                // A's field values.
                                if (contactsById.containsKey(id)) {
                                    // If the contact has already been found, add it as one scope
                                    contactsList.add( contactsById.get(id) );
                                } else {
                                    // This is a new contact, create a new instance and add it
                                    String user = objectContact.get("user").getAsString();
                                    String name = objectContact.get("name").getAsString();
                                    
                                    int fav = objectContact.get("fav").getAsInt();
                                    JsonElement jDesc = objectContact.get("desc");
                                    // desc may be JSON null, which becomes an empty string; an
                                    // absent desc key instead throws and fails the response.
                                    String desc = jDesc.isJsonNull() ? "" : jDesc.getAsString();
                                    
                                    ContactDetails cont;
                                    
                                    cont = new ContactDetails(id, user, name, desc, fav);
                                    
                                    if (USER_CONNECTION_SCOPE_NAME.equals(scopeId)) {
                                        // NOTE:: It returns "null" as null
                                        String userConnectionId = objectContact.get( "uCon" ).getAsString();
                                        if ("null".equals(userConnectionId)) {
                                            userConnectionId = null;
                                        }
                                        cont.setConnectionId(userConnectionId);
                                        // status must exactly match an EUserInvitationState
                                        // constant name; any other value makes valueOf throw,
                                        // which is reported as code 1.
                                        EUserInvitationState invitationState = EUserInvitationState.valueOf( objectContact.get("status").getAsString() );
                                        cont.setConnectionState( invitationState );
                                    } else {
                                        cont.addScope(scopeId);
                                    }
    
                                    contactsList.add(cont);
                                    // Registered with the manager only when an id is first seen;
                                    // setManager must have been called before the response
                                    // arrives.
                                    m_Manager.addContact(cont);
    
                                    contactsById.put(id, cont);
                                }
                            }
                        }
                        
                    }
                }
                this.onComplete(accountScopedContacts);
            } else {
                String msg = _response.get("errorMsg").getAsString();
                this.handleFailure(ret, msg);
            }
        } catch (Exception e) {
            this.handleFailure(1, e.getMessage());
        }
    }

    public abstract void onComplete(Map<String, List<ContactDetails>> accountScopedContacts);
}
