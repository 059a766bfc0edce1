/*
 * Gson deserializer that builds an Image from the "file" member of a JSON object. It takes the
 * full URI from "uri_full" and takes the medium URI from the "uri_style_custom" preview only when
 * "previews" is an object. A JSON array input returns null instead of an Image.
 */
package com.zenravel.plugin.foodmarket.service.cart.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.zenravel.plugin.foodmarket.service.cart.model.Image;

import java.lang.reflect.Type;

public class CustomThumbnailDeserializer implements JsonDeserializer<Image> {

    @Override
    public Image deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if(json.isJsonArray()) {
            return null;
        }

        Image mThumbnail = new Image();
        // The cast requires "file" to be a JSON object, so a missing or differently shaped member
        // makes the call throw.
        JsonObject fileObject = (JsonObject) json.getAsJsonObject().get("file");
        mThumbnail.uriFull = fileObject.get("uri_full").getAsString();
        // When "previews" arrives as an array, uriMedium is never assigned and keeps whatever
        // value Image gives it by default.
        if(!fileObject.getAsJsonObject().get("previews").isJsonArray()) {
            JsonObject previews = (JsonObject)fileObject.getAsJsonObject().get("previews");
            mThumbnail.uriMedium = previews.get("uri_style_custom").getAsString();
        }

        return mThumbnail;
    }

}
