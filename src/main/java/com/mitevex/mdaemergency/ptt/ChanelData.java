/*
 * Describes one PTT channel: its id, the time of the last conversation, a contact or a group, and
 * a cached online status. When the status is missing, getStatus(Context) asks PTTManager to check
 * whether the channel is active, passing this object along; the value it returns is whatever is
 * cached at that moment and may still be null. requiredOpenChanel decides, from the last
 * conversation time, whether the channel must be opened again.
 */
package com.mitevex.mdaemergency.ptt;

import android.content.Context;

import com.mitevex.mdaemergency.utils.PTTContact;
import com.mitevex.mdaemergency.utils.TimeSpan;

import il.org.cyneren.ptt.api.commons.OnlineStatus;

import java.util.Date;

public class ChanelData {
    public String id;
    public Date lastConversation;
    public PTTContact contact;
    public PTTContact group;
    private OnlineStatus status;

    /**
     * A group, when set, takes precedence over the single contact.
     */
    public PTTContact getContact(){
        if (group == null) {
            return contact;
        }
        else {
            return group;
        }
    }

    public OnlineStatus  getStatus(Context context){
        // Only a null status triggers a request, and the request does not wait, so the first call
        // usually returns null.
        if (status == null){
            PTTManager.getInstance(context, new PTTManager.instanceListener() {
                @Override
                public void createdInstance(PTTManager pttManager) {
                    pttManager.isChanelActive(ChanelData.this);
                }

                @Override
                public void isInstanceNull() {

                }
            });
        }
        return status;
    }

    public void setStatus(OnlineStatus status) {
        this.status = status;
    }
    /**
     * Clearing the cache first forces a fresh request even if a status is already known.
     */
    public void loadStatus(final Context context){
        this.status = null;
        getStatus(context);
    }

    /**
     * Returns the cached value without triggering any request.
     */
    public OnlineStatus getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns true when there has never been a conversation or when more than two minutes have
     * passed since the last one. For example, three minutes since the last conversation gives
     * true, while exactly two does not.
     */
    public boolean requiredOpenChanel(){
        if (lastConversation == null)
            return true;
        TimeSpan span = TimeSpan.fromNow(lastConversation);
        if (span.totalMinutes > 2){
            return true;
        }
        return false;
    }

    public void setLastConversation() {
        lastConversation = new Date();
    }
}
