package com.zenravel.delmazza.elements;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.RectElementVo;
import com.zenravel.core.ui.view.element.RectElementView;

/**
 * Rect of the card form that shows the accepted cards picture (a skin drawn by the module).
 */
public class CustomRectElementView extends RectElementView {

    public CustomRectElementView(IMobyActivity mobyActivity, RectElementVo pElementVo) {
        super(mobyActivity, pElementVo);
    }
}
