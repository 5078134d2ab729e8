package com.mitevex.mdaemergency.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.ui.UIManager;
import com.mitevex.mdaemergency.utils.Constants;
import com.mitevex.mdaemergency.utils.Utils;

/**
 * Registers this device with the backend by the user's phone number. ServerManager stores the
 * token and the user; then the splash screen is opened again with AfterRegistration, so a new
 * lock pattern is created.
 */
public class RegistrationActivity extends Activity {

    EditText etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.registration);
        setContentView(R.layout.activity_registration);
        etPhone = findViewById(R.id.et_phone);
        findViewById(R.id.btn_register).setOnClickListener(v -> register());
    }

    void register() {
        String phone = etPhone.getText().toString().trim();
        if (Utils.isNullOrEmpty(phone))
            return;
        UIManager.showProgressDialog(this);
        ServerManager.getInstance().registration(phone, result -> {
            UIManager.hideDialog();
            if (!result.success) {
                UIManager.showAlertDialog(this, getString(R.string.registration_failed)
                        + (result.error != null ? "\n" + result.error : ""));
                return;
            }
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra(Constants.IntentExtars.AFTER_REGISTRATION, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }
}
