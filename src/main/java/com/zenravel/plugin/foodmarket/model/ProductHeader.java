/*
 * Extends a taxonomy term with four header text fields read from the same map. Each field defaults
 * to "" when its key is absent. getContentByFieldId serves these fields for the prh_ ids and
 * passes every other id to Taxonomy.
 */
package com.zenravel.plugin.foodmarket.model;

import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.utils.ParserHelper;

import java.util.HashMap;

public class ProductHeader extends Taxonomy {

    //region Variables

    private String mEncartTitle;
    private String mEncartSubtitle;
    private String mEncartDesc;
    private String mEncartImage;

    //endregion

    //region Constructors

    public ProductHeader(HashMap<String, Object> values) throws FMException {
        // The parent runs first and throws FMException when tid is missing, so the header fields
        // are never read in that case.
        super(values);
        if(values.containsKey("field_encart_titre")){
            // A key that is present but mapped to null stores null rather than "", and a value
            // that is not a String fails the cast.
            mEncartTitle = (String) values.get("field_encart_titre");
        }
        else {
            mEncartTitle = "";
        }
        if(values.containsKey("field_encart_image")){
            mEncartImage = (String) values.get("field_encart_image");
        }
        else {
            mEncartImage = "";
        }
        if(values.containsKey("field_encart_subtitle")){
            mEncartSubtitle = (String) values.get("field_encart_subtitle");
        }
        else {
            mEncartSubtitle = "";
        }
        if(values.containsKey("description")){
            // Reads the raw description string, which the Taxonomy map constructor does not read
            // itself.
            mEncartDesc = (String) values.get("description");
        }
        else {
            mEncartDesc = "";
        }
    }

    //endregion

    //region Getters

    public String getEncartTitle() {
        return mEncartTitle;
    }

    public String getEncartDesc() {
        return mEncartDesc;
    }

    public String getEncartImage() {
        return mEncartImage;
    }

    public String getEncartSubtitle() {
        return mEncartSubtitle;
    }

    //endregion

    @Override
    public Object getContentByFieldId(int fieldId) {
        if(ParserHelper.getFieldForSettings("prh_title") == fieldId){
            return mEncartTitle;
        }
        else if(ParserHelper.getFieldForSettings("prh_subtitle") == fieldId){
            return mEncartSubtitle;
        }
        else if(ParserHelper.getFieldForSettings("prh_desc") == fieldId){
            return mEncartDesc;
        }
        else if(ParserHelper.getFieldForSettings("prh_image") == fieldId){
            return mEncartImage;
        }
        return super.getContentByFieldId(fieldId);
    }
}
