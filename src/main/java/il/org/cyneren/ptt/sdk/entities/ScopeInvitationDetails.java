/*
 * Carries one invitation to a scope: the invitation's own ID, the scope's ID and name, and the
 * invitation state. Values are set once in the constructor and read through getters, since there
 * are no setters.
 */
package il.org.cyneren.ptt.sdk.entities;

public class ScopeInvitationDetails {
    private String id;
    private String scopeId;
    private String scopeName;
    private EUserInvitationState state;

    public ScopeInvitationDetails(String id, String scopeId, String scopeName,
                                  EUserInvitationState state) {
        this.id = id;
        this.scopeId = scopeId;
        this.scopeName = scopeName;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public String getScopeId() {
        return scopeId;
    }

    public EUserInvitationState getState() {
        return state;
    }

    public String getScopeName() {
        return scopeName;
    }
}
