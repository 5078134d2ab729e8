/*
 * Stand-in for the backend's remote configuration and crash report address (not the real server).
 * It keeps the configuration values it is given and answers Config.GetConfiguration from them, and
 * keeps the fields of each crash report form posted to /CrashReport. The location reports, push
 * tokens and logs are kept by BackendStandIn itself.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServicesModule {

    private final Map<String, String> configuration = new ConcurrentHashMap<>();
    private final List<Map<String, String>> crashReports = Collections.synchronizedList(new ArrayList<>());

    private ServicesModule() {
    }

    public static ServicesModule register(BackendStandIn standIn) {
        ServicesModule m = new ServicesModule();
        standIn.register("Config", "GetConfiguration", m::getConfiguration);
        standIn.addPath("/CrashReport", m::crashReport);
        return m;
    }

    public void setConfiguration(String key, String value) {
        configuration.put(key, value);
    }

    /** The crash reports received, oldest first, each as its form fields. */
    public List<Map<String, String>> crashReports() {
        return new ArrayList<>(crashReports);
    }

    /** Answers {"value", "isSuccess"}: isSuccess is false for a key that has no value. */
    private Object getConfiguration(JsonObject envelope) {
        JsonElement key = BackendStandIn.data(envelope);
        String value = key.isJsonPrimitive() ? configuration.get(key.getAsString()) : null;
        JsonObject result = new JsonObject();
        result.addProperty("value", value);
        result.addProperty("isSuccess", value != null);
        return result;
    }

    private void crashReport(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> fields = new HashMap<>();
        for (String pair : BackendStandIn.read(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        crashReports.add(fields);
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
