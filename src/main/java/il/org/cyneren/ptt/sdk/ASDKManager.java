/*
 * Logs in over HTTP on a thread of its own, then, through AOnLoginResultCallBack, connect opens
 * the control channel with a ServerWriteHandler, wires a ServerReadHandler with the listeners,
 * starts reading and sends register, whose reply finishes the login. Every later request is built
 * by request() and passed through send(), which fails at once while no write handler is set. Voice
 * connections are created per channel by the subclass and kept in m_voiceCallers once their join
 * succeeds; requestPttSession works only on those. close() drops both handlers and every voice
 * connection. A lost control channel clears isLoggedIn, and a renewed one is taken back when
 * autoReconnect was asked for.
 */
package il.org.cyneren.ptt.sdk;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import il.org.cyneren.ptt.api.commons.OnlineStatus;
import il.org.cyneren.ptt.api.utils.ACodes;
import il.org.cyneren.ptt.api.utils.RequestExtractor;
import il.org.cyneren.ptt.api.utils.logs.ALogger;
import il.org.cyneren.ptt.client.entities.UDPVoiceResponseExtractor;
import il.org.cyneren.ptt.client.listeners.APttListener;
import il.org.cyneren.ptt.client.listeners.AUDPVoiceApiCaller;
import il.org.cyneren.ptt.client.listeners.ICallback;
import il.org.cyneren.ptt.client.listeners.IConnectionStateListener;
import il.org.cyneren.ptt.client.listeners.IListener;
import il.org.cyneren.ptt.client.listeners.ITCPCallBack;
import il.org.cyneren.ptt.client.listeners.ServerReadHandler;
import il.org.cyneren.ptt.client.listeners.ServerWriteHandler;
import il.org.cyneren.ptt.client.listeners.SocketChannelManager;
import il.org.cyneren.ptt.sdk.entities.APILog;
import il.org.cyneren.ptt.sdk.entities.ContactDetails;
import il.org.cyneren.ptt.sdk.entities.EUserInvitationState;
import il.org.cyneren.ptt.sdk.entities.GroupDetails;
import il.org.cyneren.ptt.sdk.entities.IContactDetails;
import il.org.cyneren.ptt.sdk.entities.LoginInfo;
import il.org.cyneren.ptt.sdk.entities.MessageConfType;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK core. Logs in with an HTTP POST of one JSON object to the DIS address, then keeps the control
 * channel to the server the reply names: one JSON object a line, each request with reqType, reqId
 * and sId, each reply echoing reqType and reqId with returnCode (0 is success) and errorMsg. Each
 * entered channel gets its own voice connection. Replies reach the callback given to each call;
 * requests the server starts reach the listeners set here.
 */
public abstract class ASDKManager {

    private static final String TAG = "SDKManager";

    /**
     * Set true by the register reply, and false by close() or when the read handler reports the
     * connection lost.
     */
    public final AtomicBoolean isLoggedIn = new AtomicBoolean();
    public final AtomicBoolean isPttSessionInProgress = new AtomicBoolean();

    /** Where login is sent. */
    protected String m_disUrl;
    /** Voice connection of the channel of the last PTT session request. */
    protected AUDPVoiceApiCaller m_pttCaller;

