/*
 * Describes a card type by its display format and two regex patterns.
 */
package com.zenravel.plugin.braintree.utils;

import java.util.regex.Pattern;

public interface CreditCard {
    int[] getFormat();

    Pattern getTypePattern();

    Pattern getVerifyPattern();

}
