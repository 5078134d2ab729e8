/*
 * User invitations to scopes: creation in the NEW status, lookup by id, by user and scope, by user
 * or by status, status updates that also touch the update time, and deletion of all invitations
 * for a scope.
 */
package il.org.cyneren.ptt.db;

import il.org.cyneren.ptt.db.commons.InvitationStatus;

import java.util.Collection;
import java.util.Date;

abstract public class AUserScopeInvitationsTableManager<DBRecord>  extends ATableManager<DBRecord, UserScopeInvitation<DBRecord>> {
    public String createUserScopeInvitation(String user, String scope, String scopeName) {
        // One Date is used for both creation and update time, so a new invitation has equal
        // timestamps.
        Date created = new Date();
        UserScopeInvitation<DBRecord> userScopeInvitationRecord = generateEntity();
        userScopeInvitationRecord.setUser(user);
        userScopeInvitationRecord.setScope(scope);
        userScopeInvitationRecord.setScopeName(scopeName);

        userScopeInvitationRecord.setConnectionStatus(InvitationStatus.NEW);
        userScopeInvitationRecord.setCreateTs(created);
        userScopeInvitationRecord.setUpdateTs(created);

        save(userScopeInvitationRecord);
        return userScopeInvitationRecord.getId();
    }

    /**
     * Only the scope is set on the filter, so every invitation to that scope is deleted, whatever
     * its user or status.
     */
    public void deleteUserScopeInvitations(String scope) {
        UserScopeInvitation<DBRecord> userScopeInvitationRecord = generateEntity();
        userScopeInvitationRecord.setScope(scope);
        deleteDBRecords(userScopeInvitationRecord.getDbAdapter().getRootRecord());
    }

    public UserScopeInvitation<DBRecord> getUserScopeInvitation(String id) {
        UserScopeInvitation<DBRecord> userScopeInvitationRecord = generateEntity();
        userScopeInvitationRecord.setId(id);
        return getDBRecord(userScopeInvitationRecord);
    }

    /**
     * Returns the first invitation matching both user and scope, or null.
     */
    public UserScopeInvitation<DBRecord> getUserScopeInvitation(String user, String scope) {
        UserScopeInvitation<DBRecord> userScopeInvitationRecord = generateEntity();
        userScopeInvitationRecord.setUser(user);
        userScopeInvitationRecord.setScope(scope);
        return getDBRecord(userScopeInvitationRecord);
    }

    public Collection<UserScopeInvitation<DBRecord>> getUserScopeInvitations(String user) {
        UserScopeInvitation<DBRecord> userScopeInvitationRecord = generateEntity();
        userScopeInvitationRecord.setUser(user);
        return getEntities(userScopeInvitationRecord);
    }

    public Collection<UserScopeInvitation<DBRecord>> getUserScopeInvitations(InvitationStatus status) {
        UserScopeInvitation<DBRecord> userScopeInvitationRecord = generateEntity();
        userScopeInvitationRecord.setConnectionStatus(status);
        return getEntities(userScopeInvitationRecord);
    }

    /**
     * Does nothing when the id matches no invitation; otherwise sets the status, refreshes the
     * update time and saves.
     */
    public void updateUserScopeInvitationStatus(String invitationIdStr, InvitationStatus newStatus) {
        UserScopeInvitation<DBRecord> invitation = getUserScopeInvitation(invitationIdStr);
        if (invitation != null) {
            invitation.setConnectionStatus(newStatus);
            invitation.setUpdateTs(new Date());
            save(invitation);
        }
    }
}
