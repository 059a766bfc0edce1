/*
 * Builds and refreshes one slider cell: a holder wraps the layout given to it, adds an inner
 * content layout, draws the child module's elements into it and later swaps in each entity's data.
 * The child module is held through a weak reference and is asked both to draw elements at
 * construction and to update them per entity. It must therefore still be alive whenever a holder
 * is built or bound. MKSliderPluginAdapter uses the three-argument constructor.
 */
package com.example.mksliderplugin.core;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.utils.ModuleUtils;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.ModuleView;
import com.zenravel.core.ui.view.element.LabelElementView;

import java.lang.ref.WeakReference;
import java.util.List;

public class MKSliderPluginViewHolder extends RecyclerView.ViewHolder {

    String mSelectedMobytUid;
    RelativeLayout mContentView;

    WeakReference<ModuleView> mModuleContextRef;

    /**
     * Leaves mContentView and the module reference null, so the update methods cannot be used on
     * holders built this way.
     */
    public MKSliderPluginViewHolder(View itemView) {
        super(itemView);
    }

    public RelativeLayout getContentView() {
        return mContentView;
    }

    public ModuleView getModuleView() {
        return mModuleContextRef.get();
    }

    public MKSliderPluginViewHolder(ModuleView mvContext, ViewGroup viewGroup) {
        super(viewGroup);
        this.mModuleContextRef = new WeakReference<>(mvContext);

        this.mContentView = new RelativeLayout(viewGroup.getContext());

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // This constructor rounds the outer layout with a fixed radius of 10, while the
        // three-argument one draws the cell background on the inner layout instead.
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(10);
        viewGroup.setBackground(bgDrawable);

        viewGroup.addView(mContentView, param);

        mvContext.drawElementsInGroupView(mContentView);
        rePositionElementWithTag(mvContext, "WRAP_CONTENT");
    }

    public MKSliderPluginViewHolder(ModuleView mvContext, ViewGroup viewGroup, double cornerRadius) {
        super(viewGroup);
        this.mModuleContextRef = new WeakReference<>(mvContext);

        this.mContentView = new RelativeLayout(viewGroup.getContext());

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        viewGroup.addView(mContentView, param);

        IMobyActivity mv = this.mModuleContextRef.get().getMobyContext();

        // Casts the child module's value object to ListModuleVo; the given radius is truncated to
        // int.
        ModuleUtils.drawBGCell(mv,
                (ListModuleVo) this.mModuleContextRef.get().getModule(),
                mContentView,
                (int) cornerRadius);

        mvContext.drawElementsInGroupView(mContentView);

        // Elements must be drawn first, because the tag lookup searches inside mContentView.
        rePositionElementWithTag(mvContext, "WRAP_CONTENT");
    }

    private void rePositionElementWithTag(ModuleView mvContext, String tag) {
        List<ElementViewInterface> elements = mvContext.findViewWithTag(mContentView, tag);
        // Only the first element with the tag is adjusted, and only if it is a LabelElementView;
        // its height becomes wrap content while its width is left as it was.
        if (elements != null && !elements.isEmpty()) {
            ElementViewInterface elementView = elements.get(0);

            if (elementView instanceof LabelElementView) {
                LabelElementView label = (LabelElementView) elementView;

                ViewGroup.LayoutParams layoutParams = label.getLayoutParams();
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                label.setLayoutParams(layoutParams);
            }
        }
    }

    public void updateViewWithMobyt(IEntity mobyt, double height, double width) {
        mSelectedMobytUid = mobyt.getUid();
        // Width and height are truncated to int; with the adapter's 0.0 defaults the content
        // layout gets zero-size params.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) width, (int) height);
        mContentView.setLayoutParams(param);
        mModuleContextRef.get().updateMobytContentOfView(mContentView, mobyt);
    }

    public void updateViewWithMobyt(IEntity mobyt) {
        mSelectedMobytUid = mobyt.getUid();
        mModuleContextRef.get().updateMobytContentOfView(mContentView, mobyt);
    }

}
