/*
 * Stand-in for the Wowza GoCoder SDK, which no registry serves (it drives a camera and a streaming
 * device). Only the members the app calls; its licence check refuses every key, so the SDK never
 * initialises and nothing streams.
 */
package com.wowza.gocoder.sdk.api.graphics;

public class WZColor {

    public static final WZColor DARKGREY = new WZColor(0xFF404040);

    public final int argb;

    public WZColor(int argb) {
        this.argb = argb;
    }
}
