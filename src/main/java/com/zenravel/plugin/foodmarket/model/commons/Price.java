/*
 * Holds an amount and its display string. The no-argument constructor gives amount 0 and a fixed
 * formatted text. The map constructor requires both keys and throws FMException otherwise. The
 * JSONObject constructor falls back to 0 and an empty string.
 */
package com.zenravel.plugin.foodmarket.model.commons;

import com.google.gson.annotations.SerializedName;
import com.zenravel.plugin.foodmarket.model.exception.FMException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Price {

    public Price(){
        this.mAmount = 0l;
        this.mFormatted = "0 €";
    }

    @SerializedName("amount")
    private long mAmount;

    public long getAmount() {
        return mAmount;
    }

    @SerializedName("formatted")
    private String mFormatted;

    public String getFormatted() {
        return mFormatted;
    }

    public Price(HashMap<String, Object> settings) throws FMException {

        if (settings.containsKey("amount")) {
            // The cast unboxes the stored object, so the map must hold a Long here. Another boxed
            // number type fails the cast.
            mAmount = (long) settings.get("amount");
        } else {
            throw new FMException();
        }

        if (settings.containsKey("formatted")) {
            mFormatted = (String) settings.get("formatted");
        } else {
            throw new FMException();
        }
    }

    public Price(JSONObject obj) {
        // optLong and optString give 0 and "" when the keys are absent.
        mAmount = obj.optLong("amount");
        mFormatted = obj.optString("formatted");
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("amount", mAmount);
            jsonObject.put("formatted", mFormatted);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
