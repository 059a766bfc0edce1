/*
 * Read access to a cart line's id, title, detail, quantity and price, with quantity also writable.
 */
package com.zenravel.plugin.foodmarket.model.cart;

import com.zenravel.plugin.foodmarket.model.commons.Price;

public interface ICartItem {
    Integer getItemId();
    String getItemTitle();
    String getItemDetail();
    int getItemQuantity();
    void setItemQuantity(int quantity);
    Price getItemPrice();
}
