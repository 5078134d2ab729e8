package il.org.cyneren.ptt.client.listeners;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import il.org.cyneren.ptt.sdk.entities.APILog;

/**
 * Opens the control channels and keeps each one's address and listener. A channel dismissed with
 * reconnect is reopened to the same address, once a second, until that succeeds or the channel is
 * dismissed without reconnect; the listener then gets the new channel.
 */
public class SocketChannelManager {

	static final long RECONNECT_DELAY = 1000;
	private static final String TAG = "SocketChannelManager";
	private static final SocketChannelManager INSTANCE = new SocketChannelManager();

	private final Map<SocketChannel, Channel> m_channels = new ConcurrentHashMap<>();

	private static class Channel {
		final InetSocketAddress address;
		final SocketStateListener listener;
		boolean reconnecting;

		Channel(InetSocketAddress address, SocketStateListener listener) {
			this.address = address;
			this.listener = listener;
		}
	}

	public static SocketChannelManager getInstance() {
		return INSTANCE;
	}

	public SocketChannel openChannel(String host, int port, SocketStateListener listener) throws IOException {
		InetSocketAddress address = new InetSocketAddress(host, port);
		SocketChannel socket = SocketChannel.open(address);
		m_channels.put(socket, new Channel(address, listener));
		return socket;
	}

	/**
	 * A channel already dismissed, or unknown, is left alone, so the read thread and close() may
	 * both dismiss the same channel.
	 */
	public void dismissChannel(final SocketChannel socket, boolean reconnect) {
		final Channel channel;
		synchronized (this) {
			channel = reconnect ? m_channels.get(socket) : m_channels.remove(socket);
			if (channel == null || channel.reconnecting) {
				return;
			}
			channel.reconnecting = reconnect;
		}
		channel.listener.onChannelDismissed();
		if (reconnect) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					reconnect(socket, channel);
				}
			}, TAG);
			thread.setDaemon(true);
			thread.start();
		}
	}

	private void reconnect(SocketChannel old, Channel channel) {
		while (m_channels.get(old) == channel) {
			try {
				Thread.sleep(RECONNECT_DELAY);
				SocketChannel socket = SocketChannel.open(channel.address);
				synchronized (this) {
					if (m_channels.remove(old) != channel) {
						socket.close();
						return;
					}
					channel.reconnecting = false;
					m_channels.put(socket, channel);
				}
				APILog.i(TAG, "channel renewed to " + channel.address);
				channel.listener.onChannelRenewed(socket);
				return;
			} catch (IOException | InterruptedException e) {
				APILog.i(TAG, "reconnect to " + channel.address + " failed: " + e.getMessage());
			}
		}
	}
}
