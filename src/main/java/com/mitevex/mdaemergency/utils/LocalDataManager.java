/*
 * Each getter and setter pair reads or writes one key from the constants below through data(), so
 * the class itself holds no state. Plain values go through the typed pref calls, and whole models
 * (user, settings, current event, shortcut order) go through storeObject and getObject. When a key
 * is absent, the getters give a default instead. The only order that matters is that
 * setUserStatusAvailability needs a user to have been stored first.
 */
package com.mitevex.mdaemergency.utils;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.enums.ApplicationType;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.enums.eLanguageType;
import com.mitevex.mdaemergency.models.AppUser;
import com.mitevex.mdaemergency.models.ReportEvent;
import com.mitevex.mdaemergency.models.Settings;

/**
 * The app's stored values, kept in SharedData ("prefs"). It works as soon as
 * SharedData.getInstance(Context) has run, which attachBaseContext does before onCreate.
 */
public class LocalDataManager {

    /**
     * These strings are the stored key names. Renaming one makes its getter read a fresh key and
     * fall back to its default, and the value saved under the old name stays unread on devices
     * that already have it.
     */
    private static final String TOKEN = "Token";
    private static final String APP_USER = "AppUser";
    private static final String USER_NAME = "UserName";
    private static final String IS_DEV_USER = "IsDevUser";
    private static final String IS_TRACKING = "IsTracking";
    private static final String LOCATION_SERVICE_SHOULD_RUN = "LocationServiceShouldRun";
    private static final String APPLICATION_TYPE = "ApplicationType";
    private static final String LANGUAGE_TYPE = "LanguageType";
    private static final String SETTINGS = "Settings";
    private static final String PTT_STATUS = "PttStatus";
    private static final String PTT_VOLUME = "PttVolume";
    private static final String PTT_VOLUME_TYPE = "PttVolumeType";
    private static final String PTT_FLOAT_VIEW_STYLE = "PttFloatViewStyle";
    private static final String PTT_FLOAT_DELAY_SECONDS = "PttFloatDelaySeconds";
    private static final String PTT_VIBRATE = "PttVibrate";
    private static final String PLAY_PUSH_TEAM_SOUND = "PlayPushTeamSound";
    private static final String NOTIFICATION_VIEW_DELAY = "NotificationViewDelay";
    private static final String ALERT_KONAN_VOLUME_IN_SILENT = "AlertKonanVolumeInSilent";
    private static final String ALERT_TEAM_VOLUME_IN_SILENT = "AlertTeamVolumeInSilent";
    private static final String CURRENT_EVENT = "CurrentEvent";
    private static final String SHORTCUT_BUTTONS = "ShortcutButtons";
    private static final String SHORTCUT_BUTTONS_EDITED = "ShortcutButtonsEdited";
    private static final String HEALTH_DECLARATION_DATE_TIME = "HealthDeclarationDateTime";
    private static final String ALLOWED_PRINT_SCREEN = "AllowedPrintScreen";

    /** Language of a fresh install: the one the app's own texts are written in. */
    private static final String DEFAULT_LANGUAGE = "he";
    /** PTT status "0" is on, "1" is off; PTT is off until the user turns it on. */
    private static final String PTT_OFF = "1";
    /**
     * Milliseconds, as setNotificationViewDelay's parameter says: 30000 is 30 seconds.
     */
    private static final long DEFAULT_NOTIFICATION_VIEW_DELAY = 30000;

    private static SharedData data() {
        return SharedData.getInstance();
    }

    //----------------------- session and user -----------------------------------------

    public static String getAccessToken() {
        return data().getPrefString(TOKEN, "");
    }

    public static void storeToken(String token) {
        data().setPrefString(TOKEN, token);
    }

    /**
     * Forgets the token and the user, so the next start registers again.
     */
    public static void clearSession() {
        // Only these three keys go. Settings, PTT options, language, shortcut order and the
        // current event stay stored for the next user of the device.
        data().removeKey(TOKEN);
        data().removeKey(APP_USER);
        data().removeKey(USER_NAME);
    }

    public static AppUser getAppUser() {
        // SplashActivity treats a null result here as having no session and opens the
        // registration.
        return data().getObject(APP_USER, AppUser.class);
    }

    public static void setAppUser(AppUser appUser) {
        data().storeObject(APP_USER, appUser);
    }

    public static String getUserName() {
        return data().getPrefString(USER_NAME, "");
    }

