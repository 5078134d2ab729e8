/*
 * Builds the ordered list of permission entries for the current application type and settings.
 * Each call re-reads the type and the tracking setting from LocalDataManager, so the list reflects
 * their values at call time. Below API 23 only one informational entry is returned. Otherwise
 * phone state is always first and overlay always last. Audio is added only for MADA, location only
 * when tracking is on, and file access and camera for every type except CREW.
 */
package com.mitevex.mdaemergency.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.enums.ApplicationType;

import java.util.ArrayList;

public class PermissionList {

    /**
     * Shared across calls and overwritten at the start of each getListPermission call.
     */
    static ApplicationType appType;

    /**
     * Private so the class is used only through its static method.
     */
    private PermissionList() {
    }

    public static ArrayList<PermissionItem> getListPermission(Context context) {
        appType = LocalDataManager.getApplicationType();

        ArrayList<PermissionItem> items = new ArrayList<>();
        //Если версия андроида меньше 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // This entry has no permissions and no type, so hasPermission reports it as granted.
            PermissionItem item = new PermissionItem();
            item.caption = context.getString(R.string.permission_irrelevant);
            item.text = context.getString(R.string.permission_irrelevant_description);
            items.add(item);
            return items;
        }


        // Phone state is requested for every application type on API 23 and above.
        PermissionItem item = new PermissionItem();
        item.caption = context.getString(R.string.permission_phone_status);
        item.text = context.getString(R.string.permission_phone_status_description);
        item.permission.add(Manifest.permission.READ_PHONE_STATE);
        item.type = PermissionItem.eType.Phone;
        items.add(item);

        // Only MADA gets the audio-recording entry.
        if(appType == ApplicationType.MADA) {
            //Запись звука
            item = new PermissionItem();
            item.caption = context.getString(R.string.video_recording);
            item.text = context.getString(R.string.permission_video_recording_description);
            item.permission.add(Manifest.permission.RECORD_AUDIO);
            item.type = PermissionItem.eType.Audio;
            items.add(item);
        }

        //Отслеживание местоположения
        if (LocalDataManager.getIsTracking()) {
            // Coarse and fine location are grouped so one check and one request cover both.
            item = new PermissionItem();
            item.caption = context.getString(R.string.location_a_device);
            item.text = context.getString(R.string.permission_location_a_device_descrption);
            item.permission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            item.permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
            item.type = PermissionItem.eType.Location;
            items.add(item);
        }

        // For example, CREW with tracking off gets only phone and overlay, while MADA with
        // tracking on gets phone, audio, location, files, camera and overlay.
        if(appType != ApplicationType.CREW) {
            //Запись файлов
            item = new PermissionItem();
            item.caption = context.getString(R.string.permission_access_to_file);
            item.text = context.getString(R.string.permission_access_to_file_description);
            item.permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            item.permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            item.type = PermissionItem.eType.IO;
            items.add(item);

            //Камера
            item = new PermissionItem();
            item.caption = context.getString(R.string.camera);
            item.text = context.getString(R.string.permission_camera_description);
            item.permission.add(Manifest.permission.CAMERA);
            item.type = PermissionItem.eType.Camera;
            items.add(item);
        }

        //Поверх других
        item = new PermissionItem();
        item.caption = context.getString(R.string.permission_view_over_apps);
        // Every type other than MADA gets the second description text.
        if(appType != ApplicationType.MADA)
            item.text = context.getString(R.string.permission_view_over_apps_description_2);
        else
            item.text = context.getString(R.string.permission_view_over_apps_description);
        // With no permission strings, this flag routes checks through canDrawOverlays and requests
        // through the settings screen.
        item.isOverlayPermission = true;
        item.type = PermissionItem.eType.Overlay;
        items.add(item);

        return items;
    }
}
