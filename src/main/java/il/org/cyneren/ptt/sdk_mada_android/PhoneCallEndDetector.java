/*
 * Listens to phone call-state changes and notifies registered listeners when a call ends, that is,
 * when the state changes into idle from any other state. Listeners are kept in a synchronized list
 * and are called in registration order inside the state callback.
 */
package il.org.cyneren.ptt.sdk_mada_android;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneCallEndDetector extends PhoneStateListener {

    private static final Logger msLogger;
    static {
        msLogger = LoggerFactory.getLogger(PhoneCallEndDetector.class.getSimpleName());
    }

    protected interface IEndListener{
        void phoneCallEnded();
    }

    private List<IEndListener> mListeners = Collections.synchronizedList(new ArrayList<IEndListener>());
    /**
     * Starting at idle means an initial idle report does not fire; only a move such as offhook to
     * idle does.
     */
    private int mLastState = TelephonyManager.CALL_STATE_IDLE;

    protected void registerEndListener(IEndListener listener) {
        mListeners.add(listener);
    }

    protected void unregisterEndListener(IEndListener listener) {
        mListeners.remove(listener);
    }

    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        if (mLastState != state) {
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                msLogger.debug("PhoneCallEndDetector.onCallStateChanged({}, {})", state, incomingNumber);
                for (IEndListener listener : mListeners) {
                    listener.phoneCallEnded();
                }
            }
            // Recorded for every new state, so repeated reports of the same state are ignored.
            mLastState = state;
        }
    }
}
