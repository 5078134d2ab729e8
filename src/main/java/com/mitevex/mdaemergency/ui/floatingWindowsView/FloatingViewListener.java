package com.mitevex.mdaemergency.ui.floatingWindowsView;

/**
 * Events of the views a FloatingViewManager shows.
 */
public interface FloatingViewListener {

    /**
     * The last view was dropped on the trash, so nothing is shown any more.
     */
    void onFinishFloatingView();

    /**
     * A drag ended at (x, y); isFinishing when it ended on the trash.
     */
    void onTouchFinished(boolean isFinishing, int x, int y);

    /**
     * A view was dropped on the trash; listSize views are left.
     */
    void onTrash(int listSize);
}
