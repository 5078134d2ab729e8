/*
 * Wraps an Android push-to-talk SDK in a process-wide companion object. `init` builds the SDK,
 * server and SQLite-backed call-log managers from a `DataManager`, `login` hands `PttParams` to
 * the SDK, and the session methods open a channel, request a PTT session, then begin or end it.
 * SDK results arrive in callbacks and are forwarded to optional UI interfaces on the main looper.
 * The companion's `session`, `pttParams` and managers are shared by all callers, so `init` must
 * run before login or any session call. When a voice record completes, a listener writes its id
 * and duration into session data, updates the call log and passes a `PTTMessageData` to
 * `RequestManager`.
 */
package il.org.cyneren.ptt.mada_new

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import il.org.cyneren.communication.ServerManager
import il.org.cyneren.mada_ptt.modles.PttParams
import il.org.cyneren.ptt.mada_new.callback.IListener
import il.org.cyneren.ptt.mada_new.callback.OnLoginResultCallBack
import il.org.cyneren.ptt.mada_new.callback.OnOpenChannelCallBack
import il.org.cyneren.ptt.mada_new.callback.OnReceiveMsgListener
import il.org.cyneren.ptt.mada_new.callback.OnRequestPttSessionCallBack
import il.org.cyneren.ptt.mada_new.callback.OnSendTextMsgCallback
import il.org.cyneren.ptt.mada_new.callback.PttListener
import il.org.cyneren.ptt.mada_new.communication.RequestManager
import il.org.cyneren.ptt.mada_new.communication.ServerConstants
import il.org.cyneren.ptt.mada_new.communication.ServerListener
import il.org.cyneren.ptt.mada_new.db.SQLLiteManager
import il.org.cyneren.ptt.mada_new.enum_.EDirectionCall
import il.org.cyneren.ptt.mada_new.enum_.EMessageType
import il.org.cyneren.ptt.mada_new.enum_.ESessionStatus
import il.org.cyneren.ptt.mada_new.intefaces.LoginInterface
import il.org.cyneren.ptt.mada_new.intefaces.SessionInterface
import il.org.cyneren.ptt.mada_new.managers.CallLogInterface
import il.org.cyneren.ptt.mada_new.managers.CallLogManager
import il.org.cyneren.ptt.mada_new.managers.DataManager
import il.org.cyneren.ptt.mada_new.models.Contact
import il.org.cyneren.ptt.mada_new.models.Contacts
import il.org.cyneren.ptt.mada_new.models.PTTMessageData
import il.org.cyneren.ptt.mada_new.models.SessionData
import il.org.cyneren.ptt.sdk.ALastVoiceHistoryListener
import il.org.cyneren.ptt.sdk.entities.VoiceMessage
import il.org.cyneren.ptt.sdk_mada_android.AndroidSDKManager
import java.util.concurrent.TimeUnit

