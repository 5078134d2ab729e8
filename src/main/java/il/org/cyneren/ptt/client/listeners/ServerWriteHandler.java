package il.org.cyneren.ptt.client.listeners;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Writes newline-delimited JSON to the control channel and keeps each request, by reqId, until its
 * reply or its timeout. It is the channel's SocketStateListener and passes each change on to its
 * read handler.
 */
public class ServerWriteHandler implements SocketStateListener {

	/**
	 * Held while a reply or a timeout is handed to its request, so that callbacks run one at a time.
	 * Whichever takes the request from the table first is the only one to reach its callback.
	 */
	public static final Object CALLBACK_LOCK = new Object();

	static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "RequestTimeouts");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Map<Integer, OutRequest> m_requests = new ConcurrentHashMap<>();
	private final AtomicInteger m_nextReqId = new AtomicInteger();
	private volatile SocketChannel m_socket;
	private ServerReadHandler m_readHandler;

	public ServerWriteHandler(String host, int port) throws IOException {
		m_socket = SocketChannelManager.getInstance().openChannel(host, port, this);
	}

	public SocketChannel getSocket() {
		return m_socket;
	}

	void setReadHandler(ServerReadHandler readHandler) {
		m_readHandler = readHandler;
	}

	/**
	 * Gives the request the next reqId and sends it. A request not answered within timeout
	 * milliseconds gets handleTimeOut, and one that cannot be written gets failure code 1.
	 */
	public void sendRequest(JsonObject request, ICallback callback, long timeout) {
		final int reqId = m_nextReqId.incrementAndGet();
		request.addProperty(OutRequest.MESSAGE_ID_REQUEST_FIELD, reqId);
		m_requests.put(reqId, new OutRequest(request, callback));
		TIMER.schedule(new Runnable() {
			@Override
			public void run() {
				synchronized (CALLBACK_LOCK) {
					OutRequest outRequest = dequeueRequest(reqId);
					if (outRequest != null) {
						try {
							outRequest.handleTimeout();
						} catch (Exception e) {
							// the callback's own error; the request is done either way
						}
					}
				}
			}
		}, timeout, TimeUnit.MILLISECONDS);
		try {
			write(request);
		} catch (IOException e) {
			OutRequest outRequest = dequeueRequest(reqId);
			if (outRequest != null) {
				outRequest.handleFailure(1, e.getMessage());
			}
		}
	}

	public synchronized void write(JsonObject json) throws IOException {
		ByteBuffer buffer = ByteBuffer.wrap((json.toString() + "\n").getBytes(StandardCharsets.UTF_8));
		while (buffer.hasRemaining()) {
			m_socket.write(buffer);
		}
	}

	public OutRequest dequeueRequest(int reqId) {
		return m_requests.remove(reqId);
	}

	@Override
	public void onChannelDismissed() {
		m_readHandler.onChannelDismissed();
	}

	@Override
	public void onChannelRenewed(SocketChannel socket) {
		m_socket = socket;
		m_readHandler.onChannelRenewed(socket);
	}
}
