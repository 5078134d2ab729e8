/*
 * Callback invoked with the text of each received multicast message.
 */
package il.org.cyneren.ptt.api.multicast;

public interface IMulticastMessageReceivedEventHandler {
	
	public void handleEvent(String message);

}
