/*
 * Listener contract through which PTTManager passes logs, button presses, incoming PTT, status
 * transitions, channel status, messages, contact updates and errors to registered receivers.
 */
package com.mitevex.mdaemergency.ptt;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.utils.PTTContact;
import com.mitevex.mdaemergency.utils.PTTContacts;

public interface PTTManagerCallBack {
    enum e_type {
        fragment, view, dialog, service, main, floatView, lockScreenView
    }

    void log(Logger.Line line);
    boolean onButtonPush(int buttonCode);
    boolean onPTTReceived(ChanelData chanelData);

    void onStatusUpdate(PTTManager.eStatus oldStatus,PTTManager.eStatus newStatus);
    /**
     * ContactStatusCallBack calls this on every registered listener after it stores the resolved
     * status on the channel.
     */
    void onChanelStatusChange(ChanelData chanelData);

    void onStartPTT(ChanelData chanelData);
    void onMessageReceived(String message);

    void onContactDataChange(PTTContact contact);
    void onContactsDataChange(PTTContacts contactsData);

    void onContactsReceived(PTTContacts contacts);
    void onError(String error);
}
