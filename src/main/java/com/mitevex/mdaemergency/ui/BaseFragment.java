/*
 * Base dialog fragment that forwards every FragmentInterface call to its host activity and gives
 * subclasses a fixed view setup. onAttach casts the activity to FragmentInterface and keeps it as
 * the delegate. onCreateView stores the inflater, container and saved state, then calls the
 * subclass's onViewCreated, which can call inflateView to set rootView. Pausing saves data through
 * saveData and, below API 25, syncs WebView cookies; resuming stops that sync.
 */
package com.mitevex.mdaemergency.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseFragment extends DialogFragment implements FragmentInterface {

	protected boolean isActive;
	public View rootView;
	protected Bundle savedInstanceState;
	protected LayoutInflater inflater;
	protected ViewGroup container;

	/**
	 * Host activity, set in onAttach; it is null before then, so the forwarding methods need the
	 * fragment attached.
	 */
	private FragmentInterface listener;

	public BaseFragment() {
	}
	
	public abstract void saveData();
	
	@Override
	public void setTitle(String title) {
		listener.setTitle(title);
	}

	@Override
	public void setTitle(int title) {
		listener.setTitle(title);
	}

	@Override
	public void displayFragment(Fragment fragment, boolean addToBackStack) {
		listener.displayFragment(fragment, addToBackStack);
	}

	@Override
	public boolean isAuthorized() {
		return listener.isAuthorized();
	}

	@Override
	public void showHome(boolean state) {
		listener.showHome(state);
	}

	@Override
	public void showBack(boolean state) {
		listener.showBack(state);
	}

	@Override
	public void showHelp(boolean state) {
		listener.showHelp(state);
	}

	@Override
	public void showMenu(boolean state) {
		listener.showMenu(state);
	}

	@Override
	public void showPttVolumeButton(boolean state) {
		listener.showPttVolumeButton(state);
	}

	@Override
	public void showProgressDialog() {
		listener.showProgressDialog();
	}

	@Override
	public void hideProgressDialog() {
		listener.hideProgressDialog();
	}

	@Override
	public void showErrorDialog(String text) {
		listener.showErrorDialog(text);
	}

	@Override
	public void showErrorDialog(int text) {
		listener.showErrorDialog(text);

	}

	@Override
	public void showCustomDialog(int res) {
		listener.showCustomDialog(res);
	}

	@Override
	public void displayFragment(Fragment fragment, String title, boolean addToBackStack) {
		listener.displayFragment(fragment, title, addToBackStack);
	}


	protected abstract void onViewCreated();

	/**
	 * True only while the fragment is visible and added, and its activity exists and is not
	 * finishing; getActivity is checked for null before isFinishing is called.
	 */
	public boolean isFragmentAlive() {
		return this.isVisible() && this.isAdded() && this.getActivity() != null && !this.getActivity().isFinishing();
	}
	
	/**
	 * Works only after inflateView has set rootView.
	 */
	protected <T extends View> T findViewById(int id){
		return rootView.findViewById(id);
	}

	/**
	 * attachToRoot is false because the fragment framework adds the returned view to container
	 * itself.
	 */
	protected void inflateView(int id){
		rootView = inflater.inflate(id, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			listener = (FragmentInterface) activity;
		} catch (ClassCastException e) {
			// Rethrown with the activity's name, so a host that does not implement
			// FragmentInterface fails at attach time.
			throw new ClassCastException(activity.toString() + " must implement LisInterface");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored before onViewCreated runs, because inflateView reads inflater and container.
		this.inflater = inflater;
		this.container = container;
		this.savedInstanceState = savedInstanceState;

		onViewCreated();

		Log.i("WebViewMda", "init");
		CookieSyncManager.createInstance(getActivity());
		CookieManager.getInstance().setAcceptCookie(true);

		// If the subclass inflated no view, the superclass supplies the result.
		if (rootView == null) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}

		return rootView;
	}

	@Override
	public void onPause() {
		// Cleared before the superclass pause and saveData run.
		isActive = false;
		super.onPause();
		saveData();

		// N_MR1 is API 25; only older versions call the CookieSyncManager sync.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			Log.i("WebViewMda", "CookieSyncManager sync");
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isActive = true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			Log.i("WebViewMda", "CookieSyncManager stopSync");
			CookieSyncManager.getInstance().stopSync();
		}
	}

    public void addFragment(Fragment fragment, int id) {
        // Uses getFragmentManager, not the child manager, so the fragment goes into the container
        // with this id in the manager this fragment belongs to; commit runs asynchronously.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(id, fragment);
        transaction.commit();
    }
}
