/*
 * Told true when a channel is renewed, false when it is lost.
 */
package il.org.cyneren.ptt.client.listeners;

public interface IConnectionStateListener {
	void onConnectionStateChanged(boolean connected);
}
