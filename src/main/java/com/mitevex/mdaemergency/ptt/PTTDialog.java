/*
 * Shows a non-cancelable push-to-talk dialog for the channel that PTTManager last reported, where
 * the user holds a button to talk, sends text messages, sets the call volume and, as a dev user,
 * views a log. On creation it gets the manager through an asynchronous listener, opens the channel
 * or checks whether a contact is active, and draws the state. Between onStart and onStop it
 * registers a callback of type dialog, which feeds channel status, errors, messages, log lines and
 * hardware button presses back into the dialog. Every view change that comes from the callback is
 * posted to the main thread. The inner Views class combines the contact's OnlineStatus and the
 * manager's eStatus into an icon, a colour and a status text. The static instance and isActive let
 * show() refresh a visible dialog instead of adding a second one.
 */
package com.mitevex.mdaemergency.ptt;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.adapters.LogAdapter;
import com.mitevex.mdaemergency.utils.DeviceVolume;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.PTTContact;
import com.mitevex.mdaemergency.utils.PTTContacts;
import com.mitevex.mdaemergency.utils.ThreadSleep;
import com.mitevex.mdaemergency.utils.Utils;
import com.mitevex.mdaemergency.voice_record.AudioType;
import com.mitevex.mdaemergency.voice_record.VolumeControl;

import il.org.cyneren.ptt.api.commons.OnlineStatus;

import java.util.ArrayList;

public class PTTDialog extends DialogFragment {
    /**
     * Set in onStart and cleared in onStop; show() checks it together with isActive before reusing
     * the visible dialog.
     */
    static PTTDialog instance;
    /**
     * Static, so all instances share it; it is true from onStart to onStop. The message-clearing
     * thread stops when it turns false, and the callback's onPTTReceived returns its value.
     */
    static public boolean isActive = false;
    Views views;
    /**
     * Created only in setVolume when the stored PTT volume setting is NONE; otherwise it stays
     * null.
     */
    private VolumeControl volumeControl;
    TypeListener volumeListener;

    /**
     * Null until the channel state is known. updateData shows a disabled, gray waiting state for
     * null, and actionDown ignores presses while it is null. init sets it to ONLINE for group or
     * non-contact channels; otherwise onChanelStatusChange sets it.
     */
    OnlineStatus status;
    /**
     * Assigned only inside init's asynchronous listener. onStart, onPause and onStop call it
     * directly, so the manager must be delivered before onStart runs.
     */
    PTTManager pttManager;


    @Override
    public void onResume() {
        super.onResume();
        updateDataOnUI();
    }

