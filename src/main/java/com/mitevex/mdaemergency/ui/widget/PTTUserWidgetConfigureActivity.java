/*
 * Lets the user pick a PTT contact for a home screen widget. onCreate reads the widget id from the
 * launching intent and starts PTTService. Once PTTManager reports its instance, onCreate adds a
 * contacts fragment showing all contacts. Choosing a contact saves it for that widget id, redraws
 * the widget and returns RESULT_OK with the id. Every other way out leaves the RESULT_CANCELED
 * result that was set first.
 */
package com.mitevex.mdaemergency.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.mitevex.mdaemergency.AppPreferencesManager;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ptt.PTTContactsAdapter;
import com.mitevex.mdaemergency.ptt.PTTFragment_Contacts;
import com.mitevex.mdaemergency.ptt.PTTManager;
import com.mitevex.mdaemergency.ptt.PTTService;
import com.mitevex.mdaemergency.utils.PTTContact;

public class PTTUserWidgetConfigureActivity extends FragmentActivity {

    /**
     * This stays INVALID_APPWIDGET_ID unless the intent supplies an id. selectContact uses it as
     * the key for the saved contact.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result is set before anything else, so backing out or finishing early reports
        // cancellation to the widget host.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.pttuser_widget_configure);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        PTTService.start(getApplicationContext());

        // The fragment is added only inside this callback, so the layout shows no contact list
        // until the manager instance exists.
        PTTManager.getInstance(getApplicationContext(), new PTTManager.instanceListener(){
            @Override
            public void createdInstance(PTTManager instance) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                PTTFragment_Contacts contactsFragment = new PTTFragment_Contacts();
                // This listener ties the fragment's pick back to this activity's widget id.
                contactsFragment.setOnSelectContactListener(onSelectContactListener());
                contactsFragment.setType(PTTContactsAdapter.e_type.AllContacts);
                transaction.add(R.id.ll_main,contactsFragment);
                transaction.commit();

            }

            @Override
            public void isInstanceNull() {

            }
        });


    }

    private PTTContactsAdapter.OnSelectPTTContactListener onSelectContactListener() {
        return new PTTContactsAdapter.OnSelectPTTContactListener() {
            @Override
            public void OnSelect(PTTContact contact) {
                selectContact(contact);

                // finish comes after selectContact, so the RESULT_OK set there is the result the
                // host receives.
                finish();
            }

            @Override
            public void OnError(String error) {
                // On an error the earlier RESULT_CANCELED stays in place, so the host treats setup
                // as abandoned.
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                finish();
            }
        };
    }

    void selectContact(PTTContact contact)
    {
        // The contact is saved under the widget id before updateAppWidget runs for that same id.
        AppPreferencesManager.getInstance(this).saveWidgetContact(mAppWidgetId, contact);

        PTTUserWidget.updateAppWidget(this, AppWidgetManager.getInstance(this), mAppWidgetId);

        Intent resultValue = new Intent();
        // The widget id is returned in the result extras together with RESULT_OK.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);

    }

}
