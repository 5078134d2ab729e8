/*
 * Builds the crew permission list with tracking off and checks PermissionAadapter rows. A granted
 * permission shows its done mark and hides its ask button; a missing one hides the mark, reports
 * its item to the listener when asked, and, when its type is in the focus list, runs the blinking
 * animation on its icon. The test expects row 0 to be the phone-state permission and row 1 the
 * overlay permission.
 */
package com.mitevex.mdaemergency.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.enums.ApplicationType;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.PermissionItem;
import com.mitevex.mdaemergency.utils.PermissionList;
import com.mitevex.mdaemergency.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionAadapterTest {

    @Test
    public void grantedRowsShowDoneAndMissingOnesAskAndBlinkWhenInFocus() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // SharedData is set up first so that the LocalDataManager settings below can be stored;
        // those settings decide which items getListPermission returns.
        SharedData.init(activity.getApplication());
        LocalDataManager.setApplicationType(ApplicationType.CREW);
        LocalDataManager.setIsTracking(false);
        ArrayList<PermissionItem> items = PermissionList.getListPermission(activity);
        // The grant comes after the list is built, yet row 0 shows done, so the grant is read
        // after the list is made.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionItem[] asked = new PermissionItem[1];
        PermissionAadapter adapter = new PermissionAadapter(activity, items, item -> asked[0] = item);
        // Only the Overlay type is in focus, so only its row should blink.
        adapter.setFocusOn(new ArrayList<>(Arrays.asList(PermissionItem.eType.Overlay)));
        FrameLayout parent = new FrameLayout(activity);

        View phone = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, phone.findViewById(R.id.iv_done).getVisibility());
        assertEquals(View.GONE, phone.findViewById(R.id.btn_get_permission).getVisibility());
        phone.findViewById(R.id.btn_get_permission).performClick();
        // The ask button of a granted row is hidden, and clicking it reports nothing.
        assertNull(asked[0]);

        View overlay = adapter.getView(1, null, parent);
        assertEquals(View.GONE, overlay.findViewById(R.id.iv_done).getVisibility());
        overlay.findViewById(R.id.btn_get_permission).performClick();
        // The listener gets the very item object from the list, not a copy.
        assertSame(items.get(1), asked[0]);
        // The overlay row is missing and in focus, so its icon's AnimationDrawable is running.
        assertTrue(((AnimationDrawable) overlay.findViewById(R.id.iv_get_permission).getBackground()).isRunning());
    }
}
