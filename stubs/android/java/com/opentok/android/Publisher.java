/*
 * Stand-in for the OpenTok video SDK: the served one needs its native part and a dependency that
 * no registry serves. Only the members the app calls. No video cloud exists here, so connecting a
 * session reports an error to its listener and no stream arrives.
 */
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Publisher build() {
            return new Publisher(context);
        }
    }

    Publisher(Context context) {
        super(context);
    }

    /** The device has no cameras to switch between. */
    public void cycleCamera() {
    }
}
