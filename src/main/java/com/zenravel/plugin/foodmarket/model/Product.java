/*
 * Holds one product, built either from a JSON object or from a parsed key/value map, and writes
 * its main fields back out as JSON. The map constructor requires four identifying keys, and it can
 * parse a price and a list of attributes through ComponentsFactory. As an ISupplement, a product
 * can reload its price from the stored product with the same id through the database manager.
 * getContentByFieldId turns settings field ids, looked up by name through ParserHelper, into the
 * matching value and passes any other id to the parent class.
 */
package com.zenravel.plugin.foodmarket.model;

import com.google.gson.annotations.SerializedName;
import com.zenravel.plugin.foodmarket.model.commons.Attribute;
import com.zenravel.plugin.foodmarket.model.commons.Price;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.database.IDatabaseManager;
import com.zenravel.plugin.foodmarket.utils.ComponentsFactory;
import com.zenravel.plugin.foodmarket.utils.ParserHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Product extends AbstractEntity implements ISupplement {

    //region Variables

    @SerializedName("product_id")
    private String mProductId;

    @SerializedName("sku")
    private String mSku;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("revision")
    private String mRevision;

    @SerializedName("bundle")
    private String mBundle;

    @SerializedName("price")
    private Price mPrice;

    @SerializedName("changed")
    private String mChanged;

    @SerializedName("status")
    private String mStatus;

    private List<Attribute> mAttributes = new ArrayList<>();

    //endregion

    //region Constructors

    public Product(HashMap<String, Object> values, IDatabaseManager dbManager) throws FMException {
        // Passes noPriceParsing as false, so a price entry in the map is parsed.
        this(values, false, dbManager);
    }

    public Product(JSONObject obj) {
        // A null object leaves every field null, and the attributes stay the empty list from their
        // initializer.
        if(obj == null) {
            return;
        }
        // optString returns "" for a missing key, so absent text fields become empty strings
        // rather than null.
        this.mBundle = obj.optString("bundle");
        this.mChanged = obj.optString("changed");
        this.mProductId = obj.optString("product_id");
        this.mRevision = obj.optString("revision");
        this.mSku = obj.optString("sku");
        this.mTitle = obj.optString("title");
        this.mStatus = obj.optString("status");
        if(obj.has("price")) {
            // optJSONObject yields null when the price value is not an object, and that null is
            // passed on to Price. This constructor never fills attributes.
            this.mPrice = new Price(obj.optJSONObject("price"));
        }
    }

    public Product(HashMap<String, Object> values, Boolean noPriceParsing, IDatabaseManager dbManager) throws FMException {
        // The required keys are checked in order, and the first one missing throws. Only the
        // presence of a key is checked, so a key mapped to null is stored as null, and a value
        // that is not a String fails the cast.
        if(!values.containsKey("product_id")){
            throw new FMException("Missing product_id in Product");
        }
        this.mProductId = (String) values.get("product_id");
        if(!values.containsKey("sku")){
            throw new FMException("Missing sku in Product");
        }
        this.mSku = (String) values.get("sku");
        if(!values.containsKey("title")){
            throw new FMException("Missing title in Product");
        }
        this.mTitle = (String) values.get("title");
        if(!values.containsKey("revision")){
            throw new FMException("Missing revision in Product");
        }
        this.mRevision = (String) values.get("revision");
        if(values.containsKey("bundle")){
            this.mBundle = (String) values.get("bundle");
        }
        else {
            this.mBundle = null;
        }
        // When noPriceParsing is true, the price is null even if the map contains one.
        if(!noPriceParsing && values.containsKey("price")){
            this.mPrice = new Price((HashMap<String, Object>)values.get("price"));
        }
        else {
            this.mPrice = null;
        }
        // Reset here so a product without attributes ends with an empty list rather than null.
        this.mAttributes = new ArrayList<>();
        if(values.containsKey("attributes")){
            if (values.get("attributes") instanceof List){
                this.mAttributes = ComponentsFactory.generateAttributesFromList(
                        (List) values.get("attributes"),
                        dbManager
                );
            }
            else {
                // Any value that is not a List is cast to a map, so a value of another type throws
                // ClassCastException.
                this.mAttributes = ComponentsFactory.generateAttributes(
                        (HashMap<String, Object>) values.get("attributes"),
                        dbManager
                );
            }
        }
    }

    //endregion

    //region Public functions

    public JSONObject toJsonObject(){
        JSONObject json = new JSONObject();

        try {
            json.put("bundle", mBundle);
            json.put("changed", mChanged);
            json.put("product_id", mProductId);
            json.put("revision", mRevision);
            json.put("sku", mSku);
            json.put("status", mStatus);
            json.put("title", mTitle);
            // Attributes are not written. With org.json, putting a null value removes the key, so
            // a null bundle, status or price leaves that key out entirely.
            json.put("price", mPrice != null ? mPrice.toJsonObject() : null);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    //endregion

    //region ISupplement

    @Override
    public String getProductId() {
        return mProductId;
    }

    //endregion

    @Override
    public void refreshContent(Attribute attribute, IDatabaseManager dbManager) {
        // A price-included attribute clears this product's own price. Otherwise the price is
        // copied from the stored product with the same id, and if none is found the current price
        // is kept.
        if(attribute.isPriceIncluded()){
            mPrice = null;
        }
        else {
            Product prod = dbManager.getProductById(mProductId);
            if(prod != null) {
                mPrice = prod.getPrice();
            }
        }
    }

    //region Getters

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getRevision() {
        return mRevision;
    }

    public String getBundle() {
        return mBundle;
    }

    public Price getPrice() {
        return mPrice;
    }

    public List<Attribute> getAttributes() {
        return mAttributes;
    }

    @Override
    public String getUid() {
        return mProductId;
    }

    @Override
    public String getRef() {
        return "product_"+mProductId;
    }

    @Override
    public Object getContentByFieldId(int fieldId) {
        // Each branch resolves the field id by name on every call, and the first match wins. Both
        // pr_product_id and pr_ref return the product id, and a missing price gives "" rather than
        // null.
        if(ParserHelper.getFieldForSettings("pr_sku") == fieldId){
            return mSku;
        }
        else if(ParserHelper.getFieldForSettings("pr_product_id") == fieldId){
            return mProductId;
        }
        else if(ParserHelper.getFieldForSettings("pr_name") == fieldId){
            return mTitle;
        }
        else if(ParserHelper.getFieldForSettings("pr_ref") == fieldId){
            return mProductId;
        }
        else if(ParserHelper.getFieldForSettings("pr_price") == fieldId){
            return mPrice != null ? mPrice.getFormatted() : "";
        }
        return super.getContentByFieldId(fieldId);
    }

    @Override
    public String getStringContentByFieldId(Integer fieldId) {
        return null;
    }

    //endregion

    @Override
    public boolean isAvailable(IDatabaseManager databaseManager){
        // Returns true whatever the database holds.
        return true;
    }
}
