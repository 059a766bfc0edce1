package com.zenravel.appconnector.model.mobyt.family;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One field of a mobyt family: {"@attributes": {"uid": 3, "refUid": 12}}, where refUid is the
 * referentiel a REFERENT field takes its keys from (0 when none).
 */
public class MobytFieldVo {

    private final FieldAttributes attributes;

    public MobytFieldVo(JSONObject json) throws JSONException {
        this.attributes = new FieldAttributes(json.getJSONObject("@attributes"));
    }

    public FieldAttributes getAttributes() {
        return attributes;
    }

    public static class FieldAttributes {

        private final Integer uid;
        private final Integer refUid;

        public FieldAttributes(JSONObject json) throws JSONException {
            this.uid = json.getInt("uid");
            this.refUid = json.optInt("refUid", 0);
        }

        public Integer getUid() {
            return uid;
        }

        public Integer getRefUid() {
            return refUid;
        }
    }
}
