package com.zenravel.delmazza.elements;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.form.InputFieldElementVo;
import com.zenravel.plugin.braintree.elements.CreditCardNumberInputField;

/**
 * Card number field of the Del Mazza card form; isValidCard tells whether a typed number can be a
 * card.
 */
public class DelmazzaCreditCardNumberInputField extends CreditCardNumberInputField {

    private static final int MINIMUM_CREDIT_CARD_LENGTH = 16;
    private static final int MAXIMUM_CREDIT_CARD_LENGTH = 19;

    public DelmazzaCreditCardNumberInputField(IMobyActivity activity, InputFieldElementVo vo) {
        super(activity, vo);
    }

    /**
     * Spaces are ignored; 16 to 19 digits whose Luhn checksum holds. "4111 1111 1111 1111" is
     * valid, "4111 1111 1111 1112" is not.
     */
    public static boolean isValidCard(String text) {
        String number = text.replace(" ", "");
        if (number.length() < MINIMUM_CREDIT_CARD_LENGTH || number.length() > MAXIMUM_CREDIT_CARD_LENGTH
                || !number.matches("[0-9]+")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
