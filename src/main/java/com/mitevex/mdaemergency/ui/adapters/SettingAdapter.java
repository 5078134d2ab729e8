/*
 * Builds the rows of a settings list from a list of RowAdapter entries, choosing a layout and
 * binding for each row type, and reports taps to the host through OnClickListener along with the
 * caption of the section the row sits in. getView inflates a new view on every call instead of
 * reusing convertView, so each bind reads the current model state. Selection changes on setting
 * items are written into the SettingItem objects held in the shared list, and notifyDataSetChanged
 * then redraws every row from those values. getCaptionSection walks backwards from a row to find
 * its section header. Sound rows also read LocalDataManager settings, and may create and save an
 * AlertSound entry there.
 */
package com.mitevex.mdaemergency.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.enums.eLanguageType;
import com.mitevex.mdaemergency.enums.eSettingSound;
import com.mitevex.mdaemergency.enums.eSettingType;
import com.mitevex.mdaemergency.enums.eSettingVibrate;
import com.mitevex.mdaemergency.models.RowAdapter;
import com.mitevex.mdaemergency.models.SettingItem;
import com.mitevex.mdaemergency.models.Settings;
import com.mitevex.mdaemergency.models.SettingsList;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.PermissionItem;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.ArrayList;

public class SettingAdapter extends ArrayAdapter<RowAdapter> {

    private Context context;
    /**
     * The same list is handed to the ArrayAdapter superclass. getCaptionSection and the
     * section-wide selection loops also scan it, so headers and items must stay in display order.
     */
    private ArrayList<RowAdapter> items;
    /**
     * Called from every click path without a null check, so the constructor must receive a
     * non-null listener.
     */
    OnClickListener onClickListener;
    private LayoutInflater vi;

    /**
     * The payload passed to onClick depends on the row: the row object taken from the view tag, a
     * Boolean checked state, the SettingItem or SettingsList itself, or null for action rows.
     * onSwitch fires only from switchBox rows.
     */
    public interface OnClickListener {
        void onClick(RowAdapter.eRowAdapterType rowAdapterType, Object object, String groupCaption);
        void onSwitch(SettingItem settingItem, boolean on);
    }


