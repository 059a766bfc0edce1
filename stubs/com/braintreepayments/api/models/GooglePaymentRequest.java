// Stand-in for com.braintreepayments.api.models.GooglePaymentRequest (Braintree SDK).
package com.braintreepayments.api.models;

import com.google.android.gms.wallet.TransactionInfo;

public class GooglePaymentRequest {

    private TransactionInfo mTransactionInfo;

    public GooglePaymentRequest transactionInfo(TransactionInfo transactionInfo) {
        mTransactionInfo = transactionInfo;
        return this;
    }
}
