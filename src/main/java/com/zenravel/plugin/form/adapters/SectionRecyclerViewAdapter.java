/*
 * Shows a list of sections, each row being a label above a nested RecyclerView that lists the
 * section's entities through a ChildAdapter. When the property's arguments carry a header, it
 * styles every label's background, padding, font, colour and size at holder creation. The nested
 * list's layout manager is chosen from the RecyclerViewType given at construction. Each bind
 * builds a fresh layout manager and ChildAdapter with an empty selection list, so nested items are
 * always drawn unselected.
 */
package com.zenravel.plugin.form.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.plugin.childview.ChildModuleView;
import com.zenravel.plugin.form.R;
import com.zenravel.plugin.form.models.ChildProperty;
import com.zenravel.plugin.form.models.ChildPropertyArguments;
import com.zenravel.plugin.form.models.Header;
import com.zenravel.plugin.form.models.SectionModel;
import com.zenravel.plugin.form.utils.RecyclerViewType;

import java.util.ArrayList;

public class SectionRecyclerViewAdapter extends RecyclerView.Adapter<SectionRecyclerViewAdapter.SectionViewHolder> {
    private ArrayList<SectionModel> sectionModelArrayList;
    private Context mContext;
    private RecyclerViewType recyclerViewType;
    private ChildProperty mProperty;
    private ChildModuleView mChildModuleView;
    private IMobyActivity mIMobyActivity;

    public SectionRecyclerViewAdapter(IMobyActivity iMobyActivity, ChildModuleView childModuleView, RecyclerViewType recyclerViewType, ChildProperty property, ArrayList<SectionModel> sectionModelArrayList) {
        this.mIMobyActivity = iMobyActivity;
        // The context is read once from the activity and reused for layout managers and header
        // sizing, so the activity must be non-null here.
        this.mContext = this.mIMobyActivity.getContext();
        this.recyclerViewType = recyclerViewType;
        this.sectionModelArrayList = sectionModelArrayList;
        this.mProperty = property;
        this.mChildModuleView = childModuleView;
    }


    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_custom_row_layout, parent, false);

        // mProperty must be non-null; arguments and header are optional, and without a header the
        // label keeps the row layout's own styling.
        ChildPropertyArguments arguments = this.mProperty.getArguments();
        if (arguments != null) {
            Header header = arguments.getHeader();
            if (header != null) {
                return new SectionViewHolder(view, header);
            }
        }

        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {

        SectionModel sectionModel = this.sectionModelArrayList.get(position);

        holder.sectionLabel.setText(sectionModel.getSectionLabel());

        // Tells the nested list its size does not depend on its adapter's contents, avoiding
        // re-layout on item changes.
        holder.itemRecyclerView.setHasFixedSize(true);

        // to disable scrolling for recycler-view
        holder.itemRecyclerView.setNestedScrollingEnabled(false);

        switch (this.recyclerViewType) {
            case LINEAR_VERTICAL:
                LinearLayoutManager linearVerticalLayoutManager = new LinearLayoutManager(this.mContext, LinearLayoutManager.VERTICAL, false);
                holder.itemRecyclerView.setLayoutManager(linearVerticalLayoutManager);
                break;

            case LINEAR_HORIZONTAL:
                LinearLayoutManager linearHorizontalLayoutManager = new LinearLayoutManager(this.mContext, LinearLayoutManager.HORIZONTAL, false);
                holder.itemRecyclerView.setLayoutManager(linearHorizontalLayoutManager);
                break;

            case GRID:
                // Grid sections are fixed at three columns.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this.mContext, 3);
                holder.itemRecyclerView.setLayoutManager(gridLayoutManager);
                break;
        }

        // A new empty selection list means isSelected is false for every item; a new adapter
        // replaces any set on this holder by an earlier bind.
        ChildAdapter adapter = new ChildAdapter(this.mIMobyActivity, this.mChildModuleView, sectionModel.getItemArrayList(), new ArrayList(), this.mProperty);
        holder.itemRecyclerView.setAdapter(adapter);
    }


    @Override
    public int getItemCount() {
        return sectionModelArrayList.size();
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView sectionLabel;
        private RecyclerView itemRecyclerView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            this.sectionLabel = (TextView) itemView.findViewById(R.id.section_label);
            this.itemRecyclerView = (RecyclerView) itemView.findViewById(R.id.item_recycler_view);
        }

        public SectionViewHolder(View itemView, Header header) {
            super(itemView);
            this.sectionLabel = (TextView) itemView.findViewById(R.id.section_label);
            setupSectionLabel(header);
            this.itemRecyclerView = (RecyclerView) itemView.findViewById(R.id.item_recycler_view);
        }

        private void setupSectionLabel(Header header) {
            if (header != null) {
                // The holder is built before the row is attached, so getRootView returns the
                // inflated row and the colour fills the whole row, not just the label.
                this.sectionLabel.getRootView().setBackgroundColor(header.getBackgroundColor());
                // All four padding values, vertical ones included, are converted with the
                // width-based SizeUtils scale.
                int left = SizeUtils.getOptimalWidth(mContext, header.left());
                int top = SizeUtils.getOptimalWidth(mContext, header.top());
                int right = SizeUtils.getOptimalWidth(mContext, header.right());
                int bottom = SizeUtils.getOptimalWidth(mContext, header.bottom());
                this.sectionLabel.setPadding(left, top, right, bottom);
                Typeface typeface = header.getFont(mContext);
                // When the header's font cannot be resolved, the label keeps the typeface from the
                // layout.
                if (typeface != null)
                    this.sectionLabel.setTypeface(typeface);
                this.sectionLabel.setTextColor(header.getTextColor());
                // textSize is applied in scaled pixels, so it follows the user's font-size
                // setting.
                this.sectionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, header.textSize);
            }
        }
    }
}
