/*
 * Footer navigation button that adds a selected look to ButtonElementView. getButtonStates appends
 * a selected background after the inherited pressed and normal entries. setSelected retints the
 * icon and switches the label between the SELECTED and NORMAL fonts. It maps icon alignment to
 * slots the same way drawElement does, so the tint reaches the drawable that drawElement placed.
 */
package com.zenravel.client.android.mobyk.view.element;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.fix.FixLayerDrawableCustomShape;
import com.zenravel.client.android.mobyk.object.elements.ButtonElementVo;
import com.zenravel.client.android.mobyk.object.elements.FooterNavElementVo;
import com.zenravel.client.android.mobyk.utils.ElementUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class FooterButtonElementView extends ButtonElementView {

    public FooterButtonElementView(Context context) {
        super(context);
        throw new UnsupportedOperationException();
    }

    public FooterButtonElementView(IMobyActivity pMobyContext, FooterNavElementVo pElement) {
        super(pMobyContext, pElement);
    }

    protected FooterNavElementVo getFooterNavElementVo() {
        return (FooterNavElementVo) elementVo;
    }

    @Override
    protected ButtonElementView.State getButtonStates(Drawable[] drawables, Drawable[] pressedDrawables) {
        State states = super.getButtonStates(drawables, pressedDrawables);
        // Added last, so a selected button that is also pressed still shows the pressed layers.
        // The selected layers come from the footer element's own selected background.
        states.addState(new int[]{android.R.attr.state_selected}, new FixLayerDrawableCustomShape(ElementUtils.getBackgroundSelectedDrawableArrayElement(getMobyContext(), getFooterNavElementVo(), SizeUtils.getOptimalWidth(getContext(), elementVo.getWidth()), SizeUtils.getOptimalWidth(getContext(), elementVo.getHeight())), elementVo.getBorderColor(), SizeUtils.getOptimalWidth(getContext(), elementVo.getBorderWidth()), 1));
        return states;
    }

    @Override
    public void setSelected(boolean pSelected) {
        // Runs first so the background and any selected-icon state list update before the tint is
        // changed.
        super.setSelected(pSelected);

        // Defaults to the top slot; a titled icon whose alignment is not 1, 2 or 3 keeps this
        // default.
        int lIconDrawableArrayIndex = 1;
        if (getFooterNavElementVo().iconIsEnabled()) {
            // Set icon color
            if (((ButtonElementVo) elementVo).titleIsEnabled()) {
                // Icon align: 1 = left, 3 = top, 2 = right
                if (elementVo.getIconAlign() == 1) lIconDrawableArrayIndex = 0;
                if (elementVo.getIconAlign() == 3) lIconDrawableArrayIndex = 1;
                if (elementVo.getIconAlign() == 2) lIconDrawableArrayIndex = 2;

            } else {
                lIconDrawableArrayIndex = 1;
            }
            // Stays null when the matching tint is not configured, which clears any earlier filter
            // so the icon shows its own colors.
            PorterDuffColorFilter lFilterApply = null;
            if (pSelected) {
                if (getFooterNavElementVo().hasSelectedIconTintColor()) {
                    lFilterApply = new PorterDuffColorFilter(getFooterNavElementVo().getIconSelectedTintColor(), PorterDuff.Mode.SRC_IN);
                }
            } else {
                if (getFooterNavElementVo().hasIconTintColor()) {
                    lFilterApply = new PorterDuffColorFilter(getFooterNavElementVo().getIconTintColor(), PorterDuff.Mode.SRC_IN);
                }
            }
            // Skips the tint when that slot holds no icon, for example when the icon path was null
            // in drawElement.
            if (getCompoundDrawables()[lIconDrawableArrayIndex] != null) {
                getCompoundDrawables()[lIconDrawableArrayIndex].setColorFilter(lFilterApply);
            }
        }

        // Set label font
        if (((ButtonElementVo) elementVo).titleIsEnabled()) {
            if (pSelected){
                // Only the attributes this font defines are applied, so a SELECTED font without a
                // color keeps the previous color.
                setNormalFont(getElementVo().getFont(ElementContentTypeEnum.VALUE, ElementStateTypeEnum.SELECTED));
            } else {
                setNormalFont(getElementVo().getFont(ElementContentTypeEnum.VALUE, ElementStateTypeEnum.NORMAL));
            }

        }
    }
}
