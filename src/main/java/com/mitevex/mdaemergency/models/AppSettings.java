/*
 * Holds settings groups, sound settings, two flags and a keep-alive interval.
 */
package com.mitevex.mdaemergency.models;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppSettings {

    /**
     * Defaults to 60 seconds in milliseconds, which is 60000.
     */
    public  int KeepAliveInterval =  (int)  TimeUnit.SECONDS.toMillis(60);

    public List<SettingsListGroup> Settings;
    public List<SettingSound> SettingsSound;
    public boolean IsBiker;
    public boolean HasOnCallDrive;
}
