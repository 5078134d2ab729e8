/*
 * Builds the settings screen rows from three sources: the server's settings groups, the alert
 * sounds and the device's permission list. The server's lists are fetched once per fragment
 * instance, and any list kept on the device is overwritten with the device's stored choice before
 * the rows are drawn. Choosing a list first snapshots its item values, and checkResponse puts that
 * snapshot back when the server's answer fails. Permission rows request what is missing; dev users
 * also get a send logs row.
 */
package com.mitevex.mdaemergency.ui.fragments;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.async.MdaServerTask;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.models.AppSettings;
import com.mitevex.mdaemergency.models.ListRowAdapter;
import com.mitevex.mdaemergency.models.RowAdapter;
import com.mitevex.mdaemergency.models.SettingItem;
import com.mitevex.mdaemergency.models.SettingSound;
import com.mitevex.mdaemergency.models.SettingsList;
import com.mitevex.mdaemergency.models.SettingsListGroup;
import com.mitevex.mdaemergency.ui.UIManager;
import com.mitevex.mdaemergency.ui.adapters.SettingAdapter;
import com.mitevex.mdaemergency.utils.PermissionItem;
import com.mitevex.mdaemergency.utils.PermissionList;
import com.mitevex.mdaemergency.utils.SingletonGson;

import java.util.ArrayList;
import java.util.List;

/**
 * The main settings screen: a section per settings group of the server with its lists, the alert
 * sounds, and the permissions the app needs. A list opens for choosing, a sound list opens the
 * alert sound screen, and a missing permission is asked for.
 */
public class SettingsFragment extends SettingsBaseFragment {

