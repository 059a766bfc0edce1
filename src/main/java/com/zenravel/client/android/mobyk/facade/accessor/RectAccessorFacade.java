/*
 * Reports a RelativeLayout.LayoutParams rectangle to plugin code. Each pixel field is turned back
 * into layout units through SizeUtils, with the Context held weakly. Position and size come
 * straight from the stored margins, width and height. WRAP_CONTENT or MATCH_PARENT sizes are
 * therefore passed on as their raw negative constants.
 */
package com.zenravel.client.android.mobyk.facade.accessor;

import android.content.Context;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.plugin.context.accessor.IRectContentAccessor;

import java.lang.ref.WeakReference;

public class RectAccessorFacade implements IRectContentAccessor {

	RelativeLayout.LayoutParams layoutParams;
	/**
	 * Weak so the accessor does not keep the Context alive; once it is collected, null is what
	 * reaches SizeUtils.
	 */
	WeakReference<Context> contextRef ;


	public RectAccessorFacade(Context context, RelativeLayout.LayoutParams layoutParams) {
		this.layoutParams = layoutParams;
		this.contextRef = new WeakReference<Context>(context) ;
	}

	@Override
	public Float getX() {

		return SizeUtils.reverseHeight(contextRef.get(),layoutParams.leftMargin);
	}

	@Override
	public Float getY() {
		return SizeUtils.reverseHeight(contextRef.get(),layoutParams.topMargin);
	}

	@Override
	public Float getWidth() {
		return SizeUtils.reverseHeight(contextRef.get(),layoutParams.width);
	}

	@Override
	public Float getHeight() {
		return SizeUtils.reverseWidth(contextRef.get(),layoutParams.height);
	}


	@Override
	public Float getBottom() {
		// Bottom is the bottom margin itself, not the top plus the height.
		return SizeUtils.reverseWidth(contextRef.get(),layoutParams.bottomMargin);
	}

	@Override
	public Float getTop() {
		return SizeUtils.reverseHeight(contextRef.get(),layoutParams.topMargin);
	}

	@Override
	public Float getLeft() {
		return SizeUtils.reverseHeight(contextRef.get(),layoutParams.leftMargin);
	}

	@Override
	public Float getRight() {
		return SizeUtils.reverseHeight(contextRef.get(),layoutParams.rightMargin);
	}



	@Override
	public Object getData() {
		return layoutParams;
	}

}
