/*
 * Receives a fetched configuration value on success, or the IOException on failure.
 */
package com.mitevex.mdaemergency.remote_config;

import java.io.IOException;

public interface IRemoteConfigCallback {
    void onSuccess(String configurationValue);
    void onError(IOException configurationError);
}
