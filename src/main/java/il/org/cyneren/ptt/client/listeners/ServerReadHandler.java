/*
 * Reads newline-delimited JSON from a socket channel on its own thread, carrying an unterminated
 * tail of one read over to the next. Messages with a returnCode are replies: each is matched
 * through the write handler's dequeueRequest by reqId and handed to that OutRequest. All other
 * messages are server requests, queued for a pool of worker threads that build an AInRequest from
 * reqType, write its answer with the session id, and then notify any listener registered for that
 * type. The constructor starts the workers, but reading starts only with startRead or
 * onChannelRenewed, and close stops both.
 */
package il.org.cyneren.ptt.client.listeners;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import il.org.cyneren.ptt.client.factories.ApiRequestFactory;
import il.org.cyneren.ptt.client.requests.abstracts.AInRequest;
import il.org.cyneren.ptt.client.types.EInMsgType;
import il.org.cyneren.ptt.sdk.entities.APILog;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SocketChannel;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerReadHandler implements IConnectionStatePublisher, SocketStateListener {

	/**
	 * Upper bound for one read; a message longer than this arrives over several reads and is
	 * joined through m_JsonsQueue.
	 */
	public static int REQUEST_SIZE_LIMIT = 1024;
	
	static final String TAG = "ServerRead";
	private Logger m_logger = LoggerFactory.getLogger(ServerReadHandler.class.getSimpleName());
	/**
	 * Server-initiated messages, filled by the read thread and drained by the workers.
	 */
	private BlockingQueue<JsonObject> m_RequestsQueue = new LinkedBlockingQueue<>();
	/**
	 * Holds at most one pending fragment: a fragment is stored only on the last piece of a read,
	 * after any earlier one was taken.
	 */
	private BlockingQueue<String> m_JsonsQueue = new LinkedBlockingQueue<>();
	private Map<EInMsgType, IListener> m_InRequestsListeners = new Hashtable<>();
	private IConnectionStateListener m_connStateListener;
	private SocketChannel m_ServerSocket;
	private ServerWriteHandler m_ServerWriteHandler;
	private String m_sessionId;
	private ReentrantReadWriteLock m_connStateListenerReadWriteLock = new ReentrantReadWriteLock();
    private Lock m_connStateListenerReadLock = m_connStateListenerReadWriteLock.readLock();
	private Lock m_connStateListenerWriteLock = m_connStateListenerReadWriteLock.writeLock();
	
	/**
	 * Volatile so that the read thread and the workers see close() clearing it.
	 */
	private volatile boolean m_continue = true;

	private IFailureListener m_FailureListener;

	/**
	 * Set on every successful read, keepAlive traffic included, and starts at construction time.
	 */
	private AtomicLong m_lastKnownServerAliveness = new AtomicLong(System.currentTimeMillis());
	private ExecutorService m_workersPool;
	private final String debugName;

	
	public ServerReadHandler(String sessionId, ServerWriteHandler serWriteHandler,
			IFailureListener failureListener, String debugName) {
		m_sessionId = sessionId;
		m_ServerSocket = serWriteHandler.getSocket();
		m_ServerWriteHandler = serWriteHandler;
		// Registers with the write handler, from which this class also takes its socket.
		m_ServerWriteHandler.setReadHandler(this);
		m_FailureListener = failureListener;
		this.debugName = debugName;
		
		// Workers start now and block on the empty queue until reading feeds it.
		runWorkers();		
	}


	public void registerNewVoiceHistoryListener(IListener listener) {
		m_InRequestsListeners.put(EInMsgType.newVoiceHistory, listener);
	}
	
	public void unregisterNewVoiceHistoryListener() {
		m_InRequestsListeners.remove(EInMsgType.newVoiceHistory);
	}
	
	public void setRecvMsgListener(IListener listener) {
		m_InRequestsListeners.put(EInMsgType.recvTxtMsg, listener);
	}
	
	public IListener getInviteSessionsListener() {
		return m_InRequestsListeners.get(EInMsgType.invitedToChannel);
	}
	
	public void setInviteSessionsListener(IListener listener) {
		m_InRequestsListeners.put(EInMsgType.invitedToChannel, listener);
	}
	
	public void setInvitedToConnectListener(IListener listener) {
		m_InRequestsListeners.put(EInMsgType.invitedToConnect, listener);
	}

	public void setInvitedToScopeListener(IListener listener) {
		m_InRequestsListeners.put(EInMsgType.invitedToScope, listener);
	}
	
	@Override
	public IConnectionStateListener getConnectionStateListener() {
		try {
			m_connStateListenerReadLock.lock();
			return m_connStateListener;
		} finally {
			m_connStateListenerReadLock.unlock();
		}
	}

	@Override
	public synchronized void setConnectionStateListener(IConnectionStateListener listener) {
		try {
			m_connStateListenerWriteLock.lock();
			m_connStateListener = listener;
		} finally {
			m_connStateListenerWriteLock.unlock();
		}
	}

	public void startRead() {
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(m_continue) {
					ByteBuffer iBuf = null;
					int readLen = -1;
					OutRequest outRequest = null;
					try {
						iBuf = ByteBuffer.allocate(REQUEST_SIZE_LIMIT);
						readLen = m_ServerSocket.read(iBuf);
						// End-of-stream is turned into an IOException so that the catch below
						// treats it as channel loss.
						if (readLen == -1) {
							APILog.i(TAG, "{" + debugName + "}.startRead().run thread READ -1");
							throw new IOException("Read on a socket channel has reached end-of-stream");
						}
						m_lastKnownServerAliveness.set(System.currentTimeMillis());
						((Buffer) iBuf).rewind();
						byte b[] = new byte[readLen]; 
						iBuf.get(b, 0, readLen);
						((Buffer) iBuf).clear();
						// a chunk not ending with a newline carries a partial message, completed by the next read;
						// read one char a byte (ISO-8859-1) so that a UTF-8 character cut by the read is
						// decoded only once the message is whole
						boolean isLeftOverMessage = !new String(b, "ISO-8859-1").endsWith("\n");
						String[] reqs = new String(b, "ISO-8859-1").split("\n");
						// split drops trailing empty strings, so a read of just "\n" yields no
						// pieces; one empty piece is substituted so that a pending fragment is
						// still taken and finished.
						if (reqs.length == 0) {
							reqs = new String[]{""};
						}
						for (int i = 0; i < reqs.length; i++) {
							String json = reqs[i];
							APILog.i(TAG, "{" + debugName + "} json[" + i + "] " + json);
							
							// The pending fragment belongs in front of the first piece of this
							// read, even an empty one: a read that starts with the newline ends it.
							if (!m_JsonsQueue.isEmpty()) {
								json = m_JsonsQueue.take() + json;
							}
							
							// Skips empty pieces, such as those between two consecutive newlines.
							if (json == null || json.length() == 0) {
								continue;
							}
							
							// Example: a read of {"x":1}\n{"y" parses the first piece and stores
							// {"y"; a next read of :2}\n completes it as {"y":2}.
							if (i == reqs.length - 1 && isLeftOverMessage) {
								m_JsonsQueue.put(json);
							}
							else {
								// The ISO-8859-1 round trip restores the original bytes, which are
								// then decoded as UTF-8; trim drops a trailing carriage return or
								// spaces.
								JsonObject jsonObj = new JsonParser().parse(new String(json.getBytes("ISO-8859-1"), "UTF-8").trim()).getAsJsonObject();
								if (jsonObj == null) {
									APILog.e(TAG, "{" + debugName + "} json[" + i + "] is null");
									continue;
								}
								// Every message must carry reqType; keepAlive messages are left
								// out of this log.
								if (!jsonObj.get("reqType").getAsString().equals("keepAlive")) {
									APILog.i(TAG, "{" + debugName + "}.startRead().run thread " + jsonObj.toString());
								}
								// A returnCode marks a reply to one of our requests; its absence
								// marks a request from the server.
								if (!jsonObj.has("returnCode")) {
									m_RequestsQueue.put(jsonObj);
								}
								else {
									// reqId must be an integer; a null result leaves the reply
									// unhandled.
									outRequest = m_ServerWriteHandler.dequeueRequest(jsonObj.get(OutRequest.MESSAGE_ID_RESPONSE_FIELD).getAsInt());
									if (outRequest != null) {
										// Callbacks run while holding the CALLBACK_LOCK
										// monitor, so they are serialized with other code that
										// locks it.
										synchronized (ServerWriteHandler.CALLBACK_LOCK) {
											outRequest.processResponse(jsonObj);
										}
									}
								}
							}
						}
					}
					catch (Throwable e) {
						APILog.i(TAG, "{" + debugName + "}.startRead().run thread READ EXCEPTION " + e.getMessage());
						// Only these exceptions count as channel loss; others, such as a parse
						// error, are reported and the loop keeps reading.
						boolean closeChannel = e instanceof IOException 
								|| e instanceof NotYetConnectedException 
								|| e instanceof ClosedChannelException 
								|| e instanceof AsynchronousCloseException 
								|| e instanceof ClosedByInterruptException;
						if (closeChannel) {
							// Passes the channel and the current m_continue flag to
							// SocketChannelManager, then reports the disconnection.
							SocketChannelManager.getInstance().dismissChannel(m_ServerSocket, m_continue);
							try {
								m_connStateListenerReadLock.lock();
								if (m_connStateListener != null) {
									m_connStateListener.onConnectionStateChanged(false);
								}
							} finally {
								m_connStateListenerReadLock.unlock();
							}
						}
						// outRequest is set only on the reply path, so a failure while handling a
						// matched reply reaches that request's callback with code 1.
						if (outRequest != null) {
							outRequest.handleFailure(1, e.getMessage());
						}
						else if (m_FailureListener != null) {
							m_FailureListener.handleFailure();
						}
						// Ends this thread; reading resumes only when onChannelRenewed starts a
						// new one.
						if (closeChannel) {
							break;
						}
					}
				}				
			}
		});
		thread.start();
	}

	private static final int NUM_OF_WORKERS = 5;
	
	/**
	 * Each worker loops on the shared queue; an exception only drops that message, so a bad
	 * message never stops a worker.
	 */
	private void runWorkers() {
		m_workersPool = Executors.newFixedThreadPool(NUM_OF_WORKERS);
		for (int i = 0; i < NUM_OF_WORKERS; i++) {
			m_workersPool.execute(new Runnable() {
				@Override
				public void run() {
					while (m_continue) {
						EInMsgType type = null;
						JsonObject in = null;
						try {
							in = m_RequestsQueue.take();
							// An unknown reqType makes valueOf throw, and the message is dropped.
							type = EInMsgType.valueOf(in.get("reqType").getAsString());
							AInRequest inReq = ApiRequestFactory.generateRequest(type);
							JsonObject outReq = inReq.processRequest(in);
							// Every answer is stamped with this handler's session id before it is
							// written.
							outReq.addProperty("sId", m_sessionId);
							m_ServerWriteHandler.write(outReq);
							
							// The listener sees the message only after the answer was written.
							if (m_InRequestsListeners.containsKey(type)) {
								IListener listener = m_InRequestsListeners.get(type);
								if (listener != null) {
									listener.onComplete(in);
								}
							}
						} catch (Exception e) {
							APILog.i(TAG, "{" + debugName + "}.startRead().run thread WRITE EXCEPTION " + e.getMessage());
							continue;
						}					
					}
				}
			});
		}
	}



	public ServerWriteHandler getServerWriteHandler() {
		return m_ServerWriteHandler;
	}

	@Override
	public void onChannelDismissed() {
		try {
			// Errors while closing are ignored, so the listener is still told of the
			// disconnection.
			m_ServerSocket.close();
		}
		catch(Exception e) {}
		try {
			m_connStateListenerReadLock.lock();
            if (m_connStateListener != null)
                m_connStateListener.onConnectionStateChanged(false);
		} finally {
			m_connStateListenerReadLock.unlock();
		}
	}

	@Override
	public void onChannelRenewed(SocketChannel socket) {
		m_ServerSocket = socket;
		// A new read thread starts on the new socket before the listener is told the connection is
		// up.
		startRead();
		try {
			m_connStateListenerReadLock.lock();
            if (m_connStateListener != null)
                m_connStateListener.onConnectionStateChanged(true);
		} finally {
			m_connStateListenerReadLock.unlock();
		}
	}
	
	public long getLastKnownServerAliveness() {
		return m_lastKnownServerAliveness.get();
	}
	
	  /**
     * Release resources
     */
    public void close() {
        // Cleared first so that the loops exit; closing the socket makes the blocked read fail,
        // which also ends the read thread.
        m_continue = false; 
        // Interrupts the workers waiting in take(), so they see m_continue and end.
        m_workersPool.shutdownNow();
        try {
        	m_ServerSocket.close();
        }
        catch(Exception e) {}
        finally {
        	// Runs even if close threw, dismissing the channel with false.
        	SocketChannelManager.getInstance().dismissChannel(m_ServerSocket, false);        	
        }
    }
}
