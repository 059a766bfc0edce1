/*
 * Model mapping the "orders" array to Order objects; getOrders returns null when the key is
 * absent.
 */
package com.zenravel.plugin.foodmarket.service.cart.model;

import com.google.gson.annotations.SerializedName;
import com.zenravel.plugin.foodmarket.model.Order;

import java.util.List;

public class GetOrdersResponse {
    @SerializedName("orders")
    private List<Order> mOrders;

    public List<Order> getOrders() {
        return mOrders;
    }
}
