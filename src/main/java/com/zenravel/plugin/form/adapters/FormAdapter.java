/*
 * Lays out a form as a RecyclerView with one FormCell per ChildProperty, optionally followed by an
 * empty spacer row of a set height. Creation finds each property's child module view by its view
 * uid and sets the cell's minimum height; binding re-checks visibility through the context's
 * content accessor and either shows the cell at wrap-content height or collapses it to zero height
 * and GONE. setSubmitParent and setSubmitHeight change the row count and spacer height, so they
 * belong before the list is laid out. Each position is its own view type, so creation receives the
 * row index.
 */
package com.zenravel.plugin.form.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.plugin.childview.AbstractParentModuleView;
import com.zenravel.plugin.childview.ChildModuleView;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.form.models.ChildProperty;
import com.zenravel.plugin.form.utils.PluginUtils;
import com.zenravel.plugin.form.views.FormCell;
import com.zenravel.plugin.form.views.IFormCellListener;

import java.util.NavigableMap;

public class FormAdapter extends RecyclerView.Adapter<FormAdapter.ViewHolder> {
    private static final String TAG = FormAdapter.class.getName();

    private AbstractParentModuleView mParentModuleView;
    /**
     * Keyed by row index and read with get(position), so rows only map to properties when keys run
     * from 0 to size-1; a missing key gives a placeholder view.
     */
    private NavigableMap<Integer, ChildProperty> mProperties;
    /**
     * Holds the child module view of the most recently created cell; each creation overwrites it.
     */
    private ChildModuleView childModuleView;

    private boolean mIsSubmitParent = false;
    private int mSubmitHeight = 0;

    public void setSubmitParent(boolean mIsSubmitParent) {
        this.mIsSubmitParent = mIsSubmitParent;
    }

    public void setSubmitHeight(int mSubmitHeight) {
        this.mSubmitHeight = mSubmitHeight;
    }

    public FormAdapter(AbstractParentModuleView parentModuleView, NavigableMap<Integer, ChildProperty> properties) {
        this.mParentModuleView = parentModuleView;
        this.mProperties = properties;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The spacer sits one past the last property. Example: with 4 properties and
        // mIsSubmitParent set, getItemCount is 5 and position 4 becomes a plain layout of
        // mSubmitHeight pixels.
        if (mIsSubmitParent && position == this.mProperties.size()) {
            RelativeLayout dummyView = new RelativeLayout(this.mParentModuleView.getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    this.mSubmitHeight);
            dummyView.setLayoutParams(layoutParams);
            return new ViewHolder(dummyView);
        }

        // The parameter is the view type, which getItemViewType makes equal to the row index, so
        // it can key the property map.
        ChildProperty childProperty = this.mProperties.get(position);
        IContentAccessor contentAccessor = this.mParentModuleView.getMobyContext().getContentAccessor();

        if (childProperty != null) {
            String viewUid = childProperty.getViewUid();

            if (!PluginUtils.isNullOrEmpty(viewUid)) {
                this.childModuleView = this.mParentModuleView.getChild(viewUid);

                boolean isDataSourceList = childProperty.isDataSourceList();
                boolean isVisible = childProperty.isVisible(contentAccessor);
                FormCell formCell = new FormCell(this.mParentModuleView.getMobyContext(), this.childModuleView,
                        isDataSourceList, isVisible);

                // Cell events reach the parent only when the parent implements IFormCellListener;
                // otherwise the cell has no listener.
                if (this.mParentModuleView instanceof IFormCellListener) {
                    formCell.setListener((IFormCellListener) this.mParentModuleView);
                }

                // Hidden properties get a zero minimum height so that binding can collapse them
                // fully.
                boolean isAtBind = childProperty.isVisible(contentAccessor);
                if (isAtBind) {
                    ModuleVo moduleVo = this.childModuleView.getModule();
                    if (moduleVo instanceof ListModuleVo) {
                        int cellHeightUnits = ((ListModuleVo) moduleVo).getCellHeight();
                        int cellMinimumHeight = SizeUtils.getOptimalHeight(parent.getContext(), cellHeightUnits);
                        formCell.setMinimumHeight(cellMinimumHeight);
                    } else {
                        formCell.setMinimumHeight(0);
                    }
                } else {
                    formCell.setMinimumHeight(0);
                }

                return new ViewHolder(formCell);
            } else {
                Log.e(TAG, "onCreateViewHolder: viewUid is null or empty ...");
                // A plain View is returned so the row still exists; onBindViewHolder's FormCell
                // check then leaves it untouched.
                return new ViewHolder(new View(parent.getContext()));
            }
        } else {
            Log.e(TAG, "onCreateViewHolder: childProperty is null ...");
            return new ViewHolder(new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChildProperty childProperty = this.mProperties.get(position);
        IContentAccessor contentAccessor = this.mParentModuleView.getMobyContext().getContentAccessor();

        if (childProperty != null) {
            if (holder.itemView instanceof FormCell) {
                // Visibility is evaluated again on every bind, so a change in context content
                // takes effect when the row is rebound.
                boolean isAtBind = childProperty.isVisible(contentAccessor);

                if (isAtBind) {
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    // Height is reset to wrap content because a previous hidden bind of this same
                    // holder set it to zero.
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.itemView.setLayoutParams(layoutParams);
                    holder.itemView.setVisibility(View.VISIBLE);
                    ((FormCell) holder.itemView).displayProperty(childProperty, true);
                } else {
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    // Zero height together with GONE keeps a hidden property from taking any space
                    // in the list.
                    layoutParams.height = 0;
                    holder.itemView.setLayoutParams(layoutParams);
                    holder.itemView.setVisibility(View.GONE);
                }
            } else {
                Log.e(TAG, "onBindViewHolder: holder.itemView is not instance of FormCell");
            }
        } else {
            Log.e(TAG, "onCreateViewHolder: childProperty is null ...");
        }
    }

    @Override
    public int getItemCount() {
        int count = this.mProperties.size();
        Log.d(TAG, "getItemCount: " + count);

        // One extra row for the spacer when submit mode is on.
        count = (this.mIsSubmitParent) ? count + 1 : count;

        return count;
    }

    /**
     * Returns the adapter's own map, so changes made through it alter what the adapter shows.
     */
    public NavigableMap<Integer, ChildProperty> getProperties() {
        return this.mProperties;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
