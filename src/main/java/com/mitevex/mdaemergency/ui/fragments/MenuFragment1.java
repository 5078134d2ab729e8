/*
 * A simpler menu fragment that inflates the menu layout as a list and forwards each item tap to a
 * listener set through setOnClick. show puts it into an activity container in place of the current
 * fragment, and hide keeps it in the fragment manager but hidden.
 */
package com.mitevex.mdaemergency.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.MadaMenuItem;

import java.util.ArrayList;

public class MenuFragment1 extends Fragment {

	/**
	 * Null until setOnClick is called; taps are dropped while it is null.
	 */
	AdapterView.OnItemClickListener itemClickListener;
	AbsListView rootView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// This inflates the same fragment_menu layout as MenuFragment, whose root is a one-column
		// list grid.
		rootView = (AbsListView) inflater.inflate(R.layout.fragment_menu, container, false);
		rootView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Checked on each tap, so a listener set after the view was created still receives
				// taps.
				if(itemClickListener!=null){
					itemClickListener.onItemClick(parent, view, position, id);
				}
			}
		});
		return rootView;
	}
	/**
	 * Commit is asynchronous, so the fragment's view exists only after the transaction runs.
	 */
	public void show(FragmentActivity act, int id){
		FragmentTransaction fragmentTransaction = act.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(id, this);
		fragmentTransaction.commit();
	}
	public void hide(FragmentActivity act){
		FragmentTransaction fragmentTransaction = act.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.hide(this);
		fragmentTransaction.commit();
	}

	public void setOnClick(AdapterView.OnItemClickListener onItemClickListener){
		itemClickListener = onItemClickListener;
	}
	public void setDataSource(ArrayList<MadaMenuItem> menuItems){

	}
}
