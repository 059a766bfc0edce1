// Stand-in for com.braintreepayments.api.Card (Braintree SDK): tokenizing a card gives no nonce
// (unpaid), unless test code has set one on BraintreeFragment.
package com.braintreepayments.api;

import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.CardNonce;

public class Card {

    public static void tokenize(BraintreeFragment fragment, CardBuilder cardBuilder) {
        String nonce = BraintreeFragment.nonceForTests();
        if (nonce != null) {
            fragment.postResult(new CardNonce(nonce, false, false), null);
        } else {
            fragment.postUnpaid();
        }
    }
}
