package com.mitevex.mdaemergency.models;

/**
 * A list of alert tones; its Type keys the chosen sound in Settings.alertSounds.
 */
public class SettingSound extends SettingsList {
}
