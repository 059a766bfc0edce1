/*
 * Order extended with its line items, which are read from the JSON "items" array through
 * ApiCartItemJsonAdapter. generateViewModels hands a non-empty item array to CartItemViewModel to
 * build keyed view models. When the array is absent or empty, it returns a new empty map instead.
 */
package com.zenravel.plugin.foodmarket.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.plugin.foodmarket.model.adapter.ApiCartItemJsonAdapter;
import com.zenravel.plugin.foodmarket.model.cart.ApiCartItem;
import com.zenravel.plugin.foodmarket.model.cart.CartItemViewModel;

import java.util.HashMap;

public class OrderDetail extends Order {

    @Expose
    @JsonAdapter(ApiCartItemJsonAdapter.class)
    @SerializedName("items")
    private ApiCartItem[] mCartItems;

    public ApiCartItem[] getCartItems() {
        return mCartItems;
    }

    public HashMap<String, IEntity> generateViewModels(Context context) {
        return mCartItems != null && mCartItems.length > 0 ?
                CartItemViewModel.generateViewModels(context, mCartItems) : new HashMap<String, IEntity>();
    }
}
