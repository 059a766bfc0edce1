/*
 * Builds one RecyclerView row: a horizontal LinearLayout added to the given container, holding one
 * ColumnGridView per column. Each cell gets an equal share of the screen width as its minimum
 * width. The five-argument constructor builds the row through the four-argument one and then gives
 * each cell a click listener that reports the uid of the cell's current entity. Callers address
 * cells by column index; updateViewWithMobyt ignores and getContentView returns null for indexes
 * at or past the column count.
 */
package com.zenravel.core.ui.view.module.grid;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.module.ModuleView;
import com.zenravel.core.ui.view.module.Grid2ModuleView;

import java.util.ArrayList;
import java.util.List;

public class GridViewHolder extends RecyclerView.ViewHolder {
    private final LinearLayout mRowView;
    private final List<ColumnGridView> mColumns = new ArrayList<>();
    private OnSelectEntity mClickListener;
    private int mNbColumns;


    public ColumnGridView getContentView(int number) {
        if (number < mColumns.size()) {
            return mColumns.get(number);
        }
        return null;
    }

    /**
     * Receives the uid of the entity shown in a clicked cell.
     */
    public interface OnSelectEntity {
        void onSelected(String uidSelected);
    }

    public GridViewHolder(final Grid2ModuleView gridModuleView, final ModuleView moduleView, ViewGroup parent, int numbersColumns, OnSelectEntity selectEntity) {
        // The cells exist only after this call, so the listeners are attached afterwards across
        // the full column list.
        this(gridModuleView, moduleView, parent, numbersColumns);

        if (selectEntity != null) {
            mClickListener = selectEntity;
            for (final ColumnGridView column : mColumns) {
                column.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A click on an empty cell, whose uid is null, is ignored.
                        if (mClickListener != null && column.getSelectedMobytUid() != null) {
                            mClickListener.onSelected(column.getSelectedMobytUid());
                        }
                    }
                });
            }
        }
    }

    public GridViewHolder(final Grid2ModuleView gridModuleView, final ModuleView moduleView, ViewGroup parent, int numbersColumns) {
        super(parent);

        mRowView = new LinearLayout(parent.getContext());
        mRowView.setOrientation(LinearLayout.HORIZONTAL);
        // The row goes inside the view passed to super, so that view is the holder's itemView and
        // contains the row.
        parent.addView(mRowView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        mRowView.setClipToPadding(true);
        mNbColumns = numbersColumns;

        int cellHeight = 0;
        // The cell height comes from the module only when it is a ListModuleVo; otherwise it stays
        // 0 before scaling.
        if(moduleView.getModule() instanceof ListModuleVo){
            cellHeight = ((ListModuleVo) moduleView.getModule()).getCellHeight();
        }

        for (int i = 0; i < mNbColumns; i++) {
            ColumnGridView column = new ColumnGridView(parent.getContext(), gridModuleView, moduleView);
            column.setMinimumHeight(SizeUtils.getOptimalWidth(parent.getContext(), cellHeight));
            // Example: a screen width of 1080 with 3 columns gives each cell a minimum width of
            // 360.
            column.setMinimumWidth(SizeUtils.getScreenWidth(parent.getContext()) / mNbColumns);
            column.setClipToPadding(true);
            mRowView.addView(column);
            mColumns.add(column);
        }
    }

    public void updateViewWithMobyt(final ModuleView moduleView, int column, IEntity entity) {
        // A column index past the row's cells is skipped, so callers may loop over a larger column
        // count without failing.
        if (column < mColumns.size()) {
            ColumnGridView columnView = mColumns.get(column);
            columnView.updateViewWithMobyt(moduleView, entity);
        }
    }

}
