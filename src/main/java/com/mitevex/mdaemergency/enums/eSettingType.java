/*
 * Plain enum of setting kinds with no attached values, so only each constant's name and ordinal
 * distinguish it.
 */
package com.mitevex.mdaemergency.enums;

public enum  eSettingType {
    MultiSelect,
    SingleSelect,
    PTTStatus,
    PTTVolume,
    PTTVolumeType,
    PTTFloatViewDelay,
    PTTFloatView,

    AlertSound,
    SoundSetting,
    VibrateSetting,
    Language,
    AlertTeamVolume,
    AlertKonanVolume,
    NotificationViewDelay
}
