package com.mitevex.mdaemergency.models;

import android.content.Context;

import com.mitevex.mdaemergency.MDABuild;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.utils.LocalDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the shortcut grid in the user's order: the availability status (while tracking)
 * and the backend's features. A null cell is an empty place that a feature can be moved to.
 */
public class ShortcutButtons extends ArrayList<Feature> {

    /** Stored for an empty cell. */
    static final int EMPTY_ID = -1;
    /** The availability cell, whose icon changes with the status. */
    static final int AVAILABILITY_ID = -2;

    public ShortcutButtons(Context context) {
        AppUser user = LocalDataManager.getAppUser();
        if (LocalDataManager.getIsTracking() && user != null) {
            StatusAvailability status = MDABuild.hasLocationPermission(context)
                    ? user.getLocation().getStatusAvailability() : StatusAvailability.NOT_AVAILABLE;
            add(new Feature<StatusAvailability>(status.getTitle(), status.getNum(), Feature.eFeatureType.Availability));
        }
        List<Feature> features = ServerManager.getInstance().features;
        if (features != null)
            addAll(features);
    }

    /**
     * Moving a feature out of its cell leaves the cell empty, so the other cells keep their places.
     */
    @Override
    public boolean remove(Object feature) {
        int index = indexOf(feature);
        if (index < 0)
            return false;
        set(index, null);
        return true;
    }

    /**
     * Puts an empty cell at position when the grid has none left to move a feature to.
     */
    public void addEmptyItemIfNeeded(int position) {
        if (!contains(null))
            add(Math.min(position, size()), null);
    }

    /**
     * Puts the stored cells first, in their stored order, then the features not stored yet. A
     * stored feature that the backend no longer sends is dropped.
     */
    public void sortByShortcutId(int[] shortcutIds) {
        if (shortcutIds == null)
            return;
        List<Feature> rest = new ArrayList<>(this);
        List<Feature> sorted = new ArrayList<>();
        for (int id : shortcutIds) {
            if (id == EMPTY_ID) {
                sorted.add(null);
                continue;
            }
            for (Feature feature : rest) {
                if (feature != null && getShortcutId(feature) == id) {
                    feature.isAdded = true;
                    sorted.add(feature);
                    rest.remove(feature);
                    break;
                }
            }
        }
        for (Feature feature : rest) {
            if (feature != null)
                sorted.add(feature);
        }
        clear();
        addAll(sorted);
    }

    public static int[] saveToLocalData(List<Feature> features) {
        int[] shortcutIds = new int[features.size()];
        for (int i = 0; i < shortcutIds.length; i++) {
            shortcutIds[i] = getShortcutId(features.get(i));
        }
        return shortcutIds;
    }

    static int getShortcutId(Feature feature) {
        if (feature == null)
            return EMPTY_ID;
        return feature.FeatureType == Feature.eFeatureType.Availability.getId() ? AVAILABILITY_ID : feature.IconID;
    }
}
