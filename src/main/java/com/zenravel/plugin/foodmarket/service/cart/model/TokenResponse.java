/*
 * Holds the single token string returned by the user/token call.
 */
package com.zenravel.plugin.foodmarket.service.cart.model;

public class TokenResponse {
    public String token;
}
