/*
 * Builds the layered background drawables for an ElementVo in its normal, selected and pressed
 * states. The three dispatchers read a type string from the element ("bgSkin", "bgShade", anything
 * else meaning a flat colour) and hand the matching fields to a builder. Each builder starts from
 * a rounded ShapeDrawable whose corners come from getRect, then fills it, shades it or swaps it
 * for a skin image. It passes the array to initBorders or initPressedBorders, which may append a
 * border layer. Alpha arrives as a 0–1 float derived from the element's 0–100 percentage and is
 * scaled to 0–255; the class keeps no fields of its own.
 */
package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;

/**
 * Une classe statique contenant des outils pour g√©rer les backgrounds des ElementVO
 */
public class ElementUtils {

    /**
     * Fills the rounded shape with a gradient built from the given shade. The alpha is written
     * into the BGShadeVo itself, so the caller's shade object keeps that value after the call. The
     * alpha is set before ViewUtils.getShaderGradient builds the shader factory from the shade.
     */
    public static Drawable[] getBackgroundShadeDrawableArrayElement(Context context, ElementVo elementVo, final BGShadeVo shade, float alpha) {

        ShapeDrawable defaultBGVo = initDefaultBG(context, elementVo, alpha);
        Drawable[] drawables = new Drawable[]{defaultBGVo};

        // The cast truncates: alpha 0.5 gives 127.5 and so 127, while 1.0 gives 255.
        int alphaInt = (int) (alpha * 255.0);
        shade.setAlpha(alphaInt);

        defaultBGVo.setShaderFactory(ViewUtils.getShaderGradient(shade));
        defaultBGVo.setAlpha(alphaInt);

        return initBorders(context, elementVo, drawables);
    }

    /**
     * build an array drawable for an element
     *
     * @param context        context
     * @param elementVo        ElementVo
     * @param backgroundColor backgroundColor
     * @param alpha          alpha
     * @return Drawable array
     */
    public static Drawable[] getBackgroundColorDrawableArrayElement(Context context, ElementVo elementVo, int backgroundColor, float alpha) {

        ShapeDrawable defaultBGVo = initDefaultBG(context, elementVo, alpha);
        Drawable[] drawables = new Drawable[]{defaultBGVo};

        // The colour is an ARGB int whose own alpha channel stays on the paint, while the 0–255
        // alpha set by initDefaultBG sits on the drawable; ShapeDrawable combines the two when it
        // draws.
        defaultBGVo.getPaint().setColor(backgroundColor);

        return initBorders(context, elementVo, drawables);
    }

    /**
     * build an array drawable for an element
     *
     * @param context        context
     * @param elementVo        ElementVo
     * @param skinPath skinPath
     * @param alpha          alpha
     * @return Drawable array
     */
    public static Drawable[] getBackgroundSkinDrawableArrayElement(IMobyContext context, ElementVo elementVo, String skinPath, float alpha, int targetWidth, int targetHeight) {

        ShapeDrawable defaultBGVo = initDefaultBG(context.getContext(), elementVo, alpha);
        Drawable[] drawables = new Drawable[]{defaultBGVo};

        // With a null skinPath the result is just the rounded default shape, plus any border.
        // Otherwise the skin drawable, loaded at the target size, becomes the only layer, so the
        // rounded default shape is left out of the result. The skin receives the same 0–255 alpha.
        if (skinPath != null) {
            SizeUtils.getOptimalSizeFloatValue(context.getContext(), elementVo.getCornerRadius());
            Drawable backgroundDrawable = MediaUtils.getSkinDrawable(context, skinPath, targetWidth, targetHeight);
            drawables = new Drawable[1];
            backgroundDrawable.setAlpha((int) (alpha * 255.0));
            drawables[0] = backgroundDrawable;
        }

        return initBorders(context.getContext(), elementVo, drawables);
    }

    /**
     * Chooses the builder from getBGType(). "bgSkin" and "bgShade" must match exactly because the
     * string switch is case-sensitive, any other value falls to the colour builder, and a null
     * type throws NullPointerException. The stored alpha is a percentage, so 80 becomes 0.8F.
     */
    public static Drawable[] getBackgroundDrawableArrayElement(IMobyContext context, ElementVo elementVo, int targetWidth, int targetHeight) {
        switch (elementVo.getBGType()) {
            case "bgSkin":
                return getBackgroundSkinDrawableArrayElement(context, elementVo, elementVo.getSkinPath(), elementVo.getBackgroundAlpha() / 100F, targetWidth, targetHeight);
            case "bgShade":
                return getBackgroundShadeDrawableArrayElement(context.getContext(), elementVo, elementVo.getBGShade(), elementVo.getBackgroundAlpha() / 100F);
            default:
                return getBackgroundColorDrawableArrayElement(context.getContext(), elementVo, elementVo.getBackgroundColor(), elementVo.getBackgroundAlpha() / 100F);
        }
    }

