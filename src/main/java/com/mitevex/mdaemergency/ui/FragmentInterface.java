/*
 * Operations a fragment asks of its host activity: setting titles, showing another fragment with
 * or without back stack, an authorization check, toggling the home, back, help, menu and PTT
 * volume controls, and progress, error or custom dialogs.
 */
package com.mitevex.mdaemergency.ui;

import androidx.fragment.app.Fragment;

public interface FragmentInterface {
	public void setTitle(int resource);
	public void setTitle(String title);
	public void displayFragment(Fragment fragment, boolean addToBackStack);
	public void displayFragment(Fragment fragment, String title, boolean addToBackStack);
	public boolean isAuthorized();
	public void showHome(boolean state);
	public void showBack(boolean state);
	public void showHelp(boolean state);
	public void showMenu(boolean state);
	public void showPttVolumeButton(boolean state);
	public void showProgressDialog();
	public void hideProgressDialog();
	public void showErrorDialog(String message);
	public void showErrorDialog(int text);
	public void showCustomDialog(int res);
}
