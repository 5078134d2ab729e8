package com.mitevex.mdaemergency.utils;

public class Json {

    /**
     * Parses json into objectType; null when the text is empty or does not parse.
     */
    public static <T> T toObject(String json, Class<T> objectType) {
        try {
            return SingletonGson.getInstance().fromJson(json, objectType);
        } catch (Exception e) {
            return null;
        }
    }
}
