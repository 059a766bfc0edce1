/*
 * Two public image URI strings, one full-size and one medium.
 */
package com.zenravel.plugin.foodmarket.service.cart.model;

public class Image {
    public String uriFull;
    public String uriMedium;
}
