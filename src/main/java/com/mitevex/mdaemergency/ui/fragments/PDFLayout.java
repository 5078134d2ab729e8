package com.mitevex.mdaemergency.ui.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mitevex.mdaemergency.models.PDFFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows the pages of a PDF file one under the other, drawn by Android's PdfRenderer at the width
 * of the screen, in the given root view.
 */
public class PDFLayout {

    public interface PDFLayoutInterface {
        void titleChange(String title);
    }

    private static final String TAG = "PDFLayout";

    Activity activity;
    PDFLayoutInterface listener;
    PDFFile pdf;
    /** The file on screen, null once recycled. */
    PDFFile shown;
    LinearLayout pages;
    ParcelFileDescriptor descriptor;
    PdfRenderer renderer;

    public PDFLayout(Activity activity, View rootView, PDFLayoutInterface listener) {
        this.activity = activity;
        this.listener = listener;
        ScrollView scrollView = new ScrollView(activity);
        pages = new LinearLayout(activity);
        pages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pages);
        ((ViewGroup) rootView).addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setDPF(PDFFile pdf) {
        this.pdf = pdf;
    }

    /**
     * Reports the title, then draws the pages. A file given by its URL is fetched first into the
     * cache folder, which DeletePDFFilesTask empties at the next start. Without a file nothing
     * happens; a file that cannot be had or read shows no pages.
     */
    public void showPDF() {
        recycle();
        shown = pdf;
        if (pdf == null) return;
        listener.titleChange(pdf.Title);
        if (pdf.Path.startsWith("http://") || pdf.Path.startsWith("https://"))
            download(pdf);
        else
            render(new File(pdf.Path));
    }

    private void download(final PDFFile requested) {
        final File file = new File(activity.getCacheDir(), Math.abs(requested.Path.hashCode()) + ".pdf");
        new Thread(() -> {
            try (InputStream in = new URL(requested.Path).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0)
                    out.write(buffer, 0, n);
            } catch (Exception e) {
                Log.e(TAG, "cannot fetch " + requested.Path + ": " + e);
                return;
            }
            activity.runOnUiThread(() -> {
                // shown only if the screen still shows this file
                if (shown == requested) render(file);
            });
        }).start();
    }

    private void render(File file) {
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView image = new ImageView(activity);
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pages.addView(image);
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot show " + file + ": " + e);
        }
    }

    /**
     * Drops the pages and closes the file.
     */
    public void recycle() {
        shown = null;
        pages.removeAllViews();
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (Exception e) {
            Log.e(TAG, "close: " + e);
        }
        renderer = null;
        descriptor = null;
    }
}
