package com.mitevex.mdaemergency.remote_config;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.utils.SingletonGson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings that the backend gives the app, one value per key, kept in memory as they arrive.
 */
public class RemoteConfig {

    static final String TAG = "[RemoteConfig]";
    /** "True" turns on the refusal of mock locations (AppAuthorization.isMockLocation). */
    public static final String CHECK_MOCK_LOCATION = "CheckMockLocation";

    private static RemoteConfig instance;

    private final Map<String, String> cache = new ConcurrentHashMap<>();

    public static synchronized RemoteConfig getInstance() {
        if (instance == null)
            instance = new RemoteConfig();
        return instance;
    }

    /**
     * The last value the backend gave for the key, or "" before it has given one.
     */
    public String getConfigurationFromCache(String key) {
        String value = cache.get(key);
        return value == null ? "" : value;
    }

    /**
     * Asks the backend for the key's value and keeps it. The callback, which may be null, gets the
     * value, or an error when the backend could not be reached or has no such key.
     */
    public void fetchConfiguration(String key, IRemoteConfigCallback callback) {
        ServerManager.getInstance().send("Config", "GetConfiguration", key, result -> {
            ConfigurationResponse response = null;
            if (result.success)
                response = SingletonGson.getInstance().fromJson(result.getAnswer().getResult(), ConfigurationResponse.class);
            if (response == null || !response.isSuccess() || response.getValue() == null) {
                Logger.i(TAG, "no value for " + key + " " + result.error);
                if (callback != null)
                    callback.onError(new IOException("No value for " + key));
                return;
            }
            cache.put(key, response.getValue());
            if (callback != null)
                callback.onSuccess(response.getValue());
        });
    }
}
