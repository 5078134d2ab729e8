/*
 * Binds a PTTContacts list to ptt_contact_item rows, each showing the contact's name, number, a
 * group or user icon and its online status. A tap on a row asks PTTManager for its instance. When
 * the instance is created, the contact is posted to the main thread for the selection listener;
 * when there is none, the listener gets the not-available message.
 */
package com.mitevex.mdaemergency.ptt;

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
import com.mitevex.mdaemergency.utils.PTTContact;
import com.mitevex.mdaemergency.utils.PTTContacts;
import com.mitevex.mdaemergency.utils.Utils;

import il.org.cyneren.ptt.api.commons.OnlineStatus;

/**
 * Lists PTT contacts with their online status. Tapping one passes it to the selection listener,
 * or the error when PTT is not available.
 */
public class PTTContactsAdapter extends BaseAdapter {

    /**
     * OnSelect is always delivered on the main thread. OnError runs on whatever thread PTTManager
     * calls isInstanceNull on.
     */
    public interface OnSelectPTTContactListener {
        void OnSelect(PTTContact contact);

        void OnError(String error);
    }

    /**
     * What PTTFragment_Contacts lists.
     */
    public enum e_type {
        AllContacts, CallLog
    }

    final Context context;
    final PTTContacts dataSource;
    final OnSelectPTTContactListener onSelectPTT;
    private final LayoutInflater mInflater;

    public PTTContactsAdapter(Context context, PTTContacts dataSource, OnSelectPTTContactListener onSelect) {
        this.context = context;
        this.dataSource = dataSource;
        this.onSelectPTT = onSelect;
        mInflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so an id points to a different contact once the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        // A recycled row is reused as it is. Every text, icon, color and the click listener below
        // is set again on each call, so nothing from the row's previous contact remains.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.ptt_contact_item, root, false);
        final PTTContact contact = dataSource.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(contact.toString());
        ((TextView) view.findViewById(R.id.tv_number)).setText(Utils.isNullOrEmpty(contact.Number) ? "" : contact.Number);
        ((ImageView) view.findViewById(R.id.iv_user)).setImageResource(contact.Type == PTTManager.CONTACT_TYPE_GROUP ? R.drawable.users : R.drawable.user);

        TextView tvStatus = view.findViewById(R.id.tv_status);
        // Status is used as an index into OnlineStatus.values(), so it must fall within the enum's
        // range. A null status leaves the status text empty.
        OnlineStatus status = contact.Status == null ? null : OnlineStatus.values()[contact.Status];
        if (status == null) {
            tvStatus.setText("");
        } else if (status == OnlineStatus.OFFLINE) {
            tvStatus.setText(R.string.ptt_offline);
        } else {
            // States other than offline and online show the enum constant's name unchanged.
            tvStatus.setText(status == OnlineStatus.ONLINE ? context.getString(R.string.connected) : status.name());
        }
        // Only online is green; null, offline and every other state are gray.
        tvStatus.setTextColor(Utils.getColor(context, status == OnlineStatus.ONLINE ? R.color.ptt_play_green : R.color.ptt_play_gray));

        // The listener is replaced on each bind, so the click captures this row's current contact
        // rather than the one the recycled view showed before.
        view.findViewById(R.id.ll_main).setOnClickListener(v -> PTTManager.getInstance(context, new PTTManager.instanceListener() {
            @Override
            public void createdInstance(PTTManager pttManager) {
                // The post delivers OnSelect on the main looper, whichever thread createdInstance
                // runs on.
                new Handler(Looper.getMainLooper()).post(() -> onSelectPTT.OnSelect(contact));
            }

            @Override
            public void isInstanceNull() {
                onSelectPTT.OnError(context.getString(R.string.message_ptt_not_available2));
            }
        }));
        return view;
    }
}
