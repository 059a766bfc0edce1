/*
 * Reads the autocomplete settings of a search box from the element's properties object, the one
 * under typeName. It reads them again on every call and caches nothing. The prompt, validator and
 * input type come from the parent input field.
 */
package com.zenravel.client.android.mobyk.object.elements;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.elements.form.InputFieldElementVo;

import org.json.JSONObject;

/**
 * Input field with optional autocomplete: "autoCompleteEnabled" (boolean) and "autoComplete":
 * {"fieldId": id of the field whose values are suggested}.
 */
public class SearchBoxElementVo extends InputFieldElementVo {

    public SearchBoxElementVo(JSONObject element) throws MobyKException {
        super(element);
    }

    @Override
    public ElementType getType() {
        return ElementType.SEARCHBOX;
    }

    public boolean getAutoCompleteIsEnabled() {
        JSONObject properties = elementJSON.optJSONObject(typeName);
        // Missing properties, a missing key or a value that cannot be read as a boolean all give
        // false.
        return properties != null && properties.optBoolean("autoCompleteEnabled", false);
    }

    /**
     * Null when the element has no "autoComplete" object.
     */
    public AutoCompleteVo getAutoComplete() {
        JSONObject properties = elementJSON.optJSONObject(typeName);
        // When "autoComplete" is present but is not a JSON object, it counts as absent and the
        // result is null. Every call builds a new AutoCompleteVo.
        if (properties != null && properties.optJSONObject("autoComplete") != null) {
            return new AutoCompleteVo(properties.optJSONObject("autoComplete"));
        }
        return null;
    }

    public static class AutoCompleteVo {

        private final int fieldId;

        public AutoCompleteVo(JSONObject json) {
            // The field id is 0 when "fieldId" is missing or cannot be converted to an int.
            fieldId = json.optInt("fieldId", 0);
        }

        public int getFieldId() {
            return fieldId;
        }
    }
}
