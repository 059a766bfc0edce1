/*
 * Gson model of one order in the admin order list, with cart items decoded through
 * ApiCartItemJsonAdapter and the total and author held in nested objects. getContentByFieldId maps
 * numeric field ids, looked up by setting name through ParserHelper, to the order's values for
 * display.
 */
package com.zenravel.plugin.foodmarket.model.admin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.zenravel.plugin.foodmarket.model.AbstractEntity;
import com.zenravel.plugin.foodmarket.model.adapter.ApiCartItemJsonAdapter;
import com.zenravel.plugin.foodmarket.model.cart.ApiCartItem;
import com.zenravel.plugin.foodmarket.utils.ParserHelper;

public class OrderAdmin extends AbstractEntity {

    @Expose
    @SerializedName("items")
    @JsonAdapter(ApiCartItemJsonAdapter.class)
    private ApiCartItem[] mCartItems;

    @Expose
    @SerializedName("commerce_uuid")
    private String mCommerceUUID;

    @Expose
    @SerializedName("status")
    private String mOrderStatus;

    @Expose
    @SerializedName("order_id")
    private String mOrderId;

    @Expose
    @SerializedName("created")
    private String mOrderDate;

    @Expose
    @SerializedName("mail")
    private String mOrderMail;

    @Expose
    @SerializedName("mail_username")
    private String mOrderMailUsername;

    @Expose
    @SerializedName("phone")
    private String mOrderPhone;

    @Expose
    @SerializedName("pickup_time")
    private String mOrderPickup;

    @Expose
    @SerializedName("balance")
    private String mBalance;

    /**
     * Only the formatted string of the total is read back, through getPrice.
     */
    @Expose
    @SerializedName("total")
    private Total mPrice;

    @Expose
    @SerializedName("author")
    private Author mAuthor;

    public ApiCartItem[] getCartItems() {
        return mCartItems;
    }

    /**
     * The order id doubles as the entity uid.
     */
    @Override
    public String getUid() {
        return mOrderId;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getStatus() {
        return mOrderStatus;
    }

    /**
     * Each setting name is resolved to an id and compared in turn, so if two names resolve to the
     * same id the earlier check wins; for example, if "order_id" and "order_date" both resolved to
     * 5, id 5 would return the order id. The mail, name and price values come from the nested
     * author and total objects, so "order_mail" returns the author's mail, not mOrderMail. Ids
     * matching none of the names fall back to the parent class.
     */
    @Override
    public Object getContentByFieldId(int pFieldId) {

        if (ParserHelper.getFieldForSettings("order_balance") == pFieldId)
            return mBalance;
        if (ParserHelper.getFieldForSettings("order_id") == pFieldId)
            return mOrderId;
        if (ParserHelper.getFieldForSettings("order_date") == pFieldId)
            return mOrderDate;
        if (ParserHelper.getFieldForSettings("order_pickup") == pFieldId)
            return mOrderPickup;
        if (ParserHelper.getFieldForSettings("order_mail") == pFieldId)
            return mAuthor.getMail();
        if (ParserHelper.getFieldForSettings("order_price") == pFieldId)
            return mPrice.getPrice();
        if (ParserHelper.getFieldForSettings("order_status") == pFieldId)
            return mOrderStatus;
        if (ParserHelper.getFieldForSettings("order_firstname") == pFieldId)
            return mAuthor.getFirstName();
        if (ParserHelper.getFieldForSettings("order_lastname") == pFieldId)
            return mAuthor.getLastName();
        if (ParserHelper.getFieldForSettings("order_fullname") == pFieldId)
            return mAuthor.getFullName();
        if (ParserHelper.getFieldForSettings("order_phone") == pFieldId)
            return mOrderPhone;

        return super.getContentByFieldId(pFieldId);
    }
}