    private final String m_name;
    private final Map<String, ContactDetails> m_contacts = new ConcurrentHashMap<>();
    private final Map<String, GroupDetails> m_groups = new ConcurrentHashMap<>();
    /**
     * Channel id to its voice connection. A caller is stored only after its join reply carries
     * return code 0, and close() empties the map.
     */
    private final Map<String, AUDPVoiceApiCaller> m_voiceCallers = new ConcurrentHashMap<>();
    /**
     * One-shot entries: each is removed when the new voice history push for its channel arrives.
     */
    private final Map<String, ALastVoiceHistoryListener> m_lastVoiceListeners = new ConcurrentHashMap<>();
    /**
     * The handler fields are volatile because timer, reader and caller threads read them without a
     * lock; readers copy them to a local first, so a concurrent close() cannot null them between
     * check and use.
     */
    private volatile ServerWriteHandler m_writeHandler;
    private volatile ServerReadHandler m_readHandler;
    private volatile String m_sessionId;
    private String m_userId;
    private int m_maxIdle;
    private boolean m_autoReconnect;
    /**
     * Guarded by this manager's monitor; set in connect and handed out at most once by
     * takePendingLogin.
     */
    private AOnLoginResultCallBack m_pendingLogin;
    private AOnReceiveMsgListener m_msgListener;
    private APttListener m_pttListener;
    private IListener m_inviteListener;
    private AOnInvitedToConnectListener m_invitedToConnectListener;
    private AOnInvitedToScopeListener m_invitedToScopeListener;
    private AOnNetworkStatusChangedListener m_networkListener;

    public ASDKManager(String sdkManagerName, ALogger... logger) {
        m_name = sdkManagerName;
        // Only the first logger is used. It is set on APILog, not on this manager; with no logger
        // given, the current APILog sink is left as it is.
        if (logger.length > 0) {
            APILog.setListener(logger[0]);
        }
    }

    /** Starts recording and sending voice on the session that requestPttSession was granted. */
    public abstract void beginPttSession(String requestId);

    public abstract void endPttSession();

    protected abstract AUDPVoiceApiCaller createVoiceCaller(String chId, APttListener pttListener);

    protected abstract void playVoice(byte[] voice, float volume);

