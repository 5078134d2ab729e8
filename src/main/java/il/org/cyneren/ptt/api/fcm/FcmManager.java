/*
 * Sends keep-alive, status-change and other requests to a push messaging service as JSON over HTTP
 * POST. Three background paths share the static maps and queue. A daemon timer sweeps the
 * registered device keys and sends keep-alives in batches of up to 100. A second timer task moves
 * the latest pending status update for each id into an outbound queue. A single worker thread
 * takes from that queue and posts each request. getInstance must run before any other call, since
 * it reads configuration and starts the two timer tasks and the worker; broadcasts and keep-alives
 * are posted directly on the calling or timer thread.
 */
package il.org.cyneren.ptt.api.fcm;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import il.org.cyneren.ptt.api.commons.OnlineStatus;
import il.org.cyneren.ptt.api.requests.fcm.out.BroadcastRequest;
import il.org.cyneren.ptt.api.requests.fcm.out.FcmOutRequest;
import il.org.cyneren.ptt.api.requests.fcm.out.GroupStatusChangeFcmOutRequest;
import il.org.cyneren.ptt.api.requests.fcm.out.KeepAliveFcmOutRequest;
import il.org.cyneren.ptt.api.requests.fcm.out.ServerStatusChangeFcmOutRequest;
import il.org.cyneren.ptt.api.requests.fcm.out.UserStatusChangeFcmOutRequest;
import il.org.cyneren.ptt.api.response.fcm.FcmMessageResponse;
import il.org.cyneren.ptt.api.response.fcm.FcmMulticastResponse;
import il.org.cyneren.ptt.api.response.fcm.IFcmResponse;
import il.org.cyneren.ptt.api.utils.CollectionUtils;
import il.org.cyneren.ptt.api.utils.DSConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class FcmManager {

	private static final Logger logger = Logger.getLogger(FcmManager.class);

	/**
	 * Daemon timer, so its two periodic tasks do not keep the JVM alive; both tasks run one after
	 * another on its single thread.
	 */
	private static Timer fcmTaskTimer = new Timer(true);
	/**
	 * Maps a device key to the number of keep-alives sent since it was added; the next sweep drops
	 * any entry at or above the grace count.
	 */
	private static final Map<String, Integer> deviceKeyIdsQueue = new ConcurrentHashMap<String, Integer>();
	/**
	 * Holds the latest pending status request per user or group id, so a later update for the same
	 * id replaces an unsent earlier one.
	 */
	private static final Map<String, FcmOutRequest> statusUpdates = new ConcurrentHashMap<String, FcmOutRequest>();
	/**
	 * Unbounded queue consumed only by FcmSendworker, so put never waits for space.
	 */
	private static final LinkedBlockingQueue<FcmOutRequest> fcmOutRequestQueue = new LinkedBlockingQueue<FcmOutRequest>();
	private static final Gson _gson = new GsonBuilder().create();
	/**
	 * Time at class load; user and group status updates are dropped until SUSPEND_SEND_FCM
	 * milliseconds have passed since then.
	 */
	private static final long startTime = System.currentTimeMillis();

	/**
	 * Number of keep-alives a device key receives before a sweep removes it.
	 */
	private int KEEP_ALIVE_TIME_OUTS_GRACE;
	private int SEND_KA_INTERVAL;
	private int SUSPEND_SEND_FCM;
	private int SEND_STATUS_UPDATES_INTERVAL;

	private static FcmManager _instance = null;

	/**
	 * Threshold version split into its dotted parts, e.g. "1.1" becomes ["1", "1"].
	 */
	private String[] CLIENT_VER_THRESHOLD = null;
	private String AUTH_KEY_FCM = null;
	private String API_URL_FCM = null;
	private Boolean SEND_FCM_UPDATES = null;
	/**
	 * A single thread, so queued requests are posted one at a time in queue order.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * first time config
	 * 
	 * @param conf
	 */
	private FcmManager(DSConfig conf) {
		KEEP_ALIVE_TIME_OUTS_GRACE = conf.getConfValue("client.idle.grace.fcm", 10);
		// Seconds are turned into milliseconds and a 10 s margin is added: the default 25 gives a
		// keep-alive period of 25000 + 10000 = 35000 ms.
		SEND_KA_INTERVAL = conf.getConfValue("client.idle.max.tcp", 25) * 1000;
		SEND_KA_INTERVAL += 10000; // extra margin beyond the client idle timeout
		AUTH_KEY_FCM = conf.getConfValue("fcm.auth.key", "xyxyxyxxyxyxyxyxyxyxyxy");
		API_URL_FCM = conf.getConfValue("fcm.url.send", "https://fcm.googleapis.com/fcm/send");
		// Both values are in seconds in the configuration and milliseconds here; the defaults give
		// 30000 and 20000.
		SUSPEND_SEND_FCM = conf.getConfValue("fcm.send.suspend", 30) * 1000;
		SEND_STATUS_UPDATES_INTERVAL = conf.getConfValue("fcm.send.updates.interval", 20) * 1000;
		SEND_FCM_UPDATES = conf.getConfValue("fcm.send.updates", false);
		// The dot is escaped because split takes a regular expression.
		CLIENT_VER_THRESHOLD = conf.getConfValue("fcm.client.api.ver.threshold", "1.1").split("\\.");
		if (!SEND_FCM_UPDATES) {
			logger.warn("FCM is disabled on this server!!!");
		}
	}

	public String[] getClientVerThreshold() {
		return CLIENT_VER_THRESHOLD;
	}

	/**
	 * Lazily creates the single instance and starts its background tasks once; later calls ignore
	 * conf and return the existing instance.
	 */
	public static FcmManager getInstance(DSConfig conf) {
		if (_instance == null) {
			_instance = new FcmManager(conf);
			_instance.startSendingFcmKa();
			_instance.startSendingFcmStatusUpdates();
			_instance.startSendingFcmRequests();
		}
		return _instance;
	}

	private void startSendingFcmRequests() {
		this.executor.execute(new FcmSendworker());
	}

	private void startSendingFcmStatusUpdates() {
		// Runs every SEND_STATUS_UPDATES_INTERVAL ms, with a first delay of at least one second.
		fcmTaskTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				try {
					if (statusUpdates.isEmpty()) {
						return;
					}
					// Each pending request is queued and then removed, so it is handed to the
					// worker once; the network call happens on the worker thread, not on the timer
					// thread.
					Iterator<Entry<String, FcmOutRequest>> it = statusUpdates.entrySet().iterator();
					while (it.hasNext()) {
						Entry<String, FcmOutRequest> msgEntry = it.next();
						appendFcmRequestToQueue(msgEntry.getValue());
						it.remove();
					}
				} catch (Exception e) {
					logger.error("error sending FCM status updates", e);
				}
			}
		}, Math.max(SEND_STATUS_UPDATES_INTERVAL, 1000), SEND_STATUS_UPDATES_INTERVAL);
	}

	private void startSendingFcmKa() {
		fcmTaskTimer.schedule(new TimerTask() {
			public void run() {
				try {
					// Each sweep sends once to every key below the grace count and raises its
					// count. With the default grace of 10, a new key at 0 is sent to on sweeps 1
					// to 10 and removed on sweep 11 without a send.
					if (deviceKeyIdsQueue.isEmpty()) {
						return;
					}
					List<String> deviceKeyIds = new ArrayList<>();
					Iterator<Entry<String, Integer>> it = deviceKeyIdsQueue.entrySet().iterator();
					while (it.hasNext()) {
						Entry<String, Integer> deviceKeyIdEntry = it.next();
						String deviceKeyId = deviceKeyIdEntry.getKey();
						int attempts = deviceKeyIdEntry.getValue();
						if (attempts < KEEP_ALIVE_TIME_OUTS_GRACE) {
							deviceKeyIds.add(deviceKeyId);
							attempts++;
							deviceKeyIdEntry.setValue(attempts);
						} else {
							it.remove();
							logger.debug("client removed after max attempts " + attempts + ", deviceKeyId: " + deviceKeyId);
						}
						// Keys are sent in chunks of 100: 250 eligible keys give requests of 100
						// and 100 inside the loop, then the remaining 50 after it.
						if (deviceKeyIds.size() >= 100) {
							// sendFcmKA finishes before the list is cleared, because it maps
							// results back to keys by their index in this list.
							sendFcmKA(deviceKeyIds);
							deviceKeyIds.clear();
						}
					}
					if (!deviceKeyIds.isEmpty()) {
						sendFcmKA(deviceKeyIds);
					}
				} catch (Exception e) {
					logger.error("error sending FCM KA", e);
				}
			}
		}, Math.max(SEND_KA_INTERVAL, 1000), SEND_KA_INTERVAL);
	}

	/**
	 * When CollectionUtils.compareTo ranks the client version below the threshold, the request is
	 * dropped; otherwise it is queued for the worker and nothing is sent on the caller's thread.
	 */
	public void sendFcmRequest(FcmOutRequest fcmOutRequest, String[] userClientVersionSplit, String userId) {
		if (CollectionUtils.compareTo(userClientVersionSplit, CLIENT_VER_THRESHOLD) < 0) {
			logger.debug("skiping FCM, version " + Arrays.toString(userClientVersionSplit) + " not supported, user: " + userId);
			return;
		}
		try {
			fcmOutRequestQueue.put(fcmOutRequest);
			logger.debug("request added to FCM queue: " + fcmOutRequest);
		} catch (Exception e) {
			logger.error("error adding user update request to queue", e);
		}
	}

	/**
	 * Add device key to send KA to FCM
	 * 
	 * @param deviceKeyId
	 */
	public void addDeviceIdKey(String deviceKeyId) {
		// Blank keys and the literal text "null" in any case are ignored.
		if (StringUtils.isBlank(deviceKeyId) || deviceKeyId.equalsIgnoreCase("null")) {
			return;
		}
		// A key that is already present keeps its attempt count, so adding it again does not
		// extend its keep-alives.
		if (!deviceKeyIdsQueue.containsKey(deviceKeyId)) {
			deviceKeyIdsQueue.put(deviceKeyId, 0);
			logger.debug("device key added to FCM queue, deviceKeyId: " + deviceKeyId);
		} else {
			logger.debug("device key already in FCM queue, deviceKeyId: " + deviceKeyId);
		}
	}

	/**
	 * Remove device key from FCM KA queue
	 * 
	 * @param deviceKeyId
	 */
	public void removeDeviceIdKey(String deviceKeyId) {
		if (StringUtils.isBlank(deviceKeyId) || deviceKeyId.equalsIgnoreCase("null")) {
			return;
		}
		// Once removed, the key gets no keep-alive from the next sweep on; prev holds how many it
		// had received.
		Integer prev = deviceKeyIdsQueue.remove(deviceKeyId);
		if (prev != null) {
			logger.debug("device key removed to FCM queue after " + prev + " attempts, deviceKeyId: " + deviceKeyId);
		}
	}

	/**
	 * Add FCM req to send user status update
	 * 
	 * @param fromUserId
	 * @param toTopicName
	 * @param status
	 */
	public void addUserStatusUpdate(String fromUserId, String toTopicName, OnlineStatus status) {
		// With the default of 30 s, updates made within 30000 ms of class load are discarded, not
		// delayed.
		if (System.currentTimeMillis() - startTime < SUSPEND_SEND_FCM) {
			logger.debug("fcm send is suspended");
			return;
		}
		UserStatusChangeFcmOutRequest req = new UserStatusChangeFcmOutRequest(toTopicName);
		req.addData("userId", fromUserId);
		req.addData("status", status.name());
		// Keyed by user id, so several changes within one update interval collapse into the last
		// status.
		statusUpdates.put(fromUserId, req); // set or update status only (avoid sending duplicates)
		logger.debug("user status updated: " + req);
	}

	/**
	 * Add FCM req to send group status update
	 * 
	 * @param groupId
	 * @param toTopicName
	 * @param status
	 */
	public void addGroupStatusUpdate(String groupId, String toTopicName, OnlineStatus status) {
		if (System.currentTimeMillis() - startTime < SUSPEND_SEND_FCM) {
			logger.debug("fcm send is suspended");
			return;
		}
		GroupStatusChangeFcmOutRequest req = new GroupStatusChangeFcmOutRequest(toTopicName);
		req.addData("groupId", groupId);
		req.addData("status", status.name());
		statusUpdates.put(groupId, req); // set or update status only (avoid sending duplicates)
		logger.debug("group status updated: " + req);
	}

	/**
	 * Add FCM req to send server status update
	 * 
	 * @param serverUuid
	 * @param status
	 */
	public void addServerStatusUpdate(String serverUuid, OnlineStatus status) {
		// Server status skips both the start-up suspension and the per-id merge and goes straight
		// onto the send queue.
		ServerStatusChangeFcmOutRequest req = new ServerStatusChangeFcmOutRequest();
		req.addData("address", serverUuid);
		req.addData("status", status.name());
		appendFcmRequestToQueue(req);
	}

	/**
	 * Append FCM req to send message
	 * 
	 * @param req
	 */
	private void appendFcmRequestToQueue(FcmOutRequest req) {
		try {
			fcmOutRequestQueue.put(req);
			logger.trace("request added to FCM queue: " + req);
		} catch (Exception e) {
			logger.error("error adding user update request to queue", e);
		}
	}

	/**
	 * Send FCM broadcast request to the given devices
	 * 
	 * @param req
	 * @param registration_ids
	 */
	public void brodcastFcmRequest(BroadcastRequest req, List<String> registration_ids) {
		// Posts synchronously on the caller's thread regardless of SEND_FCM_UPDATES; a null or
		// empty list sends nothing.
		if (registration_ids != null && !registration_ids.isEmpty()) {
			req.setRegistration_ids(registration_ids);
			sendFcm(req);
		}
	}

	/**
	 * Send message to list of devices, sends message to FCM server and handle errors
	 * In case of error the pushID will be removed from queue
	 * 
	 * @param deviceKeyIds
	 */
	private void sendFcmKA(List<String> deviceKeyIds) {
		if (deviceKeyIds != null && !deviceKeyIds.isEmpty()) {
			KeepAliveFcmOutRequest ka = new KeepAliveFcmOutRequest();
			// The request gets its own copy because the caller clears its list after this method
			// returns.
			ka.setRegistration_ids(new ArrayList<>(deviceKeyIds));
			FcmMulticastResponse response = (FcmMulticastResponse) sendFcm(ka);
			if (response == null) {
				return;
			}
			// Results come back in the order of registration_ids, so result i belongs to
			// deviceKeyIds.get(i).
			for (int i = 0; i < response.getResults().size(); i++) {
				FcmMessageResponse msgRes = response.getResults().get(i);
				if (!StringUtils.isBlank(msgRes.getError())) {
					String deviceKeyId = deviceKeyIds.get(i);
					// Setting the count to the grace value makes the next sweep remove the key
					// instead of sending to it again.
					Integer prev = deviceKeyIdsQueue.put(deviceKeyId, KEEP_ALIVE_TIME_OUTS_GRACE); // put grace attempts
					logger.debug("FCM KA stopped after " + prev + " attempts, response: " + msgRes.getError() + ", deviceKeyId: " + deviceKeyId);
				}
			}
		}
	}

	/**
	 * Gets any of the classes extends FcmOutRequest and sends it to FCM server
	 * 
	 * @param obj
	 * @return response or null
	 */
	private IFcmResponse sendFcm(Object obj) {
		// Opens a new connection on each call, posts obj as JSON and parses the reply through
		// FcmResponseFactory. A failure to connect, write or read is logged and gives null.
		HttpURLConnection conn = null;
		long now = System.currentTimeMillis();
		try {
			URL url = new URL(API_URL_FCM);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");

		} catch (Exception e) {
			logger.error("error sending fcm " + obj + ",  can not connect to: " + API_URL_FCM, e);
			return null;
		}
		conn.setUseCaches(false);
		// A push server that stalls times out within one status update round instead of holding
		// the worker or timer thread; the timeout is an I/O failure and gives null below.
		conn.setConnectTimeout(SEND_STATUS_UPDATES_INTERVAL);
		conn.setReadTimeout(SEND_STATUS_UPDATES_INTERVAL);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		// The service reads the server key from this header with a "key=" prefix.
		conn.setRequestProperty("Authorization", "key=" + AUTH_KEY_FCM);
		conn.setRequestProperty("Content-Type", "application/json");
		try {
			DataOutputStream os = new DataOutputStream(conn.getOutputStream());
			os.write(_gson.toJson(obj).getBytes("UTF-8"));
			os.flush();
			os.close();

		} catch (IOException e) {
			logger.error("error sending fcm " + obj + ", can not write to: " + API_URL_FCM, e);
			return null;
		}
		String response = null;
		try {
			// HttpURLConnection.getInputStream throws IOException for HTTP error statuses, so a
			// rejected request also ends with null.
			response = getStringFromInputStream(conn.getInputStream());
		} catch (IOException e) {
			logger.error("error sending fcm " + obj + ", can not read from: " + API_URL_FCM, e);
			return null;
		}
		long end = System.currentTimeMillis() - now;
		logger.info("FCM sent " + obj + " in " + end + " ms, response: " + response);
		// Also gives null when the reply has neither message_id nor multicast_id.
		return FcmResponseFactory.getInstance().getFcmResponse(response);
	}

	public static void main(String[] args) {

		FcmManager mgr = FcmManager.getInstance(null);

		// The same key is added 30 times: only the first call stores it, and each later call logs
		// that it is already queued.
		for (int i = 0; i < 30; i++) {
			long now = System.currentTimeMillis();
			String deviceId = "DEVICE_REGISTRATION_TOKEN";
			mgr.addDeviceIdKey(deviceId);

			logger.debug("fcm request " + (i + 1) + " completed in " + (System.currentTimeMillis() - now) + " ms");

		}

	}

	/**
	 * convert InputStream to String
	 * 
	 * @param is
	 */
	private static String getStringFromInputStream(InputStream is) {

		// Lines are joined without separators; a read error is printed and whatever text was read
		// so far is returned.
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Loops forever on the executor thread, with take blocking until a request arrives. When
	 * SEND_FCM_UPDATES is false, requests are still taken and discarded, so the queue does not
	 * grow. Each exception is logged and the loop goes on to the next request.
	 */
	class FcmSendworker implements Runnable {
		public void run() {
			FcmOutRequest req = null;
			while (true) {
				try {
					req = fcmOutRequestQueue.take();
					if (FcmManager.this.SEND_FCM_UPDATES) {
						sendFcm(req);
					} else {
						logger.trace("fcm updates disabled, skipping message: " + req);
					}
				} catch (Exception e) {
					logger.error("error sending fcm " + req, e);
				}
			}
		}
	}

}
