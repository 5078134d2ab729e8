package com.mitevex.mdaemergency.remote_config;

public class RemoteConfigSettings {
    private boolean hasTimeout = false;
    /**
     * -1 means no timeout. It is reset to -1 whenever hasTimeout is turned off.
     */
    private int timeoutSeconds = -1;

    public boolean hasTimeout() {
        return hasTimeout;
    }

    /**
     * Turning the timeout off also clears timeoutSeconds back to -1.
     */
    public void setHasTimeout(boolean hasTimeout) {
        this.hasTimeout = hasTimeout;

        // Default to one hour when a timeout is enabled without a value
        if (this.hasTimeout && timeoutSeconds < 0) {
            timeoutSeconds = 3600;
        } else if (!this.hasTimeout) {
            timeoutSeconds = -1;
        }
    }

    public int getTimeoutSeconds() { return timeoutSeconds; }

    /**
     * Any negative value also turns hasTimeout off. Zero or positive values leave the flag as it
     * was.
     */
    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;

        // No point on having hasTimeout be true since the timeout set will always
        // be infinite and hence, the user would never know if a result will come
        if (this.timeoutSeconds < 0) {
            this.hasTimeout = false;
        }
    }
}
