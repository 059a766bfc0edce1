// Stand-in for com.braintreepayments.api.PayPal (Braintree SDK): no PayPal account is authorized
// (unpaid), unless test code has set a nonce on BraintreeFragment.
package com.braintreepayments.api;

import com.braintreepayments.api.models.PayPalAccountNonce;

public class PayPal {

    public static void authorizeAccount(BraintreeFragment fragment) {
        String nonce = BraintreeFragment.nonceForTests();
        if (nonce != null) {
            fragment.postResult(new PayPalAccountNonce(nonce), null);
        } else {
            fragment.postUnpaid();
        }
    }
}
