package com.mitevex.mdaemergency.models;

/**
 * A key and its text, e.g. one choice of a list.
 */
public class Kv {
    public int key;
    public String value;

    public Kv(int key, String value) {
        this.key = key;
        this.value = value;
    }
}
