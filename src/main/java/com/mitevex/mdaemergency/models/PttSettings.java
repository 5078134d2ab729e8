package com.mitevex.mdaemergency.models;

/**
 * Tells the server whether this device takes part in PTT.
 */
public class PttSettings {
    public boolean Enable;

    public PttSettings(boolean enable) {
        this.Enable = enable;
    }
}
