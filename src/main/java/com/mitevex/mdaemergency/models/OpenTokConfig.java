package com.mitevex.mdaemergency.models;

/**
 * What a video call needs to join its session.
 */
public class OpenTokConfig {
    public String API_KEY;
    public String SESSION_ID;
    public String TOKEN;
}
