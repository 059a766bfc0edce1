package com.zenravel.client.android.mobyk.object.action;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.collect.CollectMappingItemVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action that submits a form of the body: each mapping item takes the value of its elements,
 * once the form is valid, and sends it to a field.
 * JSON key beside ActionVo's: "mappings": [{CollectMappingItemVo}, ...] (optional).
 */
public abstract class AbstractFormSubmitVo extends ActionVo {

    /**
     * Kind of the element a form value was read from.
     */
    public enum FormActionElementValueType {
        TYPE_DEFAULT,
        TYPE_REFERENTIEL,
        TYPE_MEDIA
    }

    private List<CollectMappingItemVo> mappings;

    public AbstractFormSubmitVo() {
    }

    public AbstractFormSubmitVo(JSONObject json) throws MobyKException {
        super(json);
        try {
            if (!json.isNull("mappings")) {
                mappings = new ArrayList<>();
                JSONArray array = json.getJSONArray("mappings");
                for (int i = 0; i < array.length(); i++) {
                    mappings.add(new CollectMappingItemVo(array.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            throw new MobyKException(e.getMessage(), e);
        }
    }

    /**
     * @return every mapping item, or null when the action has none
     */
    public List<CollectMappingItemVo> getMappings() {
        return mappings;
    }

    /**
     * The items read from body elements, the ones the form validation fills.
     * @return those items (the same objects as in getMappings), or null when the action has no
     * mappings
     */
    public List<CollectMappingItemVo> getElementMappings() {
        if (mappings == null) {
            return null;
        }
        List<CollectMappingItemVo> elementMappings = new ArrayList<>();
        for (CollectMappingItemVo item : mappings) {
            if (!item.getElementsUid().isEmpty()) {
                elementMappings.add(item);
            }
        }
        return elementMappings;
    }
}
