/*
 * Stand-in for the PTT servers, which can't be had here. A small working replacement of the three
 * the SDK talks to: the DIS (login, an HTTP POST of one JSON object), the control server (one JSON
 * object a line over TCP) and the voice server (framed binary packets over TCP, as
 * AUDPVoiceApiCaller describes). Users and their passwords, scopes, contacts, groups, channels and
 * history are kept in memory; voice is relayed to the other members of a channel and kept as
 * history; keepAlive, newVoiceHistory, recvTxtMsg, recvMessageSeenByUpdate, invitedToChannel,
 * invitedToConnect and invitedToScope are sent when their event happens. Presence pushes go
 * through FCM in the real system and are not sent here. Everything listens on 127.0.0.1.
 *
 * Run: java stubs.pttserver.PttServerStandIn user:password[:first name:last name] ...
 * (users of scope MADA; DIS port from the system property ptt.server.port, default 24000).
 * Tests start it in-process: new PttServerStandIn(0, keepAliveMillis).start().
 */
package stubs.pttserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import il.org.cyneren.ptt.api.utils.ACodes;
import il.org.cyneren.ptt.api.utils.ELogType;
import il.org.cyneren.ptt.api.utils.RequestExtractor;
import il.org.cyneren.ptt.sdk.entities.EUserInvitationState;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static il.org.cyneren.ptt.client.listeners.AUDPVoiceApiCaller.*;

public class PttServerStandIn {

    private static final String HOST = "127.0.0.1";
    private static final int VALID_FOR = 300;
    /** 8 kHz 16-bit mono voice: 16 bytes a millisecond. */
    private static final int BYTES_PER_MS = 16;

    private final Map<String, User> m_users = new LinkedHashMap<>();
    private final Map<String, Scope> m_scopes = new HashMap<>();
    private final Map<String, Group> m_groups = new HashMap<>();
    private final Map<String, Channel> m_channels = new HashMap<>();
    private final Map<String, Session> m_sessions = new HashMap<>();
    private final Map<String, Msg> m_messages = new HashMap<>();
    private final Map<String, Invitation> m_invitations = new LinkedHashMap<>();
    private final Set<Socket> m_sockets = ConcurrentHashMap.newKeySet();
    private final HttpServer m_dis;
    private final ServerSocket m_control;
    private final ServerSocket m_voice;
    private final ScheduledExecutorService m_timer = Executors.newSingleThreadScheduledExecutor();
    private final long m_keepAliveMillis;
    private long m_lastId;
    private int m_nextPushId;

    public PttServerStandIn(int disPort, long keepAliveMillis) throws IOException {
        m_keepAliveMillis = keepAliveMillis;
        m_dis = HttpServer.create(new InetSocketAddress(HOST, disPort), 0);
        m_control = new ServerSocket(0, 50, InetAddress.getByName(HOST));
        m_voice = new ServerSocket(0, 50, InetAddress.getByName(HOST));
    }

    public static void main(String[] args) throws Exception {
        PttServerStandIn server = new PttServerStandIn(Integer.getInteger("ptt.server.port", 24000), 25000).start();
        for (String arg : args) {
            String[] user = arg.split(":", -1);
            server.addUser(user[0], user[1], user.length > 2 ? user[2] : user[0], user.length > 3 ? user[3] : "", "", "MADA");
        }
        System.out.println("PTT server stand-in: DIS http://" + HOST + ":" + server.getPort() + "/, users " + server.m_users.keySet());
        Thread.currentThread().join();
    }

