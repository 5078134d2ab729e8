package com.mitevex.mdaemergency.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.alwaysOn.AlwaysOnBaseView;
import com.mitevex.mdaemergency.alwaysOn.AlwaysOnViewInterface;

import java.util.ArrayList;

/**
 * The card of the incident float view: the ids of the messages it was given, one a line in the
 * order they came, and a close button.
 */
public class ExternalMessageView extends AlwaysOnBaseView {

    private final ArrayList<String> messages = new ArrayList<>();
    private TextView tv_text;

    public ExternalMessageView(Context context, AlwaysOnViewInterface callback) {
        super(context, R.layout.external_message_view, callback);
        init();
    }

    @Override
    public void init() {
        tv_text = findViewById(R.id.tv_text);
        findViewById(R.id.btn_close).setOnClickListener(view -> close());
    }

    public void addMessage(String id) {
        messages.add(id);
        tv_text.setText(TextUtils.join("\n", messages));
    }

    public void addListMessages(ArrayList<String> ids) {
        for (String id : ids)
            addMessage(id);
    }
}
