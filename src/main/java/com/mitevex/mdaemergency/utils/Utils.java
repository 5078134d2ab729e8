/*
 * Static helpers shared across the app: lenient number parsing that turns bad text into 0, small
 * string and HTML builders, resource and dp lookups, UI helpers for toasts, dialogs and vibration,
 * and date formatting that drops the date for today. The only shared state is the Context kept by
 * setContext, which getContext returns as given and which is null until set. Date output goes
 * through format and isToday, which use the device's default locale and time zone.
 */
package com.mitevex.mdaemergency.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Named vibration lengths in milliseconds; vibrate(Context, eVibrator) plays one as a single
     * pulse.
     */
    public enum eVibrator {
        SHORT(150);

        final int millis;

        eVibrator(int millis) {
            this.millis = millis;
        }
    }

    /**
     * Static, so it lives as long as the process; only setContext assigns it.
     */
    private static Context context;

    public static void setContext(Context con) {
        context = con;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Text that is empty or not a number reads as 0.
     */
    public static int getInt(String str) {
        try {
            // A null str throws on trim and that is caught too, so null also gives 0; surrounding
            // spaces are ignored, e.g. " 42 " gives 42.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same rules as getInt: null, empty or non-numeric text gives 0.
     */
    public static long getLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float getFloat(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getString(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    /**
     * Drops one trailing occurrence of suffix, e.g. ("a, b, ", ", ") gives "a, b".
     */
    public static String removeFromRight(String str, String suffix) {
        if (str != null && suffix != null && str.endsWith(suffix))
            return str.substring(0, str.length() - suffix.length());
        return str;
    }

    /**
     * Exact, case-sensitive match; null elements in values simply never match, since value is the
     * side that calls equals.
     */
    public static boolean stringContains(String[] values, String value) {
        if (values == null || value == null)
            return false;
        for (String v : values) {
            if (value.equals(v))
                return true;
        }
        return false;
    }

    public static String getHTMLText_bold(String text) {
        return "<b>" + text + "</b>";
    }

    /**
     * Marks the first occurrence of inner in red; text without it is returned as is.
     */
    public static String getHTMLText_redByIndexOf(String text, String inner) {
        // An empty inner is found at index 0, so an empty red tag is put in front of the whole
        // text.
        int index = text.indexOf(inner);
        if (index < 0)
            return text;
        return text.substring(0, index) + "<font color='red'>" + inner + "</font>"
                + text.substring(index + inner.length());
    }

    public static int valueToDP(Context context, int value) {
        // The float result is truncated, e.g. 10 dp at density 1.5 gives 15, and 3 dp at 1.5 gives
        // 4 because 4.5 is cut down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A drawable looked up by its resource name; null when there is none.
     */
    public static Drawable getDrawable(Context context, String resName) {
        int id = getResourceId(context, resName, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, which getDrawable
     * checks.
     */
    public static int getResourceId(Context context, String name, String type, String packageName) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names; on recent Android versions getRunningServices
        // reports only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    public static void showToastOnUI(final Context context, final String text, final boolean isLong) {
        // Posting to the main looper lets callers on any thread show a toast; it appears after
        // this returns, not during the call.
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    public static void showDialogResult_YesNo(Context context, int title, int message, int yes, int no,
                                              DialogInterface.OnClickListener yesListener,
                                              DialogInterface.OnClickListener noListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, yesListener)
                .setNegativeButton(no, noListener)
                .show();
    }

    public static void vibrate(Context context, eVibrator vibrator) {
        // One pulse of the enum's length, with no pause.
        vibrate(context, vibrator.millis, 1, 0);
    }

    /**
     * Vibrates count times for millis each, with pause between them.
     */
    public static void vibrate(Context context, int millis, int count, int pause) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || count <= 0)
            return;
        // The pattern alternates wait and vibrate times, starting with a zero wait; e.g. millis
        // 150, count 3, pause 100 gives [0,150,100,150,100,150].
        long[] pattern = new long[count * 2];
        for (int i = 0; i < count; i++) {
            pattern[i * 2] = i == 0 ? 0 : pause;
            pattern[i * 2 + 1] = millis;
        }
        // -1 plays the pattern once without repeating; the VibrationEffect form is used from API
        // 26 on, where the long[] overload is deprecated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
        else
            vibrator.vibrate(pattern, -1);
    }

    public static Date getDate(long millis) {
        return new Date(millis);
    }

    public static Date addMinutes(Date date, int minutes) {
        // The long constant keeps minutes * 60000 in long arithmetic, so large minute counts don't
        // overflow int.
        return new Date(date.getTime() + minutes * 60000L);
    }

    public static String getFullTime(Date date) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date);
    }

    /**
     * The time alone for today, the date and time for any other day.
     */
    public static String getTimeOrDateTime(Date date) {
        return format(date, "HH:mm");
    }

    /**
     * Like getTimeOrDateTime but with seconds: HH:mm:ss today, dd/MM/yy HH:mm:ss on any other day.
     */
    public static String getFullTimeOrDateTime(Date date) {
        return format(date, "HH:mm:ss");
    }

    private static String format(Date date, String timePattern) {
        // A null date formats as an empty string instead of throwing.
        if (date == null)
            return "";
        String pattern = isToday(date) ? timePattern : "dd/MM/yy " + timePattern;
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static boolean isToday(Date date) {
        // Same day means equal year and day of year in the default time zone, so the same calendar
        // day a year earlier is not today.
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
