// Stand-in for com.google.android.gms.wallet.TransactionInfo (Google Pay, a billing service): the
// price of a payment request.
package com.google.android.gms.wallet;

/**
 * Setters write straight into the builder's own TransactionInfo; build hands back that same
 * object.
 */
public final class TransactionInfo {

    private String mTotalPrice, mCurrencyCode;
    private int mTotalPriceStatus;

    private TransactionInfo() {
    }

    public static Builder newBuilder() {
        return new TransactionInfo().new Builder();
    }

    public final class Builder {

        public Builder setTotalPrice(String totalPrice) {
            mTotalPrice = totalPrice;
            return this;
        }

        public Builder setTotalPriceStatus(int totalPriceStatus) {
            mTotalPriceStatus = totalPriceStatus;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            mCurrencyCode = currencyCode;
            return this;
        }

        public TransactionInfo build() {
            return TransactionInfo.this;
        }
    }
}
