// Stand-in for com.braintreepayments.api.models.ThreeDSecureInfo (Braintree SDK).
package com.braintreepayments.api.models;

public class ThreeDSecureInfo {

    private final boolean mLiabilityShiftPossible, mLiabilityShifted;

    /**
     * Set directly here; the SDK parses them from JSON.
     */
    ThreeDSecureInfo(boolean liabilityShiftPossible, boolean liabilityShifted) {
        mLiabilityShiftPossible = liabilityShiftPossible;
        mLiabilityShifted = liabilityShifted;
    }

    public boolean isLiabilityShiftPossible() {
        return mLiabilityShiftPossible;
    }

    public boolean isLiabilityShifted() {
        return mLiabilityShifted;
    }
}
