/*
 * Copies the app's internal log files to its external files folder, and builds a send intent for a
 * caller-supplied list of file URIs. createLogFile first checks storage-write permission on
 * Android 6.0 and later; if it is missing, it requests it and copies nothing. Otherwise a
 * background thread deletes old top-level files in the external folder, copies each internal log
 * across, and posts a toast to the main thread when done.
 */
package il.org.cyneren.ptt.sdk_mada_android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class LogFileManager {

    public static final String TAG = "LogFileManager";

    /**
     * Copying is asynchronous, so this returns before any file is written; after a permission
     * request nothing is copied, so the caller has to call it again once permission is granted.
     */
    public void createLogFile(Context context) {
        askForExternalFileWritePermission(context);
    }

    public void sendLogFileViaEmail(Context context, ArrayList<Uri> uris) {
        // ACTION_SEND_MULTIPLE with the message/rfc822 type lets mail apps attach every URI in the
        // list; the subject is the app's label.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(context.getApplicationInfo().labelRes));
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // setFlags replaces any flags already on the intent; this one lets the receiving app read
        // the attached content URIs.
        emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(emailIntent);
    }

    /**
     * Dynamic permissions for Android OS >= 6.0.0,
     * If permissions have not yet been granted, we ask users to grant the required permissions
     * and the logs are not copied.
     * Otherwise the logs from the internal folder are copied to an external folder.
     */
    private void askForExternalFileWritePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!hasPermissions(context, permissions)) {
                // The cast requires context to be an Activity here; the user's answer arrives in
                // that activity's permission-result callback under request code 112.
                ActivityCompat.requestPermissions((Activity) context, permissions, 112);
            } else {
                new Thread(new CopyLogsTask(context), CopyLogsTask.class.getSimpleName()).start();
            }
        } else {
            // Before Android 6.0 the permission is granted at install time, so copying starts at
            // once.
            new Thread(new CopyLogsTask(context), CopyLogsTask.class.getSimpleName()).start();
        }
    }

    /**
     * If permissions == null method will return true
     * If context == null method will return true
     * If Build.VERSION < Build.VERSION_CODES.M method will return true
     *
     * @return true if all the permissions are granted
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void copyFile(File source, File destination) throws IOException {
        Log.d(TAG, "Copy file source: " + source.getAbsolutePath() + ", destination: " + destination.getAbsolutePath());
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = new FileInputStream(source);
            outputStream = new FileOutputStream(destination);

            byte[] buffer = new byte[1024];

            int length;
            // read returns -1 at end of stream, ending the loop; a 2500-byte file is written in
            // chunks of 1024, 1024 and 452 bytes.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    private class CopyLogsTask implements Runnable {
        private Context m_context;

        public CopyLogsTask(Context context) {
            m_context = context;
        }

        @Override
        public void run() {
            File internalFolder = new File(m_context.getFilesDir(), "logs");
            File externalFolder = m_context.getExternalFilesDir(null);

            // Only top-level files are deleted; subdirectories and their contents remain.
            File[] oldExternalFiles = externalFolder.listFiles();
            if (oldExternalFiles != null) {
                for (File file : externalFolder.listFiles()) {
                    if (file.isDirectory()) {
                        continue;
                    }

                    boolean deleted = file.delete();
                    Log.d(TAG, "File " + file.getAbsolutePath() + " " + (deleted ? "was deleted successfully" : "wasn't deleted"));

                }
            }

            try {
                // If the internal logs folder does not exist, listFiles returns null, the loop
                // throws, and the catch below skips the toast.
                for (File from : internalFolder.listFiles()) {
                    File to = new File(externalFolder, from.getName());
                    // With old files just cleared, a name normally exists here only as a leftover
                    // directory or a file whose deletion failed; such entries are skipped, not
                    // overwritten.
                    boolean isLogExists = to.exists();
                    if (!isLogExists) {
                        boolean isCreated = to.createNewFile();
                        if (isCreated) {
                            Log.d(TAG, "File " + to.getAbsolutePath() + " was created successfully");
                            copyFile(from, to);
                        } else {
                            Log.d(TAG, "File " + to.getAbsolutePath() + " wasn't created");
                        }
                    } else {
                        Log.d(TAG, "File " + to.getAbsolutePath() + " already exists");
                    }
                }

                // A toast has to be shown from the main looper, so it is posted there from this
                // worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(m_context, "Logs was saved to the external directory", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
