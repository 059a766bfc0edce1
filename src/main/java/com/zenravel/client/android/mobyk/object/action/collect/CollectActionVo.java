package com.zenravel.client.android.mobyk.object.action.collect;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.AbstractFormSubmitVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "core.action.formCollect": sends the body form as a new entity of a family, through the
 * platform or the connector named by the action's "request" (read by ActionVo).
 * JSON key beside AbstractFormSubmitVo's: "entity": the family of the entity, "#famId".
 */
public class CollectActionVo extends AbstractFormSubmitVo {

    private String entity;

    public CollectActionVo(JSONObject json) throws MobyKException {
        super(json);
        try {
            if (!json.isNull("entity")) {
                entity = json.getString("entity");
            }
        } catch (JSONException e) {
            throw new MobyKException(e.getMessage(), e);
        }
    }

    public String getEntity() {
        return entity;
    }
}
