/*
 * Base for settings screens that show rows in a ListView from the fragment_settings layout;
 * subclasses supply the title, the rows, the row click listener and save(). onViewCreated inflates
 * the layout, wires the save button only when showButtonSave is true, fills the list through
 * initUI and sets the toolbar buttons. The sound and multi-choice child fragments report server
 * results through Callback, and checkResponse then rebuilds the list on the UI thread. Opening the
 * overlay permission screen sets flags so the next onResume rebuilds the list once and scrolls to
 * its end.
 */
package com.mitevex.mdaemergency.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.MdaServerTask;
import com.mitevex.mdaemergency.models.RowAdapter;
import com.mitevex.mdaemergency.models.SettingSound;
import com.mitevex.mdaemergency.models.SettingsList;
import com.mitevex.mdaemergency.models.SettingsListGroup;
import com.mitevex.mdaemergency.ui.BaseFragment;
import com.mitevex.mdaemergency.ui.UIManager;
import com.mitevex.mdaemergency.ui.adapters.SettingAdapter;
import com.mitevex.mdaemergency.ui.main.MainActivity;
import com.mitevex.mdaemergency.utils.PermissionItem;
import com.mitevex.mdaemergency.utils.PermissionList;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class SettingsBaseFragment extends BaseFragment {
    /**
     * Child fragments call dataChange with the server task result; the anonymous implementations
     * here pass it to checkResponse.
     */
    interface Callback{
        public void dataChange(MdaServerTask.CallBack callBack);
    }
    LinearLayout fl_main;
    List<SettingsListGroup> listSettings = new ArrayList<>();
    ArrayList<RowAdapter> listItemAdpter = new ArrayList<>();
    SettingAdapter adapter;
    ListView listview = null;
    String TAG = "SettingsFragment";
    SettingSound settingSoundSelect;
    Button btn_save;
    boolean openInBottom = false;
    String caption;
    /**
     * Set before leaving for another screen so the next onResume rebuilds the rows; onResume
     * clears it again.
     */
    protected boolean onResumeRefreshData = false;
    MediaPlayer mplayer;
    Callback callback;
    boolean showButtonSave;

    abstract String getTitle();
    abstract List<RowAdapter> setListItemAdapterFromListSettings();
    public abstract void save();
    public abstract SettingAdapter.OnClickListener onClickRowAdapterListener();
    private AlertDialog alertDialog;

    public SettingsBaseFragment(){
    }
    public SettingsBaseFragment(boolean openInBottom){
        this.openInBottom = openInBottom;
    }

    @Override
    protected void onViewCreated() {
        inflateView(R.layout.fragment_settings);
        fl_main = (LinearLayout) findViewById(R.id.fl_main);
        listview = (ListView) fl_main.findViewById(R.id.lv_setting);
        btn_save = (Button) fl_main.findViewById(R.id.btn_save);
        // With showButtonSave left false the button keeps the visibility given in the layout and
        // gets no listener.
        if(showButtonSave){
            btn_save.setVisibility(View.VISIBLE);
            btn_save.setOnClickListener(btnSaveOnClick);
        }
        initUI();

        showBack(false);
        showHome(false);
        showHelp(true);
        showPttVolumeButton(false);
        setTitle(getTitle());
    }
    @Override
    public void onResume() {
        super.onResume();
        if(onResumeRefreshData)
            initUI();
        // Cleared after the check so only the first resume after the flag is set rebuilds the
        // list.
        onResumeRefreshData = false;
    }



    /**
     * Saves first and then leaves the screen, so save() runs while this fragment is still shown.
     */
    private View.OnClickListener btnSaveOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            save();
            getActivity().onBackPressed();
        }
    };



    protected void showWait(boolean show){
        findViewById(R.id.ll_wait).setVisibility(show ? View.VISIBLE : View.GONE);
    }
    protected void showWaitProgress(boolean show, String message){
        findViewById(R.id.rl_progress).setVisibility(show ? View.VISIBLE : View.GONE);
        ((TextView)findViewById(R.id.txt_wait)).setText(message);
    }


    @Override
    public void saveData() {

    }

    /**
     * Rows are rebuilt from setListItemAdapterFromListSettings each time, and a new adapter is
     * attached; clear then addAll keeps the same list object the adapter receives.
     */
    protected void initUI(){
        findViewById(R.id.ll_wait).setVisibility(View.GONE);
        listItemAdpter.clear();
        listItemAdpter.addAll(setListItemAdapterFromListSettings());
        adapter = new SettingAdapter(getActivity().getBaseContext(), listItemAdpter, onClickRowAdapterListener());
        listview.setAdapter(adapter);
        // scroll to the last row once, e.g. after returning from the overlay permission screen
        if(openInBottom){
            // With 5 rows this selects index 4; openInBottom is then reset so later rebuilds keep
            // the normal position.
            listview.setSelection(adapter.getCount() - 1);
            openInBottom = false;
        }
    }


    public void showSettingSoundFragment(SettingsList data){
        SettingSoundFragment fragment = new SettingSoundFragment(data, new Callback() {
            @Override
            public void dataChange(MdaServerTask.CallBack callBack) {
                checkResponse(callBack);
            }
        });
        ((MainActivity)getActivity()).showFragment(fragment,true);
    }

    public void showSettingMultiChoiceFragment(SettingsList data, String caption){
        SettingsMultiSelectFragment fragment = new SettingsMultiSelectFragment(data, caption, new Callback() {
            @Override
            public void dataChange(MdaServerTask.CallBack callBack) {
                checkResponse(callBack);
            }
        });
        ((MainActivity)getActivity()).showFragment(fragment,true);
    }

    /**
     * Returns true as soon as a checked PermissionList entry reports no permission for mContext,
     * false otherwise.
     */
    public  static  boolean isMissingPermission(Context mContext){
        for(int i=0;i<PermissionList.getListPermission(Utils.getContext()).size()-1;i++){
            if (!PermissionList.getListPermission(Utils.getContext()).get(i).hasPermission(mContext)){
                return true;
            }
        }
        return false;
    }

    public boolean showOverlayPermissionWindows() {
        int SYSTEM_ALERT_WINDOW_PERMISSION = 12344;
        String myPackage = getActivity().getPackageName();
        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + myPackage));
        // The result is not read in this class; the rebuild on return happens through the flags
        // set next, which onResume and initUI consume.
        startActivityForResult(myIntent, SYSTEM_ALERT_WINDOW_PERMISSION);
        onResumeRefreshData = true;
        openInBottom = true;
        // The return value is always false.
        return false;
    }

    protected void checkResponse(MdaServerTask.CallBack callBack){
        // Results that arrive after the fragment stopped being active are ignored, so no views are
        // touched.
        if(!isActive) return;
        // A null callback counts as a failure: the list is rebuilt from current data and a failure
        // toast is shown.
        if(callBack == null || !callBack.success){
            // Server results may arrive off the main thread, so list rebuilding is posted to the
            // UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        initUI();
                        UIManager.showToast(getActivity(),getString(R.string.update_setting_failed));
                    }catch (Exception ex){

                    }
                }
            });
        }else if(callBack.success){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initUI();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int req, String[] p, int[] result) {
        super.onRequestPermissionsResult(req, p, result);
        // The adapter exists only after initUI has run; once it does, rows are redrawn after any
        // permission answer.
        if(adapter == null) return;
        adapter.notifyDataSetChanged();
    }

}
