// Stand-in for com.braintreepayments.api.interfaces.BraintreeListener (Braintree SDK): the marker
// of every listener a BraintreeFragment holds.
package com.braintreepayments.api.interfaces;

public interface BraintreeListener {
}
