/*
 * Lists a mixed feed of events and messages, each shown as HTML in its own WebView row, and sends
 * taps on a row back to the host through MessagesAdapterInterface. The constructor and setData
 * build one flat list of wrapper objects, with all events first and then all messages. They also
 * keep a separate copy of each source list, so one kind can be refreshed while the other is kept.
 * getView loads a row's HTML and sets its touch and click listeners, and onMessageClick lets a
 * caller look up an ID in the stored lists. In every click path, a message whose HtmlType is 3
 * goes to onMessageClickNeedToGetContent instead of onMessageClick.
 */
package com.mitevex.mdaemergency.ui.adapters;

import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Event;
import com.mitevex.mdaemergency.models.Message;
import com.mitevex.mdaemergency.models.ReportEvent;
import com.mitevex.mdaemergency.utils.CustomLogger;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessagesAdapterWithWebview extends BaseAdapter {
    /**
     * Row order used by getCount and getView; each wrapper holds exactly one Event or one Message,
     * and its other field stays null.
     */
    List<MessagesAdapterObject> data = new ArrayList<>();
    /**
     * Copies of the last source lists; setData rebuilds rows from the stored list of a kind when
     * that argument is null, and onMessageClick searches them by ID.
     */
    List<Event> eventsList = new ArrayList<>();
    List<Message> messagesList = new ArrayList<>();

    LayoutInflater inflater;
    MessagesAdapterInterface listener;

    /**
     * A null list is skipped. Example: 2 events and 3 messages give 5 rows, with positions 0-1 as
     * events and 2-4 as messages.
     */
    public MessagesAdapterWithWebview(Context context, List<Event> events, List<Message> messageWs, MessagesAdapterInterface listener) {

        if (events != null) {
            for (Event event : events) {
                MessagesAdapterObject obj = new MessagesAdapterObject();
                obj.event = event;
                data.add(obj);
            }

            eventsList.addAll(events);
        }

        if (messageWs != null) {
            for (Message message : messageWs) {
                MessagesAdapterObject obj = new MessagesAdapterObject();
                obj.message = message;
                data.add(obj);
            }

            messagesList.addAll(messageWs);

        }

        // The inflater's context is used again later, to build the GestureDetector in getView.
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Which lists are replaced depends on which argument is null: both non-null replaces
     * everything, a null messageWs replaces events and keeps the stored messages, and a null
     * events keeps the stored events and replaces messages. Every path ends with
     * notifyDataSetChanged.
     */
    public void setData(List<Event> events, List<Message> messageWs) {

        if (messageWs != null && events != null) {
            data = new ArrayList<>();
            eventsList = new ArrayList<>();
            messagesList = new ArrayList<>();

            if (events != null) {
                eventsList.addAll(events);
                for (Event event : events) {
                    MessagesAdapterObject obj = new MessagesAdapterObject();
                    obj.event = event;
                    data.add(obj);
                }
            }

            if (messageWs != null) {
                messagesList.addAll(messageWs);
                for (Message message : messageWs) {
                    MessagesAdapterObject obj = new MessagesAdapterObject();
                    obj.message = message;
                    data.add(obj);
                }

            }
            notifyDataSetChanged();
        } else if (messageWs == null) {
            data = new ArrayList<>();
            eventsList = new ArrayList<>();

            if (events != null) {
                eventsList.addAll(events);
                for (Event event : events) {
                    MessagesAdapterObject obj = new MessagesAdapterObject();
                    obj.event = event;
                    data.add(obj);
                }
            }
            // messagesList is not reassigned in this branch, so this loop re-adds the messages
            // from the previous call.
            for (Message message : messagesList) {
                MessagesAdapterObject obj = new MessagesAdapterObject();
                obj.message = message;
                data.add(obj);
            }

            notifyDataSetChanged();
        } else if (events == null) {
            // messageWs is never null here, because a null messageWs was already handled by the
            // branch above.
            data = new ArrayList<>();
            messagesList = new ArrayList<>();
            // keep the previously loaded events
            for (Event event : eventsList) {
                MessagesAdapterObject obj = new MessagesAdapterObject();
                obj.event = event;
                data.add(obj);
            }
            if (messageWs != null) {
                messagesList.addAll(messageWs);
                for (Message message : messageWs) {
                    MessagesAdapterObject obj = new MessagesAdapterObject();
                    obj.message = message;
                    data.add(obj);
                }

            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns null for every position and getItemId returns 0 for all rows, so a position cannot
     * be mapped back to its Event or Message through these methods.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    /**
     * Searches events before messages, comparing IDs with equals, and returns at the first match,
     * so an ID shared by an event and a message resolves to the event. If nothing matches, no
     * callback runs. A matched event's HTML is copied onto its ReportEvent before it is passed on.
     */
    public void onMessageClick(String id) {
        CustomLogger.log(" id " + id);
        for (Event event : eventsList) {

            CustomLogger.log("eventid " + event.getEventID() + " id " + id);
            if (event.getEventID().equals(id)) {
                ReportEvent reportEvent = event.getReportEvent();
                reportEvent.htmlData = event.getHtmlContent();
                listener.onEventClick(reportEvent);
                return;
            }
        }

        for (Message message : messagesList) {
            CustomLogger.log("eventid " + message.MessageID + " id " + id);
            if (message.MessageID.equals(id)) {
                if (message.HtmlType == 3) {
                    listener.onMessageClickNeedToGetContent(message);
                } else
                    listener.onMessageClick(message);
                return;
            }
        }
    }


    /**
     * WebView settings and the long-click block are applied only when a row is inflated. Content
     * and listeners are set again on every bind, because a recycled row may last have shown the
     * other kind of item.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;

        final MessagesAdapterObject item = data.get(i);
        ViewHolder viewHolder;
        if (v == null) {
            viewHolder = new ViewHolder();
            v = inflater.inflate(R.layout.event_item_webview, viewGroup, false);

            viewHolder.webview = (WebView) v.findViewById(R.id.webview);
            viewHolder.clickableView = v.findViewById(R.id.clickable_view);
            viewHolder.webviewLayout = (LinearLayout) v.findViewById(R.id.webview_layout);

            // Software rendering is used on API levels above HONEYCOMB.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
                viewHolder.webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

            WebSettings webViewSettings = viewHolder.webview.getSettings();
            webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            // Consuming the long click stops the WebView from handling long presses itself.
            viewHolder.webview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            viewHolder.webview.setLongClickable(false);


            // The holder is stored in the tag so recycled rows skip the findViewById lookups.
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        if (item.event != null) {
            final ReportEvent event = item.event.getReportEvent();
            // htmlData is filled before loading, so this one ReportEvent carries the HTML to the
            // click callbacks below.
            event.htmlData = item.event.getHtmlContent();
            viewHolder.webview.clearCache(true);
            viewHolder.webview.loadDataWithBaseURL(null, event.htmlData, "text/html", "UTF-8", null);
            viewHolder.webview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    GestureDetector gestureDetector = new GestureDetector(inflater.getContext(), new TapGestureListener(item.event));
                    gestureDetector.onTouchEvent(motionEvent);
                    return false;
                }
            });

            // The overlay, the row and the WebView all report the same ReportEvent through
            // onEventClick.
            viewHolder.clickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEventClick(event);
                }
            });

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEventClick(event);
                }
            });

            viewHolder.webview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEventClick(event);
                }
            });

            // This is the last setOnTouchListener call in this branch, so it replaces the
            // GestureDetector listener set above; the WebView reports a click on ACTION_UP.
            viewHolder.webview.setOnTouchListener(new WebViewClickListener(item.event));

        } else {
            final Message message = item.message;
            viewHolder.webview.clearCache(true);
            // A null HtmlContent is loaded as an empty string, which gives a blank page.
            viewHolder.webview.loadDataWithBaseURL(null, message.HtmlContent == null ? "" : message.HtmlContent, "text/html", "UTF-8", null);
            viewHolder.webview.setOnTouchListener(new WebViewClickListener(message));

            // The row and the overlay use the same HtmlType 3 routing as onMessageClick.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.HtmlType == 3) {
                        listener.onMessageClickNeedToGetContent(message);
                    } else
                        listener.onMessageClick(message);
                }
            });

            viewHolder.clickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.HtmlType == 3) {
                        listener.onMessageClickNeedToGetContent(message);
                    } else
                        listener.onMessageClick(message);
                }
            });
        }


        return v;
    }


    /**
     * Holds the child views found once per inflated row.
     */
    class ViewHolder {
        WebView webview;
        LinearLayout webviewLayout;
        View clickableView;
    }

    /**
     * Callbacks to the host; onMessageClickNeedToGetContent receives messages whose HtmlType is 3.
     */
    public interface MessagesAdapterInterface {
        void onEventClick(ReportEvent event);

        void onMessageClick(Message message);

        void onMessageClickNeedToGetContent(Message message);
    }

    String loadingHtml = "<!DOCTYPE html>\n" +
            "            <html xmlns='http://www.w3.org/1999/xhtml'>\n" +
            "            <head>\n" +
            "                <title> </title>\n" +
            "                <script>\n" +
            "                    document.addEventListener('DOMContentLoaded', function() \n" +
            "                     { var iframe = document.createElement('iframe');\n" +
            "                        iframe.onload = function(){\n" +
            "                            location.href = 'https://m.emergency.example/managerReportWS/MainPage.aspx';\n" +
            "                        };\n" +
            "                        iframe.src = 'https://m.emergency.example/managerReportWS/SetCookie.ashx?token=YOUR_MANAGER_REPORT_TOKEN';\n" +
            "                        iframe.style.display = 'none';\n" +
            "                        document.body.appendChild(iframe); });\n" +
            "                </script>\n" +
            "            </head>\n" +
            "            <body dir='rtl' onload='load()' >\n" +
            Utils.getContext().getString(R.string.loading_exceptional_events_director) +
            "            </body>\n" +
            "            </html>";


    /**
     * A row entry; getView checks event first and treats the entry as a message when event is
     * null.
     */
    class MessagesAdapterObject {
        public Event event;
        public Message message;
    }

    /**
     * Treats any touch that ends in ACTION_UP as a click, including one after a drag. It returns
     * false for other actions, so the WebView still receives down and move events.
     */
    private class WebViewClickListener implements View.OnTouchListener {

        Event ev;
        Message msg;

        public WebViewClickListener(Event event) {
            ev = event;
        }

        public WebViewClickListener(Message message) {
            msg = message;
        }

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                sendClick();
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                return true;
            }

            return false;
        }

        /**
         * The message is checked first; for an event, a ReportEvent is fetched and given the
         * event's HTML before onEventClick.
         */
        public void sendClick() {
            if (msg != null) {
                if (msg.HtmlType == 3) {
                    listener.onMessageClickNeedToGetContent(msg);
                } else
                    listener.onMessageClick(msg);
            } else {
                if (ev != null) {
                    ReportEvent event = ev.getReportEvent();
                    event.htmlData = ev.getHtmlContent();
                    listener.onEventClick(event);
                }
            }
        }
    }

    /**
     * Fires on a confirmed single tap. On the event path it passes getReportEvent() without
     * setting htmlData here.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        Event event;
        Message msg;

        TapGestureListener(Event event) {
            this.event = event;
        }

        TapGestureListener(Message m) {
            this.msg = m;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (event != null)
                listener.onEventClick(event.getReportEvent());
            else if (msg.HtmlType == 3) {
                listener.onMessageClickNeedToGetContent(msg);
            } else
                listener.onMessageClick(msg);

            return true;
        }

    }
}
