/*
 * Holds only the formatted string of an order total, returned by getPrice.
 */
package com.zenravel.plugin.foodmarket.model.admin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Total {
    @SerializedName("formatted")
    @Expose
    private String mFormattedPrice;

    public String getPrice() {
        return mFormattedPrice;
    }

}
