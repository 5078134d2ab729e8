package com.mitevex.mdaemergency.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitevex.mdaemergency.models.Message;

/**
 * The app's web view for messages: it shows a Message's HTML, offers each link the page opens to
 * the ClickHandler, and tells the ActionHandler the page's title, its end of loading and its
 * request to close.
 */
public class WebViewMDA extends WebView {

    public interface ClickHandler {
        /**
         * Returns true when the host handled the link itself; otherwise the page opens it.
         */
        boolean onLinkClick(String url);
    }

    public interface ActionHandler {
        void pageFinished();

        void setTitle(String title);

        void closeWindow();
    }

    /**
     * Receives the result of a screen opened for the page, e.g. a scanned code.
     */
    public interface Callback {
        void completion(String result);
    }

    ClickHandler clickHandler;
    ActionHandler actionHandler;

    public WebViewMDA(Context context) {
        this(context, null);
    }

    public WebViewMDA(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return clickHandler != null && clickHandler.onLinkClick(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (actionHandler != null)
                    actionHandler.pageFinished();
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (actionHandler != null)
                    actionHandler.setTitle(title);
            }

            @Override
            public void onCloseWindow(WebView window) {
                if (actionHandler != null)
                    actionHandler.closeWindow();
            }
        });
    }

    /**
     * A null message, or one whose content is not fetched yet, leaves the view as it is.
     */
    public void setMessage(Message message) {
        if (message == null || message.HtmlContent == null) return;
        loadDataWithBaseURL(null, message.HtmlContent, "text/html", "UTF-8", null);
    }

    public void setClickHandler(ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setActionHandler(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }
}
