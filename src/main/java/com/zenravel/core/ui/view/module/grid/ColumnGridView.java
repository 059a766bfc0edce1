/*
 * Shows one grid cell that draws the module's elements into itself and remembers the uid of the
 * entity it currently displays, so a selection inside the cell can be reported to the grid module.
 * updateViewWithMobyt fills and shows the cell for an entity, or clears the uid and hides the cell
 * when given null.
 */
package com.zenravel.core.ui.view.module.grid;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.ModuleUtils;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementViewListener;
import com.zenravel.client.android.mobyk.view.module.ModuleView;
import com.zenravel.core.ui.view.module.Grid2ModuleView;

public class ColumnGridView extends RelativeLayout {
    /**
     * Uid of the bound entity; null while the cell is empty and hidden.
     */
    private String mSelectedMobytUid;

    public ColumnGridView(Context context, final Grid2ModuleView parentModule) {
        this(context, parentModule, parentModule);
    }

    public ColumnGridView(Context context, final Grid2ModuleView parentModule, ModuleView module) {
        super(context);

        // background setter for cell
        if(module == parentModule){
            // The background is drawn only when the grid module itself renders the elements, not
            // when a different module is passed in.
            ModuleUtils.drawBGCell(parentModule.getMobyContext(), parentModule.getGridModuleVo(), this);
        }

        // draw elements
        module.drawElementsInGroupView(this, new ElementViewListener() {
            @Override
            public void stateHasChanged(boolean applyChild) {
            }

            @Override
            public void elementIsSelected(ElementViewInterface elementView) {
                // Sends whatever uid the cell holds at the moment of selection, so it follows the
                // latest updateViewWithMobyt call.
                parentModule.setSelectedMobyt(mSelectedMobytUid);
            }
        });
    }

    public String getSelectedMobytUid() {
        return mSelectedMobytUid;
    }

    public void updateViewWithMobyt(ModuleView parent, IEntity entity) {
        if (entity != null) {
            mSelectedMobytUid = entity.getUid();
            parent.updateMobytContentOfView(this, entity);
            setVisibility(View.VISIBLE);
        } else {
            mSelectedMobytUid = null;
            setVisibility(View.GONE);
        }
    }
}
