/*
 * A text view that counts the time elapsed since startTimer and shows it as minutes and seconds.
 * It redraws itself once a second through the view's message queue until stopTimer clears the
 * running flag.
 */
package com.mitevex.mdaemergency.wowza;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows the time since startTimer as mm:ss, updated every second.
 */
public class TimerView extends AppCompatTextView {

    private long startTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // elapsedRealtime does not follow wall-clock changes. For example, 125000 ms elapsed
            // gives 125 s, shown as 02:05.
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            if (running) postDelayed(this, 1000);
        }
    };

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        startTime = SystemClock.elapsedRealtime();
        running = true;
        setVisibility(View.VISIBLE);
        // Drops any tick already queued, so a restart does not leave two loops each reposting
        // themselves.
        removeCallbacks(tick);
        tick.run();
    }

    public void stopTimer() {
        running = false;
        removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
