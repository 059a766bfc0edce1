package com.zenravel.client.android.mobyk.object.action.instruction.context;

import com.zenravel.client.android.mobyk.object.path.ContentPathVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One mapping of a create/update item operation: the field "keyPath" of the entity takes the value
 * of the content path "valuePath".
 * JSON: {"keyPath": "<field>", "valuePath": {content path}}.
 */
public class EntityMappingFieldVo {

    private final String mKeyPath;
    private final ContentPathVo mValuePath;

    public EntityMappingFieldVo(JSONObject json) throws JSONException {
        mKeyPath = json.getString("keyPath");
        mValuePath = new ContentPathVo(json.getJSONObject("valuePath"));
    }

    /**
     * Builds the mappings in array order.
     */
    public static List<EntityMappingFieldVo> generateEntityMapping(JSONArray array) throws JSONException {
        List<EntityMappingFieldVo> mappings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            mappings.add(new EntityMappingFieldVo(array.getJSONObject(i)));
        }
        return mappings;
    }

    public String getKeyPath() {
        return mKeyPath;
    }

    public ContentPathVo getValuePath() {
        return mValuePath;
    }
}