    /**
     * With autoReconnect, a renewed control channel is taken back with a reconnect request and a
     * new register.
     */
    public void login(LoginInfo loginInfo, boolean autoReconnect, final AOnLoginResultCallBack callBack) {
        // Read later by the connection state listener, when a renewed control channel is reported.
        m_autoReconnect = autoReconnect;
        // Set before the thread starts, since onResponseTemplate calls connect on this manager.
        callBack.setManager(this);
        final JsonObject request = new JsonObject();
        request.addProperty("reqType", "login");
        request.addProperty("user", loginInfo.userName);
        request.addProperty("pass", loginInfo.originalPassword);
        request.addProperty("scope", loginInfo.scope);
        // The HTTP exchange runs on a new thread named after the manager, so login returns at once
        // and the callback runs on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(m_disUrl).openConnection();
                    // The same limit applies to connecting and to reading; either one expiring
                    // raises SocketTimeoutException, which is reported as onTimeout.
                    connection.setConnectTimeout((int) Configuration.CMD_TIMEOUT_LOGIN);
                    connection.setReadTimeout((int) Configuration.CMD_TIMEOUT_LOGIN);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(request.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    // getInputStream throws for HTTP error statuses, and getAsJsonObject throws
                    // for a reply that is not a JSON object; both end as failure code 1 below.
                    callBack.onResponseTemplate(new JsonParser().parse(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject());
                } catch (SocketTimeoutException e) {
                    callBack.onTimeout();
                } catch (Exception e) {
                    // Any other error, such as a malformed DIS address or an unreadable reply,
                    // becomes failure code 1 with the exception's message.
                    callBack.handleFailure(1, e.getMessage());
                }
            }
        }, m_name).start();
    }

    void connect(String sessionId, String userId, String dssSvr, int maxIdle, AOnReceiveMsgListener msgListener,
            APttListener pttListener, IListener inviteListener, AOnLoginResultCallBack callBack) throws Exception {
        // dssSvr must be "host:port". Without a colon, address[1] throws, and
        // AOnLoginResultCallBack turns that into failure code 1.
        String[] address = dssSvr.split(":");
        // The channel is opened before any field is set, so a failed connect leaves the previous
        // session's fields unchanged.
        ServerWriteHandler writeHandler = new ServerWriteHandler(address[0], Integer.parseInt(address[1]));
        m_sessionId = sessionId;
        m_userId = userId;
        m_maxIdle = maxIdle;
        m_pttListener = pttListener;
        m_inviteListener = inviteListener;
        // A null msgListener keeps one set earlier through setOnReceiveMsgListener.
        if (msgListener != null) {
            m_msgListener = msgListener;
        }
        ServerReadHandler readHandler = new ServerReadHandler(sessionId, writeHandler, new SDKFailureListener(new AClientFailureListener() {
            @Override
            public void onFailure() {
                // m_networkListener is read when the failure happens, so a listener set after
                // login still gets it.
                if (m_networkListener != null) {
                    m_networkListener.onFailure();
                }
            }
        }), m_name);
        readHandler.setConnectionStateListener(new IConnectionStateListener() {
            @Override
            public void onConnectionStateChanged(boolean connected) {
                // On loss only the flag is cleared. On renewal, with autoReconnect, a reconnect
                // request carrying the current session id is sent, and OnReconnectCallback handles
                // its reply.
                if (!connected) {
                    isLoggedIn.set(false);
                } else if (m_autoReconnect) {
                    send(request("reconnect"), new OnReconnectCallback(ASDKManager.this), Configuration.CMD_TIMEOUT_REGISTER);
                }
            }
        });
        readHandler.setInviteSessionsListener(new IListener() {
            @Override
            public void onComplete(JsonObject invitation) throws Exception {
                onInvitedToChannel(invitation);
            }
        });
        readHandler.registerNewVoiceHistoryListener(new IListener() {
            @Override
            public void onComplete(JsonObject history) throws Exception {
                // chId is mandatory; a push without it throws to the read handler before any
                // listener is touched.
                String chId = RequestExtractor.getString(history, "chId", true);
                // Removed before the history query, so a registered listener fires once per
                // registration. getHistory with 1 fetches only the newest message, which
                // ALastVoiceHistoryListener unwraps.
                ALastVoiceHistoryListener listener = m_lastVoiceListeners.remove(chId);
                if (listener != null) {
                    getHistory(chId, 1, listener);
                }
            }
        });
        // The handlers are published only after they are fully wired, and installListeners must
        // come after this, because it does nothing while m_readHandler is null.
        m_writeHandler = writeHandler;
        m_readHandler = readHandler;
        // Applies listeners that were set through the setters before login, when there was no read
        // handler to receive them.
        installListeners();
        readHandler.startRead();
        // The pending login is stored before register is sent, so even a fast register reply finds
        // it.
        synchronized (this) {
            m_pendingLogin = callBack;
        }
        register();
    }

    /**
     * Makes the control channel this session's push channel. The reply completes a pending login.
     */
    void register() {
        // A register reply completes a pending login. A register that is not part of a login finds
        // no pending callback: success then only sets the flag, and failure or timeout does
        // nothing.
        send(request("register"), new ICallback() {
            @Override
            public void processResponse(JsonObject response) {
                isLoggedIn.set(true);
                AOnLoginResultCallBack callBack = takePendingLogin();
                if (callBack != null) {
                    callBack.onComplete();
                }
            }

            @Override
            public void handleFailure(int errorCode, String msg) {
                AOnLoginResultCallBack callBack = takePendingLogin();
                if (callBack != null) {
                    // The session is closed before the failure is reported, so the caller sees no
                    // half-open session.
                    close();
                    callBack.handleFailure(errorCode, msg);
                }
            }

            @Override
            public void handleTimeOut() {
                AOnLoginResultCallBack callBack = takePendingLogin();
                if (callBack != null) {
                    close();
                    callBack.onTimeout();
                }
            }
        }, Configuration.CMD_TIMEOUT_REGISTER);
    }

    /**
     * Read and cleared under the lock, so of the reply, the timeout and any racing connect, only
     * the first gets the login callback.
     */
    private synchronized AOnLoginResultCallBack takePendingLogin() {
        AOnLoginResultCallBack callBack = m_pendingLogin;
        m_pendingLogin = null;
        return callBack;
    }

    public void logout(final AOnResultCallBack callBack) {
        send(request("logout"), new SDKCallBack(callBack) {
            @Override
            public void processResponse(JsonObject response) {
                // close() runs before the user's callback, so isLoggedIn is already false and
                // further requests fail with code 13 there. A failed or timed-out logout leaves
                // the session open.
                close();
                super.processResponse(response);
            }
        }, Configuration.CMD_TIMEOUT_REGISTER);
    }

    private void close() {
        // The handlers are nulled before the read handler is closed, so requests made meanwhile
        // fail with code 13 instead of writing to a closing channel.
        isLoggedIn.set(false);
        ServerReadHandler readHandler = m_readHandler;
        m_readHandler = null;
        m_writeHandler = null;
        if (readHandler != null) {
            readHandler.close();
        }
        for (AUDPVoiceApiCaller caller : m_voiceCallers.values()) {
            caller.close();
        }
        // Channels must be entered again after this, since requestPttSession finds no caller for
        // them.
        m_voiceCallers.clear();
    }

    /**
     * After a keep-alive push: a server silent for longer than maxIdle is taken as lost, and its
     * channel reconnected.
     */
    protected void checkConnection() {
        ServerReadHandler readHandler = m_readHandler;
        // maxIdle is in seconds. For example, with maxIdle 30 and the last sign of the server
        // 31000 ms ago, 31000 > 30000, so the channel is dismissed with reconnect and
        // SocketChannelManager retries it once a second.
        if (readHandler != null && System.currentTimeMillis() - readHandler.getLastKnownServerAliveness() > m_maxIdle * 1000L) {
            SocketChannelManager.getInstance().dismissChannel(readHandler.getServerWriteHandler().getSocket(), true);
        }
    }

    public String getUserId() {
        return m_userId;
    }

    public void setOnNetworkStatusChangedListener(AOnNetworkStatusChangedListener listener) {
        m_networkListener = listener;
    }

    public void setOnReceiveMsgListener(AOnReceiveMsgListener msgListener) {
        m_msgListener = msgListener;
        installListeners();
    }

    public void setOnInvitedToConnectListener(AOnInvitedToConnectListener listener) {
        m_invitedToConnectListener = listener;
        installListeners();
    }

    public void setOnInvitedToScopeListener(AOnInvitedToScopeListener listener) {
        m_invitedToScopeListener = listener;
        installListeners();
    }

    /**
     * Does nothing before connect; the stored listeners are applied there. Null listeners are
     * skipped, so setting one to null does not remove a listener already on the read handler.
     */
    private void installListeners() {
        ServerReadHandler readHandler = m_readHandler;
        if (readHandler == null) {
            return;
        }
        if (m_msgListener != null) {
            // Gives the listener this manager, so it can look up the sender's contact through
            // getContact.
            m_msgListener.setManager(this);
            readHandler.setRecvMsgListener(new SDKListener(m_msgListener));
        }
        if (m_invitedToConnectListener != null) {
            readHandler.setInvitedToConnectListener(m_invitedToConnectListener);
        }
        if (m_invitedToScopeListener != null) {
            readHandler.setInvitedToScopeListener(m_invitedToScopeListener);
        }
    }

    /**
     * An invitation to a channel, from the control channel or a push: the channel is entered, then
     * the invitation listener given at login is called.
     */
    protected void onInvitedToChannel(final JsonObject invitation) throws Exception {
        // chId and chSvr are mandatory; a missing one throws to the caller before any join.
        enterChannel(RequestExtractor.getString(invitation, "chId", true), RequestExtractor.getString(invitation, "chSvr", true), new AOnJoinChannelCallBack() {
            @Override
            public void onComplete(String chId) {
                // Runs on the channel's voice reader thread, once the join reply arrives; an error
                // from the invitation listener is logged here.
                try {
                    if (m_inviteListener != null) {
                        m_inviteListener.onComplete(invitation);
                    }
                } catch (Exception e) {
                    APILog.e(TAG, e);
                }
            }

            @Override
            public void onTimeout() {
                // Timeout and failure are only logged; the invitation listener is not called for a
                // channel that was not entered.
                APILog.e(TAG, "entering invited channel timed out");
            }

            @Override
            public void handleFailure(int error, String reason) {
                APILog.e(TAG, "entering invited channel failed: " + error + " " + reason);
            }
        });
    }

    /** A presence push for a contact or group of this manager. */
    protected void onStatusUpdate(String id, OnlineStatus status, long timestamp) {
        // An id known both as a contact and as a group is treated as the contact; an unknown id is
        // ignored.
        IContactDetails details = m_contacts.containsKey(id) ? m_contacts.get(id) : m_groups.get(id);
        if (details != null) {
            details.handleStateEvent(status);
            // A timestamp of zero or less keeps the last known time.
            if (timestamp > 0) {
                details.setStateLastKnown(timestamp);
            }
        }
    }

    protected void addContact(ContactDetails contact) {
        // A contact with an id already held replaces the earlier one; the same holds for groups
        // below.
        m_contacts.put(contact.getId(), contact);
    }

    protected void addGroup(GroupDetails group) {
        m_groups.put(group.getId(), group);
    }

    /** A sender this manager has not loaded yet gets a contact holding its id alone. */
    ContactDetails getContact(String id) {
        ContactDetails contact = m_contacts.get(id);
        // The placeholder is not stored, so each call builds a new one, and a contact added later
        // is found from then on.
        return contact != null ? contact : new ContactDetails(id, id, id, "", -1);
    }

    public void getContacts(AOnGetContactsCallBack callBack) {
        callBack.setManager(this);
        send(request("getContacts"), callBack, Configuration.CMD_TIMEOUT_REQUEST);
    }

    /** Contacts of every scope of the user, and the users connected with it under "connections". */
    public void getContactsCrossOrg(AOnGetContactsCrossOrgCallback callBack) {
        callBack.setManager(this);
        send(request("getContactsCrossOrg"), callBack, Configuration.CMD_TIMEOUT_REQUEST);
    }

    public void getContactsStatus(List<String> userIds, AOnGetContactsStatusCallBack callBack) {
        JsonObject request = request("usersStatus");
        // Gson turns the list into a JSON array of ids.
        request.add("userIds", new Gson().toJsonTree(userIds));
        send(request, callBack, Configuration.CMD_TIMEOUT_USERS_STATUS);
    }

    public void getGroups(AOnGetGroupsCallBack callBack) {
        callBack.setManager(this);
        send(request("getGroups"), callBack, Configuration.CMD_TIMEOUT_REQUEST);
    }

    /** Ids of contacts or groups; the callback completes once the channel is entered. */
    public void openChannelWith(List<String> membersIds, AOnOpenChannelCallBack callBack) {
        callBack.setManager(this);
        JsonObject request = request("openChannel");
        request.add("members", new Gson().toJsonTree(membersIds));
        send(request, callBack, Configuration.CMD_TIMEOUT_OPEN_CHANNEL);
    }

    void enterChannel(final String chId, String chSvr, final AOnJoinChannelCallBack callBack) {
        // A channel already entered reuses its caller, and join reconnects that caller's socket if
        // it has closed.
        AUDPVoiceApiCaller caller = m_voiceCallers.get(chId);
        if (caller == null) {
            caller = createVoiceCaller(chId, m_pttListener);
        }
        final AUDPVoiceApiCaller joining = caller;
        caller.join(chSvr, m_sessionId, new ITCPCallBack() {
            @Override
            public void processResponse(byte[] response) {
                // Return code 0 means the join was accepted; only then is the caller kept for the
                // channel.
                int returnCode = UDPVoiceResponseExtractor.extractInteger(response, UDPVoiceResponseExtractor.RETURN_CODE_RANGE);
                if (returnCode == 0) {
                    m_voiceCallers.put(chId, joining);
                    callBack.onComplete(chId);
                } else {
                    callBack.handleFailure(returnCode, "entering channel " + chId + " failed");
                }
            }

            @Override
            public void handleFailure(int errorCode) {
                // TIME_OUT comes from AUDPVoiceApiCaller's timer and maps to onTimeout. Other
                // codes, such as 1 for a failed connect or write, map to handleFailure.
                if (errorCode == ACodes.TIME_OUT) {
                    callBack.onTimeout();
                } else {
                    callBack.handleFailure(errorCode, "entering channel " + chId + " failed");
                }
            }
        }, Configuration.CMD_TIMEOUT_JOIN_CHANNEL);
    }

    /** A channel not entered fails with code 40 (channel id not found). */
    public void requestPttSession(String chId, AOnRequestPttSessionCallBack callBack) {
        AUDPVoiceApiCaller caller = m_voiceCallers.get(chId);
        if (caller == null) {
            callBack.handleFailure(ACodes.CHANNEL_ID_NOT_FOUND);
            return;
        }
        // Set before the reply arrives, so it changes to this channel even when the session is
        // refused.
        m_pttCaller = caller;
        caller.requestPttSession(new SDKTCPVoiceCallBack(callBack), Configuration.CMD_TIMEOUT_START_PTT);
    }

    public void sendTextMsg(String chId, String text, String location, AOnSendTextMsgCallback callBack) {
        JsonObject request = request("sendTxtMsg");
        request.addProperty("chId", chId);
        request.addProperty("txtMsg", text);
        request.addProperty("location", location);
        // The device's clock in milliseconds at the time of sending.
        request.addProperty("msgOrigTime", System.currentTimeMillis());
        send(request, callBack, Configuration.CMD_TIMEOUT_SEND_TXT_MSG);
    }

    /** The newest maxResults messages of the channel, newest first. */
    public void getHistory(String chId, int maxResults, AOnGetMsgCallback callBack) {
        callBack.setManager(this);
        JsonObject request = request("getHistory");
        request.addProperty("chId", chId);
        request.addProperty("maxResults", maxResults);
        send(request, callBack, Configuration.CMD_TIMEOUT_START_HISTORY_QRY);
    }

    /** The listener gets the channel's newest message once, at the next new voice history there. */
    public void registerLastVoiceHistoryListener(String chId, ALastVoiceHistoryListener listener) {
        m_lastVoiceListeners.put(chId, listener);
    }

    /** Per channel, the messages of others that this user has not seen. */
    public void getNewHistoryCount(AOnGetNewHistoryCountCallBack callBack) {
        send(request("getNewHistoryCount"), callBack, Configuration.CMD_TIMEOUT_REQUEST);
    }

    /** seenStat: 1 received, 2 seen. The sender is told with a recvMessageSeenByUpdate request. */
    public void markUnseenStat(String msgId, int seenStat, AOnMarkUnseenStat callBack) {
        JsonObject request = request("updateSeenStat");
        request.addProperty("msgId", msgId);
        request.addProperty("seenStat", seenStat);
        send(request, callBack, Configuration.CMD_TIMEOUT_UPD_TXT_MSG_STATE);
    }

    public void updateConfType(String msgId, MessageConfType confType, AOnUpdateConfTypeCallback callBack) {
        JsonObject request = request("updateConfType");
        request.addProperty("msgId", msgId);
        // confType is sent as its code, while the statuses below are sent as enum constant names.
        request.addProperty("confType", confType.getCode());
        send(request, callBack, Configuration.CMD_TIMEOUT_UPD_TXT_MSG_STATE);
    }

    /** volume: a float from 0 to 1, as text. The recorded voice comes back in the reply. */
    public void playVoiceMsg(final String volume, String msgId) {
        JsonObject request = request("playVoiceHistory");
        request.addProperty("msgId", msgId);
        send(request, new ICallback() {
            @Override
            public void processResponse(JsonObject response) {
                // volume is parsed only when the reply arrives; text that is not a number throws
                // here, inside the callback.
                playVoice(Base64.decode(response.get("voice").getAsString(), Base64.DEFAULT), Float.parseFloat(volume));
            }

            @Override
            public void handleFailure(int errorCode, String msg) {
                APILog.e(TAG, "playVoiceMsg failed: " + errorCode + " " + msg);
            }

            @Override
            public void handleTimeOut() {
                APILog.e(TAG, "playVoiceMsg timed out");
            }
        }, Configuration.CMD_TIMEOUT_PLAY_VOICE_HISTORY);
    }

    /** The user invited gets an invitedToConnect request and answers with setUsersConnectionStatus. */
    public void inviteUserToConnect(String userId, AOnInviteUserToConnectCallback callBack) {
        JsonObject request = request("inviteUserToConnect");
        request.addProperty("userId", userId);
        send(request, callBack, Configuration.CMD_TIMEOUT_REQUEST);
    }

    public void setUsersConnectionStatus(String connectionId, EUserInvitationState status, AOnSetUsersConnectionStatusCallback callBack) {
        JsonObject request = request("setUsersConnectionStatus");
        request.addProperty("uCon", connectionId);
        request.addProperty("status", status.name());
        send(request, callBack, Configuration.CMD_TIMEOUT_REQUEST);
    }

    /** The user invited gets an invitedToScope request and answers with setUsersScopeInvitationStatus. */
    public void inviteUserToScope(String userId, String scopeId, AOnResultCallBack callBack) {
        JsonObject request = request("inviteUserToScope");
        request.addProperty("userId", userId);
        request.addProperty("scopeId", scopeId);
        send(request, callBack, Configuration.CMD_TIMEOUT_REQUEST);
    }

    public void getUserScopes(AOnGetUserScopesCallBack callBack) {
        send(request("getUserScopes"), callBack, Configuration.CMD_TIMEOUT_REQUEST);
    }

    public void getUserScopeInvitations(AOnGetUserScopeInvitationsCallback callBack) {
        send(request("getUserScopeInvitations"), callBack, Configuration.CMD_TIMEOUT_REQUEST);
    }

    public void setUsersScopeInvitationStatus(String invitationId, EUserInvitationState status, AOnSetUsersScopeInvitationStatusCallback callBack) {
        JsonObject request = request("setUsersScopeInvitationStatus");
        request.addProperty("uScopeInvite", invitationId);
        request.addProperty("status", status.name());
        send(request, callBack, Configuration.CMD_TIMEOUT_REQUEST);
    }

    private JsonObject request(String reqType) {
        JsonObject request = new JsonObject();
        // reqId is not added here; ServerWriteHandler.sendRequest adds it when the request is
        // sent.
        request.addProperty("reqType", reqType);
        request.addProperty("sId", m_sessionId);
        return request;
    }

    private void send(JsonObject request, AClientCallBack callBack, long timeout) {
        // SDKCallBack adapts the client callback to the ICallback that ServerWriteHandler expects.
        send(request, new SDKCallBack(callBack), timeout);
    }

    /** Without a control channel the call fails at once with code 13 (no session connected). */
    private void send(JsonObject request, ICallback callBack, long timeout) {
        // Copied once so that a close() on another thread cannot null the handler between the
        // check and the call.
        ServerWriteHandler writeHandler = m_writeHandler;
        if (writeHandler == null) {
            callBack.handleFailure(ACodes.NO_SESSION_CONNECTED, ACodes.NO_SESSION_CONNECTED_MESSAGE);
        } else {
            writeHandler.sendRequest(request, callBack, timeout);
        }
    }
}
