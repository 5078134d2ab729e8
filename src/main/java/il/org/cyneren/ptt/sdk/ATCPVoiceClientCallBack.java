/*
 * Base for callbacks that receive a raw byte reply and report failure only as an integer code.
 */
package il.org.cyneren.ptt.sdk;

abstract class ATCPVoiceClientCallBack
{
    abstract void onComplete(byte[] data);

    public abstract void handleFailure(int returnCode);
}
