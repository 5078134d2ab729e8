/*
 * Displays a Message in a WebViewMDA with a click handler and calls showBack(false). onCreateView
 * inflates the layout, gives the message and handler to the web view and returns it as the
 * fragment's root. When there is no message, it pops the back stack first.
 */
package com.mitevex.mdaemergency.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Message;
import com.mitevex.mdaemergency.ui.BaseFragment;
import com.mitevex.mdaemergency.ui.views.WebViewMDA;

public class WebViewFragment extends BaseFragment {

    Message message;
    WebViewMDA.ClickHandler clickHandler;

    public WebViewFragment() {

    }

    /**
     * Message and handler are held until the view is built. The no-arg constructor, with which the
     * system re-creates the screen, leaves both null: that screen closes.
     */
    public WebViewFragment(Message message, WebViewMDA.ClickHandler clickHandler) {
        this.message = message;
        this.clickHandler = clickHandler;
    }

    @Override
    protected void onViewCreated() {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.base_fragment, null, false);
        WebViewMDA webViewMDA = view.findViewById(R.id.content);
        webViewMDA.setMessage(message);
        webViewMDA.setClickHandler(clickHandler);
        showBack(false);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pop is requested, but the view is still built and returned with a null message.
        if (message == null) getParentFragmentManager().popBackStack();
        // Inflated with no parent; this view is the one the fragment shows.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.base_fragment, null, false);
        WebViewMDA webViewMDA = view.findViewById(R.id.content);
        webViewMDA.setMessage(message);
        webViewMDA.setClickHandler(clickHandler);
        showBack(false);

        return view;
    }

    @Override
    public void saveData() {

    }

}
