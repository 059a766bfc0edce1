/*
 * Supplies the card number field with its brand list. Each entry pairs a regex over the digits
 * typed so far with a drawable, loaded through the stored Context, and a display name, in the
 * order Visa, MasterCard, American Express.
 */
package com.zenravel.plugin.braintree.card_number_edit_text;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.zenravel.braintree_plugin.R;
import com.zenravel.plugin.braintree.elements.CreditCardNumberInputField;
import com.zenravel.plugin.braintree.elements.CreditCardNumberInputField.CreditCard;

import java.util.ArrayList;
import java.util.List;

/**
 * The card brands the number field recognises, by the leading digits typed so far (spaces
 * removed), each with its icon. The first match wins.
 */
public class CreditCardPatterns implements CreditCardNumberInputField.CreditCartEditTextInterface {

    private final Context mContext;

    public CreditCardPatterns(Context context) {
        mContext = context;
    }

    @Override
    public List<CreditCard> mapOfRegexStringAndImageResourceForCreditCardNumberInputField(CreditCardNumberInputField creditCardNumberInputField) {
        // A new list with new drawables is built on each call, and the field argument is never
        // read.
        List<CreditCard> cards = new ArrayList<>();
        cards.add(new CreditCard("^4[0-9]*$", ContextCompat.getDrawable(mContext, R.drawable.visa), "Visa"));
        // The first two digits must be 51 to 55 or 22 to 27. For example "2300" matches and "2100"
        // does not, and a lone "5" matches no entry until a second digit is typed.
        cards.add(new CreditCard("^(5[1-5]|2[2-7])[0-9]*$", ContextCompat.getDrawable(mContext, R.drawable.mastercard), "MasterCard"));
        // Only the prefixes 34 and 37 match, so "35" matches none of the three entries.
        cards.add(new CreditCard("^3[47][0-9]*$", ContextCompat.getDrawable(mContext, R.drawable.amex), "American Express"));
        return cards;
    }
}
