/*
 * Checks the permission list for a MADA application with tracking on: getListPermission must
 * return six items whose types read, in order, Phone, Audio, Location, IO, Camera, Overlay, with
 * the overlay request last.
 */
package com.mitevex.mdaemergency.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.enums.ApplicationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionListTest {

    @Test
    public void trackingMadaUserIsAskedForEveryPermissionOverlayLast() {
        Context context = RuntimeEnvironment.getApplication();
        SharedData.init(context);
        // The list depends on the application type and tracking flag set here, after SharedData is
        // initialised with the same context.
        LocalDataManager.setApplicationType(ApplicationType.MADA);
        LocalDataManager.setIsTracking(true);

        List<PermissionItem> items = PermissionList.getListPermission(context);
        List<PermissionItem.eType> types = new ArrayList<>();
        for (PermissionItem item : items)
            types.add(item.type);
        assertEquals("[Phone, Audio, Location, IO, Camera, Overlay]", types.toString());
        // Index 5 is the overlay item, which must carry the over-apps description string.
        assertEquals(context.getString(R.string.permission_view_over_apps_description), items.get(5).text);
    }
}
