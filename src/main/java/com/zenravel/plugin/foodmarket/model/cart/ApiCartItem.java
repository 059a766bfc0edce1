/*
 * Represents one cart line item, built either field by field through setters, as
 * ApiCartItemJsonAdapter does, or from an org.json object in the constructor, and turned back into
 * JSON with toJsonObject. It also serves as an ICartItem, exposing label, quantity and unit price
 * under the generic cart item accessors. A line item with no parent value counts as a parent line.
 */
package com.zenravel.plugin.foodmarket.model.cart;

import com.zenravel.plugin.foodmarket.model.Product;
import com.zenravel.plugin.foodmarket.model.commons.Price;
import com.zenravel.plugin.foodmarket.model.commons.Vocabulary;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCartItem implements ICartItem {

    private String lineItemParent;
    private String label;
    private String type;
    private int itemId;
    private boolean priceIncluded;
    private int quantity;

    private Product commerceProduct;

    private Price commerceTotal;

    private Price commerceUnitPrice;

    private ArrayList<Vocabulary> references;

    public ApiCartItem() {}

    /**
     * Missing keys fall back to org.json defaults: an empty string for text, 0 for numbers and
     * false for price_included, so an object lacking the parent key gives lineItemParent "" and
     * isParent returns true. A null argument leaves every field at its Java default.
     */
    public ApiCartItem(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        lineItemParent = jsonObject.optString("field_commerce_line_item_parent");
        label = jsonObject.optString("label");
        type = jsonObject.optString("type");
        itemId = jsonObject.optInt("item_id");
        priceIncluded = jsonObject.optBoolean("price_included");
        quantity = jsonObject.optInt("quantity");

        // optJSONObject gives null when the key is absent or not an object, and that null is
        // passed on to the Product and Price constructors.
        commerceProduct = new Product(jsonObject.optJSONObject("commerce_product"));

        commerceTotal = new Price(jsonObject.optJSONObject("commerce_total"));

        commerceUnitPrice = new Price(jsonObject.optJSONObject("commerce_unit_price"));

        setReferences(jsonObject);
    }

    /**
     * Calls toJsonObject on the product and both prices, so those three must be set. A
     * JSONException is printed and the partly filled object is returned. The references key is
     * added only when the list has entries.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("field_commerce_line_item_parent", lineItemParent);
            jsonObject.put("item_id", itemId);
            jsonObject.put("label", label);
            jsonObject.put("price_included", priceIncluded);
            jsonObject.put("quantity", quantity);
            jsonObject.put("type", type);
            jsonObject.put("commerceProduct", commerceProduct.toJsonObject());
            jsonObject.put("commerceTotal", commerceTotal.toJsonObject());
            jsonObject.put("commerceUnitPrice", commerceUnitPrice.toJsonObject());

            if (references != null && !references.isEmpty()) {

                JSONArray referencesJsons = new JSONArray();

                for (Vocabulary vocabulary : references) {
                    referencesJsons.put(vocabulary.toJsonObject());
                }

                jsonObject.put("references", referencesJsons);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public void setReferences(ArrayList<Vocabulary> references) {
        this.references = references;
    }

    // Takes the references from the first "field_" key holding an array
    public void setReferences(JSONObject jsonObject) {

        Iterator<String> keys = jsonObject.keys();

        while (keys.hasNext()) {
            String key = keys.next();

            if (!key.startsWith("field_")) continue;

            try {
                this.setReferences(jsonObject.getJSONArray(key));
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }

            break;
        }
    }

    /**
     * Null, as left by the adapter when the parent is JSON null, and "", as stored by the JSON
     * constructor for a missing key, both mean the item has no parent.
     */
    public boolean isParent() {
        return lineItemParent == null || lineItemParent.isEmpty();
    }

    public Product getCommerceProduct() {
        return commerceProduct;
    }

    public Price getCommerceTotal() {
        return commerceTotal;
    }

    public Price getCommerceUnitPrice() {
        return commerceUnitPrice;
    }

    public String getLineItemParent() {
        return lineItemParent;
    }

    public ArrayList<Vocabulary> getReferences() {
        return references;
    }

    public void setReferences(JSONArray jsonArray) {
        references = Vocabulary.generateVocabularies(jsonArray);
    }

    public String getLabel() {
        return label;
    }

    public boolean isPriceIncluded() {
        return priceIncluded;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getType() {
        return type;
    }

    public void setCommerceProduct(Product commerceProduct) {
        this.commerceProduct = commerceProduct;
    }

    public void setCommerceTotal(Price commerceTotal) {
        this.commerceTotal = commerceTotal;
    }

    public void setCommerceUnitPrice(Price commerceUnitPrice) {
        this.commerceUnitPrice = commerceUnitPrice;
    }

    public void setLineItemParent(String lineItemParent) {
        this.lineItemParent = lineItemParent;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPriceIncluded(boolean priceIncluded) {
        this.priceIncluded = priceIncluded;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getItemQuantity() {
        return quantity;
    }

    @Override
    public void setItemQuantity(int pQuantity) {
        this.quantity = pQuantity;
    }

    @Override
    public String getItemTitle() {
        return label;
    }

    /**
     * The generic item price is the unit price, not the line total.
     */
    @Override
    public Price getItemPrice() {
        return commerceUnitPrice;
    }

    @Override
    public Integer getItemId() {
        return itemId;
    }

    /**
     * Line items supply no detail text.
     */
    @Override
    public String getItemDetail() {
        return null;
    }
}