class PTTManager(
        val api: DataManager
) {
    /**
     * Only replaces the shared `_dataManager`; the SDK, server and call-log managers still come
     * from the companion `init`, and a second instance swaps the `DataManager` for every caller.
     */
    init {
        _dataManager = api
    }

    companion object {
        private lateinit var _dataManager: DataManager
        /**
         * These `lateinit` fields throw `UninitializedPropertyAccessException` if read before
         * `init` has assigned them.
         */
        lateinit var context: Context
        lateinit var sdkManager: AndroidSDKManager
        lateinit var serverManager: ServerManager
        /**
         * use for send message on ptt
         */
        lateinit var pttParams: PttParams


        /*
        CallLog*/
        val TAG = "[PTT]"
        /**
         * Holds the outgoing channel prepared last; `prepareSession` replaces the object, while
         * `startSession` and the voice listener's default argument read and mutate it.
         */
        var session = SessionData()
        var contacts = Contacts()
        private lateinit var sqlLiteManager: SQLLiteManager
        lateinit var callLogManager: CallLogManager
            private set
        var callLogInterface: CallLogInterface? = null
            set(value) {
                field = value
                callLogManager.setCallLogInterface(callLogInterface)
            }

        ///////////////

        fun init(dataManager: DataManager) {
            _dataManager = dataManager
            context = _dataManager.getContext()
            sdkManager = AndroidSDKManager(_dataManager.getContext(), _dataManager.getDisUrl())
            serverManager = ServerManager(_dataManager.getContext(),
                    ServerConstants,
                    ServerListener(_dataManager.getContext()))
            sqlLiteManager = SQLLiteManager(dataManager.getContext())
            // Takes the call-log manager from `CallLogManager.getInstance` with the SQLite manager
            // created by this `init` call.
            callLogManager = CallLogManager.getInstance(sqlLiteManager)
        }


        var loginCallBack: LoginInterface? = null


        fun callUpdateLoginStatus(success: Boolean, errorMessage: String? = null) {
            // With no `loginCallBack` set, the status is dropped; otherwise it is posted so the UI
            // receives it on the main thread, whatever thread the SDK called back on.
            loginCallBack?.let {
                Handler(Looper.getMainLooper()).post {
                    it.updateLoginStatus(success, errorMessage)
                }
            }

        }

        /*
        login to liow server
         */
        fun login(pttParams: PttParams, callback: ((status: Boolean, info: String?) -> Unit)? = null) {
            // An existing login is reported to the UI as a failure with the text "is logged in",
            // and the SDK is not called.
            if (isLoggedIn()) {
                callUpdateLoginStatus(false, "is logged in")
                return
            }
            // Rejected params are not stored, so a later no-argument `login()` still uses the last
            // accepted ones.
            if (pttParams.userName.isEmpty() || pttParams.originalPassword.isEmpty()) {
                callUpdateLoginStatus(false, "user data empty")
                return
            }
            // Stored before the SDK call so the no-argument `login()` can reuse them and the voice
            // listener can read `pttParams.id`.
            Companion.pttParams = pttParams
            sdkManager.login(Companion.pttParams, false,
                    OnLoginResultCallBack(
                            onReceiveMsgListener,
                            pttListener,
                            IListener()) { success: Boolean, errorMessage: String? ->
                        Log.i(TAG, "Login(${pttParams.userName}) success: $success errorMessage: $errorMessage")
                        // The lambda callback runs on the SDK's callback thread, while the UI
                        // interface is posted to the main looper.
                        callback?.invoke(success, errorMessage)
                        callUpdateLoginStatus(success, errorMessage)
                    })
        }

        /**
         * Called from `prepareSession` on return code 40 to log in again with the last stored
         * params.
         */
        fun login() {
            if (this::pttParams.isInitialized)
                login(pttParams)
            else
                callUpdateLoginStatus(false, "user data empty")
        }

        fun isLoggedIn(): Boolean {
            // Only this method guards `init`; the other methods fail on the uninitialized
            // `lateinit` field instead.
            if (!this::sdkManager.isInitialized) throw RuntimeException("First call PTTManager.init()")
            return sdkManager.isLoggedIn.get()
        }


        /*
        ui callback*/
        var sessionCallBack: SessionInterface? = null

        fun callUpdateSessionStatus(sessionStatus: ESessionStatus, errorMessage: String? = null) {
            sessionCallBack?.let {
                Handler(Looper.getMainLooper()).post {
                    it.onUpdate(sessionStatus, errorMessage)
                }
            }
        }

        /*
        session manger*/
        fun prepareSession(contact: Contact) {
            prepareSession(contact, false)

        }

        /**
         * `start` chains `startSession` two seconds after the channel opens; `retry` counts
         * channel reopens and is passed on so that `startSession` gives up after one.
         */
        internal fun prepareSession(contact: Contact, start: Boolean, retry: Int = 0) {
            sdkManager.openChannelWith(listOf(contact.id),
                    OnOpenChannelCallBack { channelID: String?, returnCode: Int, errorMessage: String? ->
                        Log.i(TAG, "Prepare Session: ${contact.description} returnCode:$returnCode errorMessage:$errorMessage")
                        when {
                            // For example, a return of `(channelID="c1", 0)` replaces `session`
                            // with a SEND session on c1 and reports `PREPARE_SESSION`. A null id,
                            // or any code other than 0 and 40, reports nothing.
                            returnCode == 0 && channelID != null -> {
                                session = SessionData(channelID, contact, EDirectionCall.SEND)
                                callUpdateSessionStatus(ESessionStatus.PREPARE_SESSION, errorMessage)
                                if (start)
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        startSession(contact, retry)
                                    }, TimeUnit.SECONDS.toMillis(2))
                            }
                            // If the SDK still counts the user as logged in, `login()` only
                            // reports "is logged in" as a failure.
                            returnCode == 40 -> {
                                callUpdateSessionStatus(ESessionStatus.SESSION_FAILED, errorMessage)
                                login()
                            }
                        }
                    })
        }

        fun startSession() {
            startSession(session.toContact())
        }

        fun startSession(contact: Contact) {
            startSession(contact, 0)
        }

        fun startSession(contact: Contact, retry: Int) {
            // A session prepared for a different contact id is dropped: the channel is reopened
            // and the start is retried after the delay.
            if (session.contactId != contact.id) {
                prepareSession(contact, true)
                return
            }
            sdkManager.requestPttSession(session.channelId,
                    OnRequestPttSessionCallBack { messageID: String?, returnCode: Int, errorMessage: String? ->
                        Log.i(TAG, "Request Session: ${contact.description} returnCode:$returnCode errorMessage:$errorMessage")

                        when {
                            returnCode == 0 && messageID != null -> {
                                val direction = EDirectionCall.SEND
                                // The message id is written into the shared `session`, whose
                                // object the voice listener registered below writes the record id
                                // and duration into. The separate copy `data` goes to the call
                                // log.
                                session.updateMessageId(messageID)
                                val data = SessionData(messageID, session.channelId, contact, direction)
                                registerLastVoiceListener(session.channelId, contact.id, direction)
                                sdkManager.beginPttSession(messageID)
                                callLogManager.newSession(data)
                                callUpdateSessionStatus(ESessionStatus.IN_SESSION, null)
                            }
                            // The first 40 reopens the channel and retries the start after the same
                            // two-second delay; a 40 on the retry reports the session as failed.
                            returnCode == 40 && retry == 0 -> {
                                prepareSession(contact, true, retry + 1)
                            }
                            // Codes 6, 2 and 3, or a 40 on a retry, fail the session; any other
                            // code, or a 0 with a null id, produces no UI status at all.
                            returnCode == 6 || returnCode == 2 || returnCode == 3 || returnCode == 40 -> {
                                callUpdateSessionStatus(ESessionStatus.SESSION_FAILED, errorMessage)
                            }
                            else -> {
                            }
                        }
                    })
        }

        fun stopSession() {
            // With no session in progress nothing is ended and no `SESSION_ENDED` status is sent.
            if (!sdkManager.isPttSessionInProgress.get())
                return
            sdkManager.endPttSession()
            callUpdateSessionStatus(ESessionStatus.SESSION_ENDED, null)

            Log.i(TAG, "Stop Session")
        }

        private val pttListener = PttListener { session: SessionData, contact: Contact ->
            Log.i(TAG, "Session Received: from(${contact.description})")
            // The received `SessionData` is passed explicitly, so the completion handler writes
            // into it rather than into the shared outgoing `session`.
            registerLastVoiceListener(session.channelId, contact.id, EDirectionCall.RECEIVED, session)
            callLogManager.newSession(session)
        }


        /**
         * The default is evaluated on each call, so the listener keeps the `session` object
         * current at registration, even after `prepareSession` assigns a new one.
         */
        fun registerLastVoiceListener(channelId: String, contactId: String, direction: EDirectionCall, sessionData: SessionData = session) {
            sdkManager.registerLastVoiceHistoryListener(channelId, object : ALastVoiceHistoryListener() {

                override fun onComplete(historyRecord: VoiceMessage?) {
                    // A null record leaves the call log unchanged and notifies nothing.
                    if (historyRecord != null) {
                        var callback: PTTMessageData? = null
                        Log.i(TAG, "Session ended: ${sessionData.description} messageId: ${historyRecord.id}")
                        // Both branches write into sessionData: the shared companion session for a
                        // sent call, the received call's own data for a received one.
                        when (direction) {
                            EDirectionCall.SEND -> {
                                sessionData.messageId = historyRecord.id
                                sessionData.recordDuration = historyRecord.duration
                                // For a sent call the local user id comes first and the contact
                                // second; the received branch swaps this order.
                                callback = PTTMessageData(sessionData, pttParams.id, contactId)
                            }
                            EDirectionCall.RECEIVED -> {
                                sessionData.messageId = historyRecord.id
                                sessionData.playDuration = historyRecord.duration
                                // Acknowledges a played message by sending its record id back on
                                // the same channel, wrapped in the `SESSION_RECEIVED_COMPLETE`
                                // tags.
                                sendTextMessage(channelId, historyRecord.id, EMessageType.SESSION_RECEIVED_COMPLETE)
                                callback = PTTMessageData(sessionData, contactId, pttParams.id)
                            }
                            else -> {
                            }
                        }


                        // The call-log update and the `RequestManager` hand-off run on the main
                        // looper, after the SDK callback has returned.
                        Handler(Looper.getMainLooper()).post {
                            callLogManager.updateSession(sessionData)
                            callback?.let {
                                RequestManager.onMessageReceivedOrSend(it, direction)
                            }
                        }


                    }
                }
            })
        }

        fun sendTextMessage(
                channelId: String,
                data: String,
                messageType: EMessageType
        ) {
            // For data "m1" the text is the type's opening tag, then m1, then its closing tag.
            val message = "${messageType.openingTag}${data}${messageType.closingTag}"
            // Sent with an empty third argument and a new `OnSendTextMsgCallback`; the result is
            // not reported to the UI.
            sdkManager.sendTextMsg(channelId, message, "", OnSendTextMsgCallback())
        }

        ///////////////////
        // Incoming text messages are not handled.
        private val onReceiveMsgListener = OnReceiveMsgListener { message: String, eMessageType: EMessageType ->
        }
    }
}
