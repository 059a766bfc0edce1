// Stand-in for com.braintreepayments.api.models.CardBuilder (Braintree SDK): the card fields to
// tokenize.
package com.braintreepayments.api.models;

public class CardBuilder {

    /**
     * The fields are only stored here, unlike the SDK, which sends them when tokenizing.
     */
    private String mCvv, mCardholderName, mCardNumber, mExpirationDate;

    public CardBuilder cvv(String cvv) {
        mCvv = cvv;
        return this;
    }

    public CardBuilder cardholderName(String cardholderName) {
        mCardholderName = cardholderName;
        return this;
    }

    public CardBuilder cardNumber(String cardNumber) {
        mCardNumber = cardNumber;
        return this;
    }

    public CardBuilder expirationDate(String expirationDate) {
        mExpirationDate = expirationDate;
        return this;
    }
}
