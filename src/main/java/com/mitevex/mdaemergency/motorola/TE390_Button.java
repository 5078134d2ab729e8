/*
 * Maps PTT, SOS, knob and volume button events to the broadcast action strings that report them,
 * and maps those strings back again. The lookup works by position: the enum ordinal indexes the
 * two parallel arrays, so entry i of each array belongs to the i-th constant. getActionType walks
 * the constants in order with getNext, which returns null after the last one and so ends the
 * search.
 */
package com.mitevex.mdaemergency.motorola;

import android.view.KeyEvent;

public class TE390_Button
{
    /**
     * The order must match the eActionType declaration, one string for each of its fourteen
     * constants, because getAction indexes this array by ordinal.
     */
    static private String action[] =
            {
                    "android.intent.action.PTT.down",
                    "android.intent.action.PTT.up",
                    "android.intent.action.SOS.keydown",
                    "android.intent.action.SOS.keyup",
                    "android.intent.action.FUNC.down",
                    "android.intent.action.FUNC_LONG_PRESS",
                    "android.intent.action.SOS.down",
                    "com.android.action.KEYCODE_FORWARD_NEW",
                    "com.android.action.KEYCODE_BACKWARD",
                    "com.android.action.KEYCODE_SURE",
                    "com.android.action.KEYCODE_BACK",
                    "com.android.action.KEYCODE_DOUBLE_SURE",
                    "com.android.action.KEYCODE_VOLUME_UP",
                    "com.android.action.KEYCODE_VOLUME_DOWN"

            };

    /**
     * Kept in the same index order as action, and several event types share one code; for example,
     * the first two entries, PTT down and PTT up, are equal.
     */
    static private int keyCode[] =
            {
                    266,
                    266,
                    277,
                    277,
                    277,
                    277,
                    277,
                    268,
                    269,
                    270,
                    270,
                    270,
                    KeyEvent.KEYCODE_VOLUME_UP,
                    KeyEvent.KEYCODE_VOLUME_DOWN
            };

    public static String getAction(eActionType actionType)
    {
        // This throws ArrayIndexOutOfBoundsException if a constant is added to the enum without a
        // matching action entry.
        return action[actionType.ordinal()];
    }

    public static eActionType getActionType(String action)
    {
        // This is a linear search from the first constant, so the first matching string wins. When
        // no entry matches, including when action is null, it returns null.
        for (eActionType actionType = eActionType.PTT_down; actionType != null; actionType = actionType.getNext())
            if (TE390_Button.action[actionType.ordinal()].equals(action))
                return actionType;
        return null;
    }

    public enum eActionType
    {
        PTT_down,
        PTT_up,
        SOS_down,
        SOS_up,
        SOS_PressAndClick,
        SOS_PressAndHold,
        SOS_PressAndDouble,
        Knob_Clockwise,
        Knob_Counterclockwise,
        Knob_PressAndClick,
        Knob_PressAndHold,
        Knob_PressAndDouble,
        Volume_plus,
        Volume_minus;

        public eActionType getNext()
        {
            // Returning null after the last constant, Volume_minus, is what ends the loop in
            // getActionType.
            if (this.ordinal() == eActionType.values().length - 1)
                return null;
            return eActionType.values()[this.ordinal() + 1];
        }
    }
}
