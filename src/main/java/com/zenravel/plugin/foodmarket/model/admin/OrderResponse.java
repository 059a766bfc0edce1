/*
 * Gson wrapper for the admin orders response, holding the reported total count and the list of
 * orders.
 */
package com.zenravel.plugin.foodmarket.model.admin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderResponse {
    @SerializedName("total")
    @Expose
    private int total;

    @SerializedName("orders")
    @Expose
    private List<OrderAdmin> orderAdmins;


    public List<OrderAdmin> getOrderAdmins() {
        return orderAdmins;
    }
}
