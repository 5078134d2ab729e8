/*
 * Single callback taking a title, text and an allowNotification flag when close is clicked.
 */
package com.mitevex.mdaemergency.ui;

public interface MessagesInterface {

    void onCloseClicked(String title, String text, boolean allowNotification);
}
