/*
 * Backs a list of PTT call-log entries. Each row shows the date, a direction arrow, the name, the
 * number, up to two verification marks for outgoing calls, and an icon chosen by contact type.
 * Tapping a row obtains PTTManager; when it is available, the entry is recorded as an outgoing
 * call and the selection listener is notified on the main thread. When it is not, a toast reports
 * that PTT is unavailable.
 */
package com.mitevex.mdaemergency.ptt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.UIManager;
import com.mitevex.mdaemergency.utils.PTTContactCallLog;
import com.mitevex.mdaemergency.utils.PTTContactsCallLog;
import com.mitevex.mdaemergency.utils.Utils;

public class PTTContactsCallLogAdapter extends BaseAdapter {
    Context context;
    PTTContactsCallLog dataSource = null;
    PTTContactsAdapter.OnSelectPTTContactListener onSelectPTT;

    private LayoutInflater mInflater;
    /**
     * The dataSource must be non-null, because getCount and getView use it without checking.
     */
    public PTTContactsCallLogAdapter(Context context, PTTContactsCallLog dataSource, PTTContactsAdapter.OnSelectPTTContactListener onSelect) {
        this.context = context;
        this.onSelectPTT = onSelect;
        mInflater = LayoutInflater.from(context);
        this.dataSource = dataSource;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable across changes to the data.
        return position;
    }

    @SuppressLint({"ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        View view;

        final PTTContactCallLog pttContactCallLog = dataSource.get(position);
        // A new row is inflated on every call and convertView is not used, so no state carries
        // over from a recycled row.
        view = mInflater.inflate(R.layout.ptt_contact_item_call_log_new, root, false);
        // A null entry yields a blank row with no click handler.
        if (pttContactCallLog == null)
            return view;
        ((TextView) view.findViewById(R.id.tv_dateTitle)).setText(Utils.getTimeOrDateTime(pttContactCallLog.lastDate));
        ((ImageView) view.findViewById(R.id.iv_transaction)).setImageResource((pttContactCallLog.lastTransaction == PTTContactCallLog.Transaction_In) ? R.drawable.back_arrow : R.drawable.next_arrow);

        ((TextView) view.findViewById(R.id.tv_name)).setText(pttContactCallLog.Description);
        ((TextView) view.findViewById(R.id.tv_number)).setText(Utils.isNullOrEmpty(pttContactCallLog.Number) ? "" : pttContactCallLog.Number);

        // Both marks stay hidden unless the last transaction was outgoing.
        int verification1Visibility  = View.GONE;
        int verification2Visibility  = View.GONE;
        if (pttContactCallLog.lastTransaction == PTTContactCallLog.Transaction_Out){
            verification1Visibility = (pttContactCallLog.callCompleted != null) ? View.VISIBLE : View.GONE;
            // For example, an outgoing entry with callCompleted set and heard equal to 2 shows
            // both marks, and the first mark is drawn blue.
            verification2Visibility = (pttContactCallLog.heard > 0) ? View.VISIBLE : View.GONE;
        }
        ImageView verification1 = (ImageView)view.findViewById(R.id.img_verification1);
        // The image depends only on heard, but it appears only when verification1Visibility allows
        // it.
        verification1.setImageDrawable(context.getResources().getDrawable((pttContactCallLog.heard > 0) ? R.drawable.verification_blue : R.drawable.verification));
        verification1.setVisibility(verification1Visibility);

        view.findViewById(R.id.img_verification2).setVisibility(verification2Visibility);

        // The entry is stored in the view's tag so that the click handler reads it from the
        // clicked view.
        view.findViewById(R.id.ll_main).setTag(pttContactCallLog);
        view.findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null)
                    return;
                final PTTContactCallLog pttContact = (PTTContactCallLog) v.getTag();

                PTTManager.getInstance(context, new PTTManager.instanceListener() {
                    @Override
                    public void createdInstance(final PTTManager pttManager) {
                        // Posting to the main looper runs the call-log update and the listener on
                        // the UI thread, whatever thread createdInstance is called on.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A tap always records the entry as outgoing before the selection
                                // is reported.
                                pttManager.contactsManager.addContactToCallLog(pttContact,PTTContactCallLog.Transaction_Out);
                                onSelectPTT.OnSelect(pttContact);
                            }
                        });



                    }

                    @Override
                    public void isInstanceNull() {

                        // This message is shown when PTTManager reports that it has no instance.
                        UIManager.showCustomToast(context,context.getString(R.string.message_ptt_not_available2),true,null);

                    }
                });


            }
        });


        // A Type equal to the group constant shows the users icon, Type 3 shows mda_user, and any
        // other value shows the single-user icon.
        if (pttContactCallLog.Type == PTTManager.CONTACT_TYPE_GROUP)
            ((ImageView)view.findViewById(R.id.iv_user)).setImageResource(R.drawable.users);
        else if (pttContactCallLog.Type == 3)
            ((ImageView)view.findViewById(R.id.iv_user)).setImageResource(R.drawable.mda_user);
        else
            ((ImageView)view.findViewById(R.id.iv_user)).setImageResource(R.drawable.user);


        return view;
    }




}
