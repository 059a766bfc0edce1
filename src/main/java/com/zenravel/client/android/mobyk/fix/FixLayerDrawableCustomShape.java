package com.zenravel.client.android.mobyk.fix;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.zenravel.client.android.mobyk.utils.CustomShapeDrawable;

/**
 * LayerDrawable for element backgrounds whose top layers are border outlines
 * (CustomShapeDrawable). A stroke is drawn centred on the shape edge, so half of it falls outside
 * the bounds and is cut off; this drawable insets the last borderLayers layers by half the border
 * width and gives them the border colour and width, so the whole border is visible.
 */
public class FixLayerDrawableCustomShape extends LayerDrawable {

    public FixLayerDrawableCustomShape(Drawable[] layers, int borderColor, int borderWidth, int borderLayers) {
        super(layers);
        int inset = borderWidth / 2;
        for (int i = Math.max(0, layers.length - borderLayers); i < layers.length; i++) {
            if (layers[i] instanceof CustomShapeDrawable) {
                ((CustomShapeDrawable) layers[i]).setStroke(borderColor, borderWidth);
                setLayerInset(i, inset, inset, inset, inset);
            }
        }
    }
}
