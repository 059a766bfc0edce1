package com.zenravel.client.android.mobyk.utils;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;

import com.zenravel.client.android.mobyk.object.BGShadeVo;

public class ViewUtils {

    /**
     * Replaces the background of the view by the gradient.
     */
    public static void addGradientToView(View view, BGShadeVo shade) {
        CompatibilityUtils.setDrawable(view, getGradient(shade));
    }

    /**
     * Rectangle drawable filled with the gradient; a corner radius can be set on it.
     */
    public static PaintDrawable getGradient(BGShadeVo shade) {
        PaintDrawable drawable = new PaintDrawable();
        drawable.setShape(new RectShape());
        drawable.setShaderFactory(getShaderGradient(shade));
        return drawable;
    }

    /**
     * Builds the linear gradient of the shade for the size of the drawable: from top to bottom, or
     * from left to right when the shade is horizontal.
     */
    public static ShapeDrawable.ShaderFactory getShaderGradient(final BGShadeVo shade) {
        final int startColor = shade.getStartColor();
        final int endColor = shade.getEndColor();
        final boolean horizontal = shade.isHorizontal();
        return new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(0, 0, horizontal ? width : 0, horizontal ? 0 : height,
                        startColor, endColor, Shader.TileMode.CLAMP);
            }
        };
    }

    /**
     * Puts the view first in its parent, so that its siblings are drawn above it. Its layout
     * parameters are kept.
     */
    public static void moveToBack(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeView(view);
            parent.addView(view, 0, params);
        }
    }
}
