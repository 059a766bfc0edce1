/*
 * Exposes one element view to the accessor interface. Value and label come from the element's
 * content getter, and uid and type come from its element VO. getRect and isVisible cast the
 * element to android View, so it must be a View or those calls throw ClassCastException.
 */
package com.zenravel.client.android.mobyk.facade.accessor;

import android.view.View;

import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.plugin.context.accessor.IElementContentAccessor;
import com.zenravel.plugin.context.accessor.IRectContentAccessor;

import java.util.List;

public class ElementAccessorFacade implements IElementContentAccessor{

    protected ElementViewInterface elt;

    public ElementAccessorFacade(ElementViewInterface elt){
        this.elt = elt;
    }

    @Override
    public Object getValue() {
        return elt.getContent(ElementContentTypeEnum.VALUE);
    }

    @Override
    public Object getLabel() {
        return elt.getContent(ElementContentTypeEnum.LABEL);
    }

    @Override
    public String getUid() {
        return elt.getElementVo().getUid();
    }

    /**
     * Returns the numeric id of the element's ElementType, for example 4 for BUTTON.
     */
    @Override
    public Integer getType() {
        return elt.getElementVo().getType().getValue();
    }

    @Override
    public IRectContentAccessor getRect() {
        return new RectViewAccessorFacade((View) elt);
    }

    @Override
    public List<String> getTags() {
        return  elt.getTags();
    }

    /**
     * Only VISIBLE counts as visible; INVISIBLE and GONE both give false.
     */
    @Override
    public boolean isVisible() {
        return ((View) elt).getVisibility() == View.VISIBLE;
    }

    @Override
    public Object getData() {
        return elt;
    }
}
