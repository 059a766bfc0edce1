/*
 * Supplies slider cells to an MBVCollectionElementView: each cell is a holder built from the
 * parent module's child module for sliderChild.viewUid and filled with one entity from content.
 * Clicking a cell stores that entity in a context variable and fires an event through
 * ParentModule.
 */
package com.example.mksliderplugin.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.object.entity.IEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MKSliderPluginAdapter extends RecyclerView.Adapter<MKSliderPluginViewHolder> {

    private final WeakReference<ParentModule> parentRef;
    public ArrayList<IEntity> content;
    public SliderChild sliderChild;
    /**
     * Cell size; getRecyclerViewAdapter leaves it at 0.0 and getFullRecyclerViewAdapter copies it
     * from the view.
     */
    public double width, height;
    public AdapterView.OnItemClickListener listener;

    public MKSliderPluginAdapter(ParentModule parent) {
        parentRef = new WeakReference<>(parent);
    }

    public ParentModule getParentModule() {
        return parentRef.get();
    }

    @Override
    public MKSliderPluginViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout cellLayout = new RelativeLayout(parent.getContext());
        // Needs sliderChild set and the parent module still reachable; each holder gets its own
        // new RelativeLayout.
        MKSliderPluginViewHolder holder = new MKSliderPluginViewHolder(getParentModule().getChildModuleByCellIdentifier(sliderChild.viewUid),
                                                                       cellLayout, sliderChild.cellCornerRadius);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MKSliderPluginViewHolder holder, final int position) {
        final IEntity mobyt = content.get(position);
        // Both names are captured at bind time, so the click uses the settings current when this
        // position was bound.
        final String eventName = sliderChild.dispatchEvent;
        final String contextVariableName = sliderChild.selectedItem;
        holder.updateViewWithMobyt(mobyt, height, width);
        holder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view, contextVariableName, mobyt, eventName);
            }
        });
    }

    protected void onItemClick(View view, String contextVariableName, IEntity mobyt, String eventName) {
        getParentModule().putEntityInContext(contextVariableName, mobyt, eventName);
    }

    @Override
    public int getItemCount() {
        return content.size();
    }
}
