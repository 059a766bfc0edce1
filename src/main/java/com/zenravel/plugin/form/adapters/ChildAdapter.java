/*
 * Feeds a RecyclerView with one ChildCell per entity, drawing the property's components and
 * marking whether each entity is selected. The activity and child module view are held only
 * weakly, so cell creation logs an error and returns null once the child module view is gone.
 * Selection is decided by reading the entity's value for the property's choice field and looking
 * it up in the shared selection list; with no field set, the entity itself is looked up. Each
 * position is its own view type, so a holder is only recycled for the row it was created for.
 */
package com.zenravel.plugin.form.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.plugin.childview.ChildModuleView;
import com.zenravel.plugin.form.models.ChildComponent;
import com.zenravel.plugin.form.models.ChildProperty;
import com.zenravel.plugin.form.utils.PluginUtils;
import com.zenravel.plugin.form.views.ChildCell;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.ViewHolder> {
    private static final String TAG = ChildAdapter.class.getName();


    /***private attributes***/
    private WeakReference<IMobyActivity> mMobyActivityRef;
    /**
     * Both references are weak, so the getters may return null after the views are collected; only
     * the module view is checked before use.
     */
    private WeakReference<ChildModuleView> mChildModuleViewRef;
    private ArrayList<IEntity> mDataSource;
    /**
     * Untyped because it holds String contents when a choice field is set and IEntity objects when
     * it is not, matching the two lookups in isSelected.
     */
    private ArrayList mSelectedSource;
    private ChildProperty mProperty;

    private ChildModuleView getChildModuleView() {
        return mChildModuleViewRef.get();
    }

    private IMobyActivity getMobyActivity() {
        return mMobyActivityRef.get();
    }

    /***constructors***/
    public ChildAdapter(IMobyActivity iMobyActivity, ChildModuleView childModuleView, ArrayList<IEntity> mobytVos, ArrayList selectionArrayList, ChildProperty property) {
        this.mMobyActivityRef = new WeakReference<>(iMobyActivity);
        this.mChildModuleViewRef = new WeakReference<>(childModuleView);
        this.mDataSource = mobytVos;
        this.mSelectedSource = selectionArrayList;
        this.mProperty = property;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.getChildModuleView() != null) {
            ChildCell childCell = new ChildCell(this.getMobyActivity(), this.getChildModuleView());

            ModuleVo moduleVo = getChildModuleView().getModule();
            if (moduleVo instanceof ListModuleVo) {
                // Cell height comes in module units and is converted to pixels for the current
                // screen by SizeUtils.
                int cellHeightUnits = ((ListModuleVo) moduleVo).getCellHeight();
                int cellMinimumHeight = SizeUtils.getOptimalHeight(parent.getContext(), cellHeightUnits);
                childCell.setMinimumHeight(cellMinimumHeight);
            } else {
                // Non-list modules impose no minimum, so the cell sizes to its content.
                childCell.setMinimumHeight(0);
            }

            return new ViewHolder(childCell);
        } else {
            // viewType equals the position (see getItemViewType), so the logged index is the row.
            Log.e(TAG, "ChildModuleView at index " + viewType + " is null ...");
            return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Without a property nothing is drawn, since both the choice field and the components come
        // from it.
        if (this.mProperty != null) {
            if (holder.itemView instanceof ChildCell) {
                IEntity entity = this.mDataSource.get(position);
                // Selection is worked out before drawing so the cell can render its selected state
                // in the same pass.
                boolean isSelected = isSelected(entity, this.mProperty.getArgumentFieldChoiceId());

                ArrayList<ChildComponent> components = this.mProperty.getComponents();

                if (entity != null && components != null && !components.isEmpty()) {
                    ((ChildCell) holder.itemView).displayComponents(entity, components, isSelected);
                } else {
                    Log.e(TAG, "onBindViewHolder: mobytVo == null OR components == null OR =components.isEmpty()");
                }
            } else {
                Log.e(TAG, "onBindViewHolder: holder.itemView is not instance of ChildCell");
            }
        } else {
            Log.e(TAG, "onCreateViewHolder: mProperty is null ...");
        }
    }

    /**
     * Example: a fieldId of "#12" becomes "12", is numeric, and the value of field 12 is looked up
     * in the selection list; "title" is not numeric and is read by alias instead. A null entity
     * always gives false.
     */
    private boolean isSelected(IEntity entity, String fieldId) {
        boolean res = false;

        if (entity != null) {
            if (!PluginUtils.isNullOrEmpty(fieldId)) {
                // Every '#' is removed, not only a leading one, before the numeric test.
                fieldId = fieldId.replace("#", "");
                String content;
                if (PluginUtils.isNumeric(fieldId)) {
                    content = (String) entity.getContentByFieldId(Integer.valueOf(fieldId));
                    res = this.mSelectedSource.contains(content);
                } else {
                    Log.e(TAG, "isSelected: fieldId is not Numeric ...");
                    content = (String) entity.getContentByAlias(fieldId);
                    res = this.mSelectedSource.contains(content);
                }
            } else {
                // With no field configured, the selection list is expected to hold entity objects,
                // compared with contains.
                res = this.mSelectedSource.contains(entity);
            }
        }
        return res;
    }

    @Override
    public int getItemCount() {
        // A null data source shows as an empty list instead of failing.
        return (this.mDataSource == null) ? 0 : this.mDataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row a distinct type, which is what lets
        // onCreateViewHolder report the row index.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
