// Stand-in for com.braintreepayments.api.interfaces.BraintreeResponseListener (Braintree SDK).
package com.braintreepayments.api.interfaces;

public interface BraintreeResponseListener<T> {
    void onResponse(T t);
}