    /**
     * Reset to 0 on each touch of the talk button and whenever an incoming PTT is accepted.
     */
    int counter = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.ptt_dialog, container, false);
        // Back presses and outside touches don't close the dialog. Only the close button, or a
        // missing channel in init or updateData, calls dismiss().
        setCancelable(false);
        views = new Views(ret);
        // A window feature has to be requested before content is added, which is why it is done
        // here and not after the view is attached.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // views is built first, so updateDataOnUI calls from the listener find widgets to post to.
        init();
        return ret;
    }


    private void init() {
        // A null manager is ignored and isInstanceNull does nothing. In that case status stays
        // null and the dialog keeps its waiting state.
        PTTManager.getInstance(getActivity(), new PTTManager.instanceListener() {
            @Override
            public void createdInstance(PTTManager manager) {
                if (manager != null) {
                    pttManager = manager;
                    ChanelData chanelData = pttManager.getLastChanelData();
                    // There is no channel to show, so the dialog closes right away.
                    if (chanelData == null) {
                        dismiss();
                        return;
                    }
                    // An empty id means the channel is not open yet, so opening is requested. The
                    // status checks below still run.
                    if (Utils.isNullOrEmpty(chanelData.id)) {
                        openChanel();
                    }
                    // Only a one-to-one contact channel needs a presence check. A channel with a
                    // group, or with another contact type, is treated as ONLINE at once.
                    if (chanelData.group == null && chanelData.getContact().Type == PTTManager.CONTACT_TYPE_CONTACT) {
                        checkIsActive();
                    } else {
                        status = OnlineStatus.ONLINE;
                    }
                    updateDataOnUI();
                }
            }

            @Override
            public void isInstanceNull() {

            }
        });
    }

    private void openChanel() {
        pttManager.openChanel();
    }


    private void checkIsActive() {
        pttManager.isChanelActive();
    }


    /**
     * A new callback is built on each onStart. It is registered under e_type.dialog, so onStop can
     * remove it by type alone.
     */
    private PTTManagerCallBack getManagerCallBackInterface() {
        return new PTTManagerCallBack() {
            @Override
            public void onStartPTT(ChanelData chanelData) {

            }

            @Override
            public void onChanelStatusChange(ChanelData chanelData) {
                status = chanelData.getStatus();
                updateDataOnUI();
            }

            @Override
            public void onContactsDataChange(PTTContacts contacts) {

            }

            @Override
            public void onContactDataChange(PTTContact user) {

            }

            @Override
            public void onContactsReceived(PTTContacts contacts) {

            }

            @Override
            public void onError(final String errorMessage) {
                // The error text is set on the UI thread. The state redraw that follows posts
                // itself to the main looper separately.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PTTDialog.this.views.showMessage(errorMessage);
                    }
                });

                updateDataOnUI();
            }

            @Override
            public void onMessageReceived(final String messageContent) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        views.showMessage(messageContent);
                    }
                });

            }

            @Override
            public void onStatusUpdate(PTTManager.eStatus oldStatus, PTTManager.eStatus newStatus) {
                updateDataOnUI();
            }

            // Accepts an incoming PTT only while the dialog is started, and resets counter when it
            // does.
            @Override
            public boolean onPTTReceived(ChanelData chanelData) {
                if (isActive) {
                    counter = 0;
                    return true;
                } else
                    return false;
            }

            @Override
            public void log(final Logger.Line line) {
                // Log lines may arrive on any thread. They are posted to the main looper, and any
                // exception from updating the list is swallowed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PTTDialog.this.views.updateLog(line);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }

            // 0 = button pressed, 1 = button released
            @Override
            public boolean onButtonPush(int action) {
                Views views = PTTDialog.this.views;
                switch (action) {
                    case 0:
                        views.actionDown();
                        return true;
                    case 1:
                        views.actionUp();
                        return true;
                }
                // Any other action code is ignored but still reported as handled.
                return true;
            }
        };
    }


    /**
     * Returns quietly before onCreateView has built views. Otherwise it posts the redraw to the
     * main looper, so callers on any thread can use it.
     */
    private void updateDataOnUI() {
        if (views == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                views.updateData();
            }
        });
    }


    /**
     * Parses the stored PTT volume type as an int and maps it to eVolumeLevel. setVolume shows the
     * slider only when the result is NONE.
     */
    private DeviceVolume.eVolumeLevel getSettingsVal() {
        return DeviceVolume.eVolumeLevel.getByInt(Utils.getInt(LocalDataManager.getPttVolumeType()));
    }


    /**
     * -1 means no countdown thread is running. Values from 0 to 4 are the seconds a running thread
     * still has to count down.
     */
    int clear_tv_message_counter = -1;

    // Clears the message text a few seconds after the last message; a new message restarts the countdown.
    private void clear_tv_message() {
        // A thread is already counting, so it is only pushed back to 4 and no second thread
        // starts.
        if (clear_tv_message_counter > -1) {
            clear_tv_message_counter = 4;
            return;
        }
        // Trace: from 4, each loop decrements and then sleeps one second, giving 3, 2, 1, 0 and
        // -1. After the fifth sleep the text is cleared and the loop exits, about five seconds
        // after the last message.
        clear_tv_message_counter = 4;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (clear_tv_message_counter > -1) {
                    clear_tv_message_counter--;
                    ThreadSleep.sleep(1000);
                    // When the dialog stops, the thread quits without clearing the text. onStart
                    // resets the counter to -1, so the next message starts a new thread.
                    if (!isActive) {
                        break;
                    }
                    if (clear_tv_message_counter < 0) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                views.tv_message.setText("");
                            }
                        });
                    }
                }
            }
        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        instance = this;
        isActive = true;
        // Registered before the first redraw, so status changes from now on reach this dialog.
        pttManager.addCallBack(PTTManagerCallBack.e_type.dialog, getManagerCallBackInterface());
        clear_tv_message_counter = -1;
        // Called directly instead of through updateDataOnUI, because onStart already runs on the
        // main thread.
        views.updateData();
        views.tv_message.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();
        pttManager.stopPttSilence();
    }

    @Override
    public void onStop() {
        super.onStop();
        instance = null;
        // Removed by the same type used in onStart, before isActive is cleared.
        pttManager.removeCallBack(PTTManagerCallBack.e_type.dialog);
        isActive = false;

    }

    /**
     * If a started instance exists it is only redrawn. Otherwise a new dialog is added under the
     * tag "PTTDialog".
     */
    public static void show(FragmentActivity activity) {
        if (isActive && instance != null) {
            instance.updateDataOnUI();
        } else {
            PTTDialog dialog = new PTTDialog();
            dialog.show(activity.getSupportFragmentManager(), "PTTDialog");
        }
    }

    /**
     * Holds the widget references, draws the channel state, and handles taps and press-and-hold on
     * the talk button.
     */
    class Views implements View.OnClickListener, View.OnTouchListener {
        View rootView;
        TextView tv_name;
        TextView tv_name2;
        TextView tv_message;
        TextView tv_status;
        SeekBar sb_volume;
        ImageView iv_status_offline, iv_status_online, iv_status_other, iv_close, iv_play;
        ProgressBar pb_wait;
        ListView lv_log;
        LogAdapter logAdapter;
        View ll_main;
        boolean showList = true;
        /**
         * Blocks repeated down events from calling actionDown twice. It is cleared by actionUp or
         * by any other touch action.
         */
        boolean last_action_down = false;

        ArrayList<Logger.Line> log;

        public Views(final View rootView) {
            this.rootView = rootView;
            tv_name = rootView.findViewById(R.id.tv_name);
            tv_name2 = rootView.findViewById(R.id.tv_name2);
            tv_message = rootView.findViewById(R.id.tv_message);
            tv_status = rootView.findViewById(R.id.tv_status);
            iv_close = rootView.findViewById(R.id.iv_close);
            iv_play = rootView.findViewById(R.id.iv_play);
            pb_wait = rootView.findViewById(R.id.pb_wait);
            lv_log = rootView.findViewById(R.id.lv_log);
            iv_status_offline = rootView.findViewById(R.id.iv_status_offline);
            iv_status_online = rootView.findViewById(R.id.iv_status_online);
            iv_status_other = rootView.findViewById(R.id.iv_status_other);
            sb_volume = rootView.findViewById(R.id.sb_volume);
            // The volume slider is set up before the log list and the listeners.
            setVolume();
            log = new ArrayList<>();
            ll_main = rootView.findViewById(R.id.ll_main);
            iv_close.setOnClickListener(this);
            iv_play.setOnTouchListener(this);
            initLog();
            // Hides all three presence icons at first.
            updateContactStatus(null);
            rootView.findViewById(R.id.iv_send).setOnClickListener(this);
            rootView.findViewById(R.id.v_v).setOnClickListener(this);
        }

        public void initLog() {
            logAdapter = new LogAdapter(getActivity(), log);
            lv_log.setAdapter(logAdapter);
        }

        public void updateLog(Logger.Line line) {
            // Each new line goes in at index 0, so the newest entry shows at the top.
            views.log.add(0, line);
            logAdapter.notifyDataSetChanged();
        }


        public void updateData() {

            ChanelData chanelData = pttManager.getLastChanelData();
            if (chanelData == null) {
                dismiss();
            }
            try {
                tv_name.setText(chanelData.getContact().Description);
                String name2 = chanelData.group == null ? "" : chanelData.contact.Description;
                tv_name2.setText(name2);
                // The checks run in order: unknown presence, then presence other than ONLINE, then
                // the manager's eStatus. For example, ONLINE with eStatus.ptt gives the green
                // "connected" state, and OFFLINE gives the replay icon whatever the manager's
                // state.
                if (status == null) {
                    iv_play.setEnabled(false);
                    iv_play.setImageResource(R.drawable.ptt_play_0_gray);
                    pb_wait.setVisibility(View.VISIBLE);
                    tv_status.setText("");
                    ll_main.setBackgroundColor(getContext().getResources().getColor(R.color.ptt_play_gray));
                } else if (status != OnlineStatus.ONLINE) {
                    iv_play.setEnabled(true);
                    iv_play.setImageResource(R.drawable.ic_replay_gray_24dp);
                    pb_wait.setVisibility(View.INVISIBLE);
                    tv_status.setText("לא זמין");
                    ll_main.setBackgroundColor(getContext().getResources().getColor(R.color.ptt_play_gray));
                } else if (pttManager.status == PTTManager.eStatus.requestPttSession) {
                    iv_play.setEnabled(true);
                    iv_play.setImageResource(R.drawable.ptt_play_0_red);
                    pb_wait.setVisibility(View.VISIBLE);
                    tv_status.setText(R.string.connecting);
                    ll_main.setBackgroundColor(getContext().getResources().getColor(R.color.ptt_play_red));
                } else if (pttManager.status == PTTManager.eStatus.ptt) {
                    iv_play.setImageResource(R.drawable.ptt_play_0);
                    iv_play.setEnabled(true);
                    tv_status.setText(R.string.connected);
                    pb_wait.setVisibility(View.INVISIBLE);
                    ll_main.setBackgroundColor(getContext().getResources().getColor(R.color.ptt_play_green));
                } else if (pttManager.status == PTTManager.eStatus.readyToPtt) {
                    iv_play.setImageResource(R.drawable.ptt_play_0_yellow);
                    pb_wait.setVisibility(View.INVISIBLE);
                    iv_play.setEnabled(true);
                    tv_status.setText(R.string.available);
                    ll_main.setBackgroundColor(getContext().getResources().getColor(R.color.ptt_play_yellow));
                } else if (pttManager.status == PTTManager.eStatus.ending) {
                    iv_play.setImageResource(R.drawable.ptt_play_0_blue);
                    pb_wait.setVisibility(View.VISIBLE);
                    iv_play.setEnabled(true);
                    tv_status.setText(R.string.bracket);
                    ll_main.setBackgroundColor(getContext().getResources().getColor(R.color.ptt_play_blue));
                } else {
                    if (pttManager.status == PTTManager.eStatus.openChanel) {
                        tv_status.setText(R.string.open_channel);
                    } else
                        tv_status.setText("");
                    iv_play.setImageResource(R.drawable.ptt_play_0_gray);
                    iv_play.setEnabled(true);
                    pb_wait.setVisibility(View.INVISIBLE);
                    ll_main.setBackgroundColor(getContext().getResources().getColor(R.color.ptt_play_gray));
                }

            } catch (Exception e) {
                Log.e("PTTDialog", "error updateData", e);
            }

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    dismiss();
                    break;
                case R.id.iv_play:
                    Log.i("PTTonTouch", "onClick");
                    // A tap does something only when the contact is known and not ONLINE. It then
                    // asks for the activity check again and redraws.
                    if (status == null)
                        return;
                    else if (status == OnlineStatus.ONLINE)
                        return;
                    checkIsActive();
                    updateData();
                    break;
                case R.id.iv_send:
                    EditText editText = rootView.findViewById(R.id.et_message);
                    String msg = editText.getText().toString();
                    // Empty text is not sent. The text field is left as it is after sending.
                    if (Utils.isNullOrEmpty(msg)) {
                        return;
                    }
                    pttManager.sendMessage(msg);
                    break;

                case R.id.v_v:
                    // The log panel toggles only for dev users. Other users' taps do nothing.
                    if (!LocalDataManager.getIsDevUser())
                        return;
                    rootView.findViewById(R.id.ll_log).setVisibility(rootView.findViewById(R.id.ll_log).getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    break;
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.i("onTouch123", "action:" + event.getAction());
            // Every touch event is consumed because the method returns true, so the press and the
            // release both arrive here.
            counter = 0;
            if (v.getId() == R.id.iv_play)
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        actionDown();
                        break;
                    case MotionEvent.ACTION_UP:
                        actionUp();
                        break;
                    // Other actions, such as a move or a cancel, also clear the down flag. A later
                    // down event can then trigger actionDown again.
                    default:
                        last_action_down = false;
                        break;

                }
            return true;
        }

        public void showMessage(String message) {
            tv_message.setText(message);
            clear_tv_message();
        }

        private void setVolume() {
            // The slider appears only when the stored setting is NONE. For any other level it is
            // hidden and no VolumeControl is created.
            if (getSettingsVal() != DeviceVolume.eVolumeLevel.NONE) {
                sb_volume.setVisibility(View.INVISIBLE);
            } else {
                sb_volume.setVisibility(View.VISIBLE);
                volumeControl = new VolumeControl(getActivity());
                sb_volume.setMax(volumeControl.getMaxLevel(AudioType.VOICE_CALL.audioStreamName));
                sb_volume.setProgress(volumeControl.getLevel(AudioType.VOICE_CALL.audioStreamName));
                // System volume changes move the slider, animated from API 24 on. valS is built
                // but not used.
                volumeListener = new TypeListener(AudioType.VOICE_CALL.audioStreamName) {

                    @Override
                    public void onChangeIndex(int idx, int val, int maxValue) {
                        String valS = val + "/" + maxValue;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            sb_volume.setProgress(val, true);
                        else
                            sb_volume.setProgress(val);
                    }
                };
                volumeControl.registerVolumeListener(volumeListener.type, volumeListener, true);
                sb_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // fromUser is ignored, so changes made by code, including those from
                        // onChangeIndex, also set the stream volume.
                        requireChangeVolume(AudioType.VOICE_CALL, progress, seekBar);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
        }


        private void actionUp() {
            // Stops the PTT on every release, even if the press was ignored.
            pttManager.stopPtt();
            last_action_down = false;

        }

        /**
         * With an ONLINE contact, a manager in eStatus.ready gets a channel opened, and any other
         * manager state begins a PTT. With a known non-ONLINE contact, the press starts a new
         * activity check and a redraw instead.
         */
        private void actionDown() {
            if (last_action_down)
                return;
            last_action_down = true;
            if (status == null)
                return;
            else if (status == OnlineStatus.ONLINE) {
                if (pttManager.getStatus() == PTTManager.eStatus.ready)
                    openChanel();
                else pttManager.beginPtt();
            } else {
                checkIsActive();
                updateData();
            }
        }

        public void updateContactStatus(OnlineStatus status) {
            if (status == null) {
                iv_status_online.setVisibility(View.GONE);
                iv_status_offline.setVisibility(View.GONE);
                iv_status_other.setVisibility(View.GONE);
            } else {
                // Each icon shows for its own status. The third icon shows for any status other
                // than ONLINE or OFFLINE.
                iv_status_online.setVisibility(status == OnlineStatus.ONLINE ? View.VISIBLE : View.GONE);
                iv_status_offline.setVisibility(status == OnlineStatus.OFFLINE ? View.VISIBLE : View.GONE);
                iv_status_other.setVisibility(status == OnlineStatus.OFFLINE || status == OnlineStatus.ONLINE ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * If the volume can't be set, the error is shown as a toast and the slider goes back to the
     * stream's current level.
     */
    private void requireChangeVolume(AudioType audioType, int clicked, SeekBar seekBar) {
        try {
            volumeControl.setVolumeLevel(audioType.audioStreamName, clicked);
        } catch (Throwable e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            seekBar.setProgress(volumeControl.getLevel(audioType.audioStreamName));
        }
    }

    /**
     * Carries the audio stream id that the listener was registered with, so onDestroy can
     * unregister it with the same id.
     */
    abstract public class TypeListener implements VolumeControl.VolumeListener {
        public final int type;

        protected TypeListener(int type) {
            this.type = type;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when setVolume created a listener, then drops both references.
        if (volumeListener != null) {
            volumeControl.unRegisterVolumeListener(volumeListener.type, volumeListener);
        }
        volumeListener = null;
        volumeControl = null;
    }
}
