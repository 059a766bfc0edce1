// Stand-in for com.braintreepayments.api.models.ThreeDSecureRequest (Braintree SDK).
package com.braintreepayments.api.models;

public class ThreeDSecureRequest {

    private String mNonce, mAmount;

    public ThreeDSecureRequest nonce(String nonce) {
        mNonce = nonce;
        return this;
    }

    public ThreeDSecureRequest amount(String amount) {
        mAmount = amount;
        return this;
    }
}
