/*
 * Builds the navigation drawer menu as a grid of Feature entries and sends each tap to a
 * MenuInterface host. getMenuList builds the entries fresh from local settings and the server's
 * feature list; setDataSource wraps them in a new MenuAdapter, and toggle rebuilds them before it
 * opens the drawer. The tap listener rebuilds the list again to find the tapped entry, treats the
 * last entry as logout, dispatches by feature type and closes the drawer for most types.
 * onCreateView must run before toggle, and setMenuInterface must be called before the first tap,
 * because both the drawer views and the host are used directly.
 */
package com.mitevex.mdaemergency.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.mitevex.mdaemergency.MDABuild;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.enums.ApplicationType;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.models.AppUser;
import com.mitevex.mdaemergency.models.Feature;
import com.mitevex.mdaemergency.models.poc.Device;
import com.mitevex.mdaemergency.ui.adapters.MenuAdapter;
import com.mitevex.mdaemergency.ui.dialogs.StatusAvailabilityDialog;
import com.mitevex.mdaemergency.utils.LocalDataManager;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment {
	public DrawerLayout mDrawer;
	/**
	 * Drawer panel inside the host activity's layout; toggle and the tap listener open and close
	 * this view.
	 */
	public LinearLayout drawerContent;;
	AdapterView.OnItemClickListener itemClickListener;
	MenuAdapter adapter;
	MenuInterface menuInterface;
	GridView lv_items;
	View rootView;
	/**
	 * Read once in onCreateView and used for the MADA entries, while the POC check in getMenuList
	 * reads the type fresh on each build.
	 */
	ApplicationType appType;

    /**
     * Callbacks through which the host reacts to menu taps; the fragment itself only opens dialogs
     * and toggles the drawer.
     */
    public interface MenuInterface{
        void onSettingsClick();
        void onWhatAppClick(Feature feature);
        void onHomeClick();
        void onLogOutClick();
        void onWhatsNewClick();
        void onFeatureClick(Feature feature);
        void addButtonToMenu(Feature feature);
    }

    public void setMenuInterface(MenuInterface menuInterface){
        this.menuInterface = menuInterface;
    }
 
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		appType = LocalDataManager.getApplicationType();

		rootView = inflater.inflate(R.layout.fragment_menu, container, false);
		lv_items = (GridView) rootView.findViewById(R.id.lv_items) ;
		// The drawer views come from the activity, not from rootView, so the activity layout must
		// contain drawer_layout and drawerContent.
		mDrawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
		mDrawer.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerContent = (LinearLayout)  getActivity().findViewById(R.id.drawerContent);



		lv_items.setOnItemClickListener((parent, view, position, id) -> {
			// The position is matched against a freshly built list, which has the same order as
			// the shown one while its inputs stay the same.
			ArrayList<Feature> items = getMenuList();
			// Null when the fragment is not attached; the tap is then ignored.
			if(items==null) return;
			// getMenuList always adds logout last, so with 5 entries a tap on position 4 logs out
			// before any type lookup.
			if(items.size()-1==position){
				menuInterface.onLogOutClick();
				return;
			}
			boolean needToClose=false;
			Feature.eFeatureType featureType = null;
			Feature obj = items.get(position);
			if(obj!=null) {
			    featureType = Feature.eFeatureType.getById(obj.FeatureType);
			}
			// An entry with no matching type goes to the generic handler, as the default branch
			// does for types without their own case.
			if(featureType==null){
				onClickItemGlobal(items.get(position));
				needToClose = true;
			}else {
				switch (featureType) {
					case Home:
						needToClose = true;
						menuInterface.onHomeClick();
						break;
					case Settings:
						needToClose = true;
						menuInterface.onSettingsClick();
						break;
					case WhatApp:
						needToClose = true;
						menuInterface.onWhatAppClick(items.get(position));
						break;
					// Availability and Bike open their own dialogs and leave the drawer open.
					case Availability:
						availabilityOnClick();
						break;
					case Bike:
						bikeOnClick();
						break;
					default:
						onClickItemGlobal(items.get(position));
						needToClose = true;
						break;
				}
			}
			if (needToClose && mDrawer.isDrawerOpen(drawerContent)) {
				mDrawer.closeDrawer(drawerContent);
			}
		});

		return rootView;
	}

	/**
	 * Hands the feature to the host, then toggles the drawer only when the feature's Close flag
	 * equals CloseMenue.
	 */
	private void onClickItemGlobal(Feature feature){
		menuInterface.onFeatureClick(feature);
		if(feature.Close==Feature.eClose.CloseMenue.toInt()){
			toggle();
		}
	}
	/**
	 * Order of entries: Home (1), availability status when tracking on a non-TC25 device with a
	 * stored user, Settings (2), Events (29) for POC, server features, WhatsNew (90) and on TC25
	 * the printer entry (93) for MADA, and logout (99) last. It returns null while the fragment is
	 * not attached, because getString needs it attached.
	 */
	private ArrayList<Feature> getMenuList(){
		if(!isAdded()){
			return null;
		}
		ArrayList<Feature> menuList = new ArrayList<>();

		//main screen
        menuList.add(new Feature(getString(R.string.main_screen), 1, Feature.eFeatureType.Home));

		//availability
		// getStatusFeature returns null when no AppUser is stored: then there is no entry.
		if(LocalDataManager.getIsTracking() && !Device.isTC25() && LocalDataManager.getAppUser()!=null){
			menuList.add(getStatusFeature());
		}

		//settings
        menuList.add(new Feature(getString(R.string.settings), 2, Feature.eFeatureType.Settings));

		if(LocalDataManager.getApplicationType()==ApplicationType.POC) {
			menuList.add(new Feature(getString(R.string.event_log), 29, Feature.eFeatureType.Events));
		}

		//dynamic features from server
		List<Feature> features = ServerManager.getInstance().features;
		// The server feature list may still be null, and then no server entries appear.
		if(features!=null){
		    menuList.addAll(features);
        }

		//whats new, just for MADA
		if(appType==ApplicationType.MADA) {
			menuList.add(new Feature(getString(R.string.whats_new), 90, Feature.eFeatureType.WhatsNew));
			if (Device.isTC25()) {
				menuList.add(new Feature("מדפסת זברה", 93, Feature.eFeatureType.PrintCoronaBarcode));
			}
		}

		//logout
		menuList.add(new Feature(getString(R.string.logout), 99));

		return menuList;
	}

	/**
	 * Without location permission the entry always shows NOT_AVAILABLE; otherwise it shows the
	 * status of the stored user's location, with its title and number.
	 */
	private Feature getStatusFeature(){
		AppUser active = LocalDataManager.getAppUser();
		if(active==null)
			return null;

		StatusAvailability status;
		if(!MDABuild.hasLocationPermission(getContext())){
			status = StatusAvailability.NOT_AVAILABLE;
		}
		else {
			status = active.getLocation().getStatusAvailability();
		}
        return new Feature<StatusAvailability>(status.getTitle(), status.getNum(), Feature.eFeatureType.Availability);
    }

	private void availabilityOnClick(){
		// Without location permission the tap does nothing, which matches the NOT_AVAILABLE entry
		// shown in that case.
		if(!MDABuild.hasLocationPermission(getContext())){
			return;
		}
		// Once a status is chosen, the menu is rebuilt so the availability entry shows the new
		// title.
		StatusAvailabilityDialog.show(getActivity(), statusAvailability -> setDataSource(getMenuList()));
	}


	public void bikeOnClick(){
		// Asks the server for the bike data; a null or unsuccessful answer shows nothing,
		// otherwise the result opens the bike settings screen with an empty completion callback.
		ServerManager.getInstance().getBikeCall(answer -> {
			if(answer==null || !answer.Success){
				return;
			}

			SettingBikeFragment.show(getActivity(), answer.Result, () -> {});

		});
	}


	/**
	 * Entries are rebuilt only on opening, so the drawer shows the current tracking, user and
	 * server features each time.
	 */
	public void toggle() {
		if (mDrawer.isDrawerOpen(drawerContent)) {
			mDrawer.closeDrawer(drawerContent);
		} else {
			setDataSource(getMenuList());
			mDrawer.openDrawer(drawerContent);
		}

	}

	/**
	 * Replaces whatever is in the container with this id; commit runs the change asynchronously.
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


	/**
	 * A null list keeps the current adapter; any other list gets a new adapter each call.
	 */
	public void setDataSource(ArrayList<Feature> menuList){
		if(menuList!=null) {
			adapter = new MenuAdapter(getActivity(), menuList);
			lv_items.setAdapter(adapter);
		}
    }
}
