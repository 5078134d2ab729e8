/*
 * Holds a scope's id, name and description, set once by the constructor and read back through the
 * getters; the shown code has no setters.
 */
package il.org.cyneren.ptt.sdk.entities;

public class ScopeDetails {
    private String id;
    private String scopeName;
    private String description;

    public ScopeDetails(String id, String scopeName, String description) {
        this.id = id;
        this.scopeName = scopeName;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getScopeName() {
        return scopeName;
    }

    public String getDescription() {
        return description;
    }
}
