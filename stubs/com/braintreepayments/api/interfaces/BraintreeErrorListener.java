// Stand-in for com.braintreepayments.api.interfaces.BraintreeErrorListener (Braintree SDK).
package com.braintreepayments.api.interfaces;

public interface BraintreeErrorListener extends BraintreeListener {
    void onError(Exception error);
}
