package com.mitevex.mdaemergency.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.utils.Constants;
import com.mitevex.mdaemergency.utils.SharedData;

/**
 * The lock of the app: a pattern of at least four of nine dots. Started for result with
 * Constants.REQ_CREATE_PATTERN (also passed as the extra EXTRA_REQUEST) to store a new pattern, or
 * with REQ_ENTER_PATTERN to check it. RESULT_OK means created or entered right; a wrong pattern is
 * refused and the screen stays.
 */
public class LockPatternActivity extends Activity {

    public static final String EXTRA_REQUEST = "lockPatternRequest";
    static final String PATTERN = "LockPattern";
    static final String LAST_TIME = "LockPatternLastTime";
    static final int MIN_DOTS = 4;
    /** Within this time from the last activity the app opens without the lock. */
    static final long LOCK_TIMEOUT = 5 * 60 * 1000;

    static final int[] DOTS = {R.id.dot_1, R.id.dot_2, R.id.dot_3, R.id.dot_4, R.id.dot_5,
            R.id.dot_6, R.id.dot_7, R.id.dot_8, R.id.dot_9};

    int request;
    StringBuilder pattern = new StringBuilder();
    TextView tvTitle, tvPattern;

    /**
     * Records that the user is active now, which delays the next lock.
     */
    public static void setLastTime() {
        SharedData.getInstance().setPrefLong(LAST_TIME, System.currentTimeMillis());
    }

    public static boolean isNeedToLock() {
        return System.currentTimeMillis() - SharedData.getInstance().getPrefLong(LAST_TIME, 0L) > LOCK_TIMEOUT;
    }

    public static boolean hasPattern() {
        return SharedData.getInstance().getPrefString(PATTERN, "").length() > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pattern);
        request = getIntent().getIntExtra(EXTRA_REQUEST, Constants.REQ_ENTER_PATTERN);
        tvTitle = findViewById(R.id.tv_title);
        tvPattern = findViewById(R.id.tv_pattern);
        tvTitle.setText(request == Constants.REQ_CREATE_PATTERN ? R.string.lock_pattern_create : R.string.lock_pattern_enter);

        for (int i = 0; i < DOTS.length; i++) {
            final int dot = i + 1;
            findViewById(DOTS[i]).setOnClickListener(v -> {
                // A dot is used once in a pattern.
                if (pattern.indexOf(String.valueOf(dot)) < 0) {
                    pattern.append(dot);
                    tvPattern.append("●");
                }
            });
        }
        findViewById(R.id.btn_clear).setOnClickListener(v -> clear());
        findViewById(R.id.btn_ok).setOnClickListener(v -> done());
    }

    void clear() {
        pattern.setLength(0);
        tvPattern.setText("");
    }

    void done() {
        if (request == Constants.REQ_CREATE_PATTERN) {
            if (pattern.length() < MIN_DOTS) {
                tvTitle.setText(R.string.lock_pattern_short);
                clear();
                return;
            }
            SharedData.getInstance().setPrefString(PATTERN, pattern.toString());
        } else if (!pattern.toString().equals(SharedData.getInstance().getPrefString(PATTERN, ""))) {
            tvTitle.setText(R.string.lock_pattern_wrong);
            clear();
            return;
        }
        setLastTime();
        setResult(RESULT_OK);
        finish();
    }
}
