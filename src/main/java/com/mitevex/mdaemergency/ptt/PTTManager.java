package com.mitevex.mdaemergency.ptt;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.FloatViewService;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.enums.eFloatViewType;
import com.mitevex.mdaemergency.models.AppUser;
import com.mitevex.mdaemergency.models.PttSettings;
import com.mitevex.mdaemergency.motorola.TE390_Button;
import com.mitevex.mdaemergency.services.PttFloatDialogViewService;
import com.mitevex.mdaemergency.utils.DeviceVolume;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.PTTContact;
import com.mitevex.mdaemergency.utils.PTTContactCallLog;
import com.mitevex.mdaemergency.utils.PTTContacts;
import com.mitevex.mdaemergency.utils.PTTContactsCallLog;
import com.mitevex.mdaemergency.utils.PttContactSilence;
import com.mitevex.mdaemergency.utils.SQLLiteManager;
import com.mitevex.mdaemergency.utils.ThreadSleep;
import com.mitevex.mdaemergency.utils.Utils;

import il.org.cyneren.ptt.api.commons.OnlineStatus;
import il.org.cyneren.ptt.mada_new.managers.DataManager;
import il.org.cyneren.ptt.sdk.ALastVoiceHistoryListener;
import il.org.cyneren.ptt.sdk.AOnGetContactsCallBack;
import il.org.cyneren.ptt.sdk.AOnGetContactsStatusCallBack;
import il.org.cyneren.ptt.sdk.AOnGetMsgCallback;
import il.org.cyneren.ptt.sdk.AOnGetNewHistoryCountCallBack;
import il.org.cyneren.ptt.sdk.AOnLoginResultCallBack;
import il.org.cyneren.ptt.sdk.AOnMarkUnseenStat;
import il.org.cyneren.ptt.sdk.AOnOpenChannelCallBack;
import il.org.cyneren.ptt.sdk.AOnReceiveMsgListener;
import il.org.cyneren.ptt.sdk.AOnRequestPttSessionCallBack;
import il.org.cyneren.ptt.sdk.AOnResultCallBack;
import il.org.cyneren.ptt.sdk.AOnSendTextMsgCallback;
import il.org.cyneren.ptt.sdk.entities.ContactDetails;
import il.org.cyneren.ptt.sdk.entities.ContactStatusUpdateEvent;
import il.org.cyneren.ptt.sdk.entities.IMessage;
import il.org.cyneren.ptt.sdk.entities.VoiceMessage;
import il.org.cyneren.ptt.sdk_mada_android.AndroidSDKManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's push-to-talk, over the SDK's AndroidSDKManager: logs the current user in (user name the
 * app user's ID, password the session token), keeps the contacts and the channel in use, talks,
 * sends text, keeps the call log, and tells the registered callbacks of every change. PTTService
 * creates the one instance.
 */
public class PTTManager {
    private static final String TAG = "[MDA][PTT]";

    public static final String EXTRA_CONTACT_DATA = "PTT_CONTACT_DATA";
    public static final String EXTRA_CONTACT_TYPE = "PTT_CONTACT_TYPE";
    /** The data names where the launch came from; the talk dialog opens on the last channel. */
    public static final String EXTRA_CONTACT_TYPE_PTT = "PTT";
    /** The data is a ChanelData as JSON; the talk dialog opens on it. */
    public static final String EXTRA_CONTACT_TYPE_JSON = "JSON";

    public static final String[] PTTButtonDownAction = {TE390_Button.getAction(TE390_Button.eActionType.PTT_down)};
    public static final String[] PTTButtonUpAction = {TE390_Button.getAction(TE390_Button.eActionType.PTT_up)};

    /** PTTContact.Type of a person and of a group. */
    public static final int CONTACT_TYPE_CONTACT = 1;
    public static final int CONTACT_TYPE_GROUP = 2;

    /** Voice-server answers to a PTT session request. */
    static final int PTT_BUSY = 3;
    static final int PTT_UNAVAILABLE = 6;
    static final int CHANNEL_NOT_FOUND = 40;
    /** seenStat of a message heard. */
    static final int SEEN = 2;
    /** SQLLiteManager key of a contact's silence: its end in ms, 0 for no end. */
    static final String SILENCE_KEY = "PttSilence_";

    public enum eStatus {
        notReady, login, ready, openChanel, requestPttSession, readyToPtt, ptt, ending;

        /**
         * While this device talks, incoming PTT is refused.
         */
        public boolean isBusy() {
            return this == requestPttSession || this == ptt || this == ending;
        }
    }

    public interface instanceListener {
        void createdInstance(PTTManager pttManager);

        void isInstanceNull();
    }

    static volatile PTTManager instance;

    public final Context context;
    final AndroidSDKManager sdkManager;
    public volatile eStatus status = eStatus.notReady;
    public final Map<PTTManagerCallBack.e_type, PTTManagerCallBack> callBackList = new ConcurrentHashMap<>();
    public final ContactsManager contactsManager = new ContactsManager();
    public volatile String lastContactId;
    public volatile boolean lastPlayPttResult;
    public volatile boolean isPlaying;

    private final PttReceiveListener pttReceiveListener;
    private volatile ChanelData lastChanelData;
    /** The PTT button is held. */
    private volatile boolean pttPressed;
    private boolean sustaining;

    public PTTManager(Context context) {
        this.context = context.getApplicationContext();
        // the PTT servers' DIS; the setting ptt.server.host / ptt.server.port replaces its host
        sdkManager = new AndroidSDKManager(this.context, new DataManager(this.context, false).getDisUrl());
        pttReceiveListener = new PttReceiveListener(this);
        sdkManager.setOnReceiveMsgListener(new AOnReceiveMsgListener() {
            @Override
            public void onComplete(String channelId, String cId, ContactDetails contact, String msgId, String txtMsg, long msgOrigTime, long msgSvrTime, String location) {
                addLogLine("message received from " + cId);
                for (PTTManagerCallBack callBack : callBackList.values()) {
                    callBack.onMessageReceived(txtMsg);
                }
            }
        });
        instance = this;
    }

    public static PTTManager getInstance() {
        return instance;
    }

    /**
     * With no instance yet and PTT on, starts PTTService and waits up to 10 s for it; the answer
     * then comes on the main thread.
     */
    public static void getInstance(Context context, final instanceListener listener) {
        if (instance != null) {
            listener.createdInstance(instance);
            return;
        }
        if (!isEnable()) {
            listener.isInstanceNull();
            return;
        }
        PTTService.start(context);
        new Thread(() -> {
            for (int i = 0; i < 50 && instance == null; i++) {
                ThreadSleep.sleep(200);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (instance != null)
                    listener.createdInstance(instance);
                else
                    listener.isInstanceNull();
            });
        }).start();
    }

    /**
     * The PTT setting: "0" is on.
     */
    public static boolean isEnable() {
        return "0".equals(LocalDataManager.getPttStatus());
    }

    //----------------------- login -----------------------------------------

    public synchronized void loginCurrentUser() {
        if (!isEnable() || sdkManager.isLoggedIn.get() || status == eStatus.login)
            return;
        AppUser user = LocalDataManager.getAppUser();
        if (user == null) {
            onError(context.getString(R.string.ptt_no_user));
            return;
        }
        setStatus(eStatus.login);
        addLogLine("login " + user.getID());
        try {
            sdkManager.login(user.getID(), LocalDataManager.getAccessToken(), true, new AOnLoginResultCallBack(null, pttReceiveListener, null) {
                @Override
                public void onComplete() {
                    addLogLine("login succeeded");
                    setStatus(eStatus.ready);
                    loadContacts();
                }

                @Override
                public void handleFailure(int code, String message) {
                    addLogLine("login failed " + code + " " + message);
                    setStatus(eStatus.notReady);
                    onError(context.getString(R.string.ptt_login_failed));
                }

                @Override
                public void onTimeout() {
                    handleFailure(99, "timeout");
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "login", e);
            setStatus(eStatus.notReady);
        }
    }

    /**
     * Every 10 s while this is the instance: logs in again once the connection is lost.
     */
    public synchronized void sustainConnectivity() {
        if (sustaining)
            return;
        sustaining = true;
        new Thread(() -> {
            while (instance == this) {
                ThreadSleep.sleep(10000);
                if (instance == this && !sdkManager.isLoggedIn.get() && status != eStatus.login) {
                    setStatus(eStatus.notReady);
                    wakeUpIfRequired();
                }
            }
        }).start();
    }

    /**
     * Logs in again when PTT is on and the session is gone, e.g. after the service restarted.
     */
    public void wakeUpIfRequired() {
        if (isEnable() && !sdkManager.isLoggedIn.get())
            loginCurrentUser();
    }

    /**
     * Logs out, stops PTTService and tells the backend PTT is off. callBack may be null.
     */
    public void logout(AOnResultCallBack callBack) {
        addLogLine("logout");
        sdkManager.logout(callBack != null ? callBack : new AOnResultCallBack() {
            @Override
            public void onComplete() {
            }

            @Override
            public void handleFailure(int code, String message) {
            }

            @Override
            public void onTimeout() {
            }
        });
        setStatus(eStatus.notReady);
        instance = null;
        synchronized (PTTService.synchronizedObject) {
            PTTService.static_pttManager = null;
        }
        PTTService.stopService(context);
        ServerManager.getInstance().setPttSettings(new PttSettings(false), result -> {
        });
    }

    //----------------------- contacts -----------------------------------------

    /**
     * The contacts of the user's scope, then their online status.
     */
    void loadContacts() {
        sdkManager.getContacts(new AOnGetContactsCallBack() {
            @Override
            public void onComplete(ContactDetails[] contactDetails) {
                final PTTContacts contacts = new PTTContacts();
                List<String> ids = new ArrayList<>();
                for (ContactDetails details : contactDetails) {
                    PTTContact contact = new PTTContact().load(details);
                    contact.Type = CONTACT_TYPE_CONTACT;
                    contacts.add(contact);
                    ids.add(contact.Id);
                }
                contactsManager.contacts = contacts;
                sdkManager.getContactsStatus(ids, new AOnGetContactsStatusCallBack() {
                    @Override
                    public void onComplete(List<ContactStatusUpdateEvent> updates) {
                        for (ContactStatusUpdateEvent update : updates) {
                            PTTContact contact = contacts.getByID(update.getId());
                            if (contact != null)
                                contact.Status = update.getStatus().ordinal();
                        }
                        contactsReceived(contacts);
                    }

                    @Override
                    public void handleFailure(int code, String message) {
                        contactsReceived(contacts);
                    }

                    @Override
                    public void onTimeout() {
                        contactsReceived(contacts);
                    }
                });
            }

            @Override
            public void handleFailure(int code, String message) {
                onError(context.getString(R.string.ptt_contacts_failed));
            }

            @Override
            public void onTimeout() {
                handleFailure(99, "timeout");
            }
        });
    }

    private void contactsReceived(PTTContacts contacts) {
        for (PTTManagerCallBack callBack : callBackList.values()) {
            callBack.onContactsReceived(contacts);
        }
    }

    /**
     * Asks the SDK for the online status of the last channel's contact.
     */
    public void isChanelActive() {
        ChanelData chanelData = lastChanelData;
        if (chanelData != null)
            isChanelActive(chanelData);
    }

    /**
     * The answer goes to chanelData and to every callback's onChanelStatusChange, on the main
     * thread: a screen that asks while it is created registers its callback there when it starts.
     */
    public void isChanelActive(ChanelData chanelData) {
        if (chanelData.getContact() == null)
            return;
        sdkManager.getContactsStatus(Collections.singletonList(chanelData.getContact().Id), new ContactStatusCallBack(this, chanelData) {
            @Override
            void callCallBack(OnlineStatus status) {
                new Handler(Looper.getMainLooper()).post(() -> super.callCallBack(status));
            }
        });
    }

    //----------------------- channel and talk -----------------------------------------

    public ChanelData getLastChanelData() {
        return lastChanelData;
    }

    public void setChanelData(ChanelData chanelData) {
        lastChanelData = chanelData;
    }

    /**
     * Makes the contact (or group) the channel in use and opens a channel with it.
     */
    public void openChanelWith(PTTContact contact) {
        ChanelData chanelData = new ChanelData();
        if (contact.Type == CONTACT_TYPE_GROUP)
            chanelData.group = contact;
        else
            chanelData.contact = contact;
        setChanelData(chanelData);
        openChanel(chanelData, false);
    }

    /**
     * Opens a channel with the last channel's contact.
     */
    public void openChanel() {
        ChanelData chanelData = lastChanelData;
        if (chanelData != null)
            openChanel(chanelData, false);
    }

    /**
     * With thenTalk, the PTT session is requested once the channel is open.
     */
    void openChanel(final ChanelData chanelData, final boolean thenTalk) {
        if (chanelData.getContact() == null)
            return;
        setStatus(eStatus.openChanel);
        sdkManager.openChannelWith(Collections.singletonList(chanelData.getContact().Id), new AOnOpenChannelCallBack() {
            @Override
            public void onComplete(String chId) {
                addLogLine("channel open " + chId);
                chanelData.id = chId;
                chanelData.setLastConversation();
                setStatus(eStatus.readyToPtt);
                if (thenTalk && pttPressed)
                    requestPttSession(chanelData, false);
            }

            @Override
            public void handleFailure(int code, String message) {
                addLogLine("open channel failed " + code + " " + message);
                setStatus(eStatus.ready);
                onError(context.getString(R.string.ptt_open_channel_failed));
            }

            @Override
            public void onTimeout() {
                handleFailure(99, "timeout");
            }
        });
    }

    /**
     * Press of the PTT button: talks on the last channel, opening it first when needed.
     */
    public void beginPtt() {
        ChanelData chanelData = lastChanelData;
        if (chanelData == null || chanelData.getContact() == null) {
            onError(context.getString(R.string.ptt_no_channel));
            return;
        }
        if (status.isBusy() || status == eStatus.openChanel)
            return;
        pttPressed = true;
        if (Utils.isNullOrEmpty(chanelData.id) || chanelData.requiredOpenChanel())
            openChanel(chanelData, true);
        else
            requestPttSession(chanelData, true);
    }

    /**
     * A channel the server no longer knows is opened again once (retry).
     */
    void requestPttSession(final ChanelData chanelData, final boolean retry) {
        setStatus(eStatus.requestPttSession);
        sdkManager.requestPttSession(chanelData.id, new AOnRequestPttSessionCallBack() {
            @Override
            public void onComplete(int returnCode, String requestId) {
                sdkManager.beginPttSession(requestId);
                if (!pttPressed) {
                    // released before the answer: the granted session ends at once
                    sdkManager.endPttSession();
                    setStatus(eStatus.readyToPtt);
                    return;
                }
                chanelData.setLastConversation();
                setStatus(eStatus.ptt);
                contactsManager.addContactToCallLog(chanelData.getContact(), PTTContactCallLog.Transaction_Out);
                for (PTTManagerCallBack callBack : callBackList.values()) {
                    callBack.onStartPTT(chanelData);
                }
            }

            @Override
            public void handleFailure(int reason) {
                addLogLine("request ptt session failed " + reason);
                if (reason == CHANNEL_NOT_FOUND && retry) {
                    openChanel(chanelData, true);
                    return;
                }
                pttPressed = false;
                setStatus(eStatus.readyToPtt);
                if (reason == PTT_BUSY)
                    onError(context.getString(R.string.ptt_busy));
                else if (reason == PTT_UNAVAILABLE)
                    onError(context.getString(R.string.ptt_unavailable));
                else
                    onError(context.getString(R.string.ptt_failed, reason));
            }
        });
    }

    /**
     * Release of the PTT button: the talk ends.
     */
    public void stopPtt() {
        pttPressed = false;
        if (status == eStatus.ptt) {
            sdkManager.endPttSession();
            setStatus(eStatus.ending);
            setStatus(eStatus.readyToPtt);
        }
    }

    /**
     * Ends a talk in progress without the ending step, e.g. when its screen goes away.
     */
    public void stopPttSilence() {
        pttPressed = false;
        if (sdkManager.isPttSessionInProgress.get())
            sdkManager.endPttSession();
        if (status.isBusy())
            setStatus(eStatus.readyToPtt);
    }

    /**
     * A screen that takes the button (onButtonPush true) handles it; otherwise the talk begins
     * here.
     */
    public void onButtonDown() {
        if (!pushToCallBacks(0))
            beginPtt();
    }

    public void onButtonUp() {
        if (!pushToCallBacks(1))
            stopPtt();
    }

    private boolean pushToCallBacks(int action) {
        boolean handled = false;
        for (PTTManagerCallBack callBack : callBackList.values()) {
            handled |= callBack.onButtonPush(action);
        }
        return handled;
    }

    /**
     * A text message on the last channel.
     */
    public void sendMessage(String message) {
        ChanelData chanelData = lastChanelData;
        if (chanelData == null || Utils.isNullOrEmpty(chanelData.id)) {
            onError(context.getString(R.string.ptt_no_channel));
            return;
        }
        sdkManager.sendTextMsg(chanelData.id, message, "", new AOnSendTextMsgCallback() {
            @Override
            public void onComplete(String msgId, long msgOrigTime, long msgSvrTime) {
                addLogLine("message sent " + msgId);
            }

            @Override
            public void handleFailure(int code, String log) {
                addLogLine("send message failed " + code + " " + log);
                onError(context.getString(R.string.ptt_send_failed));
            }

            @Override
            public void onTimeout() {
                handleFailure(99, "timeout");
            }
        });
    }

    //----------------------- incoming PTT -----------------------------------------

    /**
     * A phone call in progress blocks PTT.
     */
    public boolean blockPttByCall() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getMode() == AudioManager.MODE_IN_CALL;
    }

    /**
     * A contact silenced until a time not yet passed, or with no end.
     */
    public boolean isBlockedId(String id) {
        if (Utils.isNullOrEmpty(id))
            return false;
        String value = SQLLiteManager.getInstance(context).get(SILENCE_KEY + id, "");
        if (Utils.isNullOrEmpty(value))
            return false;
        PttContactSilence silence = PttContactSilence.create(id);
        long end = Utils.getLong(value);
        if (end > 0)
            silence.date = Utils.getDate(end);
        return !silence.isExpired();
    }

    public DeviceVolume.eVolumeLevel getSettingsVal() {
        return DeviceVolume.eVolumeLevel.getByInt(Utils.getInt(LocalDataManager.getPttVolumeType()));
    }

    /**
     * Sets the voice stream to the PTT volume setting.
     */
    public void setVolume() {
        try {
            DeviceVolume.setVolume(context, getSettingsVal());
        } catch (Exception e) {
            addLogLine("set volume failed " + e.getMessage());
        }
    }

    /**
     * Logs the call, and shows it on the screen that takes it, or else over other apps in the float
     * view of the user's choice.
     */
    public void showIncomingSession(ChanelData chanelData, DeviceVolume.eVolumeLevel volumeLevel) {
        addLogLine("incoming session (" + volumeLevel + ")");
        contactsManager.addContactToCallLog(chanelData.getContact(), PTTContactCallLog.Transaction_In);
        boolean shown = false;
        for (PTTManagerCallBack callBack : callBackList.values()) {
            shown |= callBack.onPTTReceived(chanelData);
        }
        if (!shown && "0".equals(LocalDataManager.getPttFloatViewStyle()))
            FloatViewService.show(context, eFloatViewType.PTT);
        else if (!shown)
            PttFloatDialogViewService.show(context);
    }

    /**
     * Once the talk is over and kept as history, it counts as heard.
     */
    public void registerReceiveVoiceListener(ChanelData chanelData, final String contactId) {
        sdkManager.registerLastVoiceHistoryListener(chanelData.id, new ALastVoiceHistoryListener() {
            @Override
            public void onComplete(VoiceMessage historyRecord) {
                addLogLine("ptt of " + contactId + " ended");
                isPlaying = false;
                markSeen(historyRecord.getId());
            }
        });
    }

    /**
     * Plays the voice messages of others that were not heard (e.g. missed while talking), unless
     * their sender is silenced, and marks them heard.
     */
    public void playUnplaingPTTMessage() {
        if (!isEnable() || !sdkManager.isLoggedIn.get() || isPlaying || status.isBusy())
            return;
        sdkManager.getNewHistoryCount(new AOnGetNewHistoryCountCallBack() {
            @Override
            public void onComplete(Map<String, Integer> countsMap) {
                for (Map.Entry<String, Integer> entry : countsMap.entrySet()) {
                    if (entry.getValue() > 0)
                        playUnseen(entry.getKey(), entry.getValue());
                }
            }

            @Override
            public void handleFailure(int code, String message) {
            }

            @Override
            public void onTimeout() {
            }
        });
    }

    private void playUnseen(String chId, int count) {
        sdkManager.getHistory(chId, count, new AOnGetMsgCallback() {
            @Override
            public void onComplete(IMessage[] messages, boolean hasMore) {
                for (IMessage message : messages) {
                    if (!(message instanceof VoiceMessage) || String.valueOf(sdkManager.getUserId()).equals(((VoiceMessage) message).getSenderId()))
                        continue;
                    VoiceMessage voiceMessage = (VoiceMessage) message;
                    if (!isBlockedId(voiceMessage.getSenderId()) && !blockPttByCall())
                        voiceMessage.play("1");
                    markSeen(voiceMessage.getId());
                }
            }
        });
    }

    private void markSeen(String msgId) {
        sdkManager.markUnseenStat(msgId, SEEN, new AOnMarkUnseenStat() {
            @Override
            public void onComplete(int returnCode) {
            }

            @Override
            public void handleFailure(int code, String message) {
            }

            @Override
            public void onTimeout() {
            }
        });
    }

    //----------------------- state and callbacks -----------------------------------------

    public eStatus getStatus() {
        return status;
    }

    public void setStatus(eStatus newStatus) {
        eStatus oldStatus = status;
        status = newStatus;
        for (PTTManagerCallBack callBack : callBackList.values()) {
            callBack.onStatusUpdate(oldStatus, newStatus);
        }
    }

    /**
     * One callback per type; a new one replaces the last.
     */
    public void addCallBack(PTTManagerCallBack.e_type type, PTTManagerCallBack callBack) {
        callBackList.put(type, callBack);
    }

    public void removeCallBack(PTTManagerCallBack.e_type type) {
        callBackList.remove(type);
    }

    public void addLogLine(String text) {
        Logger.i(TAG, text);
        Logger.Line line = new Logger.Line(TAG, text, Utils.getFullTime(new Date()), false);
        for (PTTManagerCallBack callBack : callBackList.values()) {
            callBack.log(line);
        }
    }

    private void onError(String error) {
        for (PTTManagerCallBack callBack : callBackList.values()) {
            callBack.onError(error);
        }
    }

    /**
     * The contacts loaded from the SDK and the call log (kept in SQLLiteManager).
     */
    public class ContactsManager {
        public volatile PTTContacts contacts = new PTTContacts();

        /**
         * The entry replaces the contact's earlier one; the write runs on its own thread.
         */
        public void addContactToCallLog(PTTContact contact, int transaction) {
            if (contact == null)
                return;
            PTTContactCallLog entry = new PTTContactCallLog(contact);
            entry.lastDate = new Date();
            entry.lastTransaction = transaction;
            SQLLiteManager.getInstance(context).addCallToLog(entry);
        }

        /**
         * Newest first.
         */
        public PTTContactsCallLog getCallLog() {
            PTTContactsCallLog callLog = new PTTContactsCallLog();
            List<String> rows = SQLLiteManager.getInstance(context).getCallLogContacts();
            if (rows != null) {
                Gson gson = new Gson();
                for (String row : rows) {
                    callLog.add(gson.fromJson(row, PTTContactCallLog.class));
                }
            }
            Collections.sort(callLog, (a, b) -> Long.compare(b.lastDate == null ? 0 : b.lastDate.getTime(), a.lastDate == null ? 0 : a.lastDate.getTime()));
            return callLog;
        }
    }
}
