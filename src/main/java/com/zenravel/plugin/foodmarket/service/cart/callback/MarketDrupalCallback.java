/*
 * Session listener: success receives a MarketDrupalSession, error receives an ApiError.
 */
package com.zenravel.plugin.foodmarket.service.cart.callback;

public interface MarketDrupalCallback {

    void success(final MarketDrupalSession session);
    void error(final ApiError error);
}
