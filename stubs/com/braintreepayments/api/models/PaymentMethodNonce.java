// Stand-in for com.braintreepayments.api.models.PaymentMethodNonce (Braintree SDK).
package com.braintreepayments.api.models;

public abstract class PaymentMethodNonce {

    private final String mNonce;

    protected PaymentMethodNonce(String nonce) {
        mNonce = nonce;
    }

    public String getNonce() {
        return mNonce;
    }
}
