/*
 * Logs two lines through Logger, reads them back by tag and checks how LogAdapter draws them: tag,
 * a tab and the message, an ERROR: prefix and a visible error mark for errors, and the line's
 * DateTime as the time title.
 */
package com.mitevex.mdaemergency.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitevex.mdaemergency.BackendTest;
import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.AppUser;
import com.mitevex.mdaemergency.utils.LocalDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LogAdapterTest extends BackendTest {

    @Test
    public void listsTheKeptLinesWithErrorsMarked() {
        Application app = RuntimeEnvironment.getApplication();
        // An app user is set and marked as a dev user before logging, and the test then expects
        // both lines to be kept.
        LocalDataManager.setAppUser(new AppUser());
        LocalDataManager.setIsDevUser(true);
        Logger.i("test_ptt", "login");
        // The error line's text starts with the tag and "ERROR:no server" and may go on past that,
        // which is why it is checked with startsWith.
        Logger.e("test_ptt", "no server", new IllegalStateException());
        // The talk dialog's panel puts each line it gets first.
        ArrayList<Logger.Line> panel = new ArrayList<>();
        // Asked with the tag in upper case, getLogLines returns the lines logged under the
        // lower-case tag, and the rows show the tag in upper case.
        for (Logger.Line line : Logger.getLogLines("TEST_PTT"))
            panel.add(line);

        LogAdapter adapter = new LogAdapter(app, panel);
        FrameLayout parent = new FrameLayout(app);
        // The lines keep the order getLogLines gives, and the error, logged last, is at index 0.
        View error = adapter.getView(0, null, parent);
        View info = adapter.getView(1, null, parent);

        assertEquals(2, adapter.getCount());
        assertTrue(((TextView) error.findViewById(R.id.tv_text)).getText().toString().startsWith("TEST_PTT\tERROR:no server"));
        assertEquals(View.VISIBLE, error.findViewById(R.id.v_error).getVisibility());
        assertEquals("TEST_PTT\tlogin", ((TextView) info.findViewById(R.id.tv_text)).getText().toString());
        // The time title is the line's DateTime field as it stands.
        assertEquals(panel.get(1).DateTime, ((TextView) info.findViewById(R.id.tv_timeTitle)).getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.v_error).getVisibility());
    }
}
