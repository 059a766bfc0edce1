/*
 * Represents a display group with a title, a description, images, a catalog taxonomy and a map of
 * products, built from JSON or from a parsed map. The current price and the price form are not
 * parsed; callers set them afterwards, and they are read only through getContentByFieldId.
 * getOrderedProducts returns the products as a list sorted by title.
 */
package com.zenravel.plugin.foodmarket.model;

import android.util.Log;

import com.zenravel.plugin.foodmarket.model.commons.Price;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.database.IDatabaseManager;
import com.zenravel.plugin.foodmarket.utils.ComponentsFactory;
import com.zenravel.plugin.foodmarket.utils.ParserHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDisplay extends AbstractEntity {

    //region Variables

    private static final String TAG = ProductDisplay.class.getName();

    private String mNid;
    private String mTitle;
    private String mDesc;
    private String mImage;
    private String mFirstTagImage;
    private String mPriceForm;
    private Price mCurrentPrice;
    private Taxonomy mCatolog;

    private Map<String, Product> mProducts;

    //endregion

    //region Constructors

    public ProductDisplay(JSONObject json) {
        // Any JSONException is caught and printed. A missing title or catalog throws inside the
        // try, which skips all later fields, so description, tag image and image stay null and
        // products is left empty. A missing nid is only logged.
        try {
            if(json.has("nid")) {
                // getInt is read first, so a nid that cannot be read as an int throws and skips
                // every later field, just as a missing title does.
                mNid = String.valueOf(json.getInt("nid"));
            }
            else {
                Log.e(TAG, "JSONObject doesn't contains 'nid' ...");
            }

            if(json.has("title")) {
                mTitle = json.getString("title");
            }
            else {
                throw new JSONException("JSONObject doesn't contains 'title' ...");
            }

            if(json.has("catalog")) {
                JSONObject tmpJsonObject = json.getJSONObject("catalog");
                mCatolog = new Taxonomy(tmpJsonObject);
            }
            else {
                throw new JSONException("JSONObject doesn't contains 'catalog' ...");
            }

            if(json.has("description")) {
                // The description must be an object. A plain string here throws JSONException and
                // aborts the remaining fields, including the products.
                JSONObject tmpJsonObject = json.getJSONObject("description");
                if(tmpJsonObject.has("value")) {
                    mDesc = tmpJsonObject.getString("value");
                }
                else {
                    mDesc = "";
                }
            }
            else {
                mDesc = "";
            }

            if(json.has("tags")) {
                JSONArray tmpJsonArray = json.getJSONArray("tags");
                // Only the first tag's image is kept. An empty array, a missing tags key or a
                // missing field_tag_image all give "".
                if(tmpJsonArray.length() > 0) {
                    JSONObject tmpJsonObject = tmpJsonArray.getJSONObject(0);
                    if(tmpJsonObject.has("field_tag_image")) {
                        mFirstTagImage = tmpJsonObject.getString("field_tag_image");
                    }
                    else {
                        mFirstTagImage = "";
                        Log.e(TAG, "ProductDisplay: Don't tmpJsonObject.has(\"field_tag_image\")");
                    }
                }
                else {
                    mFirstTagImage = "";
                }
            }
            else {
                mFirstTagImage = "";
            }

            mImage = ParserHelper.getUrlImage(json, "image", "");

            if(json.has("products")) {
                this.mProducts = ComponentsFactory.generateProducts(json.getJSONArray("products"));
            }
            else {
                this.mProducts = new HashMap<>();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The products are assigned last, so an exception anywhere earlier leaves them null.
            // This guard makes sure getProducts returns a map after any failure.
            if(this.mProducts == null) {
                this.mProducts = new HashMap<>();
            }
        }
    }

    /**
     * Requires nid, title and catalog, and throws FMException without a message if any is missing.
     * The catalog map goes to Taxonomy, which also throws when it has no tid. This path never
     * reads tags, so the tag banner image stays null.
     */
    public ProductDisplay(HashMap<String, Object> values, IDatabaseManager dbManager) throws FMException {
        if(!values.containsKey("nid")){
            throw new FMException();
        }
        this.mNid = (String) values.get("nid");
        if(!values.containsKey("title")){
            throw new FMException();
        }
        this.mTitle = (String) values.get("title");
        if(!values.containsKey("catalog")){
            throw new FMException();
        }
        this.mCatolog = new Taxonomy((HashMap<String, Object>)values.get("catalog"));
        if(values.containsKey("description")){
            // The description must be a map, so a string value fails the cast.
            HashMap<String, Object> description = (HashMap<String, Object>) values.get("description");
            if(description.containsKey("value")){
                this.mDesc = (String) description.get("value");
            }
            else {
                this.mDesc = "";
            }
        }
        else {
            this.mDesc = "";
        }
        this.mImage = ParserHelper.getUrlImage(values, "image", "");

        if(values.containsKey("products")){
            this.mProducts = ComponentsFactory.generateProducts((HashMap<String, Object>)values.get("products"), dbManager);
        }
        else {
            this.mProducts = new HashMap<>();
        }
    }

    //endregion

    //region Public functions

    public JSONObject toJsonObject(){
        JSONObject json = new JSONObject();

        try {
            json.put("nid", mNid);
            json.put("title", mTitle);
            // The catalog and the products are written as their toString text rather than as
            // nested JSON, and the products go under the key "mProducts".
            json.put("catalog", mCatolog.toString());
            json.put("description", mDesc);
            json.put("image", mImage);
            json.put("mProducts", mProducts.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    //endregion

    //region Getters

    public String getNid() {
        return mNid;
    }

    public Taxonomy getCatolog() {
        return mCatolog;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getImage() {
        return mImage;
    }

    public String getTitle() {
        return mTitle;
    }

    public Map<String, Product> getProducts() { return mProducts; }

    public void setPriceForm(String priceForm) {
        this.mPriceForm = priceForm;
    }

    public void setCurrentPrice(Price currentPrice) {
        this.mCurrentPrice = currentPrice;
    }

    //endregion

    @Override
    public String getUid() {
        return mNid;
    }

    public void updateCurrentPrice(Price price) {
        mCurrentPrice = price;
    }

    @Override
    public Object getContentByFieldId(int fieldId) {
        if(ParserHelper.getFieldForSettings("pd_nid") == fieldId){
            return mNid;
        }
        else if(ParserHelper.getFieldForSettings("pd_title") == fieldId){
            return mTitle;
        }
        else if(ParserHelper.getFieldForSettings("pd_desc") == fieldId){
            return mDesc;
        }
        else if(ParserHelper.getFieldForSettings("pd_price") == fieldId){
            // With a null current price, this branch does not return. Control falls to the next if
            // chain and finally reaches the parent lookup.
            if(mCurrentPrice != null) {
                return mCurrentPrice.getFormatted();
            }
        }
        if(ParserHelper.getFieldForSettings("pd_price_form") == fieldId){
            return mPriceForm;
        }
        else if(ParserHelper.getFieldForSettings("pd_image") == fieldId){
            return mImage;
        }
        else if(ParserHelper.getFieldForSettings("pd_tag_banner") == fieldId){
            return mFirstTagImage;
        }
        return super.getContentByFieldId(fieldId);
    }

    public List<Product> getOrderedProducts() {
        // Copies the map values into a new list, so sorting never touches the map itself, and each
        // call returns a fresh list.
        List<Product> productList = new ArrayList<>(getProducts().values());
        Collections.sort(productList, new CustomComparator());
        return productList;
    }
    /**
     * An inner, non-static class, so creating one needs an enclosing ProductDisplay instance.
     */
    public class CustomComparator implements Comparator<Product> {
        @Override
        public int compare(Product prd1, Product prd2) {
            // Uses String.compareTo, which is case-sensitive. For example, "Burger" sorts before
            // "apple" because uppercase letters come first.
            return prd1.getTitle().compareTo(prd2.getTitle());
        }
    }

}
