/*
 * Feeds a RecyclerView in which each row holds a fixed number of entities, taken from the grid
 * module's column count when the adapter is built. Each row is a GridViewHolder of column cells.
 * Binding row n fills its cells with entities n*columns up to n*columns+columns-1 and hides cells
 * that fall past the end of the list. Clicking a filled cell stores the selection on the grid
 * module and publishes an ON_CLICK module event. getItemCount reports zero rows until setEntities
 * supplies a list.
 */
package com.zenravel.core.ui.view.module.grid;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.view.module.ModuleEvent;
import com.zenravel.core.ui.view.module.Grid2ModuleView;

import java.lang.ref.WeakReference;
import java.util.List;

public class GridModuleAdapter extends RecyclerView.Adapter<GridViewHolder> {
    private static final String TAG = "GridModuleAdapter";
    private List<IEntity> mEntities;
    private int mNumberColumns;
    /**
     * Held weakly so the adapter does not keep the grid module alive; getParent returns null once
     * the module is collected.
     */
    private final WeakReference<Grid2ModuleView> mParentRef;

    public GridModuleAdapter(Grid2ModuleView parent) {
        super();
        mParentRef = new WeakReference<>(parent);
        // Read once, so a later change to the module's column count does not reach this adapter.
        mNumberColumns = parent.getGridModuleVo().getColumns();
    }

    public Grid2ModuleView getParent() {
        return mParentRef.get();
    }

    @Override
    public GridViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final RelativeLayout row = new RelativeLayout(parent.getContext());

        /***** CREATE LISTENER *****/
        GridViewHolder.OnSelectEntity selectEntity = new GridViewHolder.OnSelectEntity() {
            @Override
            public void onSelected(String uidSelected) {
                // The selected uid is stored on the module before the ON_CLICK event is published.
                getParent().setSelectedMobyt(uidSelected);
                ModuleEvent moduleEvent = new ModuleEvent(EventTypeEnum.ON_CLICK, getParent());
                getParent().publish(getParent().getMobyContext(), moduleEvent, null);
            }
        };

        return new GridViewHolder(getParent(), getParent(), row, mNumberColumns, selectEntity);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        // Example: with 3 columns, row 2 covers entity indexes 6, 7 and 8. Any index at or beyond
        // the list size leaves that cell empty and hidden.
        int basePosition = mNumberColumns * position;
        for (int i = 0; i < mNumberColumns; i++) {
            int index = basePosition + i;
            if (index < mEntities.size()) {
                IEntity item = mEntities.get(index);
                if (item != null) {
                    holder.updateViewWithMobyt(getParent(), i, item);
                    // ON_LOAD_CELL is published on every bind of a filled cell, including when a
                    // recycled row is bound again.
                    getParent().publishEventOnCell(holder.getContentView(i), item.getUid(), EventTypeEnum.ON_LOAD_CELL);
                } else {
                    Log.w(TAG, "Entity not found at position " + position);
                    holder.updateViewWithMobyt(getParent(), i, null);
                }
            } else {
                holder.updateViewWithMobyt(getParent(), i, null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        int result = 0;
        if (mEntities != null) {
            // Ceiling division: 7 entities in 3 columns give 2 full rows plus 1 partial row, so 3
            // rows. The column count must be non-zero.
            result = mEntities.size() / mNumberColumns;
            if (mEntities.size() % mNumberColumns != 0) {
                result++;
            }
        }

        return result;
    }

    public void setEntities(List<IEntity> entities) {
        mEntities = entities;
    }

    public List<IEntity> getEntities() {
        return mEntities;
    }
}
