package com.zenravel.client.android.mobyk.object.elements.form;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FontVo;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementStateTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On/off switch. "switchLabelOffPath" and "switchLabelOnPath" are the content paths of the texts
 * shown in each state; the off text uses the label font, the on text the value font. The "on"
 * background is the element's selected background, the ball its icon.
 */
public class SwitchElementVo extends ElementVo {

    private ContentPathVo switchLabelOffPath = null;
    private ContentPathVo switchLabelOnPath = null;

    public SwitchElementVo(JSONObject element) throws MobyKException {
        super(element);
        try {
            if (element.getJSONObject(typeName).has("switchLabelOffPath")) {
                switchLabelOffPath = new ContentPathVo(element.getJSONObject(typeName).getJSONObject("switchLabelOffPath"));
            }
            if (element.getJSONObject(typeName).has("switchLabelOnPath")) {
                switchLabelOnPath = new ContentPathVo(element.getJSONObject(typeName).getJSONObject("switchLabelOnPath"));
            }
        } catch (JSONException e) {
            throw new MobyKException(e.getMessage(), e);
        }
    }

    @Override
    public ElementType getType() {
        return ElementType.SWITCH;
    }

    public ContentPathVo getSwitchLabelOffPath() {
        return switchLabelOffPath;
    }

    public ContentPathVo getSwitchLabelOnPath() {
        return switchLabelOnPath;
    }

    /**
     * Colour of the label font, black when the font gives none.
     */
    public int getLabelTextColor() {
        FontVo font = getFont(ElementContentTypeEnum.LABEL, ElementStateTypeEnum.NORMAL);
        return font != null && font.getColor() != null ? font.getColor() : Color.BLACK;
    }

    /**
     * Size of the label font, 14 when the font gives none.
     */
    public int getLabelTextSize() {
        FontVo font = getFont(ElementContentTypeEnum.LABEL, ElementStateTypeEnum.NORMAL);
        return font != null && font.getSize() != null ? font.getSize() : 14;
    }

    /**
     * Typeface of the label font, null when the font names none.
     */
    public Typeface getLabelFont(Context context) {
        FontVo font = getFont(ElementContentTypeEnum.LABEL, ElementStateTypeEnum.NORMAL);
        return font != null ? font.getMyFont(context) : null;
    }
}
