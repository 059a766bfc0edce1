package com.zenravel.client.android.mobyk.object.elements.form;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.enums.InputType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.LabelElementVo;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text input. Keys: "promptPath" (content path object of the hint), "validator" (EMAIL, NUMBER,
 * INTEGER_UNSIGNED, URL or NAME), "inputType" ("text" or "password"), "requiredMessagePath" and
 * "validatorMessagePath" (path strings of the messages shown when the field is empty or invalid),
 * "hAlign".
 */
public class InputFieldElementVo extends ElementVo {

    protected ContentPathVo promptPath = null;

    public InputFieldElementVo(JSONObject element) throws MobyKException {
        super(element);
        try {
            if (element.getJSONObject(typeName).has("promptPath")) {
                promptPath = new ContentPathVo(element.getJSONObject(typeName).getJSONObject("promptPath"));
            }
        } catch (JSONException e) {
            throw new MobyKException(e.getMessage(), e);
        }
    }

    @Override
    public ElementType getType() {
        return ElementType.INPUTFIELD;
    }

    public ContentPathVo getPromptPath() {
        return promptPath;
    }

    /**
     * Null when no validator is set.
     */
    public String getValidator() {
        return getOptionalString("validator");
    }

    public String getRequiredMessagePath() {
        return getOptionalString("requiredMessagePath");
    }

    public String getValidatorMessagePath() {
        return getOptionalString("validatorMessagePath");
    }

    public InputType getInputType() {
        return InputType.getInputType(getOptionalString("inputType"));
    }

    public int getHAlign() {
        return LabelElementVo.getHorizontalGravity(elementJSON.optJSONObject(typeName));
    }

    private String getOptionalString(String key) {
        JSONObject properties = elementJSON.optJSONObject(typeName);
        if (properties != null && properties.has(key) && !properties.isNull(key)) {
            return properties.optString(key);
        }
        return null;
    }
}
