/*
 * Stand-in for the app's backend web service (the Service.asmx that utils/Constants names), which
 * can't be had here. A small HTTP server on 127.0.0.1 that takes the app's envelope
 * {application, module, function, token, requestData} at <base>RequestWithAnswer, <base>Request
 * and <base>RequestWithFile, and answers {"Success", "Error", "Result"} from what it was sent and
 * what it was given (features, bike call settings, contacts, the event log, configuration values).
 * Nothing is stored on disk.
 * Run: java stubs.backend.BackendStandIn <port> [seed.json]; the app finds it through the system
 * property mda.server.url=http://127.0.0.1:<port>/ .
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class BackendStandIn {

    private final HttpServer server;
    private final Map<String, Function<JsonObject, Object>> handlers = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();

    /** token -> user, one per registration */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** PTT contacts by id: the registered users and those added */
    private final Map<String, JsonObject> contacts = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(1000);
    private volatile JsonArray features = new JsonArray();
    private volatile JsonElement bikeCall;
    private volatile JsonObject userDefaults = new JsonObject();
    private final ContentModule content;
    private final ServicesModule services;

    public BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        registerApp();
        IsolationModule.register(this);
        MainModule.register(this);
        content = ContentModule.register(this);
        services = ServicesModule.register(this);
    }

    public BackendStandIn start() {
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Adds or replaces the handler of module.function. It gets the request envelope and returns the
     * answer's Result (a String, or JSON that is sent as its text); an exception it throws becomes
     * an answer with Success false and its message as Error.
     */
    public void register(String module, String function, Function<JsonObject, Object> handler) {
        handlers.put(module + "." + function, handler);
    }

    /**
     * Adds or replaces the handler of requests to path that are not envelopes, such as the crash
     * report forms ACRA posts.
     */
    public void addPath(String path, com.sun.net.httpserver.HttpHandler handler) {
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException e) {
            // no handler yet
        }
        server.createContext(path, handler);
    }

    /**
     * The envelopes sent to module.function, oldest first.
     */
    public List<JsonObject> received(String module, String function) {
        List<JsonObject> list = received.get(module + "." + function);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public void setFeatures(JsonArray features) {
        this.features = features;
    }

    /**
     * The bike call settings every user gets.
     */
    public void setBikeCall(JsonElement bikeCall) {
        this.bikeCall = bikeCall;
    }

    /**
     * What every new user starts with, e.g. {"Name": ..., "IsTracking": true, "IsDevUser": false,
     * "Location": {"Status": 1}}.
     */
    public void setUserDefaults(JsonObject userDefaults) {
        this.userDefaults = userDefaults;
    }

    public void addContact(JsonObject contact) {
        contacts.put(contact.get("Id").getAsString(), contact);
    }

    /**
     * requestData of an envelope; JSON sent as a string is parsed.
     */
    public static JsonElement data(JsonObject envelope) {
        JsonElement data = envelope.get("requestData");
        if (data != null && data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
            try {
                return JsonParser.parseString(data.getAsString());
            } catch (RuntimeException e) {
                return data;
            }
        }
        return data == null ? JsonNull.INSTANCE : data;
    }

    public static String token(JsonObject envelope) {
        JsonElement token = envelope.get("token");
        return token == null || token.isJsonNull() ? "" : token.getAsString();
    }

    private void registerApp() {
        register("User", "Registration", envelope -> {
            JsonObject request = data(envelope).getAsJsonObject();
            String phone = request.get("Phone").getAsString();
            JsonObject user = userDefaults.deepCopy();
            user.addProperty("ID", String.valueOf(nextUserId.getAndIncrement()));
            user.addProperty("Phone", phone);
            if (!user.has("Name"))
                user.addProperty("Name", phone);
            user.add("DeviceName", request.get("DeviceName"));
            String token = UUID.randomUUID().toString();
            users.put(token, user);
            JsonObject contact = new JsonObject();
            contact.add("Id", user.get("ID"));
            contact.addProperty("Number", phone);
            contact.addProperty("UserName", phone);
            contact.add("Description", user.get("Name"));
            addContact(contact);
            JsonObject result = new JsonObject();
            result.addProperty("Token", token);
            result.add("User", user);
            return result;
        });
        register("User", "GetFeatures", envelope -> features);
        register("User", "UpdateToken", envelope -> {
            user(envelope).add("FcmToken", data(envelope));
            return "";
        });
        // reports that are only kept: received(module, function) gives them back
        register("User", "HealthDeclaration", envelope -> "");
        register("Location", "ReportLocation", envelope -> "");
        register("Logs", "SendLogs", envelope -> "");
        register("PTT", "SetPttSettings", envelope -> "");
        register("PTT", "GetPttContactsById", envelope -> {
            JsonArray found = new JsonArray();
            for (JsonElement id : data(envelope).getAsJsonArray()) {
                JsonObject contact = contacts.get(id.getAsString());
                if (contact != null)
                    found.add(contact);
            }
            JsonObject result = new JsonObject();
            result.add("PttContacts", found);
            return result;
        });
        register("Events", "GetBikeCall", envelope -> {
            if (bikeCall == null)
                throw new IllegalStateException("No bike call settings");
            return bikeCall;
        });
    }

    private JsonObject user(JsonObject envelope) {
        JsonObject user = users.get(token(envelope));
        if (user == null)
            throw new IllegalStateException("Unknown token");
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        if (!"POST".equals(exchange.getRequestMethod())
                || !(method.equals("Request") || method.equals("RequestWithAnswer") || method.equals("RequestWithFile"))) {
            reply(exchange, 404, "");
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            JsonObject envelope = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
            String key = envelope.get("module").getAsString() + "." + envelope.get("function").getAsString();
            received.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>())).add(envelope);
            Function<JsonObject, Object> handler = handlers.get(key);
            if (handler == null)
                throw new IllegalStateException("Unknown function " + key);
            Object result = handler.apply(envelope);
            answer.addProperty("Success", true);
            answer.add("Error", JsonNull.INSTANCE);
            answer.addProperty("Result", result == null ? "" : result instanceof String ? (String) result : result.toString());
        } catch (RuntimeException e) {
            answer.addProperty("Success", false);
            answer.addProperty("Error", String.valueOf(e.getMessage()));
            answer.add("Result", JsonNull.INSTANCE);
        }
        reply(exchange, 200, answer.toString());
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * args: port [seed.json], the seed being
     * {"features": [...], "bikeCall": {...}, "contacts": [...], "user": {...}, "events": [...],
     * "messages": [...], "configuration": {key: value, ...}}.
     */
    public static void main(String[] args) throws IOException {
        BackendStandIn standIn = new BackendStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(args[1])),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (seed.has("features"))
                standIn.setFeatures(seed.getAsJsonArray("features"));
            if (seed.has("bikeCall"))
                standIn.setBikeCall(seed.get("bikeCall"));
            if (seed.has("user"))
                standIn.setUserDefaults(seed.getAsJsonObject("user"));
            if (seed.has("contacts"))
                for (JsonElement contact : seed.getAsJsonArray("contacts"))
                    standIn.addContact(contact.getAsJsonObject());
            if (seed.has("events"))
                for (JsonElement event : seed.getAsJsonArray("events"))
                    standIn.content.addEvent(event.getAsJsonObject());
            if (seed.has("messages"))
                for (JsonElement message : seed.getAsJsonArray("messages"))
                    standIn.content.addMessage(message.getAsJsonObject());
            if (seed.has("configuration"))
                for (Map.Entry<String, JsonElement> value : seed.getAsJsonObject("configuration").entrySet())
                    standIn.services.setConfiguration(value.getKey(), value.getValue().getAsString());
        }
        standIn.start();
        System.out.println("BackendStandIn on http://127.0.0.1:" + standIn.getPort() + "/");
    }
}
