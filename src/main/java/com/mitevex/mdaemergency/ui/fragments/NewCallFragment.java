/*
 * Shows the HTML of the locally stored current event in a web view with the new call title.
 * onViewCreated inflates the layout, wires the views, then loads the event and shows its HTML only
 * when one is stored. The go-to-event button stamps the departure time on the event, stores it and
 * reports it to the server; the close button hands off to the activity's Back handling.
 */
package com.mitevex.mdaemergency.ui.fragments;

import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.models.ReportEvent;
import com.mitevex.mdaemergency.ui.BaseFragment;
import com.mitevex.mdaemergency.utils.DateUtils;
import com.mitevex.mdaemergency.utils.LocalDataManager;

public class NewCallFragment extends BaseFragment  {

	WebView webView;

	public static Fragment newInstance() {

		return new NewCallFragment();
	}

	ReportEvent event;

	@Override
	protected void onViewCreated() {
		inflateView(R.layout.new_call_receive_with_html);
		setupUI();
		event = LocalDataManager.getCurrentEvent();
		if (event != null) {
			setData();
		}
		   setTitle(R.string.title_new_call);
	}

	TextView goToEventTextView;
	TextView closeTextView;

	private void  setupUI(){
		webView = ((WebView) findViewById(R.id.call_data));
		// The long press is consumed, and long click is turned off below, so no text selection or
		// context menu opens on the call data.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// Above Honeycomb the web view draws with a software layer.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)  {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// setAcceptThirdPartyCookies exists only from Lollipop, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  {
			CookieManager cookieManager =  CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(webView,true);
		}
		// No cache, so each load renders the event HTML just as given.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setLongClickable(false);

		goToEventTextView = ((TextView) findViewById(R.id.new_call_go_to_event));
		goToEventTextView.setOnClickListener(goToEventClickListener);

		closeTextView = ((TextView) findViewById(R.id.new_call_close_event));
		closeTextView.setOnClickListener(closeClickListener);
	}

	@Override
	public void saveData() {

	}

	private void setData() {
		// Null base and history URLs; the event's HTML string is loaded as UTF-8 text/html.
		webView.loadDataWithBaseURL(null, event.htmlData, "text/html", "UTF-8", null);
	}



	private View.OnClickListener goToEventClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The departure time is stored locally before the report. The report passes no
			// callback, so its result is not handled here. With no stored event there is nothing
			// to go to.
			if (event == null) return;
			event.setDepartureTime(DateUtils.getCurrentDateString());
			LocalDataManager.storeCurrentEvent(event);
			ServerManager.getInstance().reportEvent(event, null);
		}
	};

	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closing goes through the activity's Back handling rather than removing the fragment
			// directly.
			getActivity().onBackPressed();
		}
	};
}
