/*
 * Holds the sub carts chosen for one attribute of a SimpleCartItem and answers the counting,
 * pricing and parameter calls the parent makes while walking its tree.
 */
package com.zenravel.plugin.foodmarket.model.cart;

import com.zenravel.plugin.foodmarket.model.commons.Attribute;

import java.util.HashMap;
import java.util.List;

public class SupplementItem {

    private Attribute mAttribute;
    private List<SimpleCartItem> mSupplements;

    public SupplementItem(Attribute attribute, List<SimpleCartItem> items) {
        mAttribute = attribute;
        mSupplements = items;
    }

    /**
     * Sums quantities rather than entries: two sub carts of quantity 2 count as 4 against the
     * attribute's min and max.
     */
    int getNbSupplements() {
        int q = 0;
        for (SimpleCartItem item : mSupplements) {
            q += item.getItemQuantity();
        }
        return q;
    }

    /**
     * Each sub cart's keys get its list position as prefix, such as "[0][id]" or "[1][quantity]".
     */
    HashMap<String, Object> generateParams() {
        HashMap<String, Object> params = new HashMap<>();
        int i = 0;
        for (SimpleCartItem suplement : mSupplements) {
            HashMap<String, Object> subParams = suplement.generateSubParams();
            for (String key : subParams.keySet()) {
                params.put("[" + i + "]" + key, subParams.get(key));
            }
            i++;
        }
        return params;
    }

    List<SimpleCartItem> getSupplements() {
        return mSupplements;
    }

    int countMissingAttributes() {
        int count = 0;
        for (SimpleCartItem subitem : mSupplements) {
            count += subitem.countMissingAttributes();
        }
        return count;
    }

    /**
     * An included attribute adds nothing; otherwise each sub cart's price already includes its own
     * quantity.
     */
    double calculatePrice() {

        double totalPrice = 0;

        if(mAttribute.isPriceIncluded() == false) {
            for (SimpleCartItem subitem : mSupplements) {
                totalPrice += subitem.calculatePrice();
            }
        }

        return totalPrice;
    }
}
