/*
 * Gson-mapped order that also acts as a display entity. Its uid is the numeric order id, its title
 * is a French label chosen from the status string, and field ids read from settings map to a
 * formatted date, the number, the status, the title and the price. generateMobyKDictFromArray
 * sorts a list newest first through compareTo. It stamps each order's sort number with its
 * position and keys the orders "order_<id>", so the map loses the order but the sort numbers keep
 * it.
 */
package com.zenravel.plugin.foodmarket.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.plugin.foodmarket.model.commons.Price;
import com.zenravel.plugin.foodmarket.utils.DateTools;
import com.zenravel.plugin.foodmarket.utils.ParserHelper;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Order extends AbstractEntity {
    private static final String TAG = Order.class.getName();

    @SerializedName("changed")
    private String mChanged;

    @SerializedName("commerce_uuid")
    private String mCommerceUuid;

    @SerializedName("created")
    private String mCreated;

    /**
     * Defaults to 0 when "order_id" is absent. It is the source of getUid and so of the map key
     * built in generateMobyKDictFromArray.
     */
    @SerializedName("order_id")
    private int mOrderId;

    @SerializedName("pickup_time")
    private String mPickupTime;

    @SerializedName("revision_id")
    private int mRevisionId;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("total")
    private Price mTotal;

    @SerializedName("uid")
    private String mUid;


    public String getChanged() {
        return mChanged;
    }

    public String getCommerceUuid() {
        return mCommerceUuid;
    }

    public String getCreated() {
        return mCreated;
    }

    public int getOrderId() {
        return mOrderId;
    }

    public String getPickupTime() {
        return mPickupTime;
    }

    public int getRevisionId() {
        return mRevisionId;
    }

    public String getStatus() {
        return mStatus;
    }

    public Price getTotal() {
        return mTotal;
    }

    /**
     * Built from mOrderId rather than mUid: an order_id of 42 gives "42".
     */
    @Override
    public String getUid() {
        return String.valueOf(mOrderId);
    }

    /**
     * Matching is exact against the lowercase enum values. A status such as "Pending" or "shipped"
     * falls through to the unknown-state label.
     */
    @Override
    public String getTitle() {
        if(mStatus.equals(StatusType.PENDING.getValue())) {
            return "Commande en attente";
        }

        if(mStatus.equals(StatusType.CANCELED.getValue())) {
            return "Commande annulée";
        }

        if(mStatus.equals(StatusType.PROCESSING.getValue())) {
            return "En cours de traitement";
        }

        if(mStatus.equals(StatusType.FINISHED.getValue())) {
            return "Commande prête";
        }

        if(mStatus.equals(StatusType.VALIDATED.getValue())) {
            return "Commande validée";
        }

        return "Commande état inconnu";
    }

    /**
     * Each configured field id is looked up by settings key, and the first match wins. If two keys
     * resolve to the same id, the earlier branch, starting with the date, shadows the later ones.
     * Unmatched ids fall back to the base class, which returns null.
     */
    @Override
    public Object getContentByFieldId(int fieldId) {
        if(ParserHelper.getFieldForSettings("order_field_date") == fieldId) {

            if (mCreated == null) {
                Log.e(TAG, "getContentByFieldId: this.mCreated == null");
                return "";
            }

            try {
                // The created string is parsed with the timestamp-and-offset pattern and
                // re-emitted as day/month/year. A missing value, a parse error and a null parse
                // result all give an empty string instead of null.
                Date tmpDate = DateTools.getInstance().getDate(mCreated, "yyyy-MM-dd'T'HH:mm:ssZ");

                if (tmpDate == null) {
                    Log.e(TAG, "getContentByFieldId: tmpDate == null");
                    return "";
                }

                return DateTools.getInstance().getString(tmpDate, "dd/MM/yyyy");

            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
        }

        if(ParserHelper.getFieldForSettings("order_field_number") == fieldId) {
            return getUid();
        }

        if(ParserHelper.getFieldForSettings("order_field_status") == fieldId) {
            return mStatus;
        }

        if(ParserHelper.getFieldForSettings("order_field_status_title") == fieldId) {
            return getTitle();
        }

        // The price is the total's own formatted string. An order without a total shows an empty
        // string.
        if(ParserHelper.getFieldForSettings("order_field_price") == fieldId) {
            if(mTotal == null) {
                Log.e(TAG, "getContentByFieldId: this.mTotal == null");
                return "";
            }

            return mTotal.getFormatted();
        }

        return super.getContentByFieldId(fieldId);
    }

    /**
     * Sorts the caller's list in place. A null list gives an empty map. Orders sharing an order id
     * share a key, so the later one replaces the earlier in the map.
     */
    public static HashMap<String, Order> generateMobyKDictFromArray(List<Order> orders) {

        HashMap<String, Order> results = new HashMap<>();

        if(orders != null) {

            // sort the orders by creation date, newest first
            Collections.sort(orders);

            // The position after sorting. With three orders, the newest gets 0 and the oldest gets
            // 2.
            int sorted = 0;

            for (Order order : orders) {

                String key = "order_" + order.getUid();

                order.setSortNum(sorted);

                results.put(key, order);

                sorted++;
            }
        }

        return results;
    }

    /**
     * Newest first, because the other order's date is compared with this one. A non-Order entity
     * or a thrown parse error compares as equal (0); an order without a date sorts last.
     */
    @Override
    public int compareTo(IEntity entity) {
        if(entity instanceof Order) {
            Date date;
            Date anotherDate;

            try {
                if (mCreated == null || ((Order)entity).getCreated() == null) {
                    // When a date is missing, this yields 1 if only this order lacks a date, -1 if
                    // only the other does, and 0 if both do.
                    return (mCreated == null ? 1 : 0) - (((Order)entity).getCreated() == null ? 1 : 0);
                }
                date = DateTools.getInstance().getDate(mCreated, "yyyy-MM-dd'T'HH:mm:ssZ");
                anotherDate = DateTools.getInstance().getDate(((Order)entity).getCreated(), "yyyy-MM-dd'T'HH:mm:ssZ");

                // The arguments are reversed relative to this order: when this order is newer,
                // anotherDate is earlier, the result is negative, and this order sorts first.
                return anotherDate.compareTo(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Reached for a non-Order entity and after a ParseException.
        return 0;
    }

    /**
     * Wire values of the status field, used only to pick the title in getTitle.
     */
    enum StatusType {
        PENDING("pending"),
        CANCELED("canceled"),
        PROCESSING("processing"),
        FINISHED("finished"),
        VALIDATED("validated");

        private String value;

        StatusType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            return this.getValue();
        }
    }
}