    public PttServerStandIn start() {
        m_dis.createContext("/", exchange -> {
            JsonObject reply = answer(null, JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject());
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        m_dis.start();
        accept(m_control, true);
        accept(m_voice, false);
        m_timer.scheduleAtFixedRate(this::keepAlive, m_keepAliveMillis, m_keepAliveMillis, TimeUnit.MILLISECONDS);
        return this;
    }

    public void stop() {
        m_dis.stop(0);
        m_timer.shutdownNow();
        close(m_control);
        close(m_voice);
        for (Socket socket : m_sockets) {
            close(socket);
        }
    }

    /** The DIS port. */
    public int getPort() {
        return m_dis.getAddress().getPort();
    }

    /** Adds a user to the scopes, created when missing; returns the user's id. */
    public synchronized String addUser(String user, String password, String fname, String lname, String desc, String... scopes) {
        User u = new User(newId(), user, password, fname, lname, desc);
        for (String scope : scopes) {
            m_scopes.computeIfAbsent(scope, name -> new Scope(newId(), name));
            u.scopes.add(scope);
        }
        m_users.put(user, u);
        return u.id;
    }

    /** Adds a group of the users named; returns the group's id. */
    public synchronized String addGroup(String group, String name, String scope, String... userNames) {
        Group g = new Group(newId(), group, name, m_scopes.get(scope).id);
        for (String userName : userNames) {
            g.members.add(m_users.get(userName));
        }
        m_groups.put(g.id, g);
        return g.id;
    }

    /** Closes the user's control connection, as a lost network would. */
    public synchronized void dropConnection(String user) {
        Session session = m_users.get(user).session;
        if (session != null && session.conn != null) {
            close(session.conn.socket);
        }
    }

    /** How many requests of the type the server sent, the user's session has answered. */
    public synchronized int answers(String user, String reqType) {
        Session session = m_users.get(user).session;
        return session == null ? 0 : session.answers.getOrDefault(reqType, 0);
    }

    // ---------------------------------------------------------------- connections

    private void accept(ServerSocket server, boolean control) {
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    m_sockets.add(socket);
                    daemon(() -> {
                        try {
                            if (control) {
                                serveControl(new Conn(socket));
                            } else {
                                serveVoice(new VoiceConn(socket));
                            }
                        } catch (IOException e) {
                            // the connection is gone; its state is dropped below
                        } finally {
                            m_sockets.remove(socket);
                            close(socket);
                        }
                    });
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    private void serveControl(Conn conn) throws IOException {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.socket.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                JsonObject message = JsonParser.parseString(line).getAsJsonObject();
                if (message.has("returnCode")) {
                    answered(conn, message);
                } else {
                    conn.send(answer(conn, message));
                }
            }
        } finally {
            synchronized (this) {
                if (conn.session != null && conn.session.conn == conn) {
                    conn.session.conn = null;
                    setStatus(conn.session.user, "OFFLINE");
                }
            }
        }
    }

    private synchronized void answered(Conn conn, JsonObject answer) {
        if (conn.session != null) {
            conn.session.answers.merge(answer.get("reqType").getAsString(), 1, Integer::sum);
        }
    }

    private synchronized void keepAlive() {
        for (User user : m_users.values()) {
            push(user, "keepAlive", new JsonObject());
        }
    }

    private void push(User user, String reqType, JsonObject request) {
        if (user.session != null && user.session.conn != null) {
            request.addProperty("reqType", reqType);
            request.addProperty("reqId", ++m_nextPushId);
            user.session.conn.send(request);
        }
    }

    // ---------------------------------------------------------------- control requests

    private synchronized JsonObject answer(Conn conn, JsonObject in) {
        JsonObject out = new JsonObject();
        String type = in.get("reqType").getAsString();
        out.addProperty("reqType", type);
        out.add("reqId", in.get("reqId"));
        try {
            if (type.equals("login")) {
                login(in, out);
            } else {
                Session session = m_sessions.get(RequestExtractor.getString(in, "sId", true));
                if (session == null) {
                    throw new Fail(ACodes.SESSION_NOT_FOUND, in.get("sId"));
                }
                handle(type, session, conn, in, out);
            }
            out.addProperty("returnCode", 0);
        } catch (Fail f) {
            out.addProperty("returnCode", f.code);
            out.addProperty("errorMsg", f.getMessage());
        } catch (Exception e) {
            out.addProperty("returnCode", ACodes.GENERAL_ERROR);
            out.addProperty("errorMsg", ACodes.getMessage(ELogType.error, ACodes.GENERAL_ERROR, e.getMessage()));
        }
        return out;
    }

    private void login(JsonObject in, JsonObject out) throws Exception {
        String name = RequestExtractor.getString(in, "user", true);
        String scope = RequestExtractor.getString(in, "scope", true);
        User user = m_users.get(name);
        if (user == null || !user.scopes.contains(scope)) {
            throw new Fail(ACodes.USER_NOT_FOUND, name, scope);
        }
        String password = RequestExtractor.getString(in, "pass", true);
        if (!user.password.equals(password)) {
            throw new Fail(ACodes.PASSWORD_INCORRECT, password, name, scope);
        }
        if (user.session != null) {
            m_sessions.remove(user.session.id);
            user.session.conn = null;
        }
        user.session = new Session(newId(), user, scope);
        m_sessions.put(user.session.id, user.session);
        out.addProperty("sId", user.session.id);
        out.addProperty("userId", user.id);
        out.addProperty("dssSvr", HOST + ":" + m_control.getLocalPort());
        out.addProperty("maxIdle", Math.max(1, 3 * m_keepAliveMillis / 1000));
    }

    private void handle(String type, Session session, Conn conn, JsonObject in, JsonObject out) throws Exception {
        User me = session.user;
        switch (type) {
            case "register":
                session.conn = conn;
                conn.session = session;
                setStatus(me, "ONLINE");
                break;
            case "reconnect":
                break;
            case "logout":
                m_sessions.remove(session.id);
                session.conn = null;
                me.session = null;
                setStatus(me, "OFFLINE");
                break;
            case "getContacts":
                out.add("contacts", contacts(session.scope, me));
                break;
            case "getContactsCrossOrg": {
                // connections first: the client reads a contact's connection state where it first
                // meets the contact
                JsonObject contacts = new JsonObject();
                JsonArray connections = new JsonArray();
                for (Invitation invitation : m_invitations.values()) {
                    if (invitation.scope == null && (invitation.from == me || invitation.to == me)) {
                        JsonObject contact = contact(invitation.from == me ? invitation.to : invitation.from);
                        contact.addProperty("uCon", invitation.id);
                        boolean pending = invitation.from == me && invitation.status.equals("NEW");
                        contact.addProperty("status", pending ? "PENDING" : invitation.status);
                        connections.add(contact);
                    }
                }
                contacts.add("connections", connections);
                for (String scope : me.scopes) {
                    contacts.add(scope, contacts(scope, me));
                }
                out.add("contacts", contacts);
                break;
            }
            case "usersStatus": {
                JsonArray users = new JsonArray();
                for (String id : RequestExtractor.getStrings(in, "userIds", true)) {
                    User user = user(id, me);
                    users.add(object("userId", user.id, "status", user.status, "lastSeen", user.lastSeen));
                }
                out.add("users", users);
                break;
            }
            case "getGroups": {
                JsonArray groups = new JsonArray();
                for (Group group : m_groups.values()) {
                    if (group.members.contains(me)) {
                        groups.add(object("_id", group.id, "group", group.group, "name", group.name, "desc", "",
                                "fav", -1, "members", group.members.size(), "scopeId", group.scopeId));
                    }
                }
                out.add("groups", groups);
                break;
            }
            case "openChannel":
                openChannel(me, in, out);
                break;
            case "sendTxtMsg": {
                Channel channel = channel(in, me);
                Msg msg = addMessage(channel, me, 1, in.get("msgOrigTime").getAsLong(), RequestExtractor.getString(in, "location", true));
                msg.json.addProperty("content", RequestExtractor.getString(in, "txtMsg", true));
                out.add("msgId", msg.json.get("msgId"));
                out.add("msgSvrTime", msg.json.get("msgSvrTime"));
                for (User member : channel.members) {
                    if (member != me) {
                        push(member, "recvTxtMsg", object("chId", channel.id, "cId", me.id, "msgId", msg.id,
                                "txtMsg", msg.json.get("content").getAsString(), "msgOrigTime", msg.json.get("msgOrigTime").getAsLong(),
                                "msgSvrTime", msg.json.get("msgSvrTime").getAsLong(), "location", msg.json.get("location").getAsString()));
                    }
                }
                break;
            }
            case "getHistory": {
                Channel channel = channel(in, me);
                int max = RequestExtractor.getInteger(in, "maxResults", true);
                JsonArray messages = new JsonArray();
                for (Msg msg : channel.history.subList(0, Math.min(max, channel.history.size()))) {
                    messages.add(msg.toJson(me));
                }
                out.add("messages", messages);
                out.addProperty("hasMore", channel.history.size() > max);
                break;
            }
            case "getNewHistoryCount": {
                JsonArray channels = new JsonArray();
                for (Channel channel : m_channels.values()) {
                    if (channel.members.contains(me)) {
                        channels.add(object("chId", channel.id, "count", unseen(channel, me)));
                    }
                }
                out.add("channels", channels);
                break;
            }
            case "updateSeenStat": {
                Msg msg = message(in, me);
                int seenStat = RequestExtractor.getInteger(in, "seenStat", true);
                JsonObject seen = msg.seenBy.computeIfAbsent(me, user -> object("cId", user.id));
                seen.addProperty(seenStat >= 2 ? "seenT" : "recvT", System.currentTimeMillis());
                msg.json.addProperty("seenStat", seenStat);
                JsonObject update = object("chId", msg.channel.id, "msgId", msg.id, "seenStat", seenStat);
                update.add("seenBy", msg.toJson(msg.sender).get("seenBy"));
                push(msg.sender, "recvMessageSeenByUpdate", update);
                break;
            }
            case "updateConfType":
                message(in, me).confs.put(me, RequestExtractor.getInteger(in, "confType", true));
                break;
            case "playVoiceHistory": {
                Msg msg = message(in, me);
                if (msg.voice == null) {
                    throw new Fail(ACodes.HISTORY_ID_NOT_FOUND, msg.id);
                }
                out.addProperty("voice", Base64.getEncoder().encodeToString(msg.voice));
                break;
            }
            case "inviteUserToConnect": {
                Invitation invitation = invite(me, user(RequestExtractor.getString(in, "userId", true), me), null);
                push(invitation.to, "invitedToConnect", object("uCon", invitation.id, "fname", me.fname, "lname", me.lname));
                break;
            }
            case "setUsersConnectionStatus": {
                Invitation invitation = m_invitations.get(RequestExtractor.getString(in, "uCon", true));
                if (invitation == null || invitation.scope != null || invitation.to != me) {
                    throw new Fail(ACodes.USERS_CONECTION_NOT_FOUND, in.get("uCon"));
                }
                invitation.status = EUserInvitationState.valueOf(RequestExtractor.getString(in, "status", true)).name();
                break;
            }
            case "inviteUserToScope": {
                String scopeId = RequestExtractor.getString(in, "scopeId", true);
                Scope scope = m_scopes.values().stream().filter(s -> s.id.equals(scopeId)).findFirst().orElseThrow(() -> new Fail(ACodes.SCOPE_NOT_FOUND, scopeId));
                if (!me.scopes.contains(scope.name)) {
                    throw new Fail(ACodes.SCOPES_PERMISSIONS_INSUFFICIENT, scope.name);
                }
                Invitation invitation = invite(me, user(RequestExtractor.getString(in, "userId", true), me), scope);
                push(invitation.to, "invitedToScope", object("uScopeInvite", invitation.id, "scope", scope.id, "name", scope.name));
                break;
            }
            case "getUserScopes": {
                JsonArray scopes = new JsonArray();
                for (String name : me.scopes) {
                    scopes.add(object("_id", m_scopes.get(name).id, "scope", name, "desc", ""));
                }
                out.add("scopes", scopes);
                break;
            }
            case "getUserScopeInvitations": {
                JsonArray invitations = new JsonArray();
                for (Invitation invitation : m_invitations.values()) {
                    if (invitation.scope != null && invitation.to == me) {
                        invitations.add(object("_id", invitation.id, "scopeId", invitation.scope.id, "name", invitation.scope.name, "status", invitation.status));
                    }
                }
                out.add("invitations", invitations);
                break;
            }
            case "setUsersScopeInvitationStatus": {
                Invitation invitation = m_invitations.get(RequestExtractor.getString(in, "uScopeInvite", true));
                if (invitation == null || invitation.scope == null || invitation.to != me) {
                    throw new Fail(ACodes.USER_SCOPE_INVITE_NOT_FOUND, in.get("uScopeInvite"));
                }
                invitation.status = EUserInvitationState.valueOf(RequestExtractor.getString(in, "status", true)).name();
                if (invitation.status.equals("APPROVED")) {
                    me.scopes.add(invitation.scope.name);
                }
                break;
            }
            default:
                throw new Fail(ACodes.GENERAL_ERROR, "unknown request " + type);
        }
    }

    /** Members are contacts and groups; the channel of the same members is reused. */
    private void openChannel(User me, JsonObject in, JsonObject out) throws Exception {
        Set<User> members = new HashSet<>();
        members.add(me);
        Group group = null;
        for (String id : RequestExtractor.getStrings(in, "members", true)) {
            if (m_groups.containsKey(id)) {
                group = m_groups.get(id);
                members.addAll(group.members);
            } else {
                members.add(user(id, me));
            }
        }
        Channel channel = null;
        for (Channel existing : m_channels.values()) {
            if (existing.group == group && existing.members.equals(members)) {
                channel = existing;
            }
        }
        if (channel == null) {
            channel = new Channel(newId(), members, group);
            m_channels.put(channel.id, channel);
        }
        String chSvr = HOST + ":" + m_voice.getLocalPort();
        out.addProperty("chId", channel.id);
        out.addProperty("chSvr", chSvr);
        out.addProperty("validFor", VALID_FOR);
        JsonArray ids = new JsonArray();
        members.forEach(member -> ids.add(member.id));
        for (User member : members) {
            if (member != me) {
                JsonObject invitation = object("validFor", VALID_FOR, "chSvr", chSvr, "chId", channel.id, "chKey", newId());
                invitation.add("members", ids);
                push(member, "invitedToChannel", invitation);
            }
        }
    }

    private JsonArray contacts(String scope, User me) {
        JsonArray contacts = new JsonArray();
        for (User user : m_users.values()) {
            if (user != me && user.scopes.contains(scope)) {
                contacts.add(contact(user));
            }
        }
        return contacts;
    }

    private static JsonObject contact(User user) {
        return object("_id", user.id, "user", user.user, "name", user.name(), "desc", user.desc, "fav", -1);
    }

    private static int unseen(Channel channel, User me) {
        int count = 0;
        for (Msg msg : channel.history) {
            if (msg.sender != me && (!msg.seenBy.containsKey(me) || !msg.seenBy.get(me).has("seenT"))) {
                count++;
            }
        }
        return count;
    }

    private Msg addMessage(Channel channel, User sender, int msgType, long origTime, String location) {
        Msg msg = new Msg(newId(), channel, sender);
        msg.json = object("msgId", msg.id, "cId", sender.id, "msgOrigTime", origTime, "msgSvrTime", System.currentTimeMillis(),
                "location", location, "msgType", msgType, "seenStat", 0);
        channel.history.add(0, msg);
        m_messages.put(msg.id, msg);
        return msg;
    }

    private Invitation invite(User from, User to, Scope scope) {
        Invitation invitation = new Invitation(newId(), from, to, scope);
        m_invitations.put(invitation.id, invitation);
        return invitation;
    }

    private void setStatus(User user, String status) {
        user.status = status;
        user.lastSeen = System.currentTimeMillis();
    }

    /**
     * A user of any scope; the error names the scopes of the one who asks.
     */
    private User user(String id, User me) throws Fail {
        for (User user : m_users.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        throw new Fail(ACodes.USER_NOT_FOUND, id, String.join(",", me.scopes));
    }

    private Channel channel(JsonObject in, User me) throws Exception {
        Channel channel = m_channels.get(RequestExtractor.getString(in, "chId", true));
        if (channel == null || !channel.members.contains(me)) {
            throw new Fail(ACodes.CHANNEL_ID_NOT_FOUND, in.get("chId"));
        }
        return channel;
    }

    private Msg message(JsonObject in, User me) throws Exception {
        Msg msg = m_messages.get(RequestExtractor.getString(in, "msgId", true));
        if (msg == null || !msg.channel.members.contains(me)) {
            throw new Fail(ACodes.HISTORY_ID_NOT_FOUND, in.get("msgId"));
        }
        return msg;
    }

    // ---------------------------------------------------------------- voice

    private void serveVoice(VoiceConn conn) throws IOException {
        try {
            DataInputStream in = new DataInputStream(conn.socket.getInputStream());
            while (true) {
                byte[] frame = new byte[in.readUnsignedShort()];
                in.readFully(frame);
                onVoiceFrame(conn, frame[0], Arrays.copyOfRange(frame, 1, frame.length));
            }
        } finally {
            synchronized (this) {
                if (conn.channel != null) {
                    if (conn.channel.talker == conn) {
                        endTalk(conn.channel);
                    }
                    conn.channel.joined.remove(conn);
                }
            }
        }
    }

    private synchronized void onVoiceFrame(VoiceConn conn, byte type, byte[] packet) {
        Channel channel = conn.channel;
        switch (type) {
            case JOIN: {
                String[] ids = new String(packet, 16, packet.length - 16, StandardCharsets.UTF_8).split(" ");
                Session session = m_sessions.get(ids[0]);
                Channel joined = m_channels.get(ids[1]);
                int code = session == null ? 5 : joined == null || !joined.members.contains(session.user) ? 40 : 0;
                if (code == 0) {
                    conn.user = session.user;
                    conn.channel = joined;
                    joined.joined.add(conn);
                }
                conn.respond(packet, code);
                break;
            }
            case PTT_REQUEST: {
                int code = channel == null ? 40 : channel.talker != null && channel.talker != conn ? 3 : others(channel, conn).isEmpty() ? 6 : 0;
                conn.respond(packet, code);
                if (code == 0) {
                    channel.talker = conn;
                    channel.record.reset();
                    channel.talkStart = System.currentTimeMillis();
                    byte[] incoming = incomingPtt(channel, conn.user);
                    for (VoiceConn other : others(channel, conn)) {
                        other.send(INCOMING_PTT, incoming);
                    }
                }
                break;
            }
            case VOICE:
                if (channel != null && channel.talker == conn) {
                    channel.record.write(packet, 0, packet.length);
                    for (VoiceConn other : others(channel, conn)) {
                        other.send(VOICE, packet);
                    }
                }
                break;
            case PTT_END:
                if (channel != null && channel.talker == conn) {
                    endTalk(channel);
                }
                break;
            default:
                break;
        }
    }

    /** The talk ends for the listeners, and what was said becomes the channel's newest history. */
    private void endTalk(Channel channel) {
        VoiceConn talker = channel.talker;
        channel.talker = null;
        for (VoiceConn other : others(channel, talker)) {
            other.send(PTT_END, new byte[0]);
        }
        if (channel.record.size() > 0) {
            Msg msg = addMessage(channel, talker.user, 2, channel.talkStart, "");
            msg.voice = channel.record.toByteArray();
            msg.json.addProperty("duration", msg.voice.length / BYTES_PER_MS);
            for (User member : channel.members) {
                push(member, "newVoiceHistory", object("chId", channel.id, "msgId", msg.id));
            }
        }
    }

    private static List<VoiceConn> others(Channel channel, VoiceConn conn) {
        List<VoiceConn> others = new ArrayList<>();
        for (VoiceConn joined : channel.joined) {
            if (joined.user != conn.user) {
                others.add(joined);
            }
        }
        return others;
    }

    /** The detailed incoming PTT packet; no location is known here, so it stays zero. */
    private static byte[] incomingPtt(Channel channel, User sender) {
        ByteBuffer packet = ByteBuffer.allocate(DETAILED_INCOMING_PTT_TIMESTAMP_RANGE[1] + 1);
        if (channel.group != null) {
            put(packet, DETAILED_INCOMING_PTT_GROUP_ID_RANGE, hexBytes(channel.group.id));
            put(packet, DETAILED_INCOMING_PTT_GROUP_NAME_RANGE, channel.group.name.getBytes(StandardCharsets.UTF_8));
        }
        put(packet, DETAILED_INCOMING_PTT_SENDER_ID_RANGE, hexBytes(sender.id));
        put(packet, DETAILED_INCOMING_PTT_SENDER_NAME_RANGE, sender.name().getBytes(StandardCharsets.UTF_8));
        put(packet, DETAILED_INCOMING_PTT_SENDER_DESC_RANGE, sender.desc.getBytes(StandardCharsets.UTF_8));
        packet.putLong(DETAILED_INCOMING_PTT_TIMESTAMP_RANGE[0], System.currentTimeMillis());
        return packet.array();
    }

    private static void put(ByteBuffer packet, int[] range, byte[] value) {
        packet.position(range[0]);
        packet.put(value, 0, Math.min(value.length, range[1] - range[0] + 1));
    }

    private static byte[] hexBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    // ---------------------------------------------------------------- helpers

    /** Ids shaped as the real ones: 12 bytes in hex, time first, so never starting with zeros. */
    private synchronized String newId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, ++m_lastId);
    }

