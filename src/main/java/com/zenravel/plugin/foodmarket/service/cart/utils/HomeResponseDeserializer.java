/*
 * Gson deserializer that builds a HomeResponse from two required members: a Schedule made from
 * "restaurant" and a list of ProductDisplay made from the "products" array. Both model
 * constructors take org.json JSONObject values, so each Gson subtree is written back to text and
 * parsed again. Parse failures are rethrown as JsonParseException. A missing member throws, while
 * an empty products array gives an empty list and an error log entry.
 */
package com.zenravel.plugin.foodmarket.service.cart.utils;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.zenravel.plugin.foodmarket.model.ProductDisplay;
import com.zenravel.plugin.foodmarket.model.commons.Schedule;
import com.zenravel.plugin.foodmarket.service.cart.model.HomeResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeResponseDeserializer implements JsonDeserializer<HomeResponse> {
    private static final String TAG = HomeResponseDeserializer.class.getName();

    @Override
    public HomeResponse deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject entityJson = jsonElement.getAsJsonObject();
        if (entityJson != null) {
            Schedule restaurant;

            if (!entityJson.has("restaurant")) {
                // A missing restaurant aborts the whole response instead of producing a
                // HomeResponse without a schedule.
                throw new JsonParseException("JsonElement doesn't contains member 'restaurant' ... ");
            } else {
                JsonObject jsonObj = entityJson.getAsJsonObject("restaurant");
                try {
                    // The round trip through text converts the Gson tree into the org.json form
                    // that Schedule accepts. JSONException is wrapped so that Gson callers only
                    // see JsonParseException.
                    JSONObject json = new JSONObject(jsonObj.toString());
                    restaurant = new Schedule(json);
                } catch (JSONException e) {
                    throw new JsonParseException(e);
                }
            }

            List<ProductDisplay> products = null;
            if (!entityJson.has("products")) {
                throw new JsonParseException("JsonElement doesn't contains member 'products' ... ");
            } else {
                JsonArray jsonArray = entityJson.getAsJsonArray("products");
                // An empty array leaves products null, so the branch below substitutes an empty
                // list.
                if (jsonArray != null && jsonArray.size() > 0) {
                    products = new ArrayList<>();

                    for (JsonElement jsonElement1 : jsonArray) {
                        try {
                            // A single malformed product aborts the whole deserialization rather
                            // than being skipped.
                            JSONObject json = new JSONObject(jsonElement1.toString());
                            products.add(new ProductDisplay(json));
                        } catch (JSONException e) {
                            throw new JsonParseException(e);
                        }
                    }
                }
            }

            if(products != null) {
                return new HomeResponse(restaurant, products);
            } else {
                Log.e(TAG, "deserialize: products == null");
                return new HomeResponse(restaurant, new ArrayList<>());
            }
        }
        return null;
    }

}
