/*
 * Gives every RecyclerView item the same vertical offsets: headerSpacing above and spacing below,
 * whatever the item's position.
 */
package com.example.mksliderplugin.core.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int headerSpacing;

    public VerticalSpacingDecoration(int spacing, int headerSpacing) {

        this.spacing = spacing;
        this.headerSpacing = headerSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        // The first item also gets headerSpacing above it, and two neighbours end up separated by
        // spacing plus headerSpacing; for example 8 and 4 leave a gap of 12.
        outRect.top = headerSpacing;

        outRect.bottom = spacing;
    }

}
