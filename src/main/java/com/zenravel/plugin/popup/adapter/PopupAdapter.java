/*
 * Feeds a RecyclerView with one row per entity in the given list. Each row is a fresh
 * RelativeLayout, and the child module view draws its elements into it once, when the holder is
 * created. Binding only records the row index on the holder and pushes that entity's content into
 * the layout already drawn. A click on the row's select element broadcasts an EXECUTE popup intent
 * carrying the row index and an event name built from the identifier and that index.
 */
package com.zenravel.plugin.popup.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.plugin.popup.PopupAppDelegate;

import java.util.List;

public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.PopupViewHolder> {

    /**
     * mPosition is mutable because holders are recycled: the click listener reads the index last
     * set by bind, not the one current at creation.
     */
    static class PopupViewHolder extends RecyclerView.ViewHolder {

        private int mPosition;
        RelativeLayout mRl;
        private final String mIdentifier;

        private PopupViewHolder(BodyModuleView view, RelativeLayout r, String identifier) {
            super(r);
            mRl = r;
            mIdentifier = identifier;
            view.drawElementsInGroupView(mRl);
            try {
                // The tag looked up comes from the "tagSelectRow" custom setting. Only the first
                // matching view gets the listener, and a settings failure leaves the row with no
                // click handling.
                List<View> tag = (List) view.findViewWithTag(mRl, view.getMobyContext().getSettingsAccessor().getCustomSettingsString("mbv_popup", "tagSelectRow"));
                if (tag.size() > 0)
                    tag.get(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(PopupAppDelegate.POPUP_INTENT);
                            intent.putExtra("type", PopupAppDelegate.EventType.EXECUTE.name());
                            // With identifier "menu" and row 2, the event string is "menu_2".
                            intent.putExtra("event", mIdentifier + '_' + mPosition);
                            intent.putExtra("row", mPosition);
                            mRl.getContext().sendBroadcast(intent);
                        }
                    });
            } catch (SettingsException e) {
                e.printStackTrace();
            }
        }

        private RelativeLayout getElementsContainer() {
            return mRl;
        }

        private void setPosition(final int position) {
            mPosition = position;
        }
    }

    private final BodyModuleView mChildModule;
    private List<? extends IEntity> mDataset;
    private final String mIdentifier;

    public PopupAdapter(BodyModuleView child, List<? extends IEntity> data, String identifier) {
        mDataset = data;
        mChildModule = child;
        mIdentifier = identifier;
    }

    @Override
    public PopupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RelativeLayout r = new RelativeLayout(parent.getContext());
        return new PopupViewHolder(mChildModule, r, mIdentifier);
    }

    @Override
    public void onBindViewHolder(PopupViewHolder holder, int position) {
        // A recycled holder keeps its previous row's index until this runs, so the click listener
        // would otherwise report the wrong row.
        holder.setPosition(position);
        mChildModule.updateMobytContentOfView(holder.getElementsContainer(), mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
