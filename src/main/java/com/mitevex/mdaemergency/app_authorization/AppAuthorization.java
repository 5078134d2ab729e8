/*
 * Checks where the app was installed from and whether a location fix came from a mock provider.
 * isSideLoaded reads the installer package through PackageManager. isMockLocation reads the cached
 * remote configuration before asking the Location itself, so the mock check can be switched off
 * remotely. The deprecated helper scans installed packages for apps that request the mock-location
 * permission.
 */
package com.mitevex.mdaemergency.app_authorization;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;

import com.mitevex.mdaemergency.remote_config.RemoteConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppAuthorization {

    public static boolean isSideLoaded(Context context) {
        //check if the app is loaded from a trusted source
        final String installer = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());
        List<String> listSources = new ArrayList<>(
                Arrays.asList("com.android.vending", "com.google.android.feedback"));
        // A null installer and any installer outside the two listed package names both count as
        // side-loaded.
        return installer == null || !listSources.contains(installer);
    }

    @Deprecated
    private static boolean areThereMockPermissionApps(Context context) {
        // Counts other installed apps that request ACCESS_MOCK_LOCATION. This app is left out so
        // its own permission never trips the check, and a package that cannot be found during the
        // scan is logged and skipped.
        int count = 0;
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if (requestedPermissions != null) {
                    for (String requestedPermission : requestedPermissions) {
                        if (requestedPermission.equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Got exception " , e.getMessage());
            }
        }

        return count > 0;
    }

    public static boolean isMockLocation(Location location) {
        // Check to see if the location is null to avoid null pointer exception
        if (location == null) {
            return false;
        }

        RemoteConfig config = RemoteConfig.getInstance();

        String CheckMockLocation = config.getConfigurationFromCache(RemoteConfig.CHECK_MOCK_LOCATION);
        // The match is exact and case-sensitive: only the cached value "True" enables the check.
        // Any other value, "true" included, makes every location count as real.
        if(!CheckMockLocation.equals("True")) {
            return false;
        }

        return location.isFromMockProvider();
    }
}
