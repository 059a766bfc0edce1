package com.zenravel.plugin.foodmarket.service.cart.callback;

/**
 * A Drupal session as the shop calls need it: the cookie header value ("name=value") and the
 * X-CSRF-Token bound to it. Either may be null while the session is being built.
 */
public class MarketDrupalSession {

    private String mCookie;
    private String mToken;

    public String getCookie() {
        return mCookie;
    }

    public void setCookie(String cookie) {
        mCookie = cookie;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
