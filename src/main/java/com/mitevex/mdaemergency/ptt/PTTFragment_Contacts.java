/*
 * Lists the PTT contacts or the stored call log in a ListView and passes each pick to an
 * OnSelectPTTContactListener. Each list is built from PTTManager's state: either its loaded
 * contacts or the call log read from SQLLiteManager. For the contacts list, onStart registers a
 * Refresh callback and asks the manager to load contacts. The answer arrives through that
 * callback, which rebuilds the list on the UI thread, and onStop removes it. A listener must be
 * set before the view is created, because onCreateView picks the default and builds the first
 * list.
 */
package com.mitevex.mdaemergency.ptt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.utils.PTTContact;
import com.mitevex.mdaemergency.utils.PTTContactCallLog;
import com.mitevex.mdaemergency.utils.PTTContacts;

/**
 * The PTT contacts with their online status, or the call log. Without a listener set, picking a
 * contact opens the talk dialog on a channel with it and logs the call.
 */
public class PTTFragment_Contacts extends Fragment {

    PTTContactsAdapter.OnSelectPTTContactListener onSelectContactListener;
    PTTContactsAdapter.e_type type = PTTContactsAdapter.e_type.AllContacts;
    ListView lvContacts;
    View tvEmpty;
    PTTManager pttManager;

    public PTTFragment_Contacts() {
    }

    public void setOnSelectContactListener(PTTContactsAdapter.OnSelectPTTContactListener listener) {
        onSelectContactListener = listener;
    }

    public void setType(PTTContactsAdapter.e_type type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ptt_fragment_contacts, container, false);
        lvContacts = rootView.findViewById(R.id.lv_contacts);
        tvEmpty = rootView.findViewById(R.id.tv_empty);
        // Only a listener set before this point is used. Without one, a pick opens the talk
        // dialog.
        if (onSelectContactListener == null)
            onSelectContactListener = openTalkListener();
        // With no manager, the list is empty and onStart does nothing, so no callback is ever
        // registered.
        pttManager = PTTManager.getInstance();
        showList();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pttManager == null)
            return;
        // the call log is read again and the statuses are asked again each time the list shows
        if (type == PTTContactsAdapter.e_type.CallLog) {
            showList();
            return;
        }
        // Callbacks are keyed by type, so this replaces any other callback held under the fragment
        // key. loadContacts fetches the contacts and then their status, and either outcome of the
        // status request reaches Refresh.onContactsReceived.
        pttManager.addCallBack(PTTManagerCallBack.e_type.fragment, new Refresh());
        pttManager.loadContacts();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removal is by key, so it drops whatever callback holds the fragment key at this moment.
        if (pttManager != null && type == PTTContactsAdapter.e_type.AllContacts)
            pttManager.removeCallBack(PTTManagerCallBack.e_type.fragment);
    }

    /**
     * A new adapter is built over the current data each time, so a refresh picks up a replaced
     * contacts object. The empty view follows the adapter's count.
     */
    void showList() {
        BaseAdapter adapter;
        if (pttManager == null) {
            adapter = new PTTContactsAdapter(getActivity(), new PTTContacts(), onSelectContactListener);
        } else if (type == PTTContactsAdapter.e_type.CallLog) {
            adapter = new PTTContactsCallLogAdapter(getActivity(), pttManager.contactsManager.getCallLog(), onSelectContactListener);
        } else {
            adapter = new PTTContactsAdapter(getActivity(), pttManager.contactsManager.contacts, onSelectContactListener);
        }
        lvContacts.setAdapter(adapter);
        tvEmpty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private PTTContactsAdapter.OnSelectPTTContactListener openTalkListener() {
        return new PTTContactsAdapter.OnSelectPTTContactListener() {
            @Override
            public void OnSelect(PTTContact contact) {
                PTTManager manager = PTTManager.getInstance();
                if (manager == null || getActivity() == null)
                    return;
                // This makes the contact (or group) the manager's last channel and starts opening
                // it before the dialog shows.
                manager.openChanelWith(contact);
                // a row of the call log logs itself (PTTContactsCallLogAdapter)
                if (type == PTTContactsAdapter.e_type.AllContacts)
                    manager.contactsManager.addContactToCallLog(contact, PTTContactCallLog.Transaction_Out);
                PTTDialog.show(getActivity());
            }

            @Override
            public void OnError(String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Shows the list again when the contacts or their status come.
     */
    class Refresh implements PTTManagerCallBack {
        /**
         * Manager callbacks can arrive on SDK threads, so the UI work is posted. isAdded is
         * checked when that work runs, because the fragment may have been detached in the
         * meantime.
         */
        private void refresh() {
            if (getActivity() != null)
                getActivity().runOnUiThread(() -> {
                    if (isAdded())
                        showList();
                });
        }

        @Override
        public void log(Logger.Line line) {
        }

        @Override
        public boolean onButtonPush(int buttonCode) {
            // False leaves the PTT button to the manager, which then begins or stops the talk
            // itself.
            return false;
        }

        @Override
        public boolean onPTTReceived(ChanelData chanelData) {
            // False means this screen does not count as showing the incoming PTT, so the manager
            // may fall back to a float view.
            return false;
        }

        @Override
        public void onStatusUpdate(PTTManager.eStatus oldStatus, PTTManager.eStatus newStatus) {
        }

        @Override
        public void onChanelStatusChange(ChanelData chanelData) {
        }

        @Override
        public void onStartPTT(ChanelData chanelData) {
        }

        @Override
        public void onMessageReceived(String message) {
        }

        @Override
        public void onContactDataChange(PTTContact contact) {
            refresh();
        }

        @Override
        public void onContactsDataChange(PTTContacts contactsData) {
            refresh();
        }

        @Override
        public void onContactsReceived(PTTContacts contacts) {
            refresh();
        }

        @Override
        public void onError(String error) {
        }
    }
}
