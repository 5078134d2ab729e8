package il.org.cyneren.ptt.client.listeners;

import java.nio.channels.SocketChannel;

/**
 * Told by SocketChannelManager when its channel is lost and when a new channel to the same address
 * replaces it.
 */
public interface SocketStateListener {
	void onChannelDismissed();
	void onChannelRenewed(SocketChannel socket);
}
