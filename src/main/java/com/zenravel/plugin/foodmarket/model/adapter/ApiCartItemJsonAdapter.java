/*
 * Converts cart line items between a JSON array and an ApiCartItem array for Gson fields annotated
 * with this adapter. Writing emits one object per item with scalar keys, nested product and price
 * objects serialized by a fresh Gson, and a references array. Reading walks each object key by
 * key, fills a new ApiCartItem through its setters, and hands nested values to Gson through
 * readObject. Unknown keys are skipped, and any other key beginning with the field prefix is read
 * as a references array.
 */
package com.zenravel.plugin.foodmarket.model.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.zenravel.plugin.foodmarket.model.Product;
import com.zenravel.plugin.foodmarket.model.cart.ApiCartItem;
import com.zenravel.plugin.foodmarket.model.commons.Price;
import com.zenravel.plugin.foodmarket.model.commons.Vocabulary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class ApiCartItemJsonAdapter extends TypeAdapter<ApiCartItem[]> {

    /**
     * Prefix shared by the line item parent key and by every key that read treats as references.
     */
    private static final String KEY_FIELD = "field_";

    private static final String KEY_LINE_ITEM_PARENT = KEY_FIELD + "commerce_line_item_parent";
    private static final String KEY_LABEL = "label";
    private static final String KEY_TYPE = "type";
    private static final String KEY_ITEM_ID = "item_id";
    private static final String KEY_PRICE_INCLUDED = "price_included";
    private static final String KEY_QUANTITY = "quantity";
    private static final String KEY_COMMERCE_PRODUCT = "commerce_product";
    private static final String KEY_COMMERCE_TOTAL = "commerce_total";
    private static final String KEY_COMMERCE_UNIT_PRICE = "commerce_unit_price";

    public ApiCartItemJsonAdapter() {}

    @Override
    public void write(JsonWriter out, ApiCartItem[] items) throws IOException {

        out.beginArray();

        // Each item becomes one JSON object, and the outer array is closed only after all items
        // are written.
        for (ApiCartItem item : items) {
            out.beginObject();

            out.name(KEY_LINE_ITEM_PARENT).value(item.getLineItemParent());
            out.name(KEY_LABEL).value(item.getLabel());
            out.name(KEY_TYPE).value(item.getType());
            out.name(KEY_ITEM_ID).value(item.getItemId());
            out.name(KEY_PRICE_INCLUDED).value(item.isPriceIncluded());
            out.name(KEY_QUANTITY).value(item.getQuantity());

            // jsonValue splices the Gson output in as raw JSON, so a null product or price is
            // written as the literal null rather than as a quoted string.
            Gson gson = new Gson();
            String product = gson.toJson(item.getCommerceProduct());
            out.name(KEY_COMMERCE_PRODUCT).jsonValue(product);

            String commerceTotal = gson.toJson(item.getCommerceTotal());
            out.name(KEY_COMMERCE_TOTAL).jsonValue(commerceTotal);

            String commerceUnitAmount = gson.toJson(item.getCommerceUnitPrice());
            out.name(KEY_COMMERCE_UNIT_PRICE).jsonValue(commerceUnitAmount);


            // References are written as an array of JSON strings
            out.name("field_references");

            out.beginArray();

            ArrayList<Vocabulary> references = item.getReferences();

            // A null or empty reference list still yields an empty array, so the references key is
            // always present in the output.
            if (references != null && !references.isEmpty()) {
                for (Vocabulary vocabulary : references) {
                    out.value(vocabulary.toJsonObject().toString());
                }
            }

            out.endArray();


            out.endObject();
        }

        out.endArray();
    }

    @Override
    public ApiCartItem[] read(JsonReader in) throws IOException {

        ArrayList<ApiCartItem> cartItems = new ArrayList<>();

        in.beginArray();

        while (in.hasNext()) {
            in.beginObject();

            ApiCartItem cartItem = new ApiCartItem();

            while (in.hasNext()) {
                String key = in.nextName();

                // Only the parent key accepts JSON null; the other scalar keys are read with
                // nextString, nextInt or nextBoolean and expect a value of that kind.
                if (key.equals(KEY_LINE_ITEM_PARENT)) {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                    } else {
                        cartItem.setLineItemParent(in.nextString());
                    }
                } else if (key.equals(KEY_LABEL)) {
                    cartItem.setLabel(in.nextString());
                } else if (key.equals(KEY_TYPE)) {
                    cartItem.setType(in.nextString());
                } else if (key.equals(KEY_ITEM_ID)) {
                    cartItem.setItemId(in.nextInt());
                } else if (key.equals(KEY_PRICE_INCLUDED)) {
                    cartItem.setPriceIncluded(in.nextBoolean());
                } else if (key.equals(KEY_QUANTITY)) {
                    cartItem.setQuantity(in.nextInt());
                } else if (key.equals(KEY_COMMERCE_PRODUCT)) {
                    Product commerceProduct = readProduct(in);
                    // readObject yields null for a JSON null, so the item keeps its current value,
                    // null on a fresh item, instead of being overwritten.
                    if (commerceProduct != null) {
                        cartItem.setCommerceProduct(commerceProduct);
                    }
                } else if (key.equals(KEY_COMMERCE_TOTAL)) {
                    Price commerceTotal = readPrice(in);
                    if (commerceTotal != null) {
                        cartItem.setCommerceTotal(commerceTotal);
                    }
                } else if (key.equals(KEY_COMMERCE_UNIT_PRICE)) {
                    Price commerceUnitPrice = readPrice(in);
                    if (commerceUnitPrice != null) {
                        cartItem.setCommerceUnitPrice(commerceUnitPrice);
                    }
                } else if (!key.equals(KEY_LINE_ITEM_PARENT) && key.startsWith(KEY_FIELD)) {
                    ArrayList<Vocabulary> references = readReferences(in);
                    if (!references.isEmpty()) {
                        cartItem.setReferences(references);
                    }
                } else {
                    in.skipValue();
                }
            }

            // The item can be added before endObject because it is complete once all its keys are
            // consumed.
            cartItems.add(cartItem);

            in.endObject();
        }

        in.endArray();

        // An empty JSON array gives null rather than an empty array, so Cart.generateViewModels
        // sees no items and also returns null.
        if (!cartItems.isEmpty()) {
            return cartItems.toArray(new ApiCartItem[cartItems.size()]);
        }

        return null;
    }

    private Price readPrice(JsonReader in) {
        return readObject(in, Price.class);
    }

    private Product readProduct(JsonReader in) {
        return readObject(in, Product.class);
    }


    /**
     * Turns a JSON array of Vocabulary objects into a list; a JSON null gives an empty list, so
     * the caller's isEmpty check needs no null test.
     */
    private ArrayList<Vocabulary> readReferences(JsonReader in) {
        Vocabulary[] vocabularies = readObject(in, Vocabulary[].class);
        if (vocabularies == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(vocabularies));
    }

    /**
     * Gson.fromJson consumes exactly one value from the shared reader, leaving it positioned at
     * the next key of the enclosing object.
     */
    private <T> T readObject(JsonReader in, Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(in, clazz);
    }
}
