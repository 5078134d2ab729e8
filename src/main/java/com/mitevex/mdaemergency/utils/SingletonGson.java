package com.mitevex.mdaemergency.utils;

import com.google.gson.Gson;

/**
 * One Gson for the whole app: local storage and the server messages use the same mapping.
 */
public class SingletonGson {

    private static Gson instance;

    public static synchronized Gson getInstance() {
        if (instance == null)
            instance = new Gson();
        return instance;
    }
}
