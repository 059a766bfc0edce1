/*
 * Holds the client token that Gson reads from the JSON key "clientToken" and returns it unchanged.
 */
package com.zenravel.plugin.foodmarket.service.cart.model.braintree;

import com.google.gson.annotations.SerializedName;

public class BrainTreeTokenResponse {

    @SerializedName("clientToken")
    private String mClientToken;

    public String getToken() {
        return mClientToken;
    }
}
