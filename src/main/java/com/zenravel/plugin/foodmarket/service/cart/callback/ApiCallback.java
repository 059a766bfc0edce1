/*
 * Generic result listener: success gets the typed response, error gets an ApiError.
 */
package com.zenravel.plugin.foodmarket.service.cart.callback;

public interface ApiCallback<T> {
    void success(T response);
    void error(ApiError error);
}
