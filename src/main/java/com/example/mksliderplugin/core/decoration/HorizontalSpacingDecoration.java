/*
 * Gives every RecyclerView item the same horizontal offsets: headerSpacing on the left and spacing
 * on the right, whatever the item's position.
 */
package com.example.mksliderplugin.core.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int headerSpacing;

    public HorizontalSpacingDecoration(int spacing, int headerSpacing) {

        this.spacing = spacing;
        this.headerSpacing = headerSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Offsets apply to each item, so two neighbours end up separated by spacing plus
        // headerSpacing; for example 8 and 4 leave a gap of 12.
        outRect.right = spacing;
        outRect.left = headerSpacing;
    }
}
