/*
 * Drives two AndroidSDKManager clients, alice and bob, against a PttServerStandIn on loopback,
 * covering login, contacts and groups, talk, text, voice history, invitations, reconnection and
 * error codes. setUp starts the server with both users, passes its host and port through system
 * properties and replaces Robolectric's microphone and speaker. Recorded frames go into recorded
 * and played buffers into played, so audio can be compared byte for byte. Each SDK callback fills
 * an Answer or Done latch or a Client queue, and the test thread waits on those for at most ten
 * seconds.
 */
package il.org.cyneren.ptt.sdk_mada_android;

import android.app.Application;

import com.google.gson.JsonObject;

import il.org.cyneren.ptt.api.commons.OnlineStatus;
import il.org.cyneren.ptt.client.listeners.APttListener;
import il.org.cyneren.ptt.mada_new.managers.DataManager;
import il.org.cyneren.ptt.sdk.ALastVoiceHistoryListener;
import il.org.cyneren.ptt.sdk.AOnGetContactsCallBack;
import il.org.cyneren.ptt.sdk.AOnGetContactsCrossOrgCallback;
import il.org.cyneren.ptt.sdk.AOnGetContactsStatusCallBack;
import il.org.cyneren.ptt.sdk.AOnGetGroupsCallBack;
import il.org.cyneren.ptt.sdk.AOnGetMsgCallback;
import il.org.cyneren.ptt.sdk.AOnGetNewHistoryCountCallBack;
import il.org.cyneren.ptt.sdk.AOnGetUserScopeInvitationsCallback;
import il.org.cyneren.ptt.sdk.AOnGetUserScopesCallBack;
import il.org.cyneren.ptt.sdk.AOnInviteUserToConnectCallback;
import il.org.cyneren.ptt.sdk.AOnInvitedToConnectListener;
import il.org.cyneren.ptt.sdk.AOnInvitedToScopeListener;
import il.org.cyneren.ptt.sdk.AOnLoginResultCallBack;
import il.org.cyneren.ptt.sdk.AOnMarkUnseenStat;
import il.org.cyneren.ptt.sdk.AOnNetworkStatusChangedListener;
import il.org.cyneren.ptt.sdk.AOnOpenChannelCallBack;
import il.org.cyneren.ptt.sdk.AOnReceiveMsgListener;
import il.org.cyneren.ptt.sdk.AOnRequestPttSessionCallBack;
import il.org.cyneren.ptt.sdk.AOnResultCallBack;
import il.org.cyneren.ptt.sdk.AOnSendTextMsgCallback;
import il.org.cyneren.ptt.sdk.AOnSetUsersConnectionStatusCallback;
import il.org.cyneren.ptt.sdk.AOnSetUsersScopeInvitationStatusCallback;
import il.org.cyneren.ptt.sdk.AOnUpdateConfTypeCallback;
import il.org.cyneren.ptt.sdk.entities.ContactDetails;
import il.org.cyneren.ptt.sdk.entities.ContactStatusUpdateEvent;
import il.org.cyneren.ptt.sdk.entities.EUserInvitationState;
import il.org.cyneren.ptt.sdk.entities.GroupDetails;
import il.org.cyneren.ptt.sdk.entities.IMessage;
import il.org.cyneren.ptt.sdk.entities.MessageConfType;
import il.org.cyneren.ptt.sdk.entities.MessageStatus;
import il.org.cyneren.ptt.sdk.entities.ScopeDetails;
import il.org.cyneren.ptt.sdk.entities.ScopeInvitationDetails;
import il.org.cyneren.ptt.sdk.entities.TextMessage;
import il.org.cyneren.ptt.sdk.entities.VoiceMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.pttserver.PttServerStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Two SDK clients, alice and bob, against the PTT server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidSDKManagerTest {

    private PttServerStandIn server;
    private String aliceId;
    private String bobId;
    private Client alice;
    private Client bob;
    /**
     * Every byte the shadow microphone hands out, in order; it is locked on itself because audio
     * threads write it while the test thread reads its size.
     */
    private final ByteArrayOutputStream recorded = new ByteArrayOutputStream();
    /**
     * Every byte given to any AudioTrack in the process, locked the same way; tests compare it
     * with recorded once all the audio has arrived.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        // Started on a free port; getPort() below gives the port the clients must use.
        server = new PttServerStandIn(0, 200).start();
        // alice is in an extra scope, EXT, besides MADA, which the invitation test later offers to
        // bob.
        aliceId = server.addUser("alice", "pw-a", "Alice", "Levi", "medic", "MADA", "EXT");
        bobId = server.addUser("bob", "pw-b", "Bob", "Cohen", "driver", "MADA");
        // The SDK finds the server through these properties, so they are set before either Client
        // is built.
        System.setProperty("ptt.server.host", "127.0.0.1");
        System.setProperty("ptt.server.port", String.valueOf(server.getPort()));
        alice = new Client();
        bob = new Client();
        // the microphone gives 20 ms frames of one byte value each: 0, 1, 2...
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Only readInByteArray reads and increments it; as a byte it wraps from 127 to -128
            // after 128 frames.
            private byte frame;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The 20 ms sleep paces reads like a live microphone, so the amount recorded grows
                // with talk time.
                sleep(20);
                Arrays.fill(data, offset, offset + size, frame++);
                synchronized (recorded) {
                    recorded.write(data, offset, size);
                }
                return size;
            }
        });
        // Each buffer any AudioTrack is given is appended to played under its lock.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        // The host property stays at loopback and only the port is cleared, so no later run reuses
        // this stopped server's port.
        System.setProperty("ptt.server.host", "127.0.0.1");
        System.clearProperty("ptt.server.port");
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        assertEquals(0, alice.login("alice", "pw-a"));
        assertTrue(alice.sdk.isLoggedIn.get());
        assertEquals(aliceId, alice.sdk.getUserId());
        // Bob's user name with alice's password must answer 3 and leave bob not logged in.
        assertEquals("the server's code for a wrong password", 3, bob.login("bob", "pw-a"));
        assertFalse(bob.sdk.isLoggedIn.get());
    }

    @Test
    public void contactsAndGroupsComeWithTheirStatus() throws Exception {
        // The group holding both users is added before login, so both clients can fetch it.
        String teamId = server.addGroup("team", "Team", "MADA", "alice", "bob");
        loginBoth();
        // Bob's only contact is alice, whose display name joins her first and last names.
        ContactDetails[] contacts = contacts(bob);
        assertEquals(1, contacts.length);
        assertEquals("alice", contacts[0].getUserName());
        assertEquals("Alice Levi", contacts[0].getName());
        Answer<Map<String, List<GroupDetails>>> groups = new Answer<>();
        bob.sdk.getGroups(new AOnGetGroupsCallBack() {
            @Override public void onComplete(Map<String, List<GroupDetails>> scopedGroups) { groups.set(scopedGroups); }
            @Override public void handleFailure(int code, String msg) { groups.fail(code); }
            @Override public void onTimeout() { groups.fail(99); }
        });
        // The groups map is keyed by scope; the first list's first group must be team, with its id
        // and two members.
        GroupDetails team = groups.get().values().iterator().next().get(0);
        assertEquals(teamId, team.getId());
        assertEquals("team", team.getGroupName());
        assertEquals(2, team.getMembers());
        assertEquals(OnlineStatus.ONLINE, status(bob, aliceId).getStatus());

        // After alice logs out, bob's status query must show her offline, with a status time set.
        Done loggedOut = new Done();
        alice.sdk.logout(loggedOut.result());
        loggedOut.get();
        ContactStatusUpdateEvent offline = status(bob, aliceId);
        assertEquals(OnlineStatus.OFFLINE, offline.getStatus());
        assertTrue(offline.getStatusTimestamp() > 0);
    }

    @Test
    public void talkReachesTheOtherMemberAndABusyChannelAnswersBusy() throws Exception {
        loginBoth();
        // Opening a channel from alice to bob must reach bob as an invitation carrying the same
        // chId.
        String chId = openChannel(alice, bobId);
        assertEquals(chId, bob.invitations.poll(10, TimeUnit.SECONDS).get("chId").getAsString());
        // The listener is registered before the talk starts so the record made when it ends is
        // caught.
        Answer<VoiceMessage> talkEnded = lastVoice(bob, chId);
        alice.sdk.beginPttSession(requestPtt(alice, chId));
        // Bob's PTT listener must receive channel, group id, sender id, sender name and
        // description, in that order.
        assertArrayEquals(new String[]{chId, "000000000000000000000000", aliceId, "Alice Levi", "medic"},
                bob.ptts.poll(10, TimeUnit.SECONDS));
        // While alice holds the channel, bob's own request must fail with 3.
        assertEquals("busy", 3, requestPttCode(bob, chId));
        // Waits until at least 960 bytes have reached a speaker, so the talk has carried audio
        // before alice ends it.
        waitFor(() -> size(played) >= 960);
        alice.sdk.endPttSession();
        talkEnded.get();
        // Once the talk record arrives, the test waits until played has caught up with recorded
        // and then requires identical bytes, so the audio must pass unchanged and in order.
        waitFor(() -> size(played) == size(recorded));
        assertArrayEquals(recorded.toByteArray(), played.toByteArray());
    }

    @Test
    public void textMessageIsReceivedAndItsSeenByAndConfirmationComeBack() throws Exception {
        loginBoth();
        // Bob loads his contacts before the text arrives, and the received text must then name
        // alice in full.
        contacts(bob);
        String chId = openChannel(alice, bobId);
        Answer<String> sent = new Answer<>();
        alice.sdk.sendTextMsg(chId, "שלום", "", new AOnSendTextMsgCallback() {
            @Override public void onComplete(String msgId, long msgOrigTime, long msgSvrTime) { sent.set(msgId); }
            @Override public void handleFailure(int code, String log) { sent.fail(code); }
        });
        // The id the send callback returns must be the one bob receives.
        String msgId = sent.get();
        assertArrayEquals(new String[]{chId, aliceId, "Alice Levi", msgId, "שלום"}, bob.texts.poll(10, TimeUnit.SECONDS));

        Done seen = new Done();
        // Both the seen mark and the confirmation must be acknowledged before alice's side is
        // checked.
        bob.sdk.markUnseenStat(msgId, 2, new AOnMarkUnseenStat() {
            @Override public void onComplete(int returnCode) { seen.set(true); }
            @Override public void handleFailure(int code, String msg) { seen.fail(code); }
            @Override public void onTimeout() { seen.fail(99); }
        });
        seen.get();
        Done confirmed = new Done();
        bob.sdk.updateConfType(msgId, MessageConfType.CONFIRMED, new AOnUpdateConfTypeCallback() {
            @Override public void onComplete() { confirmed.set(true); }
            @Override public void handleFailure(int code, String msg) { confirmed.fail(code); }
            @Override public void onTimeout() { confirmed.fail(99); }
        });
        confirmed.get();
        // Waits until the server has sent alice exactly one seen-by update before her history is
        // read.
        waitFor(() -> server.answers("alice", "recvMessageSeenByUpdate") == 1);
        // Alice's newest history entry must be the text, now confirmed and read, listing bob with
        // a seen time.
        TextMessage text = (TextMessage) history(alice, chId)[0];
        assertEquals("שלום", text.getContent());
        assertEquals(MessageConfType.CONFIRMED, text.getConfType());
        assertEquals(MessageStatus.Read, text.getSeenStatus());
        assertEquals(bobId, text.getReadDetails().get(0).contactID);
        assertTrue(text.getReadDetails().get(0).seenTime > 0);
    }

    @Test
    public void voiceHistoryCountsAndPlays() throws Exception {
        loginBoth();
        String chId = openChannel(alice, bobId);
        bob.invitations.poll(10, TimeUnit.SECONDS);
        // Both listeners are registered before the talk: alice gets the record of her own message
        // and bob the one he heard, and both must share one id.
        Answer<VoiceMessage> sentRecord = lastVoice(alice, chId);
        Answer<VoiceMessage> heardRecord = lastVoice(bob, chId);
        alice.sdk.beginPttSession(requestPtt(alice, chId));
        // Talks until at least 960 bytes have been recorded, then ends the session.
        waitFor(() -> size(recorded) >= 960);
        alice.sdk.endPttSession();

        VoiceMessage heard = heardRecord.get();
        assertEquals(aliceId, heard.getSenderId());
        assertEquals(heard.getId(), sentRecord.get().getId());
        // The duration must equal the recorded byte count divided by 16, so 1600 recorded bytes
        // give 100.
        assertEquals(size(recorded) / 16, heard.getDuration());
        // Bob has one new message on the channel, and alice, the sender, has none.
        assertEquals(Collections.singletonMap(chId, 1), newHistoryCount(bob));
        assertEquals(Collections.singletonMap(chId, 0), newHistoryCount(alice));

        // Live playback must finish before played is cleared, so that only the replay fills it
        // afterwards.
        waitFor(() -> size(played) == size(recorded));
        synchronized (played) {
            played.reset();
        }
        // Replaying the record must give back exactly the recorded bytes.
        heard.play("0.5");
        waitFor(() -> size(played) == size(recorded));
        assertArrayEquals(recorded.toByteArray(), played.toByteArray());
    }

    @Test
    public void invitationsAreAnsweredAndSeenByBothSides() throws Exception {
        loginBoth();
        // The listener queues receive what bob's invitation listeners deliver, in order.
        BlockingQueue<String[]> invitedToConnect = new LinkedBlockingQueue<>();
        BlockingQueue<String[]> invitedToScope = new LinkedBlockingQueue<>();
        bob.sdk.setOnInvitedToConnectListener(new AOnInvitedToConnectListener() {
            @Override public void onComplete(String id, String name, String lastName) { invitedToConnect.add(new String[]{id, name, lastName}); }
        });
        bob.sdk.setOnInvitedToScopeListener(new AOnInvitedToScopeListener() {
            @Override public void onComplete(String id, String scopeId, String scopeName) { invitedToScope.add(new String[]{id, scopeId, scopeName}); }
        });

        Done invited = new Done();
        alice.sdk.inviteUserToConnect(bobId, new AOnInviteUserToConnectCallback() {
            @Override public void onComplete() { invited.set(true); }
            @Override public void handleFailure(int code, String msg) { invited.fail(code); }
            @Override public void onTimeout() { invited.fail(99); }
        });
        invited.get();
        // Bob's listener gets an id with alice's first and last name; that id is what he answers
        // with below.
        String[] connect = invitedToConnect.poll(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("Alice", "Levi"), Arrays.asList(connect[1], connect[2]));
        // Before bob answers, alice's cross-org connections list him as pending.
        assertEquals(EUserInvitationState.PENDING, crossOrg(alice).get("connections").get(0).getConnectionState());
        Done approved = new Done();
        bob.sdk.setUsersConnectionStatus(connect[0], EUserInvitationState.APPROVED, new AOnSetUsersConnectionStatusCallback() {
            @Override public void onComplete() { approved.set(true); }
            @Override public void handleFailure(int code, String msg) { approved.fail(code); }
            @Override public void onTimeout() { approved.fail(99); }
        });
        approved.get();
        // After bob approves, both sides see the connection as approved, and alice's entry is bob.
        ContactDetails bobConnection = crossOrg(alice).get("connections").get(0);
        assertEquals(bobId, bobConnection.getId());
        assertEquals(EUserInvitationState.APPROVED, bobConnection.getConnectionState());
        assertEquals(EUserInvitationState.APPROVED, crossOrg(bob).get("connections").get(0).getConnectionState());

        // EXT's id is taken from alice's scopes by name, since only its name is known in advance.
        String extId = scopes(alice).values().stream().filter(s -> s.getScopeName().equals("EXT")).findFirst().get().getId();
        Done invitedToExt = new Done();
        alice.sdk.inviteUserToScope(bobId, extId, invitedToExt.result());
        invitedToExt.get();
        String[] scope = invitedToScope.poll(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(extId, "EXT"), Arrays.asList(scope[1], scope[2]));
        Answer<Map<String, ScopeInvitationDetails>> invitations = new Answer<>();
        bob.sdk.getUserScopeInvitations(new AOnGetUserScopeInvitationsCallback() {
            @Override public void onComplete(Map<String, ScopeInvitationDetails> scopeInvitations) { invitations.set(scopeInvitations); }
            @Override public void handleFailure(int code, String msg) { invitations.fail(code); }
            @Override public void onTimeout() { invitations.fail(99); }
        });
        // Bob's invitation is keyed by the id his listener received and starts in the NEW state.
        assertEquals(EUserInvitationState.NEW, invitations.get().get(scope[0]).getState());
        Done joined = new Done();
        bob.sdk.setUsersScopeInvitationStatus(scope[0], EUserInvitationState.APPROVED, new AOnSetUsersScopeInvitationStatusCallback() {
            @Override public void onComplete() { joined.set(true); }
            @Override public void handleFailure(int code, String msg) { joined.fail(code); }
            @Override public void onTimeout() { joined.fail(99); }
        });
        joined.get();
        // After bob approves, EXT is among his scopes and alice sees him in EXT's cross-org list.
        assertTrue(scopes(bob).containsKey(extId));
        assertEquals(bobId, crossOrg(alice).get("EXT").get(0).getId());
    }

    @Test
    public void lostConnectionIsRenewedAndTheSessionTakenBack() throws Exception {
        loginBoth();
        CountDownLatch lost = new CountDownLatch(1);
        alice.sdk.setOnNetworkStatusChangedListener(new AOnNetworkStatusChangedListener() {
            @Override public void onFailure() { lost.countDown(); }
        });
        // The server drops alice's connection, and her network listener must report the failure.
        server.dropConnection("alice");
        assertTrue(lost.await(10, TimeUnit.SECONDS));
        // The SDK must log in again on its own and resume sending keepAlive requests.
        waitFor(() -> alice.sdk.isLoggedIn.get());
        waitFor(() -> server.answers("alice", "keepAlive") > 0);

        // A text from bob then has to reach alice over the renewed connection.
        String chId = openChannel(bob, aliceId);
        bob.sdk.sendTextMsg(chId, "back?", "", new AOnSendTextMsgCallback() {
            @Override public void onComplete(String msgId, long msgOrigTime, long msgSvrTime) { }
        });
        assertEquals("back?", alice.texts.poll(10, TimeUnit.SECONDS)[4]);
    }

    @Test
    public void callsFailWithTheirCodes() throws Exception {
        // Logging out before any login must fail with 13.
        Done notLoggedIn = new Done();
        alice.sdk.logout(notLoggedIn.result());
        assertEquals("no session connected", 13, notLoggedIn.code());
        alice.login("alice", "pw-a");
        // PTT on an unknown channel fails with 40, and a channel with an unknown member fails with
        // 2. PTT on a channel whose other member, bob, never logged in here fails with 6.
        assertEquals("channel not entered", 40, requestPttCode(alice, "unknown"));
        Answer<String> unknownMember = new Answer<>();
        alice.sdk.openChannelWith(Collections.singletonList("ffffffffffffffffffffffff"), channelCallBack(unknownMember));
        assertEquals("user not found", 2, unknownMember.code());
        String chId = openChannel(alice, bobId);
        assertEquals("nobody to hear", 6, requestPttCode(alice, chId));
    }

    // ---------------------------------------------------------------- helpers

    private class Client {
        /**
         * One SDK instance per user; texts, ptts and invitations collect what the listeners passed
         * to login deliver, for tests to poll.
         */
        final AndroidSDKManager sdk;
        final BlockingQueue<String[]> texts = new LinkedBlockingQueue<>();
        final BlockingQueue<String[]> ptts = new LinkedBlockingQueue<>();
        final BlockingQueue<JsonObject> invitations = new LinkedBlockingQueue<>();

        Client() {
            Application application = RuntimeEnvironment.getApplication();
            // The SDK gets its URL from a DataManager built on the same application.
            sdk = new AndroidSDKManager(application, new DataManager(application, false).getDisUrl());
        }

        /**
         * Logs in and blocks until there is a result: 0 on success, the server's failure code
         * otherwise, or 99 on timeout.
         */
        int login(String user, String password) throws Exception {
            Done done = new Done();
            sdk.login(user, password, true, new AOnLoginResultCallBack(new AOnReceiveMsgListener() {
                @Override
                public void onComplete(String channelId, String cId, ContactDetails contact, String msgId, String txtMsg, long msgOrigTime, long msgSvrTime, String location) {
                    // Each text is kept as channel, sender id, sender's name, message id and text,
                    // the order tests compare against.
                    texts.add(new String[]{channelId, cId, contact.getName(), msgId, txtMsg});
                }
            }, new APttListener() {
                @Override
                public void onComplete(String channelId, String groupId, String groupName, String senderId, String senderName, String senderDesc, String location, long timeStamp) {
                    ptts.add(new String[]{channelId, groupId, senderId, senderName, senderDesc});
                }

                // Both overrides return true for every message, so incoming talk is played and
                // reaches the played buffer.
                @Override public boolean playPtt() { return true; }
                @Override public boolean playPtt(String messageId) { return true; }
            }, invitations::add) {
                @Override public void onComplete() { done.set(true); }
                @Override public void handleFailure(int code, String msg) { done.fail(code); }
                @Override public void onTimeout() { done.fail(99); }
            });
            return done.code();
        }
    }

    /**
     * Both logins must succeed; most tests start with this.
     */
    private void loginBoth() throws Exception {
        assertEquals(0, alice.login("alice", "pw-a"));
        assertEquals(0, bob.login("bob", "pw-b"));
    }

    /**
     * Each query helper wraps one SDK call the same way: onComplete sets the Answer, handleFailure
     * stores its code, onTimeout stores 99, and get() waits up to ten seconds and asserts no
     * failure.
     */
    private static ContactDetails[] contacts(Client client) throws Exception {
        Answer<ContactDetails[]> contacts = new Answer<>();
        client.sdk.getContacts(new AOnGetContactsCallBack() {
            @Override public void onComplete(ContactDetails[] list) { contacts.set(list); }
            @Override public void handleFailure(int code, String msg) { contacts.fail(code); }
            @Override public void onTimeout() { contacts.fail(99); }
        });
        return contacts.get();
    }

    private static ContactStatusUpdateEvent status(Client client, String userId) throws Exception {
        Answer<List<ContactStatusUpdateEvent>> status = new Answer<>();
        client.sdk.getContactsStatus(Collections.singletonList(userId), new AOnGetContactsStatusCallBack() {
            @Override public void onComplete(List<ContactStatusUpdateEvent> updates) { status.set(updates); }
            @Override public void handleFailure(int code, String msg) { status.fail(code); }
            @Override public void onTimeout() { status.fail(99); }
        });
        // Only one id is asked for, so the first update belongs to that user.
        return status.get().get(0);
    }

    private static Map<String, List<ContactDetails>> crossOrg(Client client) throws Exception {
        Answer<Map<String, List<ContactDetails>>> contacts = new Answer<>();
        client.sdk.getContactsCrossOrg(new AOnGetContactsCrossOrgCallback() {
            @Override public void onComplete(Map<String, List<ContactDetails>> scoped) { contacts.set(scoped); }
            @Override public void handleFailure(int code, String msg) { contacts.fail(code); }
            @Override public void onTimeout() { contacts.fail(99); }
        });
        return contacts.get();
    }

    private static Map<String, ScopeDetails> scopes(Client client) throws Exception {
        Answer<Map<String, ScopeDetails>> scopes = new Answer<>();
        client.sdk.getUserScopes(new AOnGetUserScopesCallBack() {
            @Override public void onComplete(Map<String, ScopeDetails> list) { scopes.set(list); }
            @Override public void handleFailure(int code, String msg) { scopes.fail(code); }
            @Override public void onTimeout() { scopes.fail(99); }
        });
        return scopes.get();
    }

    /**
     * Shared by openChannel and the unknown-member check, which reads the failure code instead of
     * the channel id.
     */
    private static AOnOpenChannelCallBack channelCallBack(Answer<String> channel) {
        return new AOnOpenChannelCallBack() {
            @Override public void onComplete(String chId) { channel.set(chId); }
            @Override public void handleFailure(int code, String msg) { channel.fail(code); }
            @Override public void onTimeout() { channel.fail(99); }
        };
    }

    private static String openChannel(Client client, String memberId) throws Exception {
        Answer<String> channel = new Answer<>();
        client.sdk.openChannelWith(Collections.singletonList(memberId), channelCallBack(channel));
        return channel.get();
    }

    /**
     * On success the Answer holds the request id; on failure it holds only the reason code.
     */
    private static AOnRequestPttSessionCallBack pttCallBack(Answer<String> session) {
        return new AOnRequestPttSessionCallBack() {
            @Override public void onComplete(int returnCode, String requestId) { session.set(requestId); }
            @Override public void handleFailure(int reason) { session.fail(reason); }
        };
    }

    private static String requestPtt(Client client, String chId) throws Exception {
        Answer<String> session = new Answer<>();
        client.sdk.requestPttSession(chId, pttCallBack(session));
        return session.get();
    }

    /**
     * Returns 0 on success or else the reason, without asserting success.
     */
    private static int requestPttCode(Client client, String chId) throws Exception {
        Answer<String> session = new Answer<>();
        client.sdk.requestPttSession(chId, pttCallBack(session));
        return session.code();
    }

    private static IMessage[] history(Client client, String chId) throws Exception {
        Answer<IMessage[]> history = new Answer<>();
        // Asks for up to 10 messages; only onComplete is overridden, so any other outcome leaves
        // the latch to time out.
        client.sdk.getHistory(chId, 10, new AOnGetMsgCallback() {
            @Override public void onComplete(IMessage[] messages, boolean hasMore) { history.set(messages); }
        });
        return history.get();
    }

    /**
     * Returns before the record arrives; callers register ahead of the talk and call get() after
     * it.
     */
    private static Answer<VoiceMessage> lastVoice(Client client, String chId) {
        Answer<VoiceMessage> record = new Answer<>();
        client.sdk.registerLastVoiceHistoryListener(chId, new ALastVoiceHistoryListener() {
            @Override public void onComplete(VoiceMessage historyRecord) { record.set(historyRecord); }
        });
        return record;
    }

    private static Map<String, Integer> newHistoryCount(Client client) throws Exception {
        Answer<Map<String, Integer>> counts = new Answer<>();
        client.sdk.getNewHistoryCount(new AOnGetNewHistoryCountCallBack() {
            @Override public void onComplete(Map<String, Integer> countsMap) { counts.set(countsMap); }
            @Override public void handleFailure(int code, String msg) { counts.fail(code); }
            @Override public void onTimeout() { counts.fail(99); }
        });
        return counts.get();
    }

    /**
     * Reads the size under the same lock the audio writers take.
     */
    private static int size(ByteArrayOutputStream stream) {
        synchronized (stream) {
            return stream.size();
        }
    }

    /**
     * Polls every 20 ms up to 500 times, about ten seconds, then checks once more, so a condition
     * met on the last poll still passes.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            sleep(20);
        }
        assertTrue("waited 10 s", condition.getAsBoolean());
    }

    /**
     * Restores the interrupt flag instead of throwing, so callers that cannot throw checked
     * exceptions, such as the shadow microphone's read, can use it.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** One callback's answer: a value, or a failure code. */
    private static class Answer<T> {
        /**
         * Released by the first set or fail; later calls still change the fields but wake nobody.
         */
        private final CountDownLatch latch = new CountDownLatch(1);
        private volatile T value;
        /**
         * Stays 0 unless fail runs; volatile so the waiting test thread sees writes made on
         * callback threads.
         */
        private volatile int code;

        void set(T value) {
            this.value = value;
            latch.countDown();
        }

        void fail(int code) {
            this.code = code;
            latch.countDown();
        }

        /**
         * Waits up to ten seconds for either outcome and returns the failure code, which is 0 when
         * set answered.
         */
        int code() throws InterruptedException {
            assertTrue("no answer", latch.await(10, TimeUnit.SECONDS));
            return code;
        }

        /**
         * Asserts that no failure code was stored before returning the value.
         */
        T get() throws InterruptedException {
            assertEquals("failure code", 0, code());
            return value;
        }
    }

    /**
     * An Answer for calls that return no value; result() gives an AOnResultCallBack whose
     * completion sets true and whose failures store their codes.
     */
    private static class Done extends Answer<Boolean> {
        AOnResultCallBack result() {
            return new AOnResultCallBack() {
                @Override public void onComplete() { set(true); }
                @Override public void handleFailure(int code, String msg) { fail(code); }
                @Override public void onTimeout() { fail(99); }
            };
        }
    }
}
