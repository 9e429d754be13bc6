package com.galdano.sdk.ui;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of space pixels between consecutive items of a linear list. Orientation is a
 * LinearLayoutManager constant (HORIZONTAL = 0, VERTICAL = 1).
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int orientation;

    public SpacesItemDecoration(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first item keeps its edge flush.
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.left = space;
        } else {
            outRect.top = space;
        }
    }
}