    /**
     * Same dispatch as getBackgroundDrawableArrayElement, but it reads the selected-state type,
     * skin path, shade, colour and alpha. Borders still come from initBorders and the shared
     * border fields.
     */
    public static Drawable[] getBackgroundSelectedDrawableArrayElement(IMobyContext context, ElementVo elementVo, int targetWidth, int targetHeight) {
        switch (elementVo.getSelectedBGType()) {
            case "bgSkin":
                return getBackgroundSkinDrawableArrayElement(context, elementVo, elementVo.getSelectedSkinPath(), elementVo.getSelectedBackgroundAlpha() / 100F, targetWidth, targetHeight);
            case "bgShade":
                return getBackgroundShadeDrawableArrayElement(context.getContext(), elementVo, elementVo.getSelectedBGShade(), elementVo.getSelectedBackgroundAlpha() / 100F);
            default:
                return getBackgroundColorDrawableArrayElement(context.getContext(), elementVo, elementVo.getSelectedBackgroundColor(), elementVo.getSelectedBackgroundAlpha() / 100F);
        }
    }

    /**
     * build a drawable for an element
     *
     * @param context context
     * @param ElementVo elementVo
     * @param targetWidth  targetWidth
     * @param targetHeight targetHeight
     * @return Drawable
     */
    public static Drawable getBackgroundDrawableElement(IMobyContext context, ElementVo elementVo, int targetWidth, int targetHeight) {

        // A LayerDrawable draws its layers in array order, so a border appended by initBorders
        // paints over the background.
        return new LayerDrawable(getBackgroundDrawableArrayElement(context, elementVo, targetWidth, targetHeight));
    }

    /**
     * Pressed-state twin of the shade builder that ends in initPressedBorders instead of
     * initBorders. As there, the passed shade is changed by setAlpha.
     */
    public static Drawable[] getBackgroundPressedShadeDrawableArrayElement(Context context, ElementVo elementVo, final BGShadeVo pressedShade, float alpha) {

        ShapeDrawable defaultBGVo = initDefaultBG(context, elementVo, alpha);
        Drawable[] drawables = new Drawable[]{defaultBGVo};

        int alphaInt = (int) (alpha * 255.0);
        pressedShade.setAlpha(alphaInt);

        defaultBGVo.setShaderFactory(ViewUtils.getShaderGradient(pressedShade));
        defaultBGVo.setAlpha(alphaInt);

        return initPressedBorders(context, elementVo, drawables);
    }

    /**
     * backgroundPressedColor
     *
     * @param context                 context
     * @param elementVo                 ElementVo
     * @param backgroundPressedColor backgroundPressedColor
     * @param alpha                   alpha
     * @return Drawable array
     */
    public static Drawable[] getBackgroundPressedColorDrawableArrayElement(Context context, ElementVo elementVo, int backgroundPressedColor, float alpha) {

        ShapeDrawable defaultBGVo = initDefaultBG(context, elementVo, alpha);
        initClickBG(context, elementVo);
        Drawable[] drawables = new Drawable[]{defaultBGVo};

        defaultBGVo.getPaint().setColor(backgroundPressedColor);

        return initPressedBorders(context, elementVo, drawables);
    }

    /**
     * backgroundPressedSkin
     *
     * @param context         context
     * @param elementVo         ElementVo
     * @param pressedSkinPath pressedSkinPath
     * @param alpha           alpha
     * @return Drawable array
     */
    public static Drawable[] getBackgroundPressedSkinDrawableArrayElement(IMobyContext context, ElementVo elementVo, String pressedSkinPath, float alpha, int targetWidth, int targetHeight) {

        ShapeDrawable defaultBGVo = initDefaultBG(context.getContext(), elementVo, alpha);
        Drawable[] drawables = new Drawable[]{defaultBGVo};

        // Same rule as the normal skin builder: a non-null path replaces the default shape with
        // the skin as the single layer.
        if (pressedSkinPath != null) {
            SizeUtils.getOptimalSizeFloatValue(context.getContext(), elementVo.getCornerRadius());
            Drawable backgroundDrawable = MediaUtils.getSkinDrawable(context, pressedSkinPath, targetWidth, targetHeight);
            drawables = new Drawable[1];
            backgroundDrawable.setAlpha((int) (alpha * 255.0));
            drawables[0] = backgroundDrawable;
        }

        return initPressedBorders(context.getContext(), elementVo, drawables);
    }

    /**
     * Pressed-state dispatcher keyed on getClickedBGType(), with the same matching rules as
     * getBackgroundDrawableArrayElement. Every branch ends in initPressedBorders.
     */
    public static Drawable[] getBackgroundPressedDrawableArrayElement(IMobyContext context, ElementVo elementVo, int targetWidth, int targetHeight) {
        switch (elementVo.getClickedBGType()) {
            case "bgSkin":
                return getBackgroundPressedSkinDrawableArrayElement(context, elementVo, elementVo.getClickedSkinPath(), elementVo.getClickedBackgroundAlpha() / 100F, targetWidth, targetHeight);
            case "bgShade":
                return getBackgroundPressedShadeDrawableArrayElement(context.getContext(), elementVo, elementVo.getClickedBGShade(), elementVo.getClickedBackgroundAlpha() / 100F);
            default:
                return getBackgroundPressedColorDrawableArrayElement(context.getContext(), elementVo, elementVo.getClickedBackgroundColor(), elementVo.getClickedBackgroundAlpha() / 100F);
        }
    }

