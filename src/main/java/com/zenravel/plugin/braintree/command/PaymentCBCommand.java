/*
 * Card payment: on top of the inherited checks it requires card number, holder name, CVV and
 * formatted date, then asks the Braintree module to tokenize the card. The module reports back
 * through a NonceListener, whose success path feeds the nonce into the inherited payment request
 * and whose error path reports code 1208.
 */
package com.zenravel.plugin.braintree.command;

import android.app.Activity;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.plugin.braintree.BraintreeModule;
import com.zenravel.plugin.braintree.errors.NonceErrors;
import com.zenravel.plugin.braintree.exception.BraintreePluginException;
import com.zenravel.plugin.braintree.interfaces.NonceListener;

import java.util.ArrayList;

/**
 *
 * Debug
 * adb logcat | grep PaymentCB
 *
 */

public class PaymentCBCommand extends AbstractPaymentCommand {

    @SimpleInstruction.Parameter(key = "cardNumber")
    private String mCardNumber;

    /**
     * This field shadows the inherited amount under the same key; requestNonce passes this one to
     * the module, while the inherited validation checks the superclass field.
     */
    @SimpleInstruction.Parameter(key = "amount")
    private String mAmount;

    @SimpleInstruction.Parameter(key = "cardHolderName")
    private String mCardHolderName;

    @SimpleInstruction.Parameter(key = "cardCvv")
    private String mCardCvv;

    @SimpleInstruction.Parameter(key = "dateFormated")
    private String mDateFormated;

    @Override
    protected void validParams(IMobyContext context)
            throws BraintreePluginException {
        // The base checks run first, so the order id variable is already written even if a card
        // field below is then rejected.
        super.validParams(context);
        if (mCardNumber == null || mCardNumber.isEmpty()) {
            // Card fields are checked in order with codes 1202 to 1205, reporting only the first
            // empty or null one.
            throw new BraintreePluginException(1202, "Bad card Number : " + mCardNumber);
        }
        if (mCardHolderName == null || mCardHolderName.isEmpty()) {
            throw new BraintreePluginException(1203, "Bad Holder Name : " + mCardHolderName);
        }
        if (mCardCvv == null || mCardCvv.isEmpty()) {
            throw new BraintreePluginException(1204, "Bad Card CVV : " + mCardCvv);
        }
        if (mDateFormated == null || mDateFormated.isEmpty()) {
            throw new BraintreePluginException(1205, "Bad Date Formated : " + mDateFormated);
        }

    }

    @Override
    protected void requestNonce(final IMobyContext context, final SimpleInstructionListener listener) {
        BraintreeModule.getInstance().executePaymentCB(mCardNumber, mAmount, mCardHolderName, mCardCvv, mDateFormated, new NonceListener() {
            @Override
            public Activity getActivity() {
                // The context is cast to IMobyActivity, so a context of any other type fails with
                // a ClassCastException when the module asks for the activity.
                return ((IMobyActivity)context).getActivity();
            }

            @Override
            public String getToken() {
                return mToken;
            }

            @Override
            public void setSuccess(String nonce) {
                receiveNonce(context, nonce, listener);
            }

            @Override
            public void setError(NonceErrors errors, ArrayList<String> additionalInfo) {
                // The error kind and any extra details are discarded; every failure is reported as
                // code 1208.
                receiveError(new BraintreePluginException(1208, "Unable to generate nonce"), listener);
            }
        });
    }
}
