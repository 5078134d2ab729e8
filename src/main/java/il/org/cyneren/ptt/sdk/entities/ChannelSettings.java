/*
 * Holds a channel's alert and notification options as bit flags in one int, with synchronized
 * methods to set, clear and test a flag.
 */
package il.org.cyneren.ptt.sdk.entities;

public class ChannelSettings {
    //Alert types

    public static final int ALERT_DEFAULT = 0x0001;
    public static final int ALERT_DND = 0x0002;
    public static final int ALERT_ALWAYS_ALERT = 0x0004;
    public static final int ALERT_DND_ON_CALL = 0x0008;

    //notification alert type

    public static final int NOTIFICATIONS_POPUP = 0x0010;
    public static final int NOTIFICATIONS_ALERT_SOUND = 0x0020;
    public static final int NOTIFICATIONS_SPEAKER = 0x0040;

    /**
     * The bits are distinct, so this sum equals their OR: 0x20 + 0x40 + 0x10 + 0x1 + 0x8 = 0x79.
     */
    public static final int DEFAULT_SETTINGS = NOTIFICATIONS_ALERT_SOUND + NOTIFICATIONS_SPEAKER + NOTIFICATIONS_POPUP + ALERT_DEFAULT + ALERT_DND_ON_CALL;

    public int m_settings;

    public ChannelSettings(int setting) {
        this.m_settings = setting;
    }

    /**
     * Changes the value only when the flag's presence differs from the wanted value, so repeated
     * calls are harmless; from 0x79, setSetting(ALERT_DND, true) gives 0x7B.
     */
    public synchronized void setSetting(int setting, boolean value) {
        boolean hasFlag = (m_settings & setting) > 0;
        if (hasFlag && (!value))
            m_settings -= setting;
        else if ((!hasFlag) && value)
            m_settings += setting;
    }

    public synchronized boolean getValue(int setting) {
        return (setting & m_settings) > 0 ? true : false;
    }


    public synchronized int getSettings() {

        return m_settings;
    }

}
