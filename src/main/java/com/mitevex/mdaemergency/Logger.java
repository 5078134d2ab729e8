/*
 * Keeps an in-memory, newest-first list of log lines for developer users, echoes each message to
 * logcat and Crashlytics, and saves the list to SharedPreferences. init must run first: it stores
 * the context that readLog and the background save use, then restores the saved lines. Each added
 * line triggers saveLog, which caps the list at 1500 entries and writes the whole list as one
 * delimited string on a new thread. Readers get the lines filtered by tag, the newest line, the
 * distinct tags or a printable dump.
 */
package com.mitevex.mdaemergency;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Logger {

    public static boolean showLogPermision = true;
    /**
     * Checked only by e; when false, an error is neither sent to logcat nor stored.
     */
    public static boolean showLog = true;
    public static boolean isLogEnabled = true;
    static Context context;
    private static ArrayList<Line> lines = new ArrayList<>();


    public static void init(Context con) {
        context = con;
        readLog();
    }

    private static void addLogLine(String tag, String sline, boolean isError) {

        // Crashlytics gets every line before the enable and developer-user checks, so it also
        // receives lines that are not kept locally.
        FirebaseCrashlytics.getInstance().log(sline);

        if (!Logger.isLogEnabled)
            return;

        if (!LocalDataManager.getIsDevUser())
            return;

        // Inserting at index 0 keeps the newest line first, which getLastLogLine and the trim in
        // saveLog rely on.
        lines.add(0, new Line(tag, sline, Utils.getFullTime(new Date()), isError));
        saveLog();
    }


    public static String[] getTags() {

        ArrayList<String> tags = new ArrayList<>();

        for (Line line : lines) {
            if (line != null)
                if (!tags.contains(line.Tag))
                    tags.add(line.Tag);
        }

        // Tags come out once each, in order of first appearance from newest to oldest.
        return tags.toArray(new String[tags.size()]);
    }

    private static void clearLog() {
        lines.clear();
        saveLog();
    }

    private static void saveLog() {

        if (lines == null)
            return;

        try {
            // Drops the oldest entries: with 1600 lines, indices 1500 to 1599 are removed.
            if (lines.size() > 1500)
                lines.subList(1500, lines.size()).clear();
        } catch (Exception ex) {
            lines.clear();
        }

        // The thread reads the shared list while later calls may still be changing it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    SharedPreferences.Editor editor = context.getSharedPreferences("Logger", Context.MODE_PRIVATE).edit();
                    String sline = "";

                    // Each line is its four fields joined by "@#@", and lines are separated by
                    // ";". readLog splits on the same markers, at a ";" that follows the last field.
                    for (Line line : lines)
                        sline += line.toJson() + ";";

                    editor.putString("log", sline);
                    editor.commit();

                } catch (Exception ex) {
                }
            }
        }).start();
    }

    private static void readLog() {
        try {

            SharedPreferences prefs = context.getSharedPreferences("Logger", Context.MODE_PRIVATE);
            // Splits only at a ";" that follows "@#@0" or "@#@1", the error flag that ends each
            // line. An empty stored string gives one empty element, whose parse throws, and the
            // catch leaves an empty list; one bad line also discards all lines.
            String[] jsonLines = prefs.getString("log", "").split("(?<=@#@[01]);");

            lines = new ArrayList<>();

            for (String jsonLine : jsonLines)
                lines.add(new Line(jsonLine));

        } catch (Exception ex) {
            lines = new ArrayList<>();
        }

    }


    public static void i(String tag, String msg) {
        // A null tag or message is dropped entirely and does not reach logcat either.
        if (tag == null || msg == null)
            return;

        Log.i(tag, msg);
        addLogLine(tag, msg, false);
    }

    public static void e(String tag, String msg, Throwable tr) {

        if (!showLog)
            return;

        Log.e(tag, msg, tr);
        // Stores "ERROR:", the message and the stack trace; the Line constructor then cuts this
        // text to 200 characters.
        addLogLine(tag, "ERROR:" + msg + "\n" + Log.getStackTraceString(tr), true);
    }

    public static void clear(Context context) {
        clearLog();
    }

    public static ArrayList<Line> getLogLines(String tagfilter) {

        if (tagfilter == null || tagfilter.length() == 0)
            return lines;

        // Tags are stored upper case by the Line constructor, so the filter is upper-cased and
        // matched as a substring.
        tagfilter = tagfilter.toUpperCase();

        ArrayList<Line> filteredLines = new ArrayList<>();

        for (Line line : lines)
            if (line.Tag.indexOf(tagfilter) > -1)
                filteredLines.add(line);

        return filteredLines;
    }

    public static LogParams getLogParams() {
        return new LogParams(getLogLines(""));
    }

    public static Line getLastLogLine() {
        if (lines.size() == 0)
            return null;

        return lines.get(0);
    }

    public static String getLogsString() {
        String stringLog = new String();

        for (Line line : lines) {
            // Each entry prints as "time:  TAG message".
            stringLog += line.DateTime + ":" + "  " + line.Tag + " " + line.Log + "\n";
        }

        return stringLog;

    }

    public static class Line {
        public String Tag;
        public String Log;
        public int Source;
        public String UserId;
        public String DateTime;
        public boolean isError;

        public Line(String Tag, String Log, String DateTime, boolean isError) {

            // Without an app user, every field of the line stays unset.
            if (LocalDataManager.getAppUser() == null)
                return;

            this.UserId = LocalDataManager.getAppUser().getID();
            this.Tag = Tag.toUpperCase();
            this.DateTime = DateTime;
            this.isError = isError;

            this.Log = Log;
            if (Log != null && Log.length() > 200)
                this.Log = Log.substring(0, 200) + "...(" + Log.length() + ")";
        }

        public Line(String jsonLine) {
            // Parses the text written by toJson; neither constructor sets Source.
            this.UserId = LocalDataManager.getAppUser().getID();
            String[] fields = jsonLine.split("@#@");
            this.Tag = fields[0];
            this.Log = fields[1];
            this.DateTime = fields[2];
            this.isError = fields[3].equals("1");
        }

        public String toJson() {
            return this.Tag + "@#@" + this.Log + "@#@" + this.DateTime + "@#@" + (isError ? "1" : "0");
        }
    }

    public static class LogParams {
        public String IP;
        /**
         * Only the one-argument constructor fills Logs; nothing here assigns IP.
         */
        public List<Line> Logs;

        public LogParams(List<Line> logs) {
            this.Logs = logs;
        }

        public LogParams() {
        }
    }
}
