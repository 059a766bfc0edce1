/*
 * Holds the home page payload, a restaurant Schedule plus a ProductDisplay list. The payload can
 * be filled through its serialized names, or rebuilt from and written back to org.json objects.
 * getHashProducts sorts that list by title in place, numbers each product by position and returns
 * them keyed by nid.
 */
package com.zenravel.plugin.foodmarket.service.cart.model;

import com.google.gson.annotations.SerializedName;
import com.zenravel.plugin.foodmarket.model.ProductDisplay;
import com.zenravel.plugin.foodmarket.model.commons.Schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeResponse {

    // Members variables
    @SerializedName("restaurant")
    private Schedule mRestaurant;
    @SerializedName("products")
    private List<ProductDisplay> mProducts;

    public HomeResponse(final Schedule restaurant, final List<ProductDisplay> products) {
        this.mRestaurant = restaurant;
        this.mProducts = products;
    }

    /**
     * A null object leaves both fields null. The restaurant is always built from optJSONObject,
     * even when the key is missing. mProducts stays null if "products" is absent, and an array
     * element that is not an object reaches ProductDisplay as null.
     */
    public HomeResponse(final JSONObject object) {
        if (object != null) {
            this.mRestaurant = new Schedule(object.optJSONObject("restaurant"));
            JSONArray array = object.optJSONArray("products");
            if (array != null) {
                this.mProducts = new ArrayList<>();
                for (int i=0; i<array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    this.mProducts.add(new ProductDisplay(o));
                }
            }
        }
    }

    /**
     * Writes restaurant only when set and products only when non-empty, so an empty list reads
     * back as null through the JSON constructor. A JSONException is printed and the partly filled
     * object is still returned.
     */
    public JSONObject toJsonObject() {
        final JSONObject object = new JSONObject();
        try {
            if (this.mRestaurant != null) {
                object.put("restaurant", this.mRestaurant.toJsonObject());
            }
            if (this.mProducts != null && this.mProducts.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (final ProductDisplay product : this.mProducts) {
                    jsonArray.put(product.toJsonObject());
                }
                object.put("products", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public Schedule getRestaurant() {
        return mRestaurant;
    }

    public List<ProductDisplay> getProducts() {
        return mProducts;
    }

    /**
     * Sorts the products by title, sets their sort number and maps them by key
     * "product_display_" + nid.
     * @return HashMap of the products.
     */
    public HashMap<String, ProductDisplay> getHashProducts() {
        HashMap<String, ProductDisplay> hashProductDisplays = new HashMap<>();
        if (mProducts != null) {
            // Sorting reorders mProducts itself, so getProducts sees the new order afterwards;
            // every title must be non-null for compareTo.
            Collections.sort(mProducts, new Comparator<ProductDisplay>() {
                @Override
                public int compare(ProductDisplay o1, ProductDisplay o2) {
                    return o1.getTitle().compareTo(o2.getTitle());
                }
            });
            int i = 0;
            for (final ProductDisplay product : mProducts) {
                final String key = "product_display_" + product.getNid();
                // The sort number is the position after sorting. For titles "Pizza" then "Burger",
                // Burger gets 0 and Pizza gets 1.
                product.setSortNum(i);
                // Products sharing a nid share a key, so the later one replaces the earlier in the
                // map.
                hashProductDisplays.put(key, product);
                i++;
            }
        }
        return hashProductDisplays;
    }
}
