// Stand-in for com.braintreepayments.api.models.Configuration (Braintree SDK): the merchant
// configuration, never fetched here.
package com.braintreepayments.api.models;

public class Configuration {
}
