package com.zalravia.eyewinq.v2.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Layout helpers for grids that sit inside a scrolling screen.
 */
public class UiUtil {

    /**
     * Sets the grid's height to hold all its rows: each row as high as a measured cell, plus the
     * spacing between rows. Fewer than one column counts as one.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView, int verticalSpacing, int numColumns) {
        ListAdapter adapter = gridView.getAdapter();
        // With no adapter or no items the grid keeps its current height.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int columns = Math.max(numColumns, 1);
        // Rounds up so a partly filled last row counts: 7 items in 3 columns give 3 rows.
        int rows = (adapter.getCount() + columns - 1) / columns;

        // Only the first cell is measured; every row is taken to be that high.
        View cell = adapter.getView(0, null, gridView);
        cell.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // For example, 3 rows of 100 px with 10 px spacing give 320 px, plus the grid's padding.
        params.height = rows * cell.getMeasuredHeight() + (rows - 1) * verticalSpacing
                + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }
}
