package il.org.cyneren.ptt.client.listeners;

import il.org.cyneren.ptt.api.utils.ACodes;
import il.org.cyneren.ptt.client.entities.UDPVoiceResponseExtractor;
import il.org.cyneren.ptt.sdk.entities.APILog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Voice-server client for one channel, over its own TCP connection. Each frame is a 2-byte length,
 * a type byte and a packet. A request packet starts with a 16-byte request id; its RESPONSE packet
 * holds that id and a return code (UDPVoiceResponseExtractor ranges). VOICE packets carry the
 * recorded audio (8 kHz 16-bit mono PCM); INCOMING_PTT packets the detailed layout below.
 */
public abstract class AUDPVoiceApiCaller {

	public static final byte JOIN = 1;
	public static final byte PTT_REQUEST = 2;
	public static final byte VOICE = 3;
	public static final byte PTT_END = 4;
	public static final byte INCOMING_PTT = 5;
	public static final byte RESPONSE = 6;

	/**
	 * Ids are 12 bytes, shown as 24 hex digits. A group id of zeros marks a channel of contacts
	 * alone. Names are UTF-8, zero-padded; numbers are big-endian.
	 */
	public static final int DETAILED_INCOMING_PTT_GROUP_ID_LENGTH = 12;
	public static final int[] DETAILED_INCOMING_PTT_GROUP_ID_RANGE = {0, 11};
	public static final int[] DETAILED_INCOMING_PTT_SENDER_ID_RANGE = {12, 23};
	public static final int[] DETAILED_INCOMING_PTT_GROUP_NAME_RANGE = {24, 87};
	public static final int[] DETAILED_INCOMING_PTT_SENDER_NAME_RANGE = {88, 151};
	public static final int[] DETAILED_INCOMING_PTT_SENDER_DESC_RANGE = {152, 215};
	public static final int[] DETAILED_INCOMING_PTT_LOCATION_LATITUDE_RANGE = {216, 223};
	public static final int[] DETAILED_INCOMING_PTT_LOCATION_LONGITUDE_RANGE = {224, 231};
	public static final int[] DETAILED_INCOMING_PTT_LOCATION_ACCURACY_RANGE = {232, 233};
	public static final int[] DETAILED_INCOMING_PTT_TIMESTAMP_RANGE = {234, 241};

	private static final String TAG = "VoiceApiCaller";
	private static final AtomicLong s_nextRequestId = new AtomicLong();

	private final String m_chId;
	private final APttListener m_pttListener;
	private final Map<String, ITCPCallBack> m_requests = new ConcurrentHashMap<>();
	private Socket m_socket;
	private DataOutputStream m_out;
	private volatile boolean m_playing;

	protected AUDPVoiceApiCaller(String chId, APttListener pttListener) {
		m_chId = chId;
		m_pttListener = pttListener;
	}

	/** Received voice of an incoming PTT that the listener chose to play. */
	protected abstract void onVoice(byte[] voice);

	protected abstract void onVoiceEnd();

	/**
	 * Connects to chSvr ("host:port") unless connected, then joins the channel as the session.
	 */
	public synchronized void join(String chSvr, String sessionId, ITCPCallBack callBack, long timeout) {
		if (m_socket == null || m_socket.isClosed()) {
			try {
				String[] address = chSvr.split(":");
				m_socket = new Socket(address[0], Integer.parseInt(address[1]));
				m_out = new DataOutputStream(m_socket.getOutputStream());
			} catch (Exception e) {
				APILog.e(TAG, e);
				callBack.handleFailure(1);
				return;
			}
			Thread reader = new Thread(new Runnable() {
				@Override
				public void run() {
					read();
				}
			}, TAG);
			reader.setDaemon(true);
			reader.start();
		}
		send(JOIN, (sessionId + " " + m_chId).getBytes(StandardCharsets.UTF_8), callBack, timeout);
	}

	public void requestPttSession(ITCPCallBack callBack, long timeout) {
		send(PTT_REQUEST, new byte[0], callBack, timeout);
	}

	public void sendVoice(byte[] voice, int length) {
		write(VOICE, Arrays.copyOf(voice, length));
	}

	public void endPttSession() {
		write(PTT_END, new byte[0]);
	}

	public synchronized void close() {
		try {
			m_socket.close();
		} catch (Exception e) {
			// already closed
		}
	}

	private void send(byte type, byte[] body, ITCPCallBack callBack, long timeout) {
		final String reqId = String.format("%016d", s_nextRequestId.incrementAndGet());
		m_requests.put(reqId, callBack);
		ServerWriteHandler.TIMER.schedule(new Runnable() {
			@Override
			public void run() {
				ITCPCallBack timedOut = m_requests.remove(reqId);
				if (timedOut != null) {
					timedOut.handleFailure(ACodes.TIME_OUT);
				}
			}
		}, timeout, TimeUnit.MILLISECONDS);
		byte[] packet = Arrays.copyOf(reqId.getBytes(StandardCharsets.US_ASCII), reqId.length() + body.length);
		System.arraycopy(body, 0, packet, reqId.length(), body.length);
		if (!write(type, packet) && m_requests.remove(reqId) != null) {
			callBack.handleFailure(1);
		}
	}

	private synchronized boolean write(byte type, byte[] packet) {
		try {
			m_out.writeShort(packet.length + 1);
			m_out.writeByte(type);
			m_out.write(packet);
			m_out.flush();
			return true;
		} catch (Exception e) {
			APILog.e(TAG, e);
			return false;
		}
	}

	private void read() {
		try {
			DataInputStream in = new DataInputStream(m_socket.getInputStream());
			while (true) {
				byte[] frame = new byte[in.readUnsignedShort()];
				in.readFully(frame);
				try {
					onPacket(frame[0], Arrays.copyOfRange(frame, 1, frame.length));
				} catch (Exception e) {
					APILog.e(TAG, e);
				}
			}
		} catch (IOException e) {
			APILog.i(TAG, "{" + m_chId + "} voice connection closed: " + e.getMessage());
		} finally {
			// closed here too, so that the next join connects again
			close();
		}
	}

	private void onPacket(byte type, byte[] packet) throws Exception {
		switch (type) {
			case RESPONSE:
				ITCPCallBack callBack = m_requests.remove(UDPVoiceResponseExtractor.extractString(packet, UDPVoiceResponseExtractor.REQUEST_ID_RANGE));
				if (callBack != null) {
					callBack.processResponse(packet);
				}
				break;
			case INCOMING_PTT:
				m_playing = false;
				// Listeners read the myDeviceId argument as the sender's id, so the sender's id
				// from the packet goes there.
				String senderId = UDPVoiceResponseExtractor.expandToHex(UDPVoiceResponseExtractor.extractBytes(packet, DETAILED_INCOMING_PTT_SENDER_ID_RANGE), DETAILED_INCOMING_PTT_GROUP_ID_LENGTH);
				m_pttListener.onComplete(packet, m_chId, senderId);
				m_playing = m_pttListener.playPtt();
				break;
			case VOICE:
				if (m_playing) {
					onVoice(packet);
				}
				break;
			case PTT_END:
				if (m_playing) {
					m_playing = false;
					onVoiceEnd();
				}
				break;
			default:
				break;
		}
	}
}
