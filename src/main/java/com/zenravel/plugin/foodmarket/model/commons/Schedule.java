/*
 * Carries a shop schedule: a status string, an open flag and a nested StateCheckout. It is read
 * from a JSONObject and written back by toJsonObject. It implements IEntity so it can be passed
 * where entities are expected. Apart from compareTo, every IEntity accessor here returns null,
 * setSortNum stores nothing, and getSortNum always gives 0.
 */
package com.zenravel.plugin.foodmarket.model.commons;

import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.IEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Schedule implements IEntity {

    @SerializedName("status")
    private String mStatus;

    @SerializedName("open")
    private boolean mOpen;

    @SerializedName("state_checkout")
    private StateCheckout mStateCheckout;

    public Schedule(JSONObject obj){
        if (obj == null) {
            // A null object leaves every field unset, including mStateCheckout, which toJsonObject
            // then skips.
            return;
        }

        mStatus = obj.optString("status");
        mOpen = obj.optBoolean("open");
        // A StateCheckout is always created for non-null input. When "state_checkout" is missing
        // it receives null and keeps default fields.
        mStateCheckout = new StateCheckout(obj.optJSONObject("state_checkout"));
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("open", mOpen);
            jsonObject.put("status", mStatus);
            // Skipped when mStateCheckout is null. The key is "stateCheckout", not the
            // "state_checkout" the constructor reads, so passing this output back in gives a
            // StateCheckout with default fields.
            if (mStateCheckout != null) {
                jsonObject.put("stateCheckout", mStateCheckout.toJsonObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public Object getContentByFieldId(int fieldId) {
        return null;
    }

    @Override
    public String getStringContentByFieldId(Integer columnIndex) {
        return null;
    }

    @Override
    public Object getContentByAlias(String fieldAlias) {
        return null;
    }

    @Override
    public String getStringContentByAlias(String title) {
        return null;
    }

    @Override
    public String getUid() {
        return null;
    }

    @Override
    public String getUserUid() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDistance() {
        return null;
    }

    @Override
    public String getScore() {
        return null;
    }

    @Override
    public String getState() {
        return null;
    }

    @Override
    public String getLogin() {
        return null;
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public String getCreatedDate() {
        return null;
    }

    @Override
    public String getUpdatedDate() {
        return null;
    }

    @Override
    public String getPublishDate() {
        return null;
    }

    @Override
    public String getUnPublishDate() {
        return null;
    }

    @Override
    public String getLanguage() {
        return null;
    }

    @Override
    public void setSortNum(int sortNum) {

    }

    @Override
    public int getSortNum() {
        return 0;
    }

    @Override
    public int compareTo(IEntity other) {
        return 0;
    }

    @Override
    public JSONArray getReferentielKeysByFieldId(int fieldId) {
        return null;
    }
}
