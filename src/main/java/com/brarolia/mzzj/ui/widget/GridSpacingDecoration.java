package com.brarolia.mzzj.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the items of a RecyclerView, painted in a colour. Mode 0: a gap under each item
 * (the divider lines of a list); mode 1: a gap right of each item; mode 2: a grid, with equal
 * gaps between the columns and between the rows of a GridLayoutManager and none at the edges.
 * {@link #setDrawLast(boolean)} false leaves out the gap after the last item (modes 0 and 1).
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int mode;
    private final int spacing;
    private final Paint paint = new Paint();
    private boolean drawLast = true;

    /** @param spacing the gap in px; @param color the colour value (not a resource id) */
    public GridSpacingDecoration(Context context, int mode, int spacing, int color) {
        this.mode = mode;
        this.spacing = spacing;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setDrawLast(boolean drawLast) {
        this.drawLast = drawLast;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        boolean last = position == state.getItemCount() - 1;
        if (mode == 2) {
            int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                    ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
            int column = position % spanCount;
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) outRect.top = spacing;
        } else if (last && !drawLast) {
            outRect.set(0, 0, 0, 0);
        } else if (mode == 1) {
            outRect.set(0, 0, spacing, 0);
        } else {
            outRect.set(0, 0, 0, spacing);
        }
    }

    /** Paints the gap around each item, between its decorated bounds and its own. */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = layoutManager.getDecoratedLeft(child);
            int top = layoutManager.getDecoratedTop(child);
            int right = layoutManager.getDecoratedRight(child);
            int bottom = layoutManager.getDecoratedBottom(child);
            c.drawRect(left, top, right, child.getTop(), paint);
            c.drawRect(left, child.getBottom(), right, bottom, paint);
            c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
        }
    }
}
