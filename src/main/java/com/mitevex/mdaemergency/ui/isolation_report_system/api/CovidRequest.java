package com.mitevex.mdaemergency.ui.isolation_report_system.api;

import com.google.gson.JsonObject;
import com.mitevex.mdaemergency.async.MdaServerTask;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.endpoints.CovidFunction;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.endpoints.CovidModule;
import com.mitevex.mdaemergency.utils.SingletonGson;

/**
 * One call to a function of the server's Isolation module. It goes through the app's backend
 * transport, which calls back on the main thread.
 */
public class CovidRequest {
    private final CovidFunction function;
    private final Object payload;
    private final JsonObject jsonRequest = new JsonObject();

    public CovidRequest(CovidFunction function) {
        this(function, null);
    }

    public CovidRequest(CovidFunction function, Object payload) {
        this.function = function;
        this.payload = payload;
        jsonRequest.addProperty("module", CovidModule.ISOLATION.toString());
        jsonRequest.addProperty("function", function.toString());
        jsonRequest.add("requestData", SingletonGson.getInstance().toJsonTree(payload));
    }

    /**
     * The module, function and payload as they are sent.
     */
    public Object getJsonRequest() {
        return jsonRequest;
    }

    public void send(MdaServerTask.MdaServerCallback callback) {
        ServerManager.getInstance().send(
                CovidModule.ISOLATION.toString(), function.toString(), payload, callback);
    }
}
