/*
 * Holds a restaurant's details. No code in this class assigns the fields; Gson fills them from the
 * JSON keys named in their SerializedName annotations. getContentByFieldId exposes the name,
 * address, nid and phone, while the email, order email, coordinates and subtitle are reached only
 * through their getters.
 */
package com.zenravel.plugin.foodmarket.model;

import com.google.gson.annotations.SerializedName;
import com.zenravel.plugin.foodmarket.utils.ParserHelper;

public class Restaurant extends AbstractEntity {

    //region Variables

    @SerializedName("nid")
    private String mNid;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("phone")
    private String mPhone;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("email_order")
    private String mEmailOrder;

    @SerializedName("latlon")
    private String mLatLon;

    @SerializedName("subtitle")
    private String mSubtitle;


    //endregion

    //region Getters


    @Override
    public String getUid() {
        return mNid;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getEmailOrder() {
        return mEmailOrder;
    }

    public String getLatLon() {
        return mLatLon;
    }

    public String getNid() {
        return mNid;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    @Override
    public Object getContentByFieldId(int fieldId) {
        // The first matching settings id wins, and any other id goes to the parent class.
        if(ParserHelper.getFieldForSettings("rt_name") == fieldId){
            return mTitle;
        }
        else if(ParserHelper.getFieldForSettings("rt_address") == fieldId){
            return mAddress;
        }
        else if(ParserHelper.getFieldForSettings("rt_nid") == fieldId){
            return mNid;
        }
        else if(ParserHelper.getFieldForSettings("rt_phone") == fieldId){
            return mPhone;
        }
        return super.getContentByFieldId(fieldId);
    }

    //endregion

}
