// Stand-in for com.braintreepayments.api.models.CardNonce (Braintree SDK).
package com.braintreepayments.api.models;

public class CardNonce extends PaymentMethodNonce {

    private final ThreeDSecureInfo mThreeDSecureInfo;

    /**
     * Built from values here; the SDK parses JSON instead.
     */
    public CardNonce(String nonce, boolean liabilityShiftPossible, boolean liabilityShifted) {
        super(nonce);
        mThreeDSecureInfo = new ThreeDSecureInfo(liabilityShiftPossible, liabilityShifted);
    }

    public ThreeDSecureInfo getThreeDSecureInfo() {
        return mThreeDSecureInfo;
    }
}
