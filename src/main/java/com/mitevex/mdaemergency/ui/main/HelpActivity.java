/*
 * Shows the help text in a padded TextView under the help title.
 */
package com.mitevex.mdaemergency.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.utils.Utils;

/**
 * How to use the app; opened by UIManager.showHelpActivity.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help);
        TextView text = new TextView(this);
        // The same padding is applied on all four sides.
        int padding = Utils.valueToDP(this, 16);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.help_text);
        setContentView(text);
    }
}
