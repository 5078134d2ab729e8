/*
 * Checks drag editing in DynamicGridView: a cell dropped on another cell swaps with it, and a cell
 * dropped on the empty slot moves there. The grid is filled through ShortcutButtonsAdapter from
 * ShortcutButtons built over two features plus one empty slot. The callback records each saved
 * order, and the IDs stored in LocalDataManager are read back, with -1 where the slot is empty.
 */
package com.mitevex.mdaemergency.ui.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.models.Feature;
import com.mitevex.mdaemergency.models.ShortcutButtons;
import com.mitevex.mdaemergency.ui.adapters.ShortcutButtonsAdapter;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DynamicGridViewTest {

    private DynamicGridView grid;

    /** Long-press starts editing; the user presses a cell and lets it go on another one. */
    private void drag(int from, int to) {
        // Measuring and laying out at 480 by 800 gives the children real bounds, so cell centres
        // can serve as touch and drop points.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.performLongClick();
        View cell = grid.getChildAt(from);
        // The press lands on the centre of the source cell before any drag event, as a finger
        // would.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0));
        View target = grid.getChildAt(to);
        // Every drag event carries the source cell as its local state. The drop lands on the
        // target cell's centre, and the ended event reports success.
        grid.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 0, 0, 0, 0, 0, cell, null, null, null, null, false));
        grid.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP,
                (target.getLeft() + target.getRight()) / 2f, (target.getTop() + target.getBottom()) / 2f, 0, 0, 0, cell,
                null, null, null, null, false));
        grid.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_ENDED, 0, 0, 0, 0, 0, cell, null, null, null, null, true));
    }

    @Test
    public void droppedCellsSwapOrMoveToTheEmptyPlaceAndAreStored() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Shared data, tracking and ServerManager are set up first; the cells' contents come from
        // the feature list set just below, as the expected lists show.
        SharedData.init(activity.getApplication());
        LocalDataManager.setIsTracking(false);
        ServerManager.init(activity);
        Feature first = new Feature("First", 11), second = new Feature("Second", 12);
        ServerManager.getInstance().features = Arrays.asList(first, second);
        ShortcutButtons cells = new ShortcutButtons(activity);
        // The expected orders imply that the cells start as first, second and one empty (null)
        // slot.
        cells.addEmptyItemIfNeeded(2);
        List<List<Feature>> saved = new ArrayList<>();
        grid = new DynamicGridView(activity);
        grid.setCallback(new DynamicGridView.Callback() {
            @Override
            public void updateShortcutButtons(int position) {
            }

            @Override
            public void updateShortcutButtons(List<Feature> shortcutButtons) {
                // Copied, so each recorded entry keeps the order as it was when it was saved.
                saved.add(new ArrayList<>(shortcutButtons));
            }
        });
        grid.setAdapter(new ShortcutButtonsAdapter(activity, cells, true, grid.callback));
        activity.setContentView(grid);

        drag(0, 1);
        assertEquals(Arrays.asList(second, first, null), saved.get(0));
        assertArrayEquals(new int[]{12, 11, -1}, LocalDataManager.getShortcutButtons());
        // After the drop, editing stops and the first cell's wobble tag is FALSE.
        assertEquals(Boolean.FALSE, grid.getChildAt(0).getTag(R.id.dgv_wobble_tag));

        drag(1, 2);
        // Dragging the cell at 1 onto the empty slot at 2 leaves second, empty, first in the cells
        // list itself, stored as 12, -1, 11, and the adapter hands out the same Feature instance
        // at its new place.
        assertEquals(Arrays.asList(second, null, first), cells);
        assertArrayEquals(new int[]{12, -1, 11}, LocalDataManager.getShortcutButtons());
        assertSame(first, grid.getAdapter().getItem(2));
    }
}
