/*
 * Provides the same calls as a PTT SDK manager but reaches no network. Each method answers
 * synchronously on the caller's thread: login, logout and session requests report success at once,
 * opening a channel returns a fixed channel id, sending text always reports failure, and the
 * session and listener methods do nothing.
 */
package com.mitevex.mdaemergency.ptt;

import android.content.Context;

import il.org.cyneren.ptt.sdk.AOnLoginResultCallBack;
import il.org.cyneren.ptt.sdk.AOnNetworkStatusChangedListener;
import il.org.cyneren.ptt.sdk.AOnOpenChannelCallBack;
import il.org.cyneren.ptt.sdk.AOnReceiveMsgListener;
import il.org.cyneren.ptt.sdk.AOnRequestPttSessionCallBack;
import il.org.cyneren.ptt.sdk.AOnResultCallBack;
import il.org.cyneren.ptt.sdk.AOnSendTextMsgCallback;

import java.util.ArrayList;

public class AndroidSDKManager_Fake {
    /**
     * The context and token are ignored.
     */
    public AndroidSDKManager_Fake(Context context,String token)

    {

    }

    public void login(String appId, String password, final AOnLoginResultCallBack callBack){
        callBack.onComplete();
    }




    public void logout(final AOnResultCallBack callBack){
        callBack.onComplete();
    }

    public void openChannelWith(ArrayList<String> targetIds, AOnOpenChannelCallBack callBack){
        // Every call returns the same channel id, whatever the target list holds.
        callBack.onComplete("11111");
    }

    public void sendTextMsg(String appId, String targetId, String text, final AOnSendTextMsgCallback sendTextMsgCallback){
        // Every send fails with code 1, so callers always take their failure path.
        sendTextMsgCallback.handleFailure(1, "fake service");
    }



    public void requestPttSession(final String channelId, final AOnRequestPttSessionCallBack callBack){
        // Reports code 0 with an empty message, immediately.
        callBack.onComplete(0, "");
    }

    public void beginPttSession(String channelId){

    }

    public void endPttSession(){
    }



    public void setOnNetworkStatusChangedListener(AOnNetworkStatusChangedListener listener){

    }


    public void setOnReceiveMsgListener(AOnReceiveMsgListener msgListener) {
    }
}
