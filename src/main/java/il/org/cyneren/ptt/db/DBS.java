/*
 * Single-instance registry holding one table manager per stored collection, each created from a
 * Mongo implementation. The host and port setters each call init, which creates every manager once
 * both values are present, so the setters can be called in either order. Until then every getter
 * returns null. Once the managers have been created, later setter calls store the new value but
 * never replace them.
 */
package il.org.cyneren.ptt.db;

import org.apache.commons.lang3.StringUtils;

public enum DBS {
  INSTANCE;

  /**
   * Once true, init returns at once, so changes to the host or port create no new managers.
   */
  private static boolean   isInitialized = false;
  private String           dbServerHost  = null;
  private Integer          dbServerPort  = null;

  /**
   * Each manager field stays null until init succeeds, so callers of the getters must handle null
   * before setup.
   */
  private AUsersTableManager<?>        m_UsersTableManager;
  private AGroupsTableManager<?>       m_GroupsTableManager;
  private ASessionsTableManager<?>     m_SessionsTableManager;
  private AChannelsTableManager<?>     m_ChannelsTableManager;
  private AChannelKeysTableManager<?>  m_ChannelKeysTableManager;
  private AServersConfigsTableManager<?> m_ServersConfigsTableManager;
  private AScopesTableManager<?>       m_ScopesTableManager;
  private AHistoriesTableManager<?>    m_HistoriesTableManager;
  private ALogsTableManager<?>         m_LogsTableManager;
  private AStatisticsTableManager<?>   m_StatisticsTableManager;
  private AUsersConnectionsTableManager<?>         m_UsersConnectionsTableManager;
  private AUserScopeInvitationsTableManager<?>     m_UserScopeInvitationsTableManager;
  private AProxyServersTableManager<?>             m_ProxyServersTableManager;
  private AConnectedUserTokensTableManager<?>      m_ConnectedUserTokensTableManager;
  private ALocationsTableManager<?>                m_LocationsTableManager;

  public String getDbServerHost() {
    return dbServerHost;
  }

  public void setDbServerHost(String dbServerHost) {
    this.dbServerHost = dbServerHost;
    // Calling setDbServerHost("h") before any port is set stores the host, and init returns with
    // nothing created. The later setDbServerPort call then builds the managers.
    this.init();
  }

  public Integer getDbServerPort() {
    return dbServerPort;
  }

  public void setDbServerPort(Integer dbServerPort) {
    this.dbServerPort = dbServerPort;
    this.init();
  }

  public AUsersTableManager<?> getUsersTableManager() {
    return m_UsersTableManager;
  }

  public AGroupsTableManager<?> getGroupsTableManager() {
    return m_GroupsTableManager;
  }

  public ASessionsTableManager<?> getSessionsTableManager() {
    return m_SessionsTableManager;
  }

  public AChannelsTableManager<?> getChannelsTableManager() {
    return m_ChannelsTableManager;
  }

  public AChannelKeysTableManager<?> getChannelKeysTableManager() {
    return m_ChannelKeysTableManager;
  }

  public AServersConfigsTableManager<?> getServersConfigsTableManager() {
    return m_ServersConfigsTableManager;
  }

  public AScopesTableManager<?> getScopesTableManager() {
    return m_ScopesTableManager;
  }

  public AHistoriesTableManager<?> getHistoriesTableManager() {
    return m_HistoriesTableManager;
  }

  public ALogsTableManager<?> getLogsTableManager() {
    return m_LogsTableManager;
  }

  public AStatisticsTableManager<?> getStatisticsTableManager() {
    return m_StatisticsTableManager;
  }

  public AUsersConnectionsTableManager<?> getUsersConnectionsTableManager() {
    return m_UsersConnectionsTableManager;
  }

  public AUserScopeInvitationsTableManager<?> getUserScopeInvitationsTableManager() {
    return m_UserScopeInvitationsTableManager;
  }

  public AProxyServersTableManager<?> getProxyServersTableManager() {
    return m_ProxyServersTableManager;
  }

  public AConnectedUserTokensTableManager<?> getConnectedUserTokensTableManager() {
    return m_ConnectedUserTokensTableManager;
  }

  public ALocationsTableManager<?> getLocationsTableManager() {
    return m_LocationsTableManager;
  }

  private void init() {
    // Setup is skipped when it already ran, when the host is null, empty or whitespace, or when
    // the port is null.
    if(isInitialized || StringUtils.isBlank(this.dbServerHost) || this.dbServerPort == null) {
      return;
    }
    // All managers are assigned before isInitialized is set. If any constructor throws, the flag
    // stays false and the next setter call runs setup again.
    m_UsersTableManager = new MongoUsersCollectionManager();
    m_GroupsTableManager = new MongoGroupsCollectionManager();
    m_SessionsTableManager = new MongoSessionsCollectionManager();
    m_ChannelsTableManager = new MongoChannelsCollectionManager();
    m_ChannelKeysTableManager = new MongoChannelKeysCollectionManager();
    m_ServersConfigsTableManager = new MongoServersConfigsCollectionManager();
    m_ScopesTableManager = new MongoScopesCollectionManager();
    m_HistoriesTableManager = new MongoHistoriesCollectionManager();
    m_LogsTableManager = new MongoLogsTableManager();
    m_StatisticsTableManager = new MongoStatisticsCollectionManager();
    m_UsersConnectionsTableManager = new MongoUsersConnectionsCollectonManager();
    m_UserScopeInvitationsTableManager = new MongoUserScopeInvitationsCollectionManager();
    m_ProxyServersTableManager = new MongoProxyServersCollectionManager();
    m_ConnectedUserTokensTableManager = new MongoConnectedUserTokensManager();
    m_LocationsTableManager = new MongoLocationsCollectionManager();

    isInitialized = true;
  }
}
