/*
 * Model whose "cart" key fills mCart; getCart returns null if the reply lacks that key.
 */
package com.zenravel.plugin.foodmarket.service.cart.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenravel.plugin.foodmarket.model.cart.Cart;

public class CartResponse {

    @SerializedName("cart")
    @Expose
    private Cart mCart;

    public Cart getCart() {
        return mCart;
    }
}
