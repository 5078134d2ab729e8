package com.mitevex.mdaemergency.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.LockPatternActivity;
import com.mitevex.mdaemergency.ui.UIManager;
import com.mitevex.mdaemergency.utils.Constants;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.SessionHelper;

/**
 * Entry of the app, from the launcher and from every widget, notification and float view. Without
 * a session it opens the registration; with one it asks for the lock pattern (creating it right
 * after a registration or when none is stored) and then opens the main screen, handing on the
 * extras it was started with.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        title.setGravity(Gravity.CENTER);
        setContentView(title);

        if (!SessionHelper.getInstance().isSessionValid() || LocalDataManager.getAppUser() == null) {
            UIManager.showRegistrationActivity(this);
            finish();
            return;
        }
        if (!LockPatternActivity.isNeedToLock()) {
            openMain();
            return;
        }
        boolean create = getIntent().getBooleanExtra(Constants.IntentExtars.AFTER_REGISTRATION, false)
                || !LockPatternActivity.hasPattern();
        int request = create ? Constants.REQ_CREATE_PATTERN : Constants.REQ_ENTER_PATTERN;
        Intent intent = new Intent(this, LockPatternActivity.class);
        intent.putExtra(LockPatternActivity.EXTRA_REQUEST, request);
        startActivityForResult(intent, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            openMain();
        else
            finish();
    }

    void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(getIntent());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
