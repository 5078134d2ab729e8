/*
 * Builds UsersConnection entities for looking up and writing a link between two users, and passes
 * them to the inherited getDBRecord, getEntities and save. Each method fills a fresh entity from
 * generateEntity with only the fields to match or store. A connection starts at
 * InvitationStatus.NEW. Status changes go through updateUsersConnectionStatus, which looks up the
 * pair in the order given before it saves.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;

import il.org.cyneren.ptt.db.commons.InvitationStatus;

import java.util.Collection;
import java.util.Date;

public abstract class AUsersConnectionsTableManager<DBRecord> extends ATableManager<DBRecord, UsersConnection<DBRecord>> {
  public UsersConnection<DBRecord> getUsersConnection(String id) {
    UsersConnection<DBRecord> usersConnection = generateEntity();
    usersConnection.setId(id);
    return getDBRecord(usersConnection);
  }

  public UsersConnection<DBRecord> getUsersConnection(String user1, String user2) {
    UsersConnection<DBRecord> usersConnection = generateEntity();
    usersConnection.setUser1(user1);
    usersConnection.setUser2(user2);
    return getDBRecord(usersConnection);
  }

  public String createUsersConnection(String user1, String user2) {
    // Both timestamps come from one Date, so a new record has createTs equal to updateTs. The id
    // is read only after save returns.
    Date now = new Date();
    UsersConnection<DBRecord> usersConnection = generateEntity();
    usersConnection.setUser1(user1);
    usersConnection.setUser2(user2);
    usersConnection.setCreateTs(now);
    usersConnection.setUpdateTs(now);
    usersConnection.setConnectionStatus(InvitationStatus.NEW);
    save(usersConnection);

    return usersConnection.getId();
  }

  public abstract void deleteUserConnection(String id);

  /**
   * The pair must already exist in this exact order. Otherwise getUsersConnection yields no record
   * and nothing is updated.
   */
  public void updateUsersConnectionStatus(String user1, String user2, InvitationStatus status) {
    UsersConnection<DBRecord> usersConnection = getUsersConnection(user1, user2);
    if (usersConnection != null) {
      usersConnection.setConnectionStatus(status);
      usersConnection.setUpdateTs(new Date());
      save(usersConnection);
    }
  }

  public abstract UsersConnection<BasicDBObject> getUsersConnectionIgnoreOrder(String user1, String user2);

  public abstract Collection<UsersConnection<BasicDBObject>> getUserConnections(String userId);

  public abstract Collection<String> getUserConnectionsIds(String userId);

  public Collection<UsersConnection<DBRecord>> getUsersConnectionByStatus(InvitationStatus status) {
    // Only the status is set on this entity, so the request covers every connection with that
    // status, whichever users it joins.
    UsersConnection<DBRecord> usersConnection = generateEntity();
    usersConnection.setConnectionStatus(status);
    return getEntities(usersConnection);
  }
}
