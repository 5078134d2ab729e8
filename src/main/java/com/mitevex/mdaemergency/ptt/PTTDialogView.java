/*
 * Shows a channel's contact name and the PTT manager's state, and turns press and release of the
 * play image into PTTManager calls. On each press the view's channel becomes the manager's last
 * channel, so the manager acts on the channel shown here. updateDataOnUI reads the manager's
 * status and repaints on the main thread, and receivedPtt swaps the channel before repainting.
 */
package com.mitevex.mdaemergency.ptt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;

/**
 * The talk button of PTTDialog as a view, for the floating dialog: the channel's name, the
 * manager's state, and press and hold to talk.
 */
public class PTTDialogView extends LinearLayout {

    public enum layout_style {
        float_view
    }

    private ChanelData chanelData;
    private final TextView tvName, tvStatus;
    private final ImageView ivPlay;

    public PTTDialogView(Context context, layout_style style) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ptt_dialog_view, this, true);
        tvName = findViewById(R.id.tv_name);
        tvStatus = findViewById(R.id.tv_status);
        ivPlay = findViewById(R.id.iv_play);
        // Returning true consumes every event, the ignored ones included, so the view keeps
        // getting the rest of the gesture and ACTION_UP reaches stopPtt.
        ivPlay.setOnTouchListener((v, event) -> {
            PTTManager pttManager = PTTManager.getInstance();
            if (pttManager == null || chanelData == null)
                return true;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pttManager.setChanelData(chanelData);
                // When the manager is logged in but idle (ready), the press only opens the
                // channel. In any other state beginPtt runs: it returns while busy or opening, and
                // otherwise opens the channel or asks for a PTT session.
                if (pttManager.getStatus() == PTTManager.eStatus.ready)
                    pttManager.openChanel();
                else
                    pttManager.beginPtt();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                pttManager.stopPtt();
            }
            return true;
        });
    }

    /**
     * The channel of the PTT received; null keeps the one shown.
     */
    public void receivedPtt(Context context, ChanelData chanelData) {
        if (chanelData != null)
            this.chanelData = chanelData;
        updateDataOnUI();
    }

    public ChanelData getChanelData() {
        return chanelData;
    }

    /**
     * Can be called from any thread.
     */
    public void updateDataOnUI() {
        // Posting to the main looper lets any thread call this. The lambda reads chanelData when
        // it runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(() -> {
            PTTManager pttManager = PTTManager.getInstance();
            tvName.setText(chanelData == null || chanelData.getContact() == null ? "" : chanelData.getContact().toString());
            PTTManager.eStatus status = pttManager == null ? PTTManager.eStatus.notReady : pttManager.getStatus();
            int image = R.drawable.ptt_play_0_gray;
            int color = R.color.ptt_play_gray;
            // 0 means no status text. notReady, login, ready and ending show the gray image and
            // background with an empty status; openChanel stays gray but names the state.
            int text = 0;
            if (status == PTTManager.eStatus.requestPttSession) {
                image = R.drawable.ptt_play_0_red;
                color = R.color.ptt_play_red;
                text = R.string.connecting;
            } else if (status == PTTManager.eStatus.ptt) {
                image = R.drawable.ptt_play_0;
                color = R.color.ptt_play_green;
                text = R.string.connected;
            } else if (status == PTTManager.eStatus.readyToPtt) {
                image = R.drawable.ptt_play_0_yellow;
                color = R.color.ptt_play_yellow;
                text = R.string.available;
            } else if (status == PTTManager.eStatus.openChanel) {
                text = R.string.open_channel;
            }
            ivPlay.setImageResource(image);
            findViewById(R.id.ll_main).setBackgroundColor(getResources().getColor(color));
            tvStatus.setText(text == 0 ? "" : getContext().getString(text));
        });
    }
}