    private static JsonObject object(Object... fields) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            Object value = fields[i + 1];
            if (value instanceof Number) {
                object.addProperty((String) fields[i], (Number) value);
            } else {
                object.addProperty((String) fields[i], (String) value);
            }
        }
        return object;
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "PttServerStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static class Fail extends Exception {
        final int code;

        Fail(int code, Object... args) {
            super(ACodes.getMessage(ELogType.error, code, args));
            this.code = code;
        }
    }

    private static class User {
        final String id, user, password, fname, lname, desc;
        final Set<String> scopes = new HashSet<>();
        Session session;
        String status = "OFFLINE";
        long lastSeen;

        User(String id, String user, String password, String fname, String lname, String desc) {
            this.id = id;
            this.user = user;
            this.password = password;
            this.fname = fname;
            this.lname = lname;
            this.desc = desc;
        }

        String name() {
            return (fname + " " + lname).trim();
        }
    }

    private static class Scope {
        final String id, name;

        Scope(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static class Group {
        final String id, group, name, scopeId;
        final List<User> members = new ArrayList<>();

        Group(String id, String group, String name, String scopeId) {
            this.id = id;
            this.group = group;
            this.name = name;
            this.scopeId = scopeId;
        }
    }

    private static class Channel {
        final String id;
        final Set<User> members;
        final Group group;
        final List<Msg> history = new ArrayList<>();
        final Set<VoiceConn> joined = new HashSet<>();
        final ByteArrayOutputStream record = new ByteArrayOutputStream();
        VoiceConn talker;
        long talkStart;

        Channel(String id, Set<User> members, Group group) {
            this.id = id;
            this.members = members;
            this.group = group;
        }
    }

    private static class Msg {
        final String id;
        final Channel channel;
        final User sender;
        final Map<User, JsonObject> seenBy = new LinkedHashMap<>();
        final Map<User, Integer> confs = new LinkedHashMap<>();
        JsonObject json;
        byte[] voice;

        Msg(String id, Channel channel, User sender) {
            this.id = id;
            this.channel = channel;
            this.sender = sender;
        }

        /** The sender sees who confirmed (confBy); anyone else sees the own confirmation (confType). */
        JsonObject toJson(User reader) {
            JsonObject json = this.json.deepCopy();
            JsonArray seen = new JsonArray();
            seenBy.values().forEach(seen::add);
            json.add("seenBy", seen);
            JsonArray conf = new JsonArray();
            if (reader == sender) {
                confs.forEach((user, confType) -> conf.add(object("cId", user.id, "confType", confType)));
                json.add("confBy", conf);
            } else {
                if (confs.containsKey(reader)) {
                    conf.add(confs.get(reader));
                }
                json.add("confType", conf);
            }
            return json;
        }
    }

    private static class Invitation {
        final String id;
        final User from, to;
        final Scope scope;
        String status = "NEW";

        Invitation(String id, User from, User to, Scope scope) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.scope = scope;
        }
    }

    private static class Session {
        final String id, scope;
        final User user;
        final Map<String, Integer> answers = new HashMap<>();
        Conn conn;

        Session(String id, User user, String scope) {
            this.id = id;
            this.user = user;
            this.scope = scope;
        }
    }

    private static class Conn {
        final Socket socket;
        final Writer out;
        Session session;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(JsonObject message) {
            try {
                out.write(message + "\n");
                out.flush();
            } catch (IOException e) {
                close(socket);
            }
        }
    }

    private static class VoiceConn {
        final Socket socket;
        final DataOutputStream out;
        User user;
        Channel channel;

        VoiceConn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(byte type, byte[] packet) {
            try {
                out.writeShort(packet.length + 1);
                out.writeByte(type);
                out.write(packet);
                out.flush();
            } catch (IOException e) {
                close(socket);
            }
        }

        /** The request's id, then the return code (UDPVoiceResponseExtractor ranges). */
        void respond(byte[] request, int code) {
            byte[] response = Arrays.copyOf(request, 18);
            response[16] = 0;
            response[17] = (byte) code;
            send(RESPONSE, response);
        }
    }
}
