/*
 * Shows a Message in a WebViewMDA inside a dialog. createInstance chooses a layout and theme from
 * layoutId, sets the content view and stores the message and click handler; onCreate then finds
 * the views and hands both to the web view. An action handler lets the page set the title and
 * close the dialog, and Back first steps back through the web view's history.
 */
package com.mitevex.mdaemergency.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Message;
import com.mitevex.mdaemergency.ui.views.WebViewMDA;
import com.mitevex.mdaemergency.utils.LocalDataManager;

public class MessageDialog extends Dialog {



    public MessageDialog(Context context) {
        super(context);
    }


    /**
     * Stored before onCreate because the web view is found only there; onCreate passes both on.
     */
    Message message;
    /**
     * setClickHandler also forwards to the web view when it already exists, so it works before or
     * after onCreate.
     */
    WebViewMDA.ClickHandler clickHandler;
    WebViewMDA messagesWeb;
    TextView actionbarTitle;

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MessageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onBackPressed() {
        // Back goes back one page while the web view has history; only with no history, or on an
        // exception, does the dialog handle Back itself.
        try {
            if (messagesWeb != null)
                if (messagesWeb.canGoBack()) {
                    messagesWeb.goBack();
                    return;
                }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setClickHandler(WebViewMDA.ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
        if (messagesWeb != null) {
            messagesWeb.setClickHandler(clickHandler);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar layout's title view is tried first, then a plain title view; with
        // neither, no title is shown, and the app name appears until the page sets its own title.
        actionbarTitle = ((TextView) findViewById(R.id.action_bar_title));
        if (actionbarTitle == null) {
            actionbarTitle = ((TextView) findViewById(R.id.title));
        }
        if (actionbarTitle != null) {
            actionbarTitle.setText(LocalDataManager.getApplicationName());
        }
        // Both layouts must contain a WebViewMDA with id content, because it is used without a
        // null check.
        messagesWeb = (WebViewMDA) findViewById(R.id.content);
        messagesWeb.setMessage(message);
        messagesWeb.setClickHandler(clickHandler);
        messagesWeb.setActionHandler(new WebViewMDA.ActionHandler() {
            @Override
            public void pageFinished() {

            }

            @Override
            public void setTitle(String title) {
                try {
                    if (actionbarTitle != null)
                        actionbarTitle.setText(title);

                    Activity activity = getOwnerActivity();
                    if (activity != null)
                        activity.setTitle(title);

                } catch (Exception e) {
                }
            }

            @Override
            public void closeWindow() {
                try {
                    dismiss();
                } catch (Exception e) {
                }
            }
        });
        // The close button is optional in the layout.
        TextView close = findViewById(R.id.close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * layoutId 1 uses the plain layout with the CustomDialog theme; 2 uses the action bar layout
     * with CustomDialogWithActionbar; only these two values choose a layout.
     */
    public static MessageDialog createInstance(Activity activity, Message message,
                                               WebViewMDA.ClickHandler clickHandler,
                                               int layoutId) {
        boolean isActionbar = layoutId == 2;
        View rootView = null;
        if (layoutId == 1) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.administrative_message, null, false);
        } else if (layoutId == 2) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.administrative_message_with_actionbar, null, false);
        }
        MessageDialog messageDialog = null;
        if (isActionbar) {
            messageDialog = new MessageDialog(activity, R.style.CustomDialogWithActionbar);
        } else {
            messageDialog = new MessageDialog(activity, R.style.CustomDialog);
        }
        // The content view is set here, before the dialog is shown, so the findViewById calls in
        // onCreate find the layout's views.
        messageDialog.setContentView(rootView);
        messageDialog.setMessage(message);
        messageDialog.setClickHandler(clickHandler);
        return messageDialog;
    }

}
