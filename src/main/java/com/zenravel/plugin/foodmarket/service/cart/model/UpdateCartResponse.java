/*
 * Like CartResponse, but the cart comes from the reply's "order" key; getCart is null when it is
 * absent.
 */
package com.zenravel.plugin.foodmarket.service.cart.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenravel.plugin.foodmarket.model.cart.Cart;

public class UpdateCartResponse {

    @SerializedName("order")
    @Expose
    private Cart mCart;

    public Cart getCart() {
        return mCart;
    }
}
