package com.braintreepayments.api;

/** Test code only: makes the Braintree stand-in pay with a nonce (null: unpaid again). */
public final class PaidForTests {

    private PaidForTests() {
    }

    public static void setNonce(String nonce) {
        BraintreeFragment.sNonceForTests = nonce;
    }
}