    public SettingAdapter(Context context, ArrayList<RowAdapter> items, OnClickListener onClickListener) {
        // Resource id 0 is passed because getView inflates its own layouts and never relies on the
        // superclass's.
        super(context, 0, items);
        this.context = context;
        this.onClickListener = onClickListener;
        this.items = items;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final RowAdapter row = items.get(position);

        // Every row starts from setting_list_item. The checkbox, sound, settingItem and switchBox
        // cases replace it with their own layout, which discards this listener and the views found
        // below.
        convertView = vi.inflate(R.layout.setting_list_item, null);

        // The tag carries row.object so that the generic click listener can pass it to the host as
        // the payload.
        convertView.setTag(row.object);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(row.type, v.getTag(), getCaptionSection(position));
            }
        });

        LinearLayout layoutMain = (LinearLayout) convertView.findViewById(R.id.ll_text);
        TextView tvCaption = (TextView) convertView.findViewById(R.id.tv_caption);

        // Section headers hide the text block, show only the caption and drop their click handlers
        // so they cannot be tapped. row.object must be the caption String.
        if (row.isSection) {
            layoutMain.setVisibility(View.GONE);
            tvCaption.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(null);
            convertView.setLongClickable(false);
            convertView.setOnLongClickListener(null);
            convertView.findViewById(R.id.ll_text).setVisibility(View.GONE);

            tvCaption.setText((String) row.object);
        } else {
            layoutMain.setVisibility(View.VISIBLE);
            tvCaption.setVisibility(View.GONE);

            // These views belong to setting_list_item and are valid only in the cases that keep
            // that layout: settingList, shortcut/sendLogs/dialog and permissions.
            TextView tvText = (TextView) convertView.findViewById(R.id.tv_text);
            TextView tvValue = (TextView) convertView.findViewById(R.id.tv_value);
            TextView tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
            switch (row.type) {
                case checkbox:

                    // The checkbox row takes its selected state from
                    // LocalDataManager.getPlayPushTeamSound rather than from the row data. A tap
                    // toggles it and sends the new Boolean as the payload.
                    convertView = vi.inflate(R.layout.setting_checkbox_item, null);
                    final TextView textView = (TextView) convertView.findViewById(R.id.tv_text);
                    String textString = (String) row.object;
                    textView.setText(textString);
                    textView.setSelected(LocalDataManager.getPlayPushTeamSound());
                    setCheckBoxIcon(textView, true);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            textView.setSelected(!textView.isSelected());
                            setCheckBoxIcon(textView, true);
                            onClickListener.onClick(RowAdapter.eRowAdapterType.checkbox, textView.isSelected(), getCaptionSection(position));
                        }
                    });
                    break;
                // Summarises the selected items of a list setting in the value column.
                case settingList:
                    tvDescription.setVisibility(View.GONE);
                    SettingsList settingsList = (SettingsList) row.object;
                    tvText.setText(settingsList.Description);
                    tvText.setTypeface(null, Typeface.NORMAL);
                    // x counts the descriptions added so far. With MultiSelect, five selected
                    // items get joined. A sixth selected item (x is then 5, so x > 4) cuts the
                    // list with "..." appended and stops the loop. Without MultiSelect, the loop
                    // stops after the first selected item.
                    int x = 0;
                    String values = "";
                    if (settingsList.ItemList != null) {
                        for (SettingItem settingItem : settingsList.ItemList) {
                            if (settingItem.Value) {
                                if (x > 4) {
                                    values = Utils.removeFromRight(values, ", ") + "...";
                                    break;
                                } else {
                                    values += settingItem.Description + ", ";
                                    x++;
                                    if (!settingsList.MultiSelect) break;
                                }
                            }
                        }
                    }
                    values = Utils.removeFromRight(values, ", ");
                    tvValue.setText(values);
                    break;
                case sound:
                    convertView = vi.inflate(R.layout.setting_sound_item, null);
                    TextView tvTextSound = (TextView) convertView.findViewById(R.id.tv_text);
                    TextView tvValueSound = (TextView) convertView.findViewById(R.id.tv_value);
                    SettingsList settingsListSound = (SettingsList) row.object;
                    tvTextSound.setText(settingsListSound.Description);
                    if (settingsListSound.ItemList != null) {
                        for (SettingItem settingItemSound : settingsListSound.ItemList) {
                            if (settingItemSound.Value)
                                tvValueSound.setText(settingItemSound.Description);
                        }
                    }

                    // Alert sounds are keyed by the list's Type. When none is stored, a default
                    // AlertSound is put into the settings and saved right away, so binding this
                    // row can write to local storage.
                    Settings.AlertSound alertSound = LocalDataManager.getSettings().alertSounds.get(settingsListSound.Type);
                    if (alertSound == null) {
                        alertSound = new Settings.AlertSound();
                        Settings settings = LocalDataManager.getSettings();
                        settings.alertSounds.put(settingsListSound.Type, alertSound);
                        LocalDataManager.saveSettings(settings);
                    }

                    // The value text shown is the name of the stored alert sound, whatever the
                    // loop above set.
                    tvValueSound.setText(context.getString(alertSound.sound.getsoundNameResId()));

                    eSettingSound settingSound = eSettingSound.getByKey(alertSound.settingSound);
                    eSettingVibrate settingVibrate = eSettingVibrate.getByKey(alertSound.settingVibrate);

                    ImageView imageViewSound = (ImageView) convertView.findViewById(R.id.img_sound);
                    ImageView imageViewVibrate = (ImageView) convertView.findViewById(R.id.img_vibrate);
                    // Vibrate-only mode always shows the no-speaker icon. Any other mode takes
                    // both icons from the enums resolved from the stored keys.
                    if (settingVibrate == eSettingVibrate.onlyVibrate) {
                        imageViewVibrate.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vibrate));

                        imageViewSound.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_speaker));
                    } else {
                        imageViewVibrate.setImageDrawable(ContextCompat.getDrawable(context, settingVibrate.getImageResId()));
                        imageViewSound.setImageDrawable(ContextCompat.getDrawable(context, settingSound.getImageResId()));

                    }


                    // A tap on a sound row passes the whole SettingsList, so the host can open the
                    // picker for it.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickListener.onClick(row.type, row.object, getCaptionSection(position));
                        }
                    });

                    break;
                // A single option inside a list setting. It reuses the checkbox layout:
                // setCheckBoxIcon draws a checkbox for MultiSelect and a radio button otherwise.
                case settingItem:
                    final SettingItem settingItem = (SettingItem) row.object;

                    convertView = vi.inflate(R.layout.setting_checkbox_item, null);
                    final TextView textView2 = (TextView) convertView.findViewById(R.id.tv_text);
                    textView2.setText(settingItem.Description);
                    textView2.setSelected(settingItem.Value);


                    setCheckBoxIcon(textView2, (settingItem.type == eSettingType.MultiSelect) ? true : false);

                    final ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
                    // The sound icon is set only when the key maps to a sound whose localized
                    // description equals the item's description. Otherwise the layout's default
                    // image stays.
                    if (settingItem.type == eSettingType.SoundSetting) {
                        eSettingSound itemSound = eSettingSound.getByKey(settingItem.Key);
                        if (itemSound != null && itemSound.getDescription(context).equals(settingItem.Description))
                            imageView.setImageDrawable(ContextCompat.getDrawable(context, eSettingSound.getByKey(settingItem.Key).getImageResId()));
                    }

                    if (settingItem.type == eSettingType.VibrateSetting) {
                        eSettingVibrate itemVibrate = eSettingVibrate.getByKey(settingItem.Key);
                        if (itemVibrate != null && itemVibrate.getDescription(context).equals(settingItem.Description))
                            imageView.setImageDrawable(ContextCompat.getDrawable(context, eSettingVibrate.getByKey(settingItem.Key).getImageResId()));
                    }

                    // The language flag is chosen from the item's Key, read as a language code.
                    if (settingItem.type == eSettingType.Language) {
                        eLanguageType languageType = eLanguageType.getByCode(settingItem.Key);
                        if (languageType != null && languageType.getCode().equals(settingItem.Key))
                            imageView.setImageDrawable(ContextCompat.getDrawable(context, languageType.getImageResId()));
                    }

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null type is treated like MultiSelect, so only this item toggles.
                            // When CheckAll is set, its new value is then copied to every
                            // settingItem row with the same section.
                            if (settingItem.type == null || settingItem.type == eSettingType.MultiSelect) {
                                textView2.setSelected(!textView2.isSelected());
                                setCheckBoxIcon(textView2, (settingItem.type == eSettingType.MultiSelect) ? true : false);
                                settingItem.setValue(textView2.isSelected());
                                notifyDataSetChanged();
                                onClickListener.onClick(RowAdapter.eRowAdapterType.checkbox, row.object, getCaptionSection(position));
                                if (settingItem.CheckAll) {
                                    for (RowAdapter rowAdapter : items) {
                                        if (rowAdapter.type == RowAdapter.eRowAdapterType.settingItem && rowAdapter.section == row.section) {
                                            ((SettingItem) rowAdapter.object).setValue(textView2.isSelected());
                                        }
                                    }
                                }
                            } else {//not MultiSelect
                                // Single choice: every settingItem in the same section is cleared
                                // and this one is set to true. The redraw then rebinds all rows
                                // from their Value, which overrides the local toggle just done.
                                textView2.setSelected(!textView2.isSelected());
                                setCheckBoxIcon(textView2, (settingItem.type == eSettingType.MultiSelect) ? true : false);
                                for (RowAdapter rowAdapter : items) {
                                    if (rowAdapter.type == RowAdapter.eRowAdapterType.settingItem && rowAdapter.section == row.section) {
                                        ((SettingItem) rowAdapter.object).setValue(false);
                                    }
                                }
                                settingItem.setValue(true);
                                notifyDataSetChanged();
                                onClickListener.onClick(RowAdapter.eRowAdapterType.checkbox, row.object, getCaptionSection(position));
                            }

                        }
                    });

                    break;
                // Plain action rows: text only, and the host is told which action through row.type
                // with a null payload.
                case shortcut:
                case sendLogs:
                case dialog:
                    tvText.setText((String) row.object);
                    tvDescription.setVisibility(View.GONE);
                    tvValue.setVisibility(View.GONE);
                    convertView.setOnClickListener(v -> onClickListener.onClick(row.type, null, getCaptionSection(position)));
                    break;
                case switchBox:
                    // The whole row toggles the switch, and the toggle reaches onSwitch through
                    // the checked-change listener. That listener is attached only after setChecked
                    // sets the initial state, so binding does not fire a callback.
                    convertView = vi.inflate(R.layout.setting_switch_item, null);

                    TextView tvSwitchText = (TextView) convertView.findViewById(R.id.tv_text);
                    final SettingItem settingItemTemp = (SettingItem) row.object;
                    tvSwitchText.setText(settingItemTemp.Description);
                    final Switch btnSwitch = (Switch) convertView.findViewById(R.id.btnSwitch);
                    btnSwitch.setChecked(settingItemTemp.Value);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btnSwitch.setChecked(!btnSwitch.isChecked());
                        }
                    });
                    btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            onClickListener.onSwitch((SettingItem) row.object, btnSwitch.isChecked());
                        }
                    });


                    break;
                // Permission rows keep the generic click listener from the base layout, so a tap
                // passes the PermissionItem from the tag. The value text and colour show whether
                // the permission is currently granted.
                case permissions:
                    PermissionItem permissionItem = (PermissionItem) row.object;
                    tvText.setText(permissionItem.caption);
                    tvText.setTypeface(null, Typeface.BOLD);

                    tvDescription.setVisibility(View.VISIBLE);
                    tvDescription.setText(permissionItem.text);

                    tvValue.setText(permissionItem.hasPermission(context) ? context.getString(R.string.has_permission) : context.getString(R.string.allow_permission));
                    tvValue.setTextColor(ContextCompat.getColor(context, permissionItem.hasPermission(context) ? R.color.blue_text :  R.color.mada_red));
                    break;
            }

        }
        return convertView;
    }
    /**
     * Sets the start-side icon to match the selection: checked or unchecked for multi-select,
     * radio chosen or not chosen otherwise. A selected view also takes focus.
     */
    private void setCheckBoxIcon(TextView textView, boolean multiSelect) {
        if (textView.isSelected()) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(multiSelect ? R.drawable.setting_checked : R.drawable.radio_button_choose, 0, 0, 0);
            textView.setVisibility(View.VISIBLE);
            textView.setFocusable(true);
            textView.requestFocus();
        } else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(multiSelect ? R.drawable.setting_unchecked : R.drawable.radio_button_not_choose, 0, 0, 0);
        }
    }

    /**
     * Walks back from position while rows share its section value and returns the first header
     * caption found. It returns "" when the walk reaches another section or the start of the list.
     * Example: [header "Sound", item, item] at position 2 checks index 1, then finds the header at
     * index 0 and returns "Sound".
     */
    public String getCaptionSection(int position) {
        for (int x = position - 1; x >= 0; x--) {
            if (items.get(x).section != items.get(position).section) break;
            if (items.get(x).isSection && items.get(x).object instanceof String)
                return (String) items.get(x).object;
        }
        return "";
    }


}
