/*
 * Lets the user choose an alert tone, a sound mode and a vibration mode for one alert type, then
 * store the choice. The constructor loads the stored settings, takes this type's AlertSound and
 * snapshots its starting values. The list builder marks the current choices, and the click
 * listener edits alertSound, previews the tone or vibration, and rebuilds the list after a
 * vibration change. save() stores the edits; saveData() writes the snapshot back if save() was
 * never called.
 */
package com.mitevex.mdaemergency.ui.fragments;

import android.media.MediaPlayer;
import android.util.Log;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.enums.eSettingSound;
import com.mitevex.mdaemergency.enums.eSettingType;
import com.mitevex.mdaemergency.enums.eSettingVibrate;
import com.mitevex.mdaemergency.enums.eSound;
import com.mitevex.mdaemergency.models.ListRowAdapter;
import com.mitevex.mdaemergency.models.RowAdapter;
import com.mitevex.mdaemergency.models.SettingItem;
import com.mitevex.mdaemergency.models.Settings;
import com.mitevex.mdaemergency.models.SettingsList;
import com.mitevex.mdaemergency.ui.adapters.SettingAdapter;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SettingSoundFragment extends SettingsBaseFragment {

    SettingsList settingsList;
    Settings settings;
    Settings.AlertSound alertSound;

    /**
     * Starting values snapshot by the constructor and written back by saveData when leaving
     * unsaved.
     */
    int lastSoundSetting;
    int lastVibrate;
    eSound lastSound;
    /**
     * Set only by save(); while false, saveData restores the snapshot.
     */
    boolean isSave;

    public SettingSoundFragment() {
    }

    /**
     * settingsList must be non-null, since its Type is read at once to look up this alert's entry.
     */
    public SettingSoundFragment(SettingsList settingsList,Callback callback) {
        this.settingsList = settingsList;
        this.callback = callback;
        this.showButtonSave = true;
        settings = LocalDataManager.getSettings();
        alertSound = settings.alertSounds.get(settingsList.Type);
        if(alertSound == null)
            alertSound=new Settings.AlertSound();

        // The keys are parsed to ints, so a non-numeric key throws NumberFormatException here, and
        // a restore writes them back via "" + int, turning a key such as "01" into "1".
        lastSoundSetting = Integer.parseInt(alertSound.settingSound);
        lastVibrate = Integer.parseInt(alertSound.settingVibrate);
        lastSound = alertSound.sound;

    }

    @Override
    String getTitle() {
        return settingsList == null ? "" : settingsList.Description;
    }


    @Override
    public List<RowAdapter> setListItemAdapterFromListSettings() {
        // alertSound is null only when the no-argument constructor was used.
        if(alertSound == null)
            alertSound=new Settings.AlertSound("0","0");

        ListRowAdapter itemList = new ListRowAdapter();

        // tone and sound options are hidden when only vibration is selected
        if(!alertSound.settingVibrate.equals(eSettingVibrate.onlyVibrate.getKey())){

            itemList.add(new RowAdapter(getString(R.string.alert_tones), true));

            if (settingsList != null) {
                for (SettingItem item : settingsList.ItemList) {
                    itemList.add(new RowAdapter(item));
                }
            }

            itemList.add(new RowAdapter(getString(R.string.setting_sound), true));
            for (SettingItem item : getSettingsListFromSetting()) {
                // The items are created fresh on each call, so only the row whose key equals the
                // stored setting is marked, with no selection left over from an earlier build.
                if (alertSound.settingSound.equals(item.Key)){
                    item.Value = true;
                }
                itemList.add(new RowAdapter(item));
            }

        }

        itemList.add(new RowAdapter(getString(R.string.setting_vibrate), true));
        for (SettingItem item : getSettingsListFromSettingVibrate()) {
            if (alertSound.settingVibrate.equals(item.Key )){
                item.Value = true;
            }
            itemList.add(new RowAdapter(item));
        }

        return itemList;
    }

    private ArrayList<SettingItem> getSettingsListFromSetting() {
        ArrayList<SettingItem> typeList = new ArrayList<>();

        // Only these two sound modes are offered.
        typeList.add(new SettingItem(eSettingSound.normal.getKey(), getString(eSettingSound.normal.getResIdText()), eSettingType.SoundSetting));
        typeList.add(new SettingItem(eSettingSound.continual.getKey(), getString(eSettingSound.continual.getResIdText()), eSettingType.SoundSetting));

        return typeList;
    }

    private ArrayList<SettingItem> getSettingsListFromSettingVibrate() {

        ArrayList<SettingItem> typeList = new ArrayList<>();

        // One row for each value from getValues, in that order.
        for (eSettingVibrate settingVibrate : eSettingVibrate.getValues()) {
            typeList.add(new SettingItem(settingVibrate.getKey(), getString(settingVibrate.getResIdText()), eSettingType.VibrateSetting));
        }

        return typeList;
    }

    @Override
    public SettingAdapter.OnClickListener onClickRowAdapterListener() {
        return new SettingAdapter.OnClickListener() {
            @Override
            public void onClick(RowAdapter.eRowAdapterType type, Object data, String categoryName) {

                // Every clicked row's data is treated as a SettingItem; other data would throw
                // ClassCastException.
                SettingItem settingItem = (SettingItem) data;

                switch (settingItem.type) {

                    case AlertSound:  // play sound
                        //set alertSound.sound
                        eSound chosenSound = eSound.getByKey(settingItem.Key);
                        // An unrecognised key falls back to Settings.defaultSound.
                        if(chosenSound == null)
                            alertSound.sound = Settings.defaultSound;
                        else
                            alertSound.sound = chosenSound;

                         try {

                            // The preview is looked up as raw resource "m" plus the key, so key 3
                            // plays "m3". If no such resource exists, getIdentifier returns 0,
                            // create returns null, and start throws; the catch below logs this and
                            // leaves the choice set.
                            int id = getContext().getResources().getIdentifier("m"+settingItem.Key, "raw", getContext().getPackageName());
                             mplayer = MediaPlayer.create(getContext(),id);
                             mplayer.start();


                        }catch (Exception ex){

                             Log.d(TAG,"error: "+ex);
                         }

                        break;
                    case SoundSetting:
                        // Only the field is changed; nothing is stored until save().
                        alertSound.settingSound = settingItem.Key;
                        break;
                    case VibrateSetting:
                        alertSound.settingVibrate = settingItem.Key;
                        // test vibrate
                        if (eSettingVibrate.getByKey(settingItem.Key) == eSettingVibrate.withVibrate)
                            Utils.vibrate(getContext(), Utils.eVibrator.SHORT);

                        // The list is rebuilt because switching to or from vibration-only shows or
                        // hides the tone and sound rows.
                        openInBottom = true;
                        initUI();
                        break;
                }

            }

            @Override
            public void onSwitch(SettingItem item, boolean isChecked) {
            }
        };
    }

    @Override
    public void save() {
        isSave = true;
        // The entry for this alert type is replaced and the whole settings object is stored.
        settings.alertSounds.put(settingsList.Type, alertSound);
        LocalDataManager.saveSettings(settings);
    }

    @Override
    public void saveData() {
        super.saveData();
        // restore the previous values when leaving without saving; a screen re-created with the
        // no-argument constructor has none
        if (!isSave && settings != null) {
            // Stores a new AlertSound built from the snapshot, undoing every unsaved change made
            // through the click listener.
            settings.alertSounds.put(settingsList.Type, new Settings.AlertSound(lastSound, "" + lastSoundSetting, "" + lastVibrate));
            LocalDataManager.saveSettings(settings);
        }
    }
}
