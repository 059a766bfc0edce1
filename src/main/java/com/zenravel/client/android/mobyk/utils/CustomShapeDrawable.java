package com.zenravel.client.android.mobyk.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * Draws only the outline of a shape, in its own stroke colour and width; the fill paint of the
 * ShapeDrawable is not drawn. Used as the border layer above an element background.
 */
public class CustomShapeDrawable extends ShapeDrawable {

    private final Paint strokePaint;

    public CustomShapeDrawable(Shape shape, int strokeColor, int strokeWidth) {
        super(shape);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        setStroke(strokeColor, strokeWidth);
    }

    public void setStroke(int strokeColor, int strokeWidth) {
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        invalidateSelf();
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        shape.draw(canvas, strokePaint);
    }
}
