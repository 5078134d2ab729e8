/*
 * Builds the list with an empty adapter, then fills it from one backend answer that holds both
 * events and messages. Clicks come back through the adapter's interface: an event is stored as the
 * current one before the new-call page opens, and a message whose content must be fetched is
 * loaded, kept on the message and shown as a page. Links in a message dialog or page go through
 * onLinkClick.
 */
package com.mitevex.mdaemergency.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.models.Event;
import com.mitevex.mdaemergency.models.Message;
import com.mitevex.mdaemergency.models.ReportEvent;
import com.mitevex.mdaemergency.ui.BaseFragment;
import com.mitevex.mdaemergency.ui.adapters.MessagesAdapterWithWebview;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.SingletonGson;

import java.util.List;

/**
 * The event log: the user's events and messages from the backend, a WebView row each. An event
 * opens as the new call; a message opens in a dialog, or, when its content is fetched first, as a
 * page of its own.
 */
public class EventsFragment extends BaseFragment implements MessagesAdapterWithWebview.MessagesAdapterInterface {

    ListView lvEvents;
    MessagesAdapterWithWebview adapter;

    @Override
    protected void onViewCreated() {
        inflateView(R.layout.events_fragment);
        lvEvents = findViewById(R.id.lv_events);
        // The adapter holds no data until the backend answers; setData fills both lists later.
        adapter = new MessagesAdapterWithWebview(getActivity(), null, null, this);
        lvEvents.setAdapter(adapter);
        setTitle(R.string.event_log);
        ServerManager.getInstance().getEvents(result -> {
            // The answer may arrive after the fragment has left its activity; nothing is shown
            // then, just as after a failed call.
            if (!result.success || !isAdded())
                return;
            // One JSON object carries both arrays, under "Events" and "Messages"; a missing key
            // gives setData a null list.
            JsonObject log = JsonParser.parseString(result.getAnswer().getResult()).getAsJsonObject();
            Gson gson = SingletonGson.getInstance();
            List<Event> events = gson.fromJson(log.get("Events"), new TypeToken<List<Event>>() {
            }.getType());
            List<Message> messages = gson.fromJson(log.get("Messages"), new TypeToken<List<Message>>() {
            }.getType());
            adapter.setData(events, messages);
        });
    }

    @Override
    public void saveData() {
    }

    @Override
    public void onEventClick(ReportEvent event) {
        // Stored before the page opens, since newInstance takes no event of its own.
        LocalDataManager.storeCurrentEvent(event);
        displayFragment(NewCallFragment.newInstance(), true);
    }

    @Override
    public void onMessageClick(Message message) {
        MessageDialog.createInstance(getActivity(), message, this::onLinkClick, 2).show();
    }

    @Override
    public void onMessageClickNeedToGetContent(Message message) {
        showProgressDialog();
        ServerManager.getInstance().getMessage(message.MessageID, result -> {
            // Hidden before the isAdded check, so it never stays up, even when the fragment is
            // gone.
            hideProgressDialog();
            if (!isAdded())
                return;
            if (!result.success) {
                showErrorDialog(R.string.an_error_occurred);
                return;
            }
            // The fetched HTML is kept on the message object itself, which the page then shows.
            message.HtmlContent = result.getAnswer().getResult();
            displayFragment(new WebViewFragment(message, this::onLinkClick), true);
        });
    }

    /**
     * Web links open in the page itself; others, such as a phone number, in the app that takes them.
     */
    boolean onLinkClick(String url) {
        // false hands a web link back to the page to load; true means the link was dealt with
        // here.
        if (url.startsWith("http://") || url.startsWith("https://"))
            return false;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // When no app takes the link's scheme, the link itself is shown as the error.
            showErrorDialog(url);
        }
        return true;
    }
}
