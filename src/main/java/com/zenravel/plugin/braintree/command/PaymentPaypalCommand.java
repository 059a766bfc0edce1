/*
 * PayPal payment: uses only the inherited token, amount and order-id checks and asks the Braintree
 * module for a PayPal nonce. The nonce then goes through the shared steps that store it and send
 * the payment connector request.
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

public class PaymentPaypalCommand extends AbstractPaymentCommand {

    @Override
    protected void requestNonce(final IMobyContext context, final SimpleInstructionListener listener) {
        // No card data is passed; the module gets the activity and token from the listener below.
        BraintreeModule.getInstance().executePaymentPaypal(new NonceListener() {
            @Override
            public Activity getActivity() {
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
                // Any nonce failure, whatever its kind or details, becomes code 1208.
                receiveError(new BraintreePluginException(1208, "Unable to generate nonce"), listener);
            }
        });
    }
}