    /**
     * radius for corner
     *
     * @param context context
     * @param ElementVo elementVo
     * @return RoundRectShape
     */
    public static RoundRectShape getRect(Context context, ElementVo elementVo) {

        // The element's corner radius is converted by SizeUtils.getOptimalSizeFloatValue before
        // use.
        float radius = SizeUtils.getOptimalSizeFloatValue(context, elementVo.getCornerRadius());

        // RoundRectShape takes eight outer radii, an x and a y value for each corner starting
        // top-left, so repeating radius gives four equal round corners. The inset rectangle and
        // inner radii are all zero.
        return new RoundRectShape(
                new float[]{radius, radius, radius, radius, radius, radius, radius, radius},
                new RectF(0, 0, 0, 0),
                new float[]{0, 0, 0, 0, 0, 0, 0, 0});
    }

    /**
     * defaut background
     *
     * @param context context
     * @param ElementVo elementVo
     * @param alpha   float
     * @return ShapeDrawable
     */
    private static ShapeDrawable initDefaultBG(Context context, ElementVo elementVo, float alpha) {

        RoundRectShape rectShape = getRect(context, elementVo);
        ShapeDrawable defaultBGVo = new ShapeDrawable(rectShape);
        // Every builder starts from this shape. Its alpha goes on the drawable, not on the paint,
        // so a paint colour set later keeps its own alpha channel.
        defaultBGVo.setAlpha((int) (alpha * 255.0));

        return defaultBGVo;
    }

    /**
     * click background
     *
     * @param context context
     * @param ElementVo elementVo
     * @return ShapeDrawable
     */
    private static ShapeDrawable initClickBG(Context context, ElementVo elementVo) {

        RoundRectShape rectShape = getRect(context, elementVo);
        ShapeDrawable clickBGVo = new ShapeDrawable(rectShape);
        // Unlike initDefaultBG, the alpha here goes on the paint. It is taken from getClickAlpha()
        // as given, and Paint.setAlpha expects 0–255, with no percentage scaling.
        clickBGVo.getPaint().setColor(elementVo.getClickColor());
        clickBGVo.getPaint().setAlpha(elementVo.getClickAlpha());

        return clickBGVo;
    }

    /**
     * initBorders
     *
     * @param context   context
     * @param elementVo   ElementVo
     * @param drawables drawables
     * @return Drawable[]
     */
    private static Drawable[] initBorders(Context context, ElementVo elementVo, Drawable[] drawables) {

        // Without a border, the same array instance comes back unchanged. With one, a copy one
        // slot longer is made, and the border goes last so that it sits on top in a LayerDrawable:
        // one background layer in, two layers out. The border uses the same getRect corners, so it
        // follows the background's outline.
        if (elementVo.hasBorder()) {
            RoundRectShape rectBorder = getRect(context, elementVo);
            // The border width passes through SizeUtils.getOptimalWidth, and with the element's
            // border colour it goes to CustomShapeDrawable.
            CustomShapeDrawable borderBGVo = new CustomShapeDrawable(rectBorder, elementVo.getBorderColor(), SizeUtils.getOptimalWidth(context, elementVo.getBorderWidth()));

            Drawable[] newDrawables = new Drawable[drawables.length + 1];
            System.arraycopy(drawables, 0, newDrawables, 0, drawables.length);
            newDrawables[drawables.length] = borderBGVo;
            return newDrawables;
        } else {

            return drawables;
        }
    }

    /**
     * initPressedBorders
     *
     * @param context   context
     * @param elementVo   ElementVo
     * @param drawables drawables
     * @return Drawable[]
     */
    private static Drawable[] initPressedBorders(Context context, ElementVo elementVo, Drawable[] drawables) {

        if (elementVo.hasBorder()) {
            RoundRectShape rectBorder = getRect(context, elementVo);
            ShapeDrawable borderBGVo = new CustomShapeDrawable(rectBorder, elementVo.getBorderColor(), SizeUtils.getOptimalWidth(context, elementVo.getBorderWidth()));
            // Same layout as initBorders, except that after construction the border's paint colour
            // is set to 0, which as an ARGB int is fully transparent.
            borderBGVo.getPaint().setColor(0);

            Drawable[] newDrawables = new Drawable[drawables.length + 1];
            System.arraycopy(drawables, 0, newDrawables, 0, drawables.length);
            newDrawables[drawables.length] = borderBGVo;
            return newDrawables;
        } else {
            return drawables;
        }
    }
}
