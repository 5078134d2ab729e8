/*
 * Works out the online status of one channel's contact from an SDK contact-status query and
 * broadcasts it to listeners. Every outcome (a matching result, a non-matching or unexpected
 * result, an exception, a timeout or a failure) ends in callCallBack. callCallBack stores the
 * status on the shared ChanelData and then notifies each PTTManagerCallBack registered in
 * pttManager.callBackList.
 */
package com.mitevex.mdaemergency.ptt;

import com.mitevex.mdaemergency.Logger;

import il.org.cyneren.ptt.api.commons.OnlineStatus;
import il.org.cyneren.ptt.sdk.AOnGetContactsStatusCallBack;
import il.org.cyneren.ptt.sdk.entities.ContactStatusUpdateEvent;

import java.util.List;

class ContactStatusCallBack extends AOnGetContactsStatusCallBack {
    final PTTManager pttManager;
    final ChanelData chanelData;

    ContactStatusCallBack(PTTManager pttManager, ChanelData chanelData) {
        this.pttManager = pttManager;
        this.chanelData = chanelData;
    }

    @Override
    public void onComplete(List<ContactStatusUpdateEvent> contactStatusList) {
        // OFFLINE stays unless exactly one event arrives and its id equals the channel contact's
        // Id. For example, an empty list, two events or one event for another id all report
        // OFFLINE.
        OnlineStatus status = OnlineStatus.OFFLINE;
        try {
            if (contactStatusList != null && contactStatusList.size() == 1) {
                if (contactStatusList.get(0).getId().equals(chanelData.contact.Id))
                    status = contactStatusList.get(0).getStatus();
            }
        } catch (Exception e) {
            // A thrown exception, such as one from a null contact, still reports OFFLINE because
            // callCallBack runs after the try block.
            Logger.e("[MDA][PTT]", "CallBack onContactsStatusChange error", e);
            pttManager.addLogLine("getContactsStatus failed. error:" + e.getMessage());
        }
        callCallBack(status);
    }

    @Override
    public void onTimeout() {
        pttManager.addLogLine("getContactsStatus failed. Timeout");
        callCallBack(OnlineStatus.OFFLINE);
    }

    @Override
    public void handleFailure(int responseCode, String responseDescription) {
        pttManager.addLogLine("getContactsStatus  failed. handleFailure. code:" + responseCode + " " + responseDescription);
        callCallBack(OnlineStatus.OFFLINE);
    }

    void callCallBack(OnlineStatus status) {
        // The status is stored before any listener runs, so each onChanelStatusChange handler
        // reads the new value from chanelData.
        chanelData.setStatus(status);
        for (PTTManagerCallBack callBack : pttManager.callBackList.values()) {
            callBack.onChanelStatusChange(chanelData);
        }
    }
}
