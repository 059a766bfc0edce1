package com.zenravel.client.android.mobyk.object.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity backed by mobyt JSON: {"mobyt": {"@uid": ..., "@famId": 12, "title": "...",
 * "@userUid": ..., "mobytFields": [{"mobytField": {"@uid": 3, "value": ...}},
 * {"mobytField": {"@uid": 4, "values": [...]}}]}}. The other shortcut attributes are "@login",
 * "@email", "@score", "@distance", "@lang", "@state", "@created", "@updated", "@publishDate" and
 * "@unPublishDate". Two mobyts with the same uid are equal.
 */
public class MobytVo extends SimpleEntity implements Parcelable {

    private static final String TAG = "MobytVo";

    public static final Creator<MobytVo> CREATOR = new Creator<MobytVo>() {
        @Override
        public MobytVo createFromParcel(Parcel in) {
            try {
                MobytVo mobyt = new MobytVo(new JSONObject(in.readString()));
                mobyt.setSortNum(in.readInt());
                return mobyt;
            } catch (JSONException e) {
                Log.e(TAG, "[createFromParcel] Failed to read mobyt json", e);
                return null;
            }
        }

        @Override
        public MobytVo[] newArray(int size) {
            return new MobytVo[size];
        }
    };

    private final JSONObject json;

    public MobytVo(JSONObject json) {
        this.json = json;
    }

    /**
     * The wrapped JSON itself, so changes made to it change this mobyt.
     */
    public JSONObject getJSON() {
        return json;
    }

    private JSONObject getMobyt() {
        return json.optJSONObject("mobyt");
    }

    /**
     * The attribute's value, or null when it is absent, JSON null or there is no "mobyt" object.
     */
    private Object getAttribute(String name) {
        JSONObject mobyt = getMobyt();
        if (mobyt == null) {
            return null;
        }
        Object value = mobyt.opt(name);
        return value == JSONObject.NULL ? null : value;
    }

    private String getStringAttribute(String name) {
        Object value = getAttribute(name);
        return value != null ? value.toString() : null;
    }

    /**
     * The "mobytField" object of the field, or null.
     */
    private JSONObject getField(int fieldId) {
        JSONObject mobyt = getMobyt();
        JSONArray fields = mobyt != null ? mobyt.optJSONArray("mobytFields") : null;
        if (fields != null) {
            for (int i = 0; i < fields.length(); i++) {
                JSONObject item = fields.optJSONObject(i);
                JSONObject field = item != null ? item.optJSONObject("mobytField") : null;
                if (field != null && field.optInt("@uid", Integer.MIN_VALUE) == fieldId) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * The field's "value", or its "values" array when it has no single value; null when the field
     * is absent.
     */
    @Override
    public Object getContentByFieldId(int fieldId) {
        JSONObject field = getField(fieldId);
        if (field == null) {
            return null;
        }
        if (!field.isNull("value")) {
            return field.opt("value");
        }
        if (!field.isNull("values")) {
            return field.optJSONArray("values");
        }
        return null;
    }

    /**
     * The "@alias" attribute, or else the "alias" key of the mobyt ("title" for example).
     */
    @Override
    public Object getContentByAlias(String alias) {
        Object value = getAttribute("@" + alias);
        return value != null ? value : getAttribute(alias);
    }

    /**
     * The field's values as an array; a single value gives an array of one.
     */
    @Override
    public JSONArray getReferentielKeysByFieldId(int fieldId) {
        Object content = getContentByFieldId(fieldId);
        if (content instanceof JSONArray) {
            return (JSONArray) content;
        }
        if (content != null) {
            return new JSONArray().put(content);
        }
        return null;
    }

    @Override
    public String getUid() {
        return getStringAttribute("@uid");
    }

    @Override
    public String getTitle() {
        return getStringAttribute("title");
    }

    @Override
    public String getUserUid() {
        return getStringAttribute("@userUid");
    }

    @Override
    public String getLogin() {
        return getStringAttribute("@login");
    }

    @Override
    public String getEmail() {
        return getStringAttribute("@email");
    }

    @Override
    public String getScore() {
        return getStringAttribute("@score");
    }

    @Override
    public String getDistance() {
        return getStringAttribute("@distance");
    }

    @Override
    public String getLanguage() {
        return getStringAttribute("@lang");
    }

    @Override
    public String getState() {
        return getStringAttribute("@state");
    }

    @Override
    public String getCreatedDate() {
        return getStringAttribute("@created");
    }

    @Override
    public String getUpdatedDate() {
        return getStringAttribute("@updated");
    }

    @Override
    public String getPublishDate() {
        return getStringAttribute("@publishDate");
    }

    @Override
    public String getUnPublishDate() {
        return getStringAttribute("@unPublishDate");
    }

    /**
     * Mobyts without a uid are equal only to themselves.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MobytVo)) {
            return false;
        }
        String uid = getUid();
        return uid != null && uid.equals(((MobytVo) other).getUid());
    }

    @Override
    public int hashCode() {
        String uid = getUid();
        return uid != null ? uid.hashCode() : System.identityHashCode(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
        dest.writeInt(getSortNum());
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
