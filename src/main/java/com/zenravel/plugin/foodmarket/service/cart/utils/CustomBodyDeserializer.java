/*
 * Gson deserializer that builds a Body by copying the string stored under "value" in a JSON
 * object, and returns null instead of a Body when the element is a JSON array.
 */
package com.zenravel.plugin.foodmarket.service.cart.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zenravel.plugin.foodmarket.service.cart.model.Body;

import java.lang.reflect.Type;

public class CustomBodyDeserializer implements JsonDeserializer<Body> {

    @Override
    public Body deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if(json.isJsonArray()) {
            return null;
        }

        Body body = new Body();
        // Input must be an object with a primitive "value" member, because getAsJsonObject and
        // getAsString throw on any other shape.
        body.value = json.getAsJsonObject().get("value").getAsString();

        return body;
    }

}
