/*
 * Returns a fixed timeout of 10 from a static method, and instances hold no state.
 */
package il.org.cyneren.ptt.db;

public class ChannelKeyTimeOutManager {
  public ChannelKeyTimeOutManager() {}

  public static int getTimeOut() {
    return 10;
  }
}
