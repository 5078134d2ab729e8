/*
 * Shows the PTT screen: it inflates ppt_fragment and, on first creation, places two
 * PTTFragment_Contacts children, one set to the call-log type in fl_call_log and one with its
 * default type in fl_contacts.
 */
package com.mitevex.mdaemergency.ptt;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mitevex.mdaemergency.R;

public class PPTFragment extends Fragment {

    private static final String TAG = "PPTFragment";
    Activity activity;

    View rootView;

    public PPTFragment(){
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("EventsFragment", "onCreateView");
        activity = getActivity();
        rootView = inflater.inflate(R.layout.ppt_fragment, container, false);
        // After a recreation the child fragment manager restores both children itself, so adding
        // them again would duplicate them.
        if (savedInstanceState == null) {
            PTTFragment_Contacts callLog = new PTTFragment_Contacts();
            callLog.setType(PTTContactsAdapter.e_type.CallLog);
            getChildFragmentManager().beginTransaction().add(R.id.fl_call_log, callLog).add(R.id.fl_contacts, new PTTFragment_Contacts()).commit();
        }


        return rootView;
    }

}
