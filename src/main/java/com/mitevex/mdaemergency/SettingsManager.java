/*
 * Reads one stored setting through a lazily created single instance and enumerates setting kinds
 * as the nested eType. getSettingsValue parses the stored PTT volume-in-silent value with
 * Utils.getInt. eType maps each kind to its declaration position and back.
 */
package com.mitevex.mdaemergency;

import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.Utils;

public class SettingsManager {
    static SettingsManager instance;

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static SettingsManager getInstance() {
        if (instance == null)
            instance = new SettingsManager();
        return instance;
    }

    public int getSettingsValue(eType type) {
        // Every type currently reads the PTT volume-in-silent setting
        return Utils.getInt(LocalDataManager.getSettings().pttVolumeInSilent);
    }

    public enum eType {
        Push,
        Display,
        Regions,
        CallCodes,
        VehiclesCode,
        AmbCodes,
        PushRegions,
        PushCallCodes,
        PushMedicalCodes,
        PTTSound;

        /**
         * The number is the declaration position, so Push is 0 and PTTSound is 9; reordering or
         * inserting constants changes what stored numbers mean.
         */
        public int toInt() {
            return this.ordinal();
        }

        /**
         * An index outside 0..9, such as 10 or -1, makes the array access throw, and the catch
         * turns that into null.
         */
        public eType byInt(int i) {
            try {
                return eType.values()[i];
            } catch (Exception ex) {
                return null;
            }
        }
    }
}