    /**
     * Null until the server answers; onViewCreated loads only while it is null, so a view rebuilt
     * later reuses the answer already parsed.
     */
    AppSettings appSettings;
    /**
     * The list opened for choosing and its choices before, put back if the server refuses the
     * change.
     */
    SettingsList editedList;
    /**
     * Holds the Value of each item of editedList in list order, so index i restores ItemList item
     * i.
     */
    List<Boolean> editedValues = new ArrayList<>();

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        if (appSettings == null)
            loadSettings();
    }

    /**
     * Asks the server for the settings lists and shows them; the permissions show meanwhile.
     */
    private void loadSettings() {
        showWait(true);
        ServerManager.getInstance().send("Settings", "GetSettings", null, callBack -> {
            // The answer can arrive after the fragment is detached; then nothing is touched, and
            // the wait indicator is left as it is.
            if (getActivity() == null) return;
            showWait(false);
            if (!callBack.success) {
                UIManager.showToast(getActivity(), R.string.an_error_occurred);
                return;
            }
            // The answer's result is parsed as an AppSettings, whose Settings replace listSettings
            // and whose SettingsSound fill the alert tones section.
            appSettings = SingletonGson.getInstance().fromJson(callBack.getAnswer().getResult(), AppSettings.class);
            // When the answer has no Settings, listSettings keeps the value it had before.
            if (appSettings.Settings != null)
                listSettings = appSettings.Settings;
            // Stored device choices are applied before initUI runs, so the first drawing already
            // shows them.
            for (SettingsListGroup group : listSettings)
                for (SettingsList list : group.SettingsLists)
                    showStoredChoice(list);
            initUI();
        });
    }

    /**
     * A list kept on the device shows the device's choice in place of the server's.
     */
    static void showStoredChoice(SettingsList list) {
        String key;
        // Each device-kept type reads its own stored value as the key to match against item keys;
        // every other type returns unchanged.
        switch (list.settingType) {
            case PTTStatus:
                key = LocalDataManager.getPttStatus();
                break;
            case PTTVolume:
                // The stored volume is scaled by 100 and rounded before matching, so a stored 0.75
                // gives the key "75".
                key = String.valueOf(Math.round(LocalDataManager.getPttVolume() * 100));
                break;
            case PTTVolumeType:
                key = LocalDataManager.getPttVolumeType();
                break;
            case PTTFloatView:
                key = LocalDataManager.getPttFloatViewStyle();
                break;
            case PTTFloatViewDelay:
                key = String.valueOf(LocalDataManager.getPttFloatDelaySeconds());
                break;
            case AlertKonanVolume:
                key = LocalDataManager.getAlertKonanVolumeInSilent();
                break;
            case AlertTeamVolume:
                key = LocalDataManager.getAlertTeamVolumeInSilent();
                break;
            default:
                return;
        }
        // A null stored value leaves the server's choices in place; otherwise only items whose Key
        // equals it are on, and if no Key matches, every item is off.
        if (key != null)
            for (SettingItem item : list.ItemList)
                item.Value = key.equals(item.Key);
    }

    @Override
    String getTitle() {
        return getString(R.string.settings);
    }

    @Override
    List<RowAdapter> setListItemAdapterFromListSettings() {
        // Row order is each group's header and its lists, then alert tones, then permissions, then
        // send logs for dev users.
        ListRowAdapter rows = new ListRowAdapter();
        for (SettingsListGroup group : listSettings) {
            rows.add(new RowAdapter(group.Description, true));
            for (SettingsList list : group.SettingsLists)
                rows.add(new RowAdapter(RowAdapter.eRowAdapterType.settingList, list));
        }
        // The alert tones header is added only when at least one sound exists, so no section is
        // ever left empty.
        if (appSettings != null && appSettings.SettingsSound != null && !appSettings.SettingsSound.isEmpty()) {
            rows.add(new RowAdapter(getString(R.string.alert_tones), true));
            for (SettingSound sound : appSettings.SettingsSound)
                rows.add(new RowAdapter(RowAdapter.eRowAdapterType.sound, sound));
        }
        rows.add(new RowAdapter(getString(R.string.permission), true));
        // Permissions are read again on every rebuild, so granted ones show their current state.
        for (PermissionItem item : PermissionList.getListPermission(getContext()))
            rows.add(new RowAdapter(RowAdapter.eRowAdapterType.permissions, item));
        if (LocalDataManager.getIsDevUser())
            rows.add(new RowAdapter(RowAdapter.eRowAdapterType.sendLogs, getString(R.string.send_logs)));
        return rows;
    }

    @Override
    public SettingAdapter.OnClickListener onClickRowAdapterListener() {
        return new SettingAdapter.OnClickListener() {
            @Override
            public void onClick(RowAdapter.eRowAdapterType type, Object object, String groupCaption) {
                switch (type) {
                    case settingList:
                        // The values are saved before the choice screen opens, so a refused change
                        // can be undone in checkResponse.
                        editedList = (SettingsList) object;
                        editedValues.clear();
                        for (SettingItem item : editedList.ItemList)
                            editedValues.add(item.Value);
                        showSettingMultiChoiceFragment(editedList, editedList.Description);
                        break;
                    case sound:
                        showSettingSoundFragment((SettingsList) object);
                        break;
                    case permissions:
                        PermissionItem item = (PermissionItem) object;
                        // A permission already held does nothing.
                        if (item.hasPermission(getContext()))
                            break;
                        if (item.isOverlayPermission) {
                            showOverlayPermissionWindows();
                        } else {
                            // the rows are drawn again when the permission dialog closes
                            onResumeRefreshData = true;
                            item.requestPermissions(getActivity());
                        }
                        break;
                    case sendLogs:
                        // The log upload's answer also goes through checkResponse; editedList is
                        // normally null by then, so no values are restored.
                        ServerManager.getInstance().sendLogs(Logger.getLogParams(), SettingsFragment.this::checkResponse);
                        break;
                }
            }

            @Override
            public void onSwitch(SettingItem settingItem, boolean on) {
            }
        };
    }

    @Override
    protected void checkResponse(MdaServerTask.CallBack callBack) {
        // A null or failed answer restores the snapshot by index; a successful answer keeps the
        // new choices.
        if ((callBack == null || !callBack.success) && editedList != null) {
            for (int i = 0; i < editedValues.size(); i++)
                editedList.ItemList.get(i).Value = editedValues.get(i);
        }
        // Cleared on every answer, so a later failure cannot restore a list edited before.
        editedList = null;
        super.checkResponse(callBack);
    }

    @Override
    public void save() {
    }
}
