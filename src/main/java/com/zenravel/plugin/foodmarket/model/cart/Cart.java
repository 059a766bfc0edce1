/*
 * Holds the current order as decoded by Gson, with line items read through ApiCartItemJsonAdapter
 * and checkout options held in a StateCheckout. It can be saved to and restored from the default
 * shared preferences as one Gson string under the class name. It also builds keyed view-model maps
 * for the UI from its items and from the checkout availabilities.
 */
package com.zenravel.plugin.foodmarket.model.cart;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.plugin.foodmarket.model.adapter.ApiCartItemJsonAdapter;
import com.zenravel.plugin.foodmarket.model.commons.Availability;
import com.zenravel.plugin.foodmarket.model.commons.Price;
import com.zenravel.plugin.foodmarket.model.commons.StateCheckout;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Cart {
    /**
     * The class name also serves as the shared preferences key, so saving and restoring must both
     * use it.
     */
    private static final String TAG = Cart.class.getName();


    public static int FIELD_ORDER_ID;
    public static int FIELD_NID;
    public static int FIELD_STATUS;
    
    @Expose
    @JsonAdapter(ApiCartItemJsonAdapter.class)
    @SerializedName("items")
    private ApiCartItem[] mCartItems;
    
    @Expose
    @SerializedName("commerce_line_items")
    public List<SimpleCartItem> lineItems;

    @Expose
    @SerializedName("order_id")
    private int mOrderId;

    @Expose
    @SerializedName("created")
    private Date mCreated;

    @Expose
    @SerializedName("changed")
    private Date mChanged;

    @Expose
    @SerializedName("status")
    private String mStatus;

    @Expose
    @SerializedName("revision_id")
    private int mRevisionId;

    @Expose
    @SerializedName("uid")
    private String mUid;

    @Expose
    @SerializedName("commerce_uuid")
    private String mCommerceUuid;

    @Expose
    @SerializedName("state_checkout")
    private StateCheckout mStateCheckout;

    @Expose
    @SerializedName("pickup_time")
    private String mPickupTime;

    @Expose
    @SerializedName("total")
    private Price mTotal;

    public Price getTotal() {
        return mTotal;
    }

    public StateCheckout getStateCheckout() {
        return mStateCheckout;
    }

    public boolean isAvailablePaymentOnSite() {
        // Gives false when state_checkout was absent, as getAvailabilities also null-checks it.
        return mStateCheckout != null && mStateCheckout.isAvailablePaymentOnSite();
    }

    public String getPaymentOnSiteLabel() {
        return mStateCheckout != null ? mStateCheckout.getPaymentOnSiteLabel() : null;
    }

    public static Cart getSavedCart () {
        return null;
    }

    /**
     * With nothing saved, the default "" is passed to Gson, which returns null for empty input, so
     * callers get null rather than an empty cart.
     */
    public static Cart getSavedCart (Context pContext) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(pContext);

        Gson gson = new Gson();

        return gson.fromJson(settings.getString(TAG, ""), Cart.class);
    }

    public void addItem (ICartItem pItem) {
    }

    /**
     * apply writes to disk asynchronously, but the in-memory preferences already hold the new
     * string, so an immediate getSavedCart sees it.
     */
    public void saveInSharedPreferences(Context pContext) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(pContext).edit();

        Gson gson = new Gson();
        String cartStr = gson.toJson(this);

        editor.putString(TAG, cartStr);
        editor.apply();
    }

    /**
     * An absent order_id leaves the int at 0, giving "0".
     */
    public String getOrderId() {
        return String.valueOf(mOrderId);
    }

    /**
     * String.valueOf on a null status gives the text "null", not a null reference.
     */
    public String getStatus() {
        return String.valueOf(mStatus);
    }

    /**
     * Returns null, not an empty map, when no items were decoded.
     */
    public HashMap<String, IEntity> generateViewModels(Context pContext) {

        if (mCartItems != null) {
            return CartItemViewModel.generateViewModels(pContext, mCartItems);
        }

        return null;
    }

    public void setCartItems(ApiCartItem[] pApiCartItems) {
        this.mCartItems = pApiCartItems;
    }
    
    public ApiCartItem[] getCartItems() {
        return mCartItems;
    }

    /**
     * Availabilities are numbered 0, 1, 2 in array order and keyed "availability_" plus uid, so
     * two entries with the same uid leave only the later one while the numbering still advances.
     * An absent state checkout gives an empty map.
     */
    public HashMap<String, IEntity> getAvailabilities() {

        HashMap<String, IEntity> availabilityHashMap = new HashMap<>();

        if (mStateCheckout == null) {
            return availabilityHashMap;
        }

        Availability[] availabilities = mStateCheckout.getAvailabilities();

        if (availabilities != null && availabilities.length > 0) {
            int sortNum = 0;

            for (Availability availability : availabilities) {
                availability.setSortNum(sortNum);
                sortNum++;
                availabilityHashMap.put("availability_" + availability.getUid(), availability);
            }
        }

        return availabilityHashMap;
    }
}
