/*
 * Shows one SettingsList as a description row followed by one row per item, then commits the
 * selection when save runs. setListItemAdapterFromListSettings snapshots each item's Value into
 * lastSelects in ItemList order. save sets isSave and either stores the first selected item's key
 * locally or reports the whole list to the server. saveData runs afterwards, and when save never
 * ran it writes the snapshot back, so unsaved toggles are undone. The isSave flag and the snapshot
 * are the state that links these steps.
 */
package com.mitevex.mdaemergency.ui.fragments;

import android.view.View;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.MdaServerTask;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.models.ListRowAdapter;
import com.mitevex.mdaemergency.models.RowAdapter;
import com.mitevex.mdaemergency.models.SettingItem;
import com.mitevex.mdaemergency.models.SettingsList;
import com.mitevex.mdaemergency.ptt.PTTManager;
import com.mitevex.mdaemergency.ptt.PTTService;
import com.mitevex.mdaemergency.ui.adapters.SettingAdapter;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SettingsMultiSelectFragment extends SettingsBaseFragment {

    /**
     * Starts false and is set true by save(). saveData reads it to decide between keeping the
     * edits and restoring the snapshot.
     */
    boolean isSave;
    //save しなかった場合に saveData で今までの選択にもどすための値
    ArrayList<Boolean> lastSelects;

    /**
     * The list is edited in place, so Value changes are visible to whoever passed it in. It stays
     * null on the no-arg constructor.
     */
    SettingsList settingsList;

    public SettingsMultiSelectFragment() {
    }

    /**
     * Keeps the list, caption and callback for later; the caption becomes the title through
     * getTitle.
     */
    public SettingsMultiSelectFragment(SettingsList list, String caption, Callback callback) {
        this.settingsList = list;
        this.callback = callback;
        this.caption = caption;
        showButtonSave = true;
    }

    @Override
    String getTitle() {
        return caption;
    }

    @Override
    List<RowAdapter> setListItemAdapterFromListSettings() {
        // Rebuilt each time the rows are built, so the snapshot holds the values as they were when
        // the list was last shown.
        lastSelects = new ArrayList<>();
        ListRowAdapter ls = new ListRowAdapter();
        // With no list the adapter is empty and lastSelects stays empty, which saveData's null
        // check relies on.
        if (settingsList == null) return ls;
        ls.add(new RowAdapter(settingsList.Description, true));
        for (SettingItem settingItem : settingsList.ItemList) {
            ls.add(new RowAdapter(settingItem));
            // Index i of the snapshot matches item i of ItemList; saveData restores by this
            // position.
            lastSelects.add(settingItem.Value);
        }
        return ls;
    }

    @Override
    public SettingAdapter.OnClickListener onClickRowAdapterListener() {
        // Both handlers are empty, so taps and switches trigger nothing in this fragment.
        return new SettingAdapter.OnClickListener() {
            @Override
            public void onClick(RowAdapter.eRowAdapterType rowAdapterType, Object obj, String str) {
            }

            @Override
            public void onSwitch(SettingItem settingItem, boolean checked) {

            }
        };
    }

    @Override
    public void save() {
        //ローカルのみの設定は保存して終了、それ以外はサーバーに送る
        isSave = true;

        // Each local case takes the first item whose Value is true and stores its key. If none is
        // true, nothing is stored. All but NotificationViewDelay then return without contacting
        // the server.
        switch (settingsList.settingType) {
            case PTTVolume:
                for (SettingItem settingItem : settingsList.ItemList) {
                    if (settingItem.Value) {
                        // The key is a percentage: a key of "80" becomes 80 / 100 = 0.8.
                        LocalDataManager.setPttVolume(Utils.getFloat(settingItem.Key) / 100);
                        break;
                    }
                }
                return;
            case PTTVolumeType:
                for (SettingItem settingItem : settingsList.ItemList) {
                    if (settingItem.Value) {
                        LocalDataManager.setPttVolumeType(settingItem.Key);
                        break;
                    }
                }
                return;
            case PTTFloatView:
                for (SettingItem settingItem : settingsList.ItemList) {
                    if (settingItem.Value) {
                        LocalDataManager.setPttFloatViewStyle(settingItem.Key);
                        break;
                    }
                }
                return;
            case PTTFloatViewDelay:
                for (SettingItem settingItem : settingsList.ItemList) {
                    if (settingItem.Value) {
                        // The key is read as whole seconds, so "5" stores 5.
                        LocalDataManager.setPttFloatDelaySeconds(Utils.getInt(settingItem.Key));
                        break;
                    }
                }
                return;

            case AlertKonanVolume:
                for (SettingItem settingItem : settingsList.ItemList) {
                    if (settingItem.Value) {
                        LocalDataManager.setAlertKonanVolumeInSilent(settingItem.Key);
                        break;
                    }
                }
                return;
            case AlertTeamVolume:
                for (SettingItem settingItem : settingsList.ItemList) {
                    if (settingItem.Value) {
                        LocalDataManager.setAlertTeamVolumeInSilent(settingItem.Key);
                        break;
                    }
                }
                return;
            case PTTStatus:
                for (SettingItem settingItem : settingsList.ItemList) {
                    if (settingItem.Value) {
                        // The old status is read before it is overwritten, so the transition
                        // between the two values can be detected.
                        String lastPttStatus = LocalDataManager.getPttStatus();
                        LocalDataManager.setPttStatus(settingItem.Key);
                        // Going from "0" to "1" logs out the PTT manager when one exists. Going
                        // from "1" to "0" starts the PTT service. Storing the same value again
                        // does neither.
                        if (lastPttStatus.equals("0") && settingItem.Key.equals("1")) {
                            if (PTTManager.getInstance() != null)
                                PTTManager.getInstance().logout(null);
                        } else if (lastPttStatus.equals("1") && settingItem.Key.equals("0")) {
                            PTTService.start(getContext());
                        }
                        break;
                    }
                }
                return;
            case NotificationViewDelay:
                for (SettingItem settingItem : settingsList.ItemList) {
                    if (settingItem.Value) {
                        // This case ends with break instead of return, so after storing locally it
                        // also goes on to the server report below.
                        LocalDataManager.setNotificationViewDelay(Utils.getLong(settingItem.Key));
                        break;
                    }
                }
                break;
        }

        // The wait view is shown before the asynchronous report starts; nothing in this method
        // hides it again.
        findViewById(R.id.ll_wait).setVisibility(View.VISIBLE);
        ServerManager.getInstance().reportSettings(getActivity(), settingsList, new MdaServerTask.MdaServerCallback() {
            @Override
            public void getResult(MdaServerTask.CallBack callBack) {
                // The server result is passed unchanged to the callback given in the constructor.
                callback.dataChange(callBack);
            }
        });
    }

    @Override
    public void saveData() {
        // Restoring only happens when save() never ran, and it needs a list, so a screen with no
        // list skips it.
        super.saveData();
        // Positions in lastSelects match ItemList order, as filled in
        // setListItemAdapterFromListSettings(). A screen re-created with no list has none.
        if (!isSave && settingsList != null) {
            int idx=0;
            for (SettingItem settingItem : settingsList.ItemList) {
                // Restores by position from the snapshot; this relies on ItemList having the same
                // size and order as when the rows were built.
                settingItem.Value = lastSelects.get(idx);
                idx++;
            }
        }
    }


}
