/*
 * Stand-in for Firebase Crashlytics, which no registry here serves with the app's Firebase: no
 * crash service runs here. Only the members the app calls; the log lines and the user id go
 * nowhere.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
    }

    public void setUserId(String identifier) {
    }
}
