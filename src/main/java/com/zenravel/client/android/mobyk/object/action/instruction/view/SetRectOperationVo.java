/*
 * Parses a move or resize view operation into up to four axis translations, each built by
 * TranslationVo from its own JSON object. An axis whose key is absent stays null, and its getter
 * returns that null, which is how a caller tells that the axis keeps its value. The type parsed
 * from "operation" lets this one class serve both move and resize.
 */
package com.zenravel.client.android.mobyk.object.action.instruction.view;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moves and/or resizes each selected element (operation move or resize); an axis without a
 * translation keeps its value.
 * JSON: {"operation": "core.view.move" | "core.view.resize", "horizontal": {translation},
 * "vertical": {translation}, "width": {translation}, "height": {translation}} (each optional,
 * see TranslationVo).
 */
public class SetRectOperationVo implements IViewOperation {

    private final ViewOperationTypeEnum mOperationType;
    private TranslationVo mHorizontal;
    private TranslationVo mVertical;
    private TranslationVo mWidth;
    private TranslationVo mHeight;

    public SetRectOperationVo(JSONObject json) throws JSONException {
        mOperationType = ViewOperationTypeEnum.getOperationType(json.getString("operation"));
        // has() only tests that the key is present; a present key that does not hold an object, or
        // a translation missing its "type" or "offset", throws JSONException and fails the whole
        // constructor.
        if (json.has("horizontal")) {
            mHorizontal = new TranslationVo(json.getJSONObject("horizontal"));
        }
        if (json.has("vertical")) {
            mVertical = new TranslationVo(json.getJSONObject("vertical"));
        }
        if (json.has("width")) {
            mWidth = new TranslationVo(json.getJSONObject("width"));
        }
        if (json.has("height")) {
            mHeight = new TranslationVo(json.getJSONObject("height"));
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

    public TranslationVo getHorizontal() {
        return mHorizontal;
    }

    public TranslationVo getVertical() {
        return mVertical;
    }

    public TranslationVo getWidth() {
        return mWidth;
    }

    public TranslationVo getHeight() {
        return mHeight;
    }
}
