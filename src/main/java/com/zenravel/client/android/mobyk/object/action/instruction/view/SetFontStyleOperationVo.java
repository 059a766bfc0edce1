package com.zenravel.client.android.mobyk.object.action.instruction.view;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the font of each selected element; each part is optional (a missing path leaves it null).
 * "property" is "$value" (default), "$label" or "$prompt".
 * JSON: {"operation": "core.view.setFontStyle", "fontNamePath": "<path>", "fontSizePath": "<path>",
 * "fontColorPath": "<path>", "property": "$value" | "$label" | "$prompt"}.
 */
public class SetFontStyleOperationVo implements IViewOperation {

    /**
     * Which text of the element the font applies to.
     */
    public enum FontProperty {
        VALUE,
        LABEL,
        PROMPT
    }

    private final ViewOperationTypeEnum mOperationType;
    private String mFontNamePath;
    private String mFontSizePath;
    private String mFontColorPath;
    private final FontProperty mProperty;

    public SetFontStyleOperationVo(JSONObject json) throws JSONException {
        mOperationType = ViewOperationTypeEnum.getOperationType(json.getString("operation"));
        if (json.has("fontNamePath")) {
            mFontNamePath = json.getString("fontNamePath");
        }
        if (json.has("fontSizePath")) {
            mFontSizePath = json.getString("fontSizePath");
        }
        if (json.has("fontColorPath")) {
            mFontColorPath = json.getString("fontColorPath");
        }
        switch (json.optString("property")) {
            case "$label":
                mProperty = FontProperty.LABEL;
                break;
            case "$prompt":
                mProperty = FontProperty.PROMPT;
                break;
            default:
                mProperty = FontProperty.VALUE;
                break;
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

    public String getFontNamePath() {
        return mFontNamePath;
    }

    public String getFontSizePath() {
        return mFontSizePath;
    }

    public String getFontColorPath() {
        return mFontColorPath;
    }

    public FontProperty getProperty() {
        return mProperty;
    }
}