    public static void setUserName(String userName) {
        data().setPrefString(USER_NAME, userName);
    }

    public static boolean getIsDevUser() {
        return data().getPrefBoolean(IS_DEV_USER, false);
    }

    public static void setIsDevUser(boolean isDevUser) {
        data().setPrefBoolean(IS_DEV_USER, isDevUser);
    }

    public static boolean getIsTracking() {
        return data().getPrefBoolean(IS_TRACKING, false);
    }

    public static void setIsTracking(boolean isTracking) {
        data().setPrefBoolean(IS_TRACKING, isTracking);
    }

    /**
     * The status kept in the stored user's location; null without a user.
     */
    public static StatusAvailability getUserStatusAvailability() {
        AppUser appUser = getAppUser();
        // Read through the location of a freshly read copy of the stored user; a device with no
        // stored user gets null.
        return appUser == null ? null : appUser.getLocation().getStatusAvailability();
    }

    public static void setUserStatusAvailability(StatusAvailability status) {
        // Call only once a user is stored: appUser is used without a null check. Each getAppUser
        // call gives a separate copy, so the change lasts only because setAppUser writes it back
        // below.
        AppUser appUser = getAppUser();
        appUser.getLocation().setStatusAvailability(status);
        setAppUser(appUser);
    }

    public static void setLocationServiceShouldRun(boolean shouldRun) {
        data().setPrefBoolean(LOCATION_SERVICE_SHOULD_RUN, shouldRun);
    }

    //----------------------- application -----------------------------------------

    public static ApplicationType getApplicationType() {
        try {
            // The enum's name is the stored value, with MADA when the key is absent. A stored name
            // that no enum constant has makes valueOf throw, and the catch turns that into MADA
            // too.
            return ApplicationType.valueOf(data().getPrefString(APPLICATION_TYPE, ApplicationType.MADA.name()));
        } catch (IllegalArgumentException e) {
            return ApplicationType.MADA;
        }
    }

    public static void setApplicationType(ApplicationType applicationType) {
        data().setPrefString(APPLICATION_TYPE, applicationType.name());
    }

    public static int getApplicationName() {
        return R.string.app_name;
    }

    public static int getAppNotificationIcon() {
        return R.drawable.icon_notifications;
    }

    public static eLanguageType getLanguageType() {
        // getByCode gives null for a code it does not know, as the check below shows. Such a
        // stored code then falls back to the default language rather than returning null.
        eLanguageType languageType = eLanguageType.getByCode(data().getPrefString(LANGUAGE_TYPE, DEFAULT_LANGUAGE));
        return languageType != null ? languageType : eLanguageType.getByCode(DEFAULT_LANGUAGE);
    }

    //----------------------- settings -----------------------------------------

    public static Settings getSettings() {
        Settings settings = data().getObject(SETTINGS, Settings.class);
        // With nothing stored, a new Settings with its own field defaults is returned. That object
        // is not saved, so changes to it are kept only if saveSettings is called with it.
        return settings != null ? settings : new Settings();
    }

    public static void saveSettings(Settings settings) {
        data().storeObject(SETTINGS, settings);
    }

    public static String getPttStatus() {
        return data().getPrefString(PTT_STATUS, PTT_OFF);
    }

    public static void setPttStatus(String pttStatus) {
        data().setPrefString(PTT_STATUS, pttStatus);
    }

    /**
     * The PTT volume as a fraction, 1, the default, for full volume.
     */
    public static float getPttVolume() {
        // Stored as text and parsed by Utils.getFloat. For example, setPttVolume(0.5f) stores
        // "0.5" and this returns 0.5.
        return Utils.getFloat(data().getPrefString(PTT_VOLUME, "1"));
    }

    public static void setPttVolume(float volume) {
        data().setPrefString(PTT_VOLUME, String.valueOf(volume));
    }

    public static String getPttVolumeType() {
        // Kept as text; when absent it is Constants.SETTINGS_DEFAULT_PTT_SOUND_ON_SILENT written
        // as a decimal string.
        return data().getPrefString(PTT_VOLUME_TYPE, String.valueOf(Constants.SETTINGS_DEFAULT_PTT_SOUND_ON_SILENT));
    }

    public static void setPttVolumeType(String volumeType) {
        data().setPrefString(PTT_VOLUME_TYPE, volumeType);
    }

