/*
 * Stand-in for the Wowza GoCoder SDK, which no registry serves (it drives a camera and a streaming
 * device). Only the members the app calls; its licence check refuses every key, so the SDK never
 * initialises and nothing streams.
 */
package com.wowza.gocoder.sdk.api.errors;

public class WZError {

    private final String description;

    public WZError(String description) {
        this.description = description;
    }

    public String getErrorDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
