/*
 * Error categories for nonce creation, each tied to an integer code; get maps a code back to its
 * constant by a linear scan.
 */
package com.zenravel.plugin.braintree.errors;

public enum  NonceErrors {
    NONCE_CREATION_ERROR(400),
    TOKEN_INITIALISATION_ERROR(500),
    DATA_VALLIDATION_ERROR(600),
    THREE_SECURE_FAILED(700);
    private int value;
    NonceErrors(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Returns null when no constant carries the code, e.g. get(404).
     */
    public static NonceErrors get(int value)
    {
        for (NonceErrors errors : NonceErrors.values())
        {
            if (errors.value == value)
            {
                return errors;
            }
        }
        return null;
    }
}
