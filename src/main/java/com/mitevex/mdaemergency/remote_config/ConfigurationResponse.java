/*
 * Holds a configuration value with a success flag, exposed only through getters.
 */
package com.mitevex.mdaemergency.remote_config;

class ConfigurationResponse {
    private String value;
    private boolean isSuccess;

    public String getValue() {
        return value;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
