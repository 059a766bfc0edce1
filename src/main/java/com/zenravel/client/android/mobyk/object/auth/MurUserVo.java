package com.zenravel.client.android.mobyk.object.auth;

import android.util.Log;

import com.zenravel.client.android.mobyk.object.action.AbstractFormSubmitVo;
import com.zenravel.client.android.mobyk.object.action.collect.CollectMappingItemVo;
import com.zenravel.client.android.mobyk.object.entity.MobytVo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile of a user: a mobyt {"mobyt": {"@userUid", "@login", "@email", "@roleId", "@lang",
 * "mobytFields": [...]}}. The setters edit that JSON, so getJSON always holds the current profile.
 */
public class MurUserVo extends MobytVo {

    private static final String TAG = "MurUserVo";

    /**
     * Role given to a profile that does not state one.
     */
    private static final int DEFAULT_ROLE_ID = 1;

    public MurUserVo(JSONObject json) {
        super(json);
    }

    /**
     * A new profile holding the values of the form items, in the given language.
     */
    public MurUserVo(List<CollectMappingItemVo> mappings, String lang) {
        super(newProfileJson());
        insertMapping(mappings, lang);
    }

    private static JSONObject newProfileJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("mobyt", new JSONObject().put("mobytFields", new JSONArray()));
        } catch (JSONException e) {
            Log.e(TAG, "[newProfileJson] Failed to build profile", e);
        }
        return json;
    }

    private JSONObject getMobytJson() throws JSONException {
        return getJSON().getJSONObject("mobyt");
    }

    private void putAttribute(String name, Object value) {
        try {
            getMobytJson().put(name, value);
        } catch (JSONException e) {
            Log.e(TAG, "[putAttribute] Failed to set " + name, e);
        }
    }

    /**
     * A null mail removes it.
     */
    public void setEmail(String email) {
        putAttribute("@email", email);
    }

    public void setLogin(String login) {
        putAttribute("@login", login);
    }

    public int getRoleId() {
        try {
            return getMobytJson().optInt("@roleId", DEFAULT_ROLE_ID);
        } catch (JSONException e) {
            return DEFAULT_ROLE_ID;
        }
    }

    /**
     * Writes the value of each form item into the profile field of its field id, replacing the
     * field's former value: a referential item gives "values", any other item "value". Items
     * without a field id are left out. The profile language becomes lang.
     */
    public void insertMapping(List<CollectMappingItemVo> mappings, String lang) {
        putAttribute("@lang", lang);
        if (mappings == null) {
            return;
        }
        try {
            JSONObject mobyt = getMobytJson();
            JSONArray fields = mobyt.optJSONArray("mobytFields");
            if (fields == null) {
                fields = new JSONArray();
            }
            for (CollectMappingItemVo item : mappings) {
                if (item.getFieldId() == 0) {
                    continue;
                }
                JSONObject field = new JSONObject();
                field.put("@uid", item.getFieldId());
                if (item.elementValueType == AbstractFormSubmitVo.FormActionElementValueType.TYPE_REFERENTIEL) {
                    field.put("values", item.values != null ? item.values : new JSONArray());
                } else {
                    field.put("value", item.value != null ? item.value : JSONObject.NULL);
                }

                JSONArray kept = new JSONArray();
                for (int i = 0; i < fields.length(); i++) {
                    JSONObject old = fields.optJSONObject(i) != null ? fields.optJSONObject(i).optJSONObject("mobytField") : null;
                    if (old == null || old.optInt("@uid", Integer.MIN_VALUE) != item.getFieldId()) {
                        kept.put(fields.get(i));
                    }
                }
                kept.put(new JSONObject().put("mobytField", field));
                fields = kept;
            }
            mobyt.put("mobytFields", fields);
        } catch (JSONException e) {
            Log.e(TAG, "[insertMapping] Failed to update profile", e);
        }
    }
}
