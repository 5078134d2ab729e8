/*
 * On its own thread once started, it lists the cache folder and deletes each plain file whose name
 * ends in ".pdf", in any letter case. Subfolders and their contents are left alone.
 */
package com.mitevex.mdaemergency.async;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.MdaEmergencyApplication;

import java.io.File;

/**
 * Deletes the PDF files that earlier runs left in the app's cache folder.
 */
public class DeletePDFFilesTask extends Thread {

    private static final String TAG = "DeletePDFFilesTask";

    @Override
    public void run() {
        File[] files = MdaEmergencyApplication.getContext().getCacheDir().listFiles();
        // listFiles returns null when the folder cannot be listed.
        if (files == null)
            return;
        for (File file : files) {
            // A failed delete is only logged, and the loop goes on to the next file.
            if (file.isFile() && file.getName().toLowerCase().endsWith(".pdf") && !file.delete())
                Logger.i(TAG, "not deleted: " + file.getName());
        }
    }
}
