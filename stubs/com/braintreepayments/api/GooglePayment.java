// Stand-in for com.braintreepayments.api.GooglePayment (Braintree SDK with Google Pay): no device
// is ready to pay, and a payment request ends unpaid.
package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.models.GooglePaymentRequest;

public class GooglePayment {

    public static void isReadyToPay(BraintreeFragment fragment, BraintreeResponseListener<Boolean> listener) {
        listener.onResponse(false);
    }

    public static void requestPayment(BraintreeFragment fragment, GooglePaymentRequest request) {
        fragment.postUnpaid();
    }
}
