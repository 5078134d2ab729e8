/*
 * Description is private and has no setter or constructor, so only reflection fills it.
 */
package com.mitevex.mdaemergency.models;

public class Metric {

    private String Description;

    public String getDescription() {
        return Description;
    }
}
