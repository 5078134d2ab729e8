/*
 * Draws a row of dot indicators over the bottom strip of a RecyclerView, which getItemOffsets
 * reserves below every item. The filled dot marks the first fully visible item of a
 * LinearLayoutManager, or else the first partly visible one.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.adapters;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws one dot per item below a horizontal list: the current item's dot is filled, the others
 * are outlined. The list keeps indicatorHeight free below its items for them.
 */
public class DotsIndicatorDecoration extends RecyclerView.ItemDecoration {
    private final int radius;
    private final int indicatorWidth;
    private final int indicatorHeight;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotsIndicatorDecoration(int radius, int indicatorWidth, int indicatorHeight,
                                   int borderColor, int dotColor) {
        this.radius = radius;
        this.indicatorWidth = indicatorWidth;
        this.indicatorHeight = indicatorHeight;
        borderPaint.setStyle(Paint.Style.STROKE);
        // The outline's width is a third of the radius but at least 1 px, so a radius of 6 gives
        // 2.
        borderPaint.setStrokeWidth(Math.max(1, radius / 3f));
        borderPaint.setColor(borderColor);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Each item gets indicatorHeight of space below it, which is where the dots are drawn.
        outRect.bottom = indicatorHeight;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent,
                           @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) return;
        int count = adapter.getItemCount();

        // Each dot takes indicatorWidth, and the row is centred at the bottom of the list.
        float start = (parent.getWidth() - indicatorWidth * count) / 2f + indicatorWidth / 2f;
        float y = parent.getHeight() - indicatorHeight / 2f;

        // With any other layout manager the position stays NO_POSITION, and every dot is drawn as
        // an outline.
        int current = RecyclerView.NO_POSITION;
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) parent.getLayoutManager();
            current = lm.findFirstCompletelyVisibleItemPosition();
            if (current == RecyclerView.NO_POSITION) current = lm.findFirstVisibleItemPosition();
        }

        for (int i = 0; i < count; i++) {
            float x = start + i * indicatorWidth;
            c.drawCircle(x, y, radius, i == current ? dotPaint : borderPaint);
        }
    }
}