    /**
     * "0" the floating icon, "1", the default, the floating talk dialog.
     */
    public static String getPttFloatViewStyle() {
        return data().getPrefString(PTT_FLOAT_VIEW_STYLE, "1");
    }

    public static void setPttFloatViewStyle(String style) {
        data().setPrefString(PTT_FLOAT_VIEW_STYLE, style);
    }

    /**
     * 0, the default, keeps the float view until it is closed.
     */
    public static int getPttFloatDelaySeconds() {
        return data().getPrefInt(PTT_FLOAT_DELAY_SECONDS, 0);
    }

    public static void setPttFloatDelaySeconds(int seconds) {
        data().setPrefInt(PTT_FLOAT_DELAY_SECONDS, seconds);
    }

    public static boolean getPttVibrate() {
        // Vibration on PTT is on until it is stored as false.
        return data().getPrefBoolean(PTT_VIBRATE, true);
    }

    public static boolean getPlayPushTeamSound() {
        // The team push sound is on until it is stored as false.
        return data().getPrefBoolean(PLAY_PUSH_TEAM_SOUND, true);
    }

    public static long getNotificationViewDelay() {
        // Falls back to 30000 ms, 30 seconds, until a delay is stored.
        return data().getPrefLong(NOTIFICATION_VIEW_DELAY, DEFAULT_NOTIFICATION_VIEW_DELAY);
    }

    public static void setNotificationViewDelay(long millis) {
        data().setPrefLong(NOTIFICATION_VIEW_DELAY, millis);
    }

    /**
     * The chosen key, null until one is chosen.
     */
    public static String getAlertKonanVolumeInSilent() {
        return data().getPrefString(ALERT_KONAN_VOLUME_IN_SILENT, null);
    }

    public static void setAlertKonanVolumeInSilent(String value) {
        data().setPrefString(ALERT_KONAN_VOLUME_IN_SILENT, value);
    }

    public static String getAlertTeamVolumeInSilent() {
        // Null default, like the Konan key above, until a value is chosen.
        return data().getPrefString(ALERT_TEAM_VOLUME_IN_SILENT, null);
    }

    public static void setAlertTeamVolumeInSilent(String value) {
        data().setPrefString(ALERT_TEAM_VOLUME_IN_SILENT, value);
    }

    //----------------------- screens -----------------------------------------

    public static ReportEvent getCurrentEvent() {
        // Holds the one event being reported; storing another replaces it.
        return data().getObject(CURRENT_EVENT, ReportEvent.class);
    }

    public static void storeCurrentEvent(ReportEvent event) {
        data().storeObject(CURRENT_EVENT, event);
    }

    /**
     * The saved shortcut order, null until the user has arranged the shortcuts.
     */
    public static int[] getShortcutButtons() {
        // The array goes through storeObject and is read back with getObject as int[], keeping the
        // user's order.
        return data().getObject(SHORTCUT_BUTTONS, int[].class);
    }

    public static void setShortcutButtons(int[] shortcutIds) {
        data().storeObject(SHORTCUT_BUTTONS, shortcutIds);
    }

    /**
     * How many cells the home grid shows: the stored ones, or every cell until the user has
     * arranged them.
     */
    public static int getShortcutButtonsSize() {
        int[] shortcutIds = getShortcutButtons();
        // Integer.MAX_VALUE stands for no limit, so a caller capping the grid by it shows every
        // cell. A stored [3, 1, 5] gives 3.
        return shortcutIds == null ? Integer.MAX_VALUE : shortcutIds.length;
    }

    public static void setShortcutButtonsEdited(boolean edited) {
        data().setPrefBoolean(SHORTCUT_BUTTONS_EDITED, edited);
    }

    /**
     * When the last health declaration was sent, 0 before the first.
     */
    public static long getHealthDeclarationDateTime() {
        return data().getPrefLong(HEALTH_DECLARATION_DATE_TIME, 0L);
    }

    public static void setHealthDeclarationDateTime(long millis) {
        data().setPrefLong(HEALTH_DECLARATION_DATE_TIME, millis);
    }

    public static boolean getAllowedPrintScreen() {
        // Stays false until setAllowedPrintScreen(true) is stored.
        return data().getPrefBoolean(ALLOWED_PRINT_SCREEN, false);
    }

    public static void setAllowedPrintScreen(boolean allowed) {
        data().setPrefBoolean(ALLOWED_PRINT_SCREEN, allowed);
    }
}
