/*
 * Every item gets the same inset whatever its position or column, so edge items are inset exactly
 * as much as inner ones.
 */
package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts half the spacing on every side of each grid item, so neighbouring items end up one full
 * spacing apart. The callers add the other half as left and right padding of the list.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division drops an odd pixel: a spacing of 5 gives 2 per side, so neighbours end
        // up 4 apart.
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
