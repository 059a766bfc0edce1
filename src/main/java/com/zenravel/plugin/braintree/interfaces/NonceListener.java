/*
 * Callback contract for nonce requests: it supplies the token and Activity, then receives either a
 * nonce or an error category with messages.
 */
package com.zenravel.plugin.braintree.interfaces;

import android.app.Activity;

import com.zenravel.plugin.braintree.errors.NonceErrors;

import java.util.ArrayList;

public interface NonceListener {
    void setError(NonceErrors nonceErrors ,ArrayList<String> errors);
    void setSuccess(String nonce);
    String getToken();
    Activity getActivity();
}
