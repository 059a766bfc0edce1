/*
 * Represents a taxonomy term, built from a map, from JSON or from explicit values. Its tid is its
 * identity for equals and hashCode, so the child set keeps one term per tid. As an ISupplement, it
 * reports its tid as the product id and "term_" plus the tid as its ref. It can carry a Price set
 * from outside, and it checks the stored copy of the term through getItemInSupplement for
 * availability and refreshed status and image. getContentByFieldId answers both the tx_ ids and
 * the product-style pr_ ids.
 */
package com.zenravel.plugin.foodmarket.model;

import android.util.Log;

import com.zenravel.plugin.foodmarket.model.commons.Attribute;
import com.zenravel.plugin.foodmarket.model.commons.Price;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.database.IDatabaseManager;
import com.zenravel.plugin.foodmarket.utils.ParserHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Taxonomy extends AbstractEntity implements ISupplement {
    //region Variables

    private static final String TAG = "Taxonomy";

    private String mTid;
    private String mImage;
    private String mMachineName;
    private String mName;
    private String mAlias;

    private boolean mStatus;
    private long mWeight;

    private List<String> mParents = new ArrayList<>();
    private Set<Taxonomy> mChilds = new HashSet<>();
    private Price mPrice;

    //endregion

    //region Constructors

    public Taxonomy(String tid, int createDate, int changeDate, String name, String image, boolean isDefault, boolean isAlias, String description, String vocabName, String alias) {
        // Only tid, name, image, vocabName and alias are stored. With this constructor, status
        // stays false and weight stays 0.
        mTid = tid;
        mName = name;
        mImage = image;
        mMachineName = vocabName;
        mAlias = alias;
    }

    public Taxonomy(HashMap<String, Object> values) throws FMException {

        if(!values.containsKey("tid")){
            throw new FMException();
        }
        this.mTid = (String) values.get("tid");
        // The image comes from the first key present, in the order catalog, recette_pate, boisson,
        // and stays null if none of them is present.
        if(values.containsKey("field_catalog_image")){
            this.mImage = (String) values.get("field_catalog_image");
        }
        else if(values.containsKey("field_recette_pate_image")) {
            this.mImage = (String) values.get("field_recette_pate_image");
        }
        else if(values.containsKey("field_boisson_image")) {
            this.mImage = (String) values.get("field_boisson_image");
        }
        if(values.containsKey("vocabulary_machine_name")){
            this.mMachineName = (String) values.get("vocabulary_machine_name");
        }
        if(values.containsKey("name")){
            this.mName = (String) values.get("name");
        }
        else {
            this.mName = "";
        }
        // When absent, status defaults to true and weight to 0.
        this.mStatus = ParserHelper.getBoolean(values, "status", true);
        this.mWeight = ParserHelper.getLong(values, "weight", (long)0);
            if(values.containsKey("alias")){
            this.mAlias = (String) values.get("alias");
        }
        if(values.containsKey("parents")){
            // Appends to the initialized list. The cast is unchecked, so non-string elements fail
            // only later, when they are read as strings.
            this.mParents.addAll((Collection<String>)values.get("parents"));
        }
    }
    public Taxonomy(JSONObject json) {
        try {
            // Unlike the map constructor, a missing tid is only logged, which leaves tid null. Two
            // terms with a null tid compare equal.
            if(json.has("tid")) {
                mTid = json.getString("tid");
            }
            else {
                Log.e(TAG, "JSONObject doesn't contains 'tid' ...");
            }

            // This JSON path checks only two image keys; field_boisson_image is not read here.
            if(json.has("field_catalog_image")) {
                mImage = json.getString("field_catalog_image");
            }
            else if (json.has("field_recette_pate_image")) {
                mImage = json.getString("field_recette_pate_image");
            }
            else {
                Log.e(TAG, "JSONObject doesn't contains 'field_catalog_image' " +
                        "&& 'field_recette_pate_image' ...");
            }

            if(json.has("vocabulary_machine_name")) {
                mMachineName = json.getString("vocabulary_machine_name");
            }
            else {
                Log.e(TAG, "JSONObject doesn't contains 'vocabulary_machine_name' ...");
            }
            if(json.has("name")) {
                this.mName = json.getString("name");
            }
            else {
                Log.e(TAG, "JSONObject doesn't contains 'name' ...");
                this.mName = "";
            }
            // If an exception is thrown before this line, status keeps the field default false
            // instead of the parsed default true.
            this.mStatus = ParserHelper.getBoolean(json, "status", true);
            this.mWeight = ParserHelper.getLong(json, "weight", (long)0);

            if(json.has("alias")) {
                mAlias = json.getString("alias");
            }
            if(json.has("parents")) {
                JSONArray tmpJSON = json.getJSONArray("parents");
                // Replaces the initial list rather than appending to it.
                this.mParents = new ArrayList<>();
                for(int index=0; index< tmpJSON.length(); index++) {
                    this.mParents.add(tmpJSON.getString(index));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region Getters

    public String getTid() {
        return mTid;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public String getMachineName() {
        return mMachineName;
    }

    public String getName() {
        return mName;
    }

    public String getTitle() {
        return mName;
    }

    public String getAlias() {
        return mAlias;
    }

    @Override
    public Object getContentByFieldId(int fieldId) {
        if(ParserHelper.getFieldForSettings("tx_tid") == fieldId){
            return mTid;
        }
        else if(ParserHelper.getFieldForSettings("tx_machine_name") == fieldId){
            return mMachineName;
        }
        else if(ParserHelper.getFieldForSettings("tx_name") == fieldId){
            return mName;
        }
        else if(ParserHelper.getFieldForSettings("tx_alias") == fieldId){
            return mAlias;
        }
        else if(ParserHelper.getFieldForSettings("tx_image") == fieldId){
            return mImage;
        }
        //ISupplement
        else if(ParserHelper.getFieldForSettings("pr_name") == fieldId){
            return mName;
        }
        else if(ParserHelper.getFieldForSettings("pr_sku") == fieldId){
            return "";
        }
        else if(ParserHelper.getFieldForSettings("pr_product_id") == fieldId){
            return mTid;
        }
        else if(ParserHelper.getFieldForSettings("pr_img") == fieldId){
            return mImage;
        }
        else if(ParserHelper.getFieldForSettings("pr_ref") == fieldId){
            return mTid;
        }
        else if(ParserHelper.getFieldForSettings("pr_price") == fieldId){
            // A null price does not return here. It falls through to the parent lookup.
            if(mPrice != null) {
                return mPrice.getFormatted();
            }
        }
        return super.getContentByFieldId(fieldId);
    }

    @Override
    public String getUid() {
        return mTid;
    }

    @Override
    public String getRef() {
        return "term_"+mTid;
    }

    @Override
    public String getProductId() {
        return mTid;
    }

    @Override
    public void refreshContent(Attribute attribute, IDatabaseManager dbManager) {
        // Unlike Product, the lookup below always runs after the price is cleared. It copies only
        // status and image from the stored term and never touches the price.
        if(attribute.isPriceIncluded()){
            mPrice = null;
        }
        Taxonomy tax = dbManager.getItemInSupplement(mTid);
        if (tax != null) {
            this.mStatus = tax.mStatus;
            this.mImage = tax.mImage;
        }
    }

    @Override
    public boolean isAvailable(IDatabaseManager databaseManager){
        // A tid with no stored term counts as available. Otherwise, the stored term's status
        // decides.
        Taxonomy tax = databaseManager.getItemInSupplement(mTid);
        if(tax != null) {
            return tax.getStatus();
        }
        return true;
    }

    public boolean getStatus() {
        return mStatus;
    }

    public void setStatus(boolean status) {
        this.mStatus = status;
    }

    public Set<Taxonomy> getChilds() {
        return mChilds;
    }
    public void addChild(Taxonomy tax) {
        mChilds.add(tax);
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares the tid alone, so two terms with different names but the same tid are
        // equal, and addChild keeps only the one added first.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Taxonomy taxonomy = (Taxonomy) o;
        return Objects.equals(mTid, taxonomy.mTid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mTid);
    }

    public Long getWeight() {
        // The primitive weight is boxed into a Long on return.
        return mWeight;
    }

    public List<String> getParents() {
        return mParents;
    }

    //endregion

    public Price getPrice() {
        return mPrice;
    }

    public void setPrice(Price price) {
        this.mPrice = price;
    }
}
