package com.zenravel.client.android.mobyk.object.action.instruction.view;

import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draws the background of each selected element: a skin (id read from "skinPath"), a shade
 * ("bgShade") or a color (read from "colorPath"), with an optional opacity in percent read from
 * "alphaPath". "bgType" takes the element values "bgSkin", "bgShade" or "bgColor".
 * JSON: {"operation": "core.view.setBackground", "bgType": "bgColor", "colorPath": "<path>",
 * "skinPath": "<path>", "bgShade": {shade}, "alphaPath": "<path>"}.
 */
public class SetBackgroundOperationVo implements IViewOperation {

    public enum BackgroundType {
        NONE,
        SKIN,
        SHADE,
        COLOR
    }

    private final ViewOperationTypeEnum mOperationType;
    private final BackgroundType mType;
    private String mSkinPath;
    private BGShadeVo mShade;
    private String mColorPath;
    private String mAlphaPath;

    public SetBackgroundOperationVo(JSONObject json) throws JSONException {
        mOperationType = ViewOperationTypeEnum.getOperationType(json.getString("operation"));
        switch (json.getString("bgType")) {
            case ElementVo.BG_TYPE_SKIN:
                mType = BackgroundType.SKIN;
                break;
            case ElementVo.BG_TYPE_SHADE:
                mType = BackgroundType.SHADE;
                break;
            case ElementVo.BG_TYPE_COLOR:
                mType = BackgroundType.COLOR;
                break;
            default:
                mType = BackgroundType.NONE;
                break;
        }
        if (json.has("skinPath")) {
            mSkinPath = json.getString("skinPath");
        }
        if (json.has("bgShade")) {
            mShade = new BGShadeVo(json.getJSONObject("bgShade"));
        }
        if (json.has("colorPath")) {
            mColorPath = json.getString("colorPath");
        }
        if (json.has("alphaPath")) {
            mAlphaPath = json.getString("alphaPath");
        }
    }

    @Override
    public ViewOperationTypeEnum getOperationType() {
        return mOperationType;
    }

    @Override
    public String getViewOperationType() {
        return mOperationType.getValue2();
    }

    public BackgroundType getType() {
        return mType;
    }

    public String getSkinPath() {
        return mSkinPath;
    }

    public BGShadeVo getShade() {
        return mShade;
    }

    public String getColorPath() {
        return mColorPath;
    }

    public String getAlphaPath() {
        return mAlphaPath;
    }
}
