/*
 * Keeps one lazily created, process-wide instance that holds a broadcast receiver for each caller
 * tag. register replaces any receiver already held under that tag and listens for every action
 * string that TE390_Button knows. Each broadcast is decoded back into an eActionType and passed to
 * that tag's callback. Callers should call unregister with the same tag when they stop listening,
 * so that the receiver is removed from both the Context and the map.
 */
package com.mitevex.mdaemergency.motorola;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Hashtable;

public class TE390_Buttons {

    public interface TE390_ButtonAction
    {
        void onAction(TE390_Button.eActionType actionType);
    }

    /**
     * Maps a caller tag to its live receiver, and this map is the only handle unregister has to
     * find that receiver.
     */
    Hashtable<String,TE390_BroadcastReceiver> broadcastReceiver = new Hashtable<>();



    static TE390_Buttons instance = null;

    public static TE390_Buttons getInstance()
    {
        if (instance == null)
            instance = new TE390_Buttons();
        return instance;
    }


    public void register(Context context, String tag, TE390_ButtonAction buttonAction)
    {
        // Removing first keeps at most one receiver per tag; otherwise the old receiver would stay
        // registered with no entry left to unregister it.
        unregister(context, tag);
        TE390_BroadcastReceiver broadcastReceiver = new TE390_BroadcastReceiver(buttonAction);
        this.broadcastReceiver.put(tag, broadcastReceiver);

        IntentFilter intentFilter = new IntentFilter();
        for(TE390_Button.eActionType actionType: TE390_Button.eActionType.values())
            intentFilter.addAction(TE390_Button.getAction(actionType));
        // The filter covers all fourteen action strings, so one receiver handles every button
        // event.
        context.registerReceiver(broadcastReceiver,intentFilter);
    }

    public void unregister(Context context,String tag)
    {
        // An unknown tag is ignored, so unregister is safe to call before any register.
        if (broadcastReceiver.containsKey(tag))
        {
            context.unregisterReceiver(broadcastReceiver.get(tag));
            broadcastReceiver.remove(tag);
        }
    }

    private TE390_Buttons()
    {

    }

    class TE390_BroadcastReceiver extends BroadcastReceiver {

        public TE390_ButtonAction buttonAction;

        TE390_BroadcastReceiver(TE390_ButtonAction buttonAction)
        {
            this.buttonAction = buttonAction;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast whose action matches no entry yields null, and the callback then
            // receives null as the action type.
            TE390_Button.eActionType actionType = TE390_Button.getActionType(intent.getAction());
            buttonAction.onAction(actionType);



        }
    }


}
