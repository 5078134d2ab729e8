/*
 * Application class that sets up the app's shared state, crash reporting, managers and background
 * services at process start, and tracks whether an activity is on screen. attachBaseContext runs
 * first: it sets up SharedData and wraps the base context in the saved language. onCreate then
 * records the instance, version and application type, sets up ACRA, and initializes the managers
 * before starting the services. The lifecycle callbacks keep a static count of resumed activities.
 * When the main, splash or lock pattern screen resumes, all notifications are cleared.
 */
package com.mitevex.mdaemergency;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mitevex.mdaemergency.async.DeletePDFFilesTask;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.enums.ApplicationType;
import com.mitevex.mdaemergency.fcm.FcmManager;
import com.mitevex.mdaemergency.locations.MdaLocationManager;
import com.mitevex.mdaemergency.ptt.PTTService;
import com.mitevex.mdaemergency.services.GoogleTokenService;
import com.mitevex.mdaemergency.services.OpenSocketService;
import com.mitevex.mdaemergency.ui.LockPatternActivity;
import com.mitevex.mdaemergency.ui.main.MainActivity;
import com.mitevex.mdaemergency.ui.main.SplashActivity;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.LocaleHelper;
import com.mitevex.mdaemergency.utils.SQLLiteManager;
import com.mitevex.mdaemergency.utils.SessionHelper;
import com.mitevex.mdaemergency.utils.SharedData;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

// ACRA starts only on an annotated Application; the report address is set in initACRA.
@ReportsCrashes(formKey = "")
public class MdaEmergencyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static final boolean DEBUG = true;

    /**
     * Assigned at the start of onCreate. getContext dereferences it, so calling getContext before
     * onCreate throws NullPointerException.
     */
    private static MdaEmergencyApplication mInstance;
    private static final ApplicationType applicationType = ApplicationType.MADA;
    public static boolean noDisplay = false;
    public static boolean openAfterBoot = false;
    public boolean isInForeground;
    public static String APP_VERSION = "";

    /**
     * Resumes minus pauses. For example, A resumes (1), A pauses (0), then B resumes (1), so any
     * positive value counts as in front.
     */
    private static int activityShow;

    public static boolean isAppInFront() {
        return activityShow > 0;
    }

    public MdaEmergencyApplication() {
        this.isInForeground = false;
    }

    /**
     * Points ACRA's form URI at the server's crash URL and sends three report fields under the
     * mapped names.
     */
    private void initACRA() {
        ACRA.init(this);
        ACRA.getConfig().setFormUri(ServerManager.getCrashReportUrl());

        Map<ReportField, String> mapping = new HashMap<ReportField,String>();
        mapping.put(ReportField.APP_VERSION_NAME,    "VersionName");
        mapping.put(ReportField.STACK_TRACE,    "StackTrace");
        mapping.put(ReportField.DEVICE_ID,    "DeviceId");

        // With the existing senders removed, crash reports go out through the custom HTTP POST
        // sender added next.
        ACRA.getErrorReporter().removeAllReportSenders();
        ACRA.getErrorReporter().addReportSender( new CustomHttpPostReportSender( mapping, getApplicationContext()));
    }

    @Override
    protected void attachBaseContext(Context base) {
        // SharedData is set up on the raw base context before the stored language is read on the
        // next line.
        SharedData.getInstance(base);
        // Every resource lookup through this context uses the saved language code.
        super.attachBaseContext(LocaleHelper.onAttach(base, LocalDataManager.getLanguageType().getCode()));
        // Runs only below API 22. From API 21 onward, the runtime loads multiple dex files itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            MultiDex.install(this);
        }
    }

    @Override
    public void onCreate() {
        mInstance = this;
        if (LocalDataManager.getAppUser() != null)
            FirebaseCrashlytics.getInstance().setUserId("myAppUserId");
        registerActivityLifecycleCallbacks(this);
        try
        {
            APP_VERSION  = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }


        // Set before initACRA and the manager setup that follows.
        LocalDataManager.setApplicationType(applicationType);
        initACRA();


        ServerManager.init(getApplicationContext());
        MdaLocationManager.init(getApplicationContext());
        // Logger must be set up before its first call on the next line.
        Logger.init(getApplicationContext());
        Logger.i("onCreate Application","");
        // delete PDF files in background 
        DeletePDFFilesTask dpft = new DeletePDFFilesTask();
        dpft.start();

        // These utilities get the application context rather than an activity's, so they cannot
        // hold on to a screen.
        SharedData.init(getApplicationContext());
        SQLLiteManager.getInstance(getApplicationContext());
        SessionHelper.init();
        Utils.setContext(getApplicationContext());
        FcmManager.init(MdaEmergencyApplication.this.getApplicationContext());
        OpenSocketService.startService(getApplicationContext());
        PTTService.start(getApplicationContext());

        GoogleTokenService.start(getApplicationContext());
        // The framework's onCreate is called last, after every manager and service has been
        // started.
        super.onCreate();

    }

    public static synchronized Context getContext() {
        return mInstance.getApplicationContext();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            // Only these three screens clear all notifications. Every resumed activity, of any
            // type, increments the counter.
            if ((activity instanceof MainActivity) || (activity instanceof SplashActivity) || (activity instanceof LockPatternActivity)) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
            activityShow++;
        }
        catch (Exception e){

        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Balances the increment in onActivityResumed.
        activityShow--;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i("Activityy", "onActivityStopped");
    }
}
