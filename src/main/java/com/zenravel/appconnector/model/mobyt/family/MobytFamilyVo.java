package com.zenravel.appconnector.model.mobyt.family;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description of a mobyt family:
 * {"@attributes": {"uid": 12, "titleFieldId": 3},
 *  "mobytFields": [{"mobytField": {"@attributes": {"uid": 3, "refUid": 0}}}, ...]}.
 * titleFieldId is the field copied into the mobyt title (0 when none).
 */
public class MobytFamilyVo {

    private final FamilyAttributes familyAttribute;
    private final List<MobytFieldVo> mobytFields = new ArrayList<>();

    public MobytFamilyVo(JSONObject json) throws JSONException {
        this.familyAttribute = new FamilyAttributes(json.getJSONObject("@attributes"));
        JSONArray fields = json.optJSONArray("mobytFields");
        if (fields != null) {
            for (int i = 0; i < fields.length(); i++) {
                mobytFields.add(new MobytFieldVo(fields.getJSONObject(i).getJSONObject("mobytField")));
            }
        }
    }

    public FamilyAttributes getFamilyAttribute() {
        return familyAttribute;
    }

    public List<MobytFieldVo> getMobytFields() {
        return mobytFields;
    }

    public static class FamilyAttributes {

        private final Integer uid;
        private final Integer titleFieldId;

        public FamilyAttributes(JSONObject json) throws JSONException {
            this.uid = json.getInt("uid");
            this.titleFieldId = json.optInt("titleFieldId", 0);
        }

        public Integer getUid() {
            return uid;
        }

        public Integer getTitleFieldId() {
            return titleFieldId;
        }
    }
}
