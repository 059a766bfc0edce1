/*
 * Gson model for a payment reply with a code, a success flag and a nested data object. getUrl
 * returns the nested url, or null when data is absent.
 */
package com.zenravel.plugin.foodmarket.model;

import com.google.gson.annotations.SerializedName;

public class PaygreenResponse {

    @SerializedName("code")
    int mCode;

    @SerializedName("data")
    DataPaygreenResponse mData;

    @SerializedName("success")
    boolean mSuccess;

    public String getUrl() {
        return mData != null ? mData.getUrl() : null;
    }

    public class DataPaygreenResponse {
        @SerializedName("url")
        String mUrl;

        public String getUrl() {
            return mUrl;
        }
    }



}
