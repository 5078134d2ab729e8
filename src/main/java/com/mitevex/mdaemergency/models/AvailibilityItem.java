/*
 * Pairs an integer type with a display title, both set by the constructor.
 */
package com.mitevex.mdaemergency.models;

public class AvailibilityItem {

    public AvailibilityItem(int type, String title) {
        this.title = title;
        this.type = type;
    }
    public String title;
    public int type;
}
