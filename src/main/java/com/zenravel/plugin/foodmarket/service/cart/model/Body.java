/*
 * Holds a single text value in a public, mutable field.
 */
package com.zenravel.plugin.foodmarket.service.cart.model;

public class Body {
    public String value;
}
