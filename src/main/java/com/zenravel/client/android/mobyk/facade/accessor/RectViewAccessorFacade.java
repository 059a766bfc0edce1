/*
 * Fills the same rectangle contract as RectAccessorFacade, read from a live View. Margins and
 * sizes come from the view's RelativeLayout.LayoutParams and are turned back into layout units
 * with SizeUtils and the view's own Context. Height falls back to the measured size, and bottom is
 * derived from top and height.
 */
package com.zenravel.client.android.mobyk.facade.accessor;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.plugin.context.accessor.IRectContentAccessor;

class RectViewAccessorFacade implements IRectContentAccessor {

    private RelativeLayout.LayoutParams layoutParams;
    private final View view ;

    RectViewAccessorFacade(View view) {
        this.view = view;
        // The view's parent layout must give RelativeLayout params, or this cast throws. The
        // params object is captured once, so a later setLayoutParams with a new object is not
        // seen.
        layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
    }

    @Override
    public Float getX() {
        Log.d("VIEWTAG","XX "+layoutParams.leftMargin);
        return SizeUtils.reverseHeight(view.getContext(),layoutParams.leftMargin);
    }

    @Override
    public Float getY() {
        return SizeUtils.reverseHeight(view.getContext(),layoutParams.topMargin);
    }

    @Override
    public Float getWidth() {
        return SizeUtils.reverseHeight( view.getContext(),layoutParams.width);
    }

    @Override
    public Float getHeight() {
      // Zero and the negative MATCH_PARENT or WRAP_CONTENT constants give no usable size, so the
      // measured height is used instead; that height is zero before layout.
      if(layoutParams.height<=0) {
          return SizeUtils.reverseHeight( view.getContext(),view.getHeight());
      }else {
          return SizeUtils.reverseHeight( view.getContext(),layoutParams.height);
      }

    }

    @Override
    public Float getBottom() {
        // Example: if the top margin converts to 10 and the height to 40, the bottom is 50.
        return getY()+getHeight();
    }

    @Override
    public Float getTop() {
        return SizeUtils.reverseHeight(view.getContext(),layoutParams.topMargin);
    }

    @Override
    public Float getLeft() {
       return SizeUtils.reverseHeight(view.getContext(),layoutParams.leftMargin);
    }

    @Override
    public Float getRight() {
        return SizeUtils.reverseHeight(view.getContext(),layoutParams.rightMargin);
    }

    @Override
    public Object getData() {
        return layoutParams;
    }
}
