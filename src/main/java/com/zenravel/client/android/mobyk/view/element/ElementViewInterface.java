/*
 * Contract that every element view fulfils so that screens can treat elements the same way.
 * drawElement builds the view from its ElementVo, the drawBG methods replace its background, and
 * content is read and written per ElementContentTypeEnum. Tags let callers find elements,
 * selection is reported to an ElementViewListener, and events go out through the IEventHandler.
 */
package com.zenravel.client.android.mobyk.view.element;

import android.graphics.Bitmap;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FontVo;

import java.util.List;

import org.json.JSONArray;

public interface ElementViewInterface {
    public ElementViewListener getListener();
    public void setListener(ElementViewListener pListener);
    public IEventHandler getEventHandler();
    public void setEventHandler(IEventHandler pEventHandler);
    public IMobyActivity getMobyContext();
    public void drawElement();

    public List<String> getTags();
    public boolean containTag(String withTag);

    public void drawBGShade(BGShadeVo pShade, float pOpacity);
    public void drawBGColor(int pBGColor, float pOpacity);
    public void drawBGSkinId(Integer pSkinId, float pOpacity);
    public void drawDefaultBg();

    public void hideElement(boolean pHide);

    /* label */
    public void setFont(FontVo pNormalFont, ElementContentTypeEnum label, ElementStateTypeEnum normal);
    public ElementVo getElementVo();

    public Object getContent(ElementContentTypeEnum pContentType);
    public Object getDefaultContent();
    public void setContent(Object pDatas, ElementContentTypeEnum pContentType);
    public void setDefaultContent(Object pDatas);
    public void resetContent(ElementContentTypeEnum pContentType);
    /**
     * Deprecated; ButtonElementView ignores the bitmap.
     */
    @Deprecated public void setImage(Bitmap pImage);
    public JSONArray getArrayContent();

    public boolean validElement(StringBuilder pErrors);
}
