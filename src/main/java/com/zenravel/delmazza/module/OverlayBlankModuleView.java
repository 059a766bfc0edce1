/*
 * Stretches a blank page to at least full screen height and sizes its overlay rectangle to match.
 * After the inherited draw succeeds, it makes the scroll view and the element container fill their
 * parents. It then sets the container's minimum height to the screen height and gives the first
 * element tagged OVERLAY that same height.
 */
package com.zenravel.delmazza.module;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.BlankPageModuleView;
import com.zenravel.core.ui.view.element.RectElementView;

import java.util.List;

public class OverlayBlankModuleView extends BlankPageModuleView {
    public OverlayBlankModuleView(IMobyActivity _activity) {
        super(_activity);
    }

    public OverlayBlankModuleView(IMobyActivity _activity, BlankPageModuleVo vo) {
        super(_activity, vo);
    }

    @Override
    public boolean draw() {
        boolean draw = super.draw();
        if (draw) {
            // The casts rely on the scroll sitting in a RelativeLayout and the container in a
            // FrameLayout; other parent types would make them throw ClassCastException.
            RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) this.scroll.getLayoutParams();
            scrollParams.height = ViewGroup.LayoutParams.MATCH_PARENT;


            this.scroll.setLayoutParams(scrollParams);
            this.scroll.setFillViewport(true);

            FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) getElementContainer().getLayoutParams();
            rlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getElementContainer().setLayoutParams(rlp);
            getElementContainer().setClipToPadding(false);
            getElementContainer().setMinimumHeight(SizeUtils.getScreenHeight(getContext()));

            // Only the first OVERLAY match is resized, and it must be a RectElementView or the
            // cast throws.
            List<ElementViewInterface> viewList = findViewWithTag(this.getElementContainer(), "OVERLAY");
            if (viewList.size() > 0) {
                RectElementView rect = (RectElementView) viewList.get(0);
                RelativeLayout.LayoutParams rlpOverlay = (RelativeLayout.LayoutParams) rect.getLayoutParams();
                rlpOverlay.height = SizeUtils.getScreenHeight(getContext());

                rect.setLayoutParams(rlpOverlay);
            }
        }

        return draw;
    }

    /**
     * Empty override: the parent's element resizing is not run for this page.
     */
    @Override
    protected void resizeStretchableElements(ViewGroup elements) {
    }
}
