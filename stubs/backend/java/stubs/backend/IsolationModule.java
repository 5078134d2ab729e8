/*
 * Stand-in for the "Isolation" module of the app's backend (not the real server). It keeps each
 * user's COVID tests, exposures and verified isolations in memory, keyed by the session token,
 * gives every record a serial id, and answers GetUserReports from what it keeps.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class IsolationModule {

    /** One user's records, oldest first, as the app lists them. */
    private static final class Reports {
        final JsonArray tests = new JsonArray();
        final JsonArray exposures = new JsonArray();
        final JsonArray verified = new JsonArray();
        int lastId;
    }

    private final Map<String, Reports> users = new HashMap<>();

    private IsolationModule() {
    }

    public static void register(BackendStandIn standIn) {
        IsolationModule m = new IsolationModule();
        standIn.register("Isolation", "GetUserReports", m::getUserReports);
        standIn.register("Isolation", "AddCovidTest", env -> m.add(env, r -> r.tests, "id"));
        standIn.register("Isolation", "UpdateCovidTest", m::updateCovidTest);
        standIn.register("Isolation", "AddExposure", env -> m.add(env, r -> r.exposures, "expoSerialNumber"));
        standIn.register("Isolation", "AddVerifiedPatient", env -> m.add(env, r -> r.verified, "expoSerialNumber"));
    }

    private synchronized Object getUserReports(JsonObject env) {
        Reports r = user(env);
        JsonObject result = new JsonObject();
        result.add("Tests", r.tests.deepCopy());
        result.add("Exposures", r.exposures.deepCopy());
        result.add("VerifiedCovid", r.verified.deepCopy());
        // The answer's Result is JSON text.
        return result.toString();
    }

    /** Stores the record under a new id and answers the id. */
    private synchronized Object add(JsonObject env, Function<Reports, JsonArray> list, String idKey) {
        JsonObject record = requestData(env);
        Reports r = user(env);
        int id = ++r.lastId;
        record.addProperty(idKey, id);
        list.apply(r).add(record);
        return String.valueOf(id);
    }

    /** Replaces the stored test that has the sent id. */
    private synchronized Object updateCovidTest(JsonObject env) {
        JsonObject test = requestData(env);
        JsonArray tests = user(env).tests;
        int id = test.has("id") ? test.get("id").getAsInt() : 0;
        for (int i = 0; i < tests.size(); i++) {
            if (tests.get(i).getAsJsonObject().get("id").getAsInt() == id) {
                tests.set(i, test);
                return String.valueOf(id);
            }
        }
        throw new IllegalArgumentException("No COVID test with id " + id);
    }

    private Reports user(JsonObject env) {
        Reports r = users.get(BackendStandIn.token(env));
        if (r == null) users.put(BackendStandIn.token(env), r = new Reports());
        return r;
    }

    private static JsonObject requestData(JsonObject env) {
        JsonElement data = BackendStandIn.data(env);
        if (!data.isJsonObject()) throw new IllegalArgumentException("requestData must be an object");
        return data.getAsJsonObject().deepCopy();
    }
}
