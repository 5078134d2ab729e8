/*
 * Stores and queries user-to-user connections as documents in the "UsersConnections" collection,
 * each holding the two user ids in "user1" and "user2". Every record operation is passed on to one
 * MongoCollectionManager created in the constructor. The lookups build $or filters so that a user
 * matches on either side of a pair, then turn the returned documents into UsersConnection entities
 * through the inherited getEntities and getEntity.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Collection;

public class MongoUsersConnectionsCollectonManager extends AUsersConnectionsTableManager<BasicDBObject> {

  /**
   * Created once per instance and bound to the "UsersConnections" collection; all reads, saves and
   * deletes below go through it.
   */
  private MongoCollectionManager m_MongoCollectionManager;
  
  public MongoUsersConnectionsCollectonManager()
  {
    m_MongoCollectionManager = new MongoCollectionManager("UsersConnections");
  }
  
  @Override
  protected Collection<BasicDBObject> getDBRecords(BasicDBObject i_BasicDBObject) {
    return m_MongoCollectionManager.getDBRecords(i_BasicDBObject, null);
  }

  @Override
  protected Collection<BasicDBObject> getDBRecords(BasicDBObject i_BasicDBObject, Integer i_SkipCount,
      Integer i_LimitCount) {
    return m_MongoCollectionManager.getDBRecords(i_BasicDBObject, i_SkipCount, i_LimitCount);
  }

  @Override
  protected Collection<BasicDBObject> getDBRecords(BasicDBObject i_BasicDBObject,
      BasicDBObject i_SortBy, Integer i_SkipCount, Integer i_LimitCount) {
    return m_MongoCollectionManager.getDBRecords(i_BasicDBObject, i_SortBy, i_SkipCount, i_LimitCount);
  }

  @Override
  UsersConnection<BasicDBObject> generateEntity() {
   return  new UsersConnection<BasicDBObject>(generateDBAdapter());
  }

  @Override
  ADbAdapter<BasicDBObject> generateDBAdapter() {
    return m_MongoCollectionManager.generateDBAdapter();
  }

  @Override
  protected void saveRootRecord(BasicDBObject i_RootBasicDBObject) {
    m_MongoCollectionManager.saveRootRecord(i_RootBasicDBObject);
  }

  @Override
  protected void deleteDBRecords(BasicDBObject i_BasicDBObject) {
    m_MongoCollectionManager.deleteDBRecords(i_BasicDBObject);

  }

  @Override
  public Collection<UsersConnection<BasicDBObject>> getUserConnections(
      String i_UserId) {
    // Matches documents where the user sits in either slot, so the result holds pairs stored with
    // the user first and pairs stored with the user second.
    BasicDBList conds = new BasicDBList();
    conds.add(new BasicDBObject("user1", i_UserId));
    conds.add(new BasicDBObject("user2", i_UserId));
    BasicDBObject cond = new BasicDBObject("$or", conds);
    Collection<BasicDBObject> records = getDBRecords(cond);
    return getEntities(records);
  }

  @Override
  public Collection<String> getUserConnectionsIds(String i_UserId) {
    Collection<UsersConnection<BasicDBObject>> connections = getUserConnections(i_UserId);
    Collection<String> userIds = new ArrayList<String>();
    for (UsersConnection<BasicDBObject> connection : connections)
    {
      // Keeps the id on the other side of each pair: for user1 "a", user2 "b" and i_UserId "b" it
      // adds "a". A pair holding the same id twice adds that id.
      userIds.add((connection.getUser1().equals(i_UserId) ? connection.getUser2() : connection.getUser1()));
    }
    return userIds;
  }

  @Override
  public UsersConnection<BasicDBObject> getUsersConnectionIgnoreOrder(
      String i_User1, String i_User2) {
    BasicDBObject con = new BasicDBObject();
    con.append("user1", i_User1);
    con.append("user2", i_User2);
    
    BasicDBObject con1 = new BasicDBObject();
    con1.append("user1", i_User2);
    con1.append("user2", i_User1);
    
    BasicDBList dbList = new BasicDBList();
    dbList.add(con);
    dbList.add(con1);
    
    // The two alternatives cover both orders, so ("a","b") also finds a record stored as user1
    // "b", user2 "a". If several match, only the first the iterator yields is returned; if none
    // match, the result is null.
    Collection<BasicDBObject> dbObject = getDBRecords(new BasicDBObject("$or", dbList));
    return (dbObject.isEmpty() ? null : getEntity(dbObject.iterator().next()));
  }

  @Override
  public void deleteUserConnection(String i_UserId) {
    BasicDBList conds = new BasicDBList();
    conds.add( new BasicDBObject("user1", i_UserId));
    conds.add( new BasicDBObject("user2", i_UserId));

    BasicDBObject cond = new BasicDBObject("$or", conds);
    // Removes every record in which the user appears in either slot, not just one pair.
    deleteDBRecords(cond);
  }

}
