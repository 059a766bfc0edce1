/*
 * Holds the login reply's token, sessid and session_name in public fields.
 */
package com.zenravel.plugin.foodmarket.service.cart.model;

public class LoginResponse {
    public String token;
    public String sessid;
    public String session_name;
}
