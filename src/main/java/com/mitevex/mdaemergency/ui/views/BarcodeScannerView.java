/*
 * Wraps the ZBar camera scanner view so it reads every barcode format and, while the camera runs,
 * cycles autofocus through a repeating off-then-on pattern. startCamera and stopCamera start and
 * cancel a FocusHandler loop that reposts itself on an Android Handler and toggles autofocus on a
 * weakly held view.
 */
package com.mitevex.mdaemergency.ui.views;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class BarcodeScannerView extends ZBarScannerView
{
    private FocusHandler focusHandler;

    public BarcodeScannerView(Context context)
    {
        super(context);

        setAutoFocus(true);
        setFormats(BarcodeFormat.ALL_FORMATS);
        setAspectTolerance(0.1f);

        // new Handler() binds to the constructing thread's Looper, so every focus-loop run happens
        // on that thread.
        focusHandler = new FocusHandler(new Handler(), this);
    }

    @Override
    public void startCamera(int cameraId)
    {
        super.startCamera(cameraId);

        // The loop starts after the camera opens; its first run is posted at once and turns
        // autofocus off.
        focusHandler.start();
    }

    @Override
    public void stopCamera()
    {
        super.stopCamera();

        focusHandler.stop();
    }

    public class FocusHandler implements Runnable
    {
        private final int FOCUS_OFF_TIME = 2000;
        private final int FOCUS_ON_TIME = 20000;

        private Handler handler;
        private WeakReference<ZBarScannerView> scannerView;
        /**
         * flag holds the autofocus value for the next run; stop() leaves it as is, so a restart
         * resumes the cycle where it stopped.
         */
        private boolean flag = false;
        private boolean state = false;

        public FocusHandler(Handler handler, ZBarScannerView view)
        {
            this.handler = handler;
            this.flag = false;
            scannerView  = new WeakReference<>(view);
        }

        public void start()
        {
            state = true;
            handler.post(this);
        }

        public void stop()
        {
            state = false;
            handler.removeCallbacks(this);
        }

        @Override
        public void run()
        {
            // stop() drops the queued post, so start() begins the only loop; the loop also ends
            // once the view is collected.
            if (state && scannerView.get() != null)
            {
                int delay;

                if (flag == false)
                {
                    scannerView.get().setAutoFocus(flag);
                    delay = FOCUS_OFF_TIME;
                }
                else
                {
                    scannerView.get().setAutoFocus(flag);
                    delay = FOCUS_ON_TIME;
                }

                // With flag starting false, run 1 turns autofocus off and waits 2000 ms, run 2
                // turns it on and waits 20000 ms, then the cycle repeats.
                flag = !flag;
                handler.postDelayed(this, delay);
            }
        }
    }
}
