// Stand-in for com.braintreepayments.api.ThreeDSecure (Braintree SDK): the verification gives no
// nonce (unpaid), unless test code has set one, which comes back with its liability shifted.
package com.braintreepayments.api;

import com.braintreepayments.api.models.CardNonce;
import com.braintreepayments.api.models.ThreeDSecureRequest;

public class ThreeDSecure {

    public static void performVerification(BraintreeFragment fragment, ThreeDSecureRequest request) {
        String nonce = BraintreeFragment.nonceForTests();
        if (nonce != null) {
            fragment.postResult(new CardNonce(nonce, true, true), null);
        } else {
            fragment.postUnpaid();
        }
    }
}
