/*
 * Caches the session token in memory, writes each change through to LocalDataManager and reloads
 * from it when the cached token is null. init must run before getInstance, which returns null
 * until then; every instance method locks on the singleton.
 */
package com.mitevex.mdaemergency.utils;

/**
 * This singleton holds the session token, backed by local storage.
 *
 */

public class SessionHelper {

    static SessionHelper instance;

    String token;

    private SessionHelper() {
        token = LocalDataManager.getAccessToken();
    }

    synchronized public void clearSession() {
        token = null;
        LocalDataManager.clearSession();
    }

    synchronized public String getToken() {
        if (token == null) {
            token = LocalDataManager.getAccessToken();
        }

        return token;
    }

    synchronized public void setToken(String token) {
        this.token = token;
        LocalDataManager.storeToken(token);
    }

    synchronized public void setIsTRACKING(boolean isTRACKING) {
        LocalDataManager.setIsTracking(isTRACKING);
    }

    /**
     * A null or empty cached token counts as a miss and is reloaded from storage; false is
     * returned only when storage also holds no token.
     */
    synchronized public boolean isSessionValid() {
        if (token == null || token.length() <= 0) {
            token = LocalDataManager.getAccessToken();

            if (token == null || token.length() == 0) {
                return false;
            }
        }
        return true;
    }

    public static void init() {
        instance = new SessionHelper();
    }

    public static SessionHelper getInstance() {
        return instance;
    }
}
