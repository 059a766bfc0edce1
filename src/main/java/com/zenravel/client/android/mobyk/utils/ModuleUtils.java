/*
 * Paints module and list-cell backgrounds according to the type string on the model. A color or a
 * shade is set as the view's own background, while a skin is shown by an extra full-size ImageView
 * placed behind the other children. Module and cell backgrounds use separate view ids,
 * bg_module_view and cell_bg_module_view. Each draw method first removes the existing view with
 * its id, so a new background replaces the old one instead of stacking.
 */
package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.mobyk.R;

public class ModuleUtils {

    /**
     * The type must be non-null. "bgcolor", "bgshade" and "bgskin" are recognised, and any other
     * value leaves the background untouched. A skin is drawn only when a skin path is set, and it
     * is requested from the resolver at -1 x -1.
     */
    public static void drawBgInView(IMobyContext context, ModuleVo pModule, ViewGroup pModuleView) {

        if(pModule.getBgType().equals("bgcolor"))
        {
            drawBGColor(pModule.getBackgroundColor(),pModuleView);
        }
        if(pModule.getBgType().equals("bgshade"))
        {
            drawBGShade(pModule.getBGShade(),pModuleView);
        }
        if(pModule.getBgType().equals("bgskin") && pModule.getSkinPath() != null)
        {
            Drawable resultSkin = MediaUtils.getSkinDrawable(context,pModule.getSkinPath(),-1,-1);
            drawBGSkin(context, resultSkin, pModuleView);
        }
    }

    public static void drawBGSkin(IMobyContext context, Drawable pSkin, ViewGroup pModuleView) {
        //remove the previous background view
        ImageView result = (ImageView)pModuleView.findViewById(R.id.bg_module_view);

        // findViewById searches the whole subtree, so the old image is removed from whichever
        // parent holds it, not only from pModuleView.
        if(result != null && result.getParent() != null)
        {
            ((ViewGroup)result.getParent()).removeView(result);
        }

        result = new ImageView(context.getContext());
        result.setId(R.id.bg_module_view);

        result.setImageDrawable(pSkin);
        result.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        bgParams.leftMargin = 0;
        bgParams.topMargin = 0;

        pModuleView.addView(result, bgParams);
        // Added last, the image would cover the module's children; moving it to the back keeps it
        // underneath them.
        ViewUtils.moveToBack(result);
    }

    /**
     * pColor is unboxed, so it must not be null.
     */
    public static void drawBGColor(Integer pColor, ViewGroup pModuleView) {
        //remove the previous background view
        ImageView result = (ImageView)pModuleView.findViewById(R.id.bg_module_view);

        if(result != null && result.getParent() != null)
        {
            ((ViewGroup)result.getParent()).removeView(result);
        }

        CompatibilityUtils.setDrawable(pModuleView,null);
        pModuleView.setBackgroundColor(pColor);
    }

    public static void drawBGShade(BGShadeVo pShade, ViewGroup pModuleView) {
        //remove the previous background view
        ImageView result = (ImageView)pModuleView.findViewById(R.id.bg_module_view);

        if(result != null && result.getParent() != null)
        {
            ((ViewGroup)result.getParent()).removeView(result);
        }

        // Only the skin view is removed here; ViewUtils.addGradientToView applies the gradient
        // itself.
        ViewUtils.addGradientToView(pModuleView, pShade);
    }


    /**
     * Same as the four-argument form with radius 0, which gives square corners.
     */
    public static void drawBGCell(IMobyContext context, ListModuleVo pModule, ViewGroup pModuleView) {
        drawBGCell(context,pModule,
                    pModuleView,
                    0);
    }

    /**
     * The switch on the string requires a non-null cell type, and unknown values draw nothing. The
     * radius applies to color and shade only; the skin branch ignores it.
     */
    public static void drawBGCell(IMobyContext context, ListModuleVo pModule, ViewGroup pModuleView, int pRadius) {

        switch (pModule.getCellBgType())
        {
            case "cellbgcolor":
                drawBGCellColor(context.getContext(),pModule.getCellBackgroundColor(),pModuleView,pRadius);
                break;
            case "cellbgshade":
                drawBGCellShade(context.getContext(),pModule.getCellBGShade(),pModuleView,pRadius);
                break;
            case "cellbgskin":
                Drawable cellSkin = context.getResourcesResolver().getSkin(context.getContext(),pModule.getCellSkinPath(),-1,-1);
                drawBGCellSkin(context, cellSkin, pModuleView);
                break;
        }
    }

    /**
     * Mirrors drawBGSkin but uses cell_bg_module_view, so a cell skin and a module skin can
     * coexist in the same hierarchy.
     */
    public static void drawBGCellSkin(IMobyContext context, Drawable pSkin, ViewGroup pModuleView) {
        //remove the previous cell background view
        ImageView result = (ImageView)pModuleView.findViewById(R.id.cell_bg_module_view);

        if(result != null && result.getParent() != null)
        {
            ((ViewGroup)result.getParent()).removeView(result);
        }

        result = new ImageView(context.getContext());
        result.setId(R.id.cell_bg_module_view);


        result.setImageDrawable(pSkin);
        result.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        bgParams.leftMargin = 0;
        bgParams.topMargin = 0;

        pModuleView.addView(result, bgParams);
        ViewUtils.moveToBack(result);
    }

    public static void drawBGCellColor(Context pContext, Integer pColor, ViewGroup pModuleView, int pRadius) {
        //remove the previous cell background view
        ImageView result = (ImageView)pModuleView.findViewById(R.id.cell_bg_module_view);

        if(result != null && result.getParent() != null)
        {
            ((ViewGroup)result.getParent()).removeView(result);
        }

        CompatibilityUtils.setDrawable(pModuleView,null);
        // A positive radius, scaled through SizeUtils.getOptimalFontSize, replaces the plain color
        // with a rounded GradientDrawable filled with that color. A radius of 0 takes the else
        // branch and sets the color directly.
        if(pRadius > 0)
        {
            GradientDrawable paintDrawable = new GradientDrawable();
            paintDrawable.setCornerRadius(SizeUtils.getOptimalFontSize(pContext, pRadius));
            paintDrawable.setColor(pColor);
            pModuleView.setBackground(paintDrawable);
        }
        else
        {
        pModuleView.setBackgroundColor(pColor);
        }
    }

    public static void drawBGCellShade(Context pContext, BGShadeVo pShade, ViewGroup pModuleView, int pRadius) {
        //remove the previous cell background view
        ImageView result = (ImageView)pModuleView.findViewById(R.id.cell_bg_module_view);

        if(result != null && result.getParent() != null)
        {
            ((ViewGroup)result.getParent()).removeView(result);
        }

        PaintDrawable pd = ViewUtils.getGradient(pShade);
        // The corner radius is set only when positive; otherwise the drawable from
        // ViewUtils.getGradient keeps its own corners.
        if(pRadius > 0)
        {
            pd.setCornerRadius(SizeUtils.getOptimalFontSize(pContext,pRadius));
        }
        pModuleView.setBackground(pd);
    }
}
