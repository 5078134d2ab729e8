package il.org.cyneren.ptt.sdk;

/**
 * Helper class for controlling internal values.
 */
public final class Configuration {

  /**
   * Not instantiable; every value is a static number of milliseconds. The timeouts are
   * package-private and non-final, so code in this package can change them, while
   * ACT_TIMELIMIT_OPEN_CHANNEL is public. Examples: 300000 ms is 5 minutes between auto-open
   * requests, 100000 ms is 100 seconds between last-speaker queries, and 10000 ms is the 10 second
   * extended push-to-talk acknowledge wait.
   */
  private Configuration() {
  }

  /**
   * Amount of milliseconds to wait for the DIS to answer a login.
   */
  static long CMD_TIMEOUT_LOGIN = 5000;

  /**
   * Amount of milliseconds to wait for the reply to any other request sent to server.
   */
  static long CMD_TIMEOUT_REQUEST = 5000;

  /**
   * Amount of milliseconds to wait for receiving acknowledge from server after trying to send register message to server.
   */
  static long CMD_TIMEOUT_REGISTER = 2000;

  /**
   * Amount of milliseconds to wait for receiving acknowledge from server after trying to send open channel message to server.
   */
  static long CMD_TIMEOUT_OPEN_CHANNEL = 5000;

  /**
   * Amount of milliseconds to wait for receiving acknowledge from server after trying to send join channel message to server.
   */
  static long CMD_TIMEOUT_JOIN_CHANNEL = 2000;

  /**
   * Amount of milliseconds to wait for receiving acknowledge from server after trying to send users status request message to server.
   */
  static long CMD_TIMEOUT_USERS_STATUS = 5000;


  /**
   * Amount of milliseconds to wait for receiving acknowledge from server after trying to send groups status request message to server.
   */
  static long CMD_TIMEOUT_GROUPS_STATUS = 5000;


  /**
   * Amount of milliseconds to wait for receiving acknowledge from server after trying to send leave channel message to server.
   */
  static long CMD_TIMEOUT_LEAVE_CHANNEL = 2000;

  /**
   * Amount of milliseconds to wait for receiving acknowledge from server after trying to send pull voice history message to server.
   */
  static long CMD_TIMEOUT_START_HISTORY_QRY = 3000;

  /**
   * Amount of milliseconds to wait for receiving acknowledge from server after trying to send close pull voice history message to server.
   */
  static long CMD_TIMEOUT_CLOSE_HISTORY_QRY = 1000;

  /**
   * Amount of milliseconds to wait for receiving acknowledge from server after trying to send play voice history message to server.
   */
  static long CMD_TIMEOUT_PLAY_VOICE_HISTORY = 2000;

  /**
   * Amount of milliseconds to wait for receiving acknowledge from server after trying to send start ptt message to server.
   */
  static long CMD_TIMEOUT_START_PTT = 2000;

  /**
   * Amount of milliseconds to wait for receiving acknowledge from server after trying to send update txt message read status message to server.
   */
  static long CMD_TIMEOUT_UPD_TXT_MSG_STATE = 2000;

  /**
   * Amount of milliseconds to wait for receiving acknowledge from server after trying to send txt message to server.
   */
  static long CMD_TIMEOUT_SEND_TXT_MSG = 2000;

  /**
   * Amount of milliseconds to wait for receiving acknowledge from server after trying to send extended push to talk message to server.
   */
  static long CMD_TIMEOUT_EXT_PTT_ACK = 10000;

  /**
   * Amount of milliseconds to wait between two consequent openChannelRequest when trying to operate in auto-open channel mode.
   */
  public static long ACT_TIMELIMIT_OPEN_CHANNEL = 300000;

  /**
   * Amount of milliseconds to wait between two consequent getLastSpeakerDetails when trying to operate in auto-open channel mode.
   */
  static long ACT_TIMELIMIT_DSS_LAST = 100000;

}
