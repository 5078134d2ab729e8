/*
 * Receives incoming PTT transmissions from the SDK and decides whether they may play. onComplete
 * works out the last contact id, checks the gates and records the decision in
 * pttManager.lastPlayPttResult. It then alerts the user and builds a ChanelData holding the sender
 * and any group, using local contacts or placeholders. Placeholder ids are fetched from the server
 * before the incoming session is shown. playPtt rechecks the same gates against current PTTManager
 * state and otherwise returns whatever onComplete last recorded, so both methods share
 * lastPlayPttResult and lastContactId.
 */
package com.mitevex.mdaemergency.ptt;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.utils.DeviceVolume;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.PTTContact;
import com.mitevex.mdaemergency.utils.Utils;
import com.mitevex.mdaemergency.utils.WavPlayer;

import il.org.cyneren.ptt.api.commons.OnlineStatus;
import il.org.cyneren.ptt.client.listeners.APttListener;
import il.org.cyneren.ptt.sdk.entities.ContactDetails;

import java.util.ArrayList;
import java.util.List;

class PttReceiveListener extends APttListener {
    final PTTManager pttManager;

    PttReceiveListener(PTTManager pttManager) {
        this.pttManager = pttManager;
    }

    @Override
    public boolean playPtt() {
        // Each gate is evaluated again here, so a call or busy state that began after onComplete
        // still refuses playback.
        if (pttManager.blockPttByCall() || !PTTManager.isEnable() || pttManager.isBlockedId(pttManager.lastContactId) || pttManager.getStatus().isBusy()) {
            Log.i("[MDA][PTT]", "playPtt blocked");
            return false;
        }
        return pttManager.lastPlayPttResult;
    }

    @Override
    public boolean playPtt(String senderId) {
        // The sender id is ignored, and the same gating applies.
        return playPtt();
    }

    @Override
    public void onComplete(String channelId, String sourceID, String contactType, String userID, String userName, String userAlias, String title, long callId) {
        pttManager.addLogLine("received ptt (" + userAlias + ")  channelId:" + channelId + " ,userID = " + userID);
        pttManager.addLogLine("set lastPlayPttResult false");
        // This is reset first so that every early return below, and any exception thrown before
        // the flag is set to true, leaves playback refused.
        pttManager.lastPlayPttResult = false;
        try {
            // The level is read before setVolume runs, and the vibration pattern and tone below
            // depend on this earlier value.
            DeviceVolume.eVolumeLevel oldVolumeLevel = pttManager.getSettingsVal();
            pttManager.lastContactId = sourceID;
            // No real source group: the sender itself is the last contact
            if (Utils.isNullOrEmpty(sourceID) || sourceID.startsWith("000000")) {
                pttManager.lastContactId = userID;
            }
            // Each of these early returns leaves lastPlayPttResult false and shows no session.
            if (!PTTManager.isEnable() || pttManager.isBlockedId(pttManager.lastContactId)) {
                return;
            }
            if (pttManager.getStatus().isBusy()) {
                return;
            }
            if (pttManager.blockPttByCall()) {
                return;
            }
            pttManager.addLogLine("set lastPlayPttResult true");
            pttManager.lastPlayPttResult = true;

            pttManager.setVolume();
            if (LocalDataManager.getPttVibrate()) {
                // A silent device gets a different vibration pattern from an audible one.
                if (oldVolumeLevel == DeviceVolume.eVolumeLevel.Silence) {
                    Utils.vibrate(pttManager.context, 100, 5, 100);
                } else {
                    Utils.vibrate(pttManager.context, 100, 3, 300);
                }
            }

            // The alert tone plays only when the captured level was not Silence.
            if (oldVolumeLevel != DeviceVolume.eVolumeLevel.Silence) {
                new WavPlayer(pttManager.context, R.raw.ptt4).start();
            }
            // Collects ids missing from local contacts so they can be fetched from the server.
            ArrayList<String> contactIds = new ArrayList<>();

            ChanelData chanelData = new ChanelData();
            chanelData.id = channelId;
            chanelData.setLastConversation();
            chanelData.setStatus(OnlineStatus.ONLINE);
            chanelData.contact = pttManager.contactsManager.contacts.getByID(userID);
            if (chanelData.contact != null) {
                pttManager.addLogLine("user contact found (" + chanelData.contact.Description + ")");
            } else {
                // A placeholder is built from the SDK's own sender fields so the channel always
                // has a contact.
                chanelData.contact = new PTTContact().load(new ContactDetails(userID, userName, "", userAlias, -1));
                contactIds.add(userID);
            }

            // This prefix check is stricter than the six-zero one above. For example, sourceID
            // "0000001234" makes the sender the last contact, yet it is still treated as a group
            // here.
            if (!Utils.isNullOrEmpty(sourceID) && !sourceID.startsWith("0000000000")) {
                chanelData.group = pttManager.contactsManager.contacts.getByID(sourceID);
                if (chanelData.group != null) {
                    pttManager.addLogLine("group found (" + chanelData.group.Description + ")");
                } else {
                    chanelData.group = new PTTContact().load(new ContactDetails(sourceID, "", "", contactType, -1));
                    contactIds.add(sourceID);
                }
            }
            // The channel is stored and the status set to ready before the session is shown.
            pttManager.setChanelData(chanelData);
            pttManager.setStatus(PTTManager.eStatus.ready);
            if (!contactIds.isEmpty()) {
                pttManager.addLogLine("get contact from server(" + userAlias + ")");
                // When a lookup is needed, showIncomingSession runs inside the server callback,
                // whose timing ServerManager controls, so it is not ordered with the isPlaying and
                // listener steps below.
                ServerManager.getInstance().getPttContactsById(contactIds, response -> {
                    // On a null or failed response the placeholders stay, and the session is still
                    // shown.
                    if (response != null && response.success) {
                        List<PTTContact> contacts = new Gson().fromJson(response.getJSONArray("PttContacts").toString(), new TypeToken<List<PTTContact>>() {
                        }.getType());
                        for (PTTContact contact : contacts) {
                            pttManager.addLogLine("contact update to (" + contact.Description + ") from server");
                            // Results are matched to the sender or the group by id, and results
                            // matching neither id are ignored.
                            if (contact.Id.equals(userID)) {
                                chanelData.contact = contact;
                            } else if (contact.Id.equals(sourceID)) {
                                chanelData.group = contact;
                            }
                        }
                    }
                    pttManager.showIncomingSession(chanelData, oldVolumeLevel);
                });
            } else {
                pttManager.showIncomingSession(chanelData, oldVolumeLevel);
            }

            pttManager.isPlaying = true;
            // chanelData.contact was set above, either from local contacts or as a placeholder, so
            // getContact has a value here.
            pttManager.registerReceiveVoiceListener(chanelData, chanelData.getContact().Id);

        } catch (Exception e) {
            // Exceptions are only logged, and lastPlayPttResult keeps whatever value it had
            // reached.
            Log.i("[MDA][PTT]", "received ptt error=" + e);
        }
    }
}
