/*
 * Singleton that turns payment input into Braintree payment-method nonces for card, PayPal and
 * Google Pay, and reports the outcome through a NonceListener. Each method builds a
 * BraintreeFragment from the listener's activity and client token, clears the fragment's
 * listeners, and starts a Braintree flow. Its own listeners then call setSuccess with the nonce or
 * setError with a NonceErrors code and a list of messages. A token initialisation failure reports
 * TOKEN_INITIALISATION_ERROR and stops before any flow starts. The 3D Secure switch and the test3D
 * pass flag live on the shared instance, so they carry over to every later card payment.
 */
package com.zenravel.plugin.braintree;

import android.util.Log;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.GooglePayment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.ThreeDSecure;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeListener;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.CardNonce;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.ThreeDSecureRequest;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;
import com.zenravel.plugin.braintree.errors.NonceErrors;
import com.zenravel.plugin.braintree.interfaces.NonceListener;

import java.util.ArrayList;

public class BraintreeModule {
    /**
     * executePaymentCB accepts card numbers of 16 to 19 characters inclusive; e.g. a 15-character
     * or 20-character number is rejected.
     */
    private static final int MAXIMUM_CREDIT_CARD_LENGTH = 19;
    private static final int MINIMUM_CREDIT_CARD_LENGTH = 16;

    private final String TAG = BraintreeModule.class.getName();

    /**
     * Set through setConfig. When true, a card nonce goes through a 3D Secure verification before
     * success is reported.
     */
    private boolean with3DSecure = false;
    /**
     * Tells the card nonce listener whether verification was already launched, which separates the
     * first nonce delivery from the second.
     */
    private boolean test3D = false;

    //region singleton
    private static BraintreeModule instance;

    /**
     * singleton
     */
    private BraintreeModule() {
    }

    /**
     * get module instance
     */
    public static BraintreeModule getInstance() {
        // Created on the first call. Later calls return the same object, so settings from
        // setConfig persist.
        if (instance == null)
            instance = new BraintreeModule();
        return instance;
    }

    //endregion

    public void setConfig(boolean with3D) {
        this.with3DSecure = with3D;
    }

    /**
     * Validates every card field first and collects all failures, so the caller receives them
     * together. Braintree is reached only when the list is empty, and amount is used only in the
     * 3D Secure request.
     */
    public void executePaymentCB(final String cardNumber, final String amount, String cardHolderName, String cvv, final String expirationDate, final NonceListener nonceListener) {
        final ArrayList<String> validationErrors = new ArrayList<>();
        // Length counts characters, including any spaces or separators the caller leaves in the
        // number.
        if (cardNumber.isEmpty() || cardNumber.length() < MINIMUM_CREDIT_CARD_LENGTH || cardNumber.length() > MAXIMUM_CREDIT_CARD_LENGTH)
            validationErrors.add("Numero de carte invalide");
        if (cardHolderName == null || cardHolderName.isEmpty())
            validationErrors.add("Nom porteur non valide");
        // The CVV must be exactly three characters, so a four-character code fails here.
        if (cvv.isEmpty() || cvv.length() != 3)
            validationErrors.add("CVV non valide");
        // The expiration date must be exactly five characters long.
        if (expirationDate.isEmpty() || expirationDate.length() != 5)
            validationErrors.add("Date invalid");
        if (!validationErrors.isEmpty()) {
            // Reported as a single DATA_VALLIDATION_ERROR carrying every message; e.g. a 15-digit
            // number plus a two-character CVV gives two messages.
            nonceListener.setError(NonceErrors.DATA_VALLIDATION_ERROR, validationErrors);
            return;
        }
        final BraintreeFragment fr;
        try {
            fr = BraintreeFragment.newInstance(nonceListener.getActivity(), nonceListener.getToken());
        } catch (InvalidArgumentException e) {
            validationErrors.add(e.getMessage());
            nonceListener.setError(NonceErrors.TOKEN_INITIALISATION_ERROR, validationErrors);
            return;
        }

        // Drops any listeners the fragment already holds, so only the listeners registered below
        // handle this payment's results.
        for (BraintreeListener l : fr.getListeners()) {
            fr.removeListener(l);
        }
        // Starts card tokenization. Its nonce or error is handed to the listeners the fragment
        // holds, which are registered just below.
        Card.tokenize(fr, new CardBuilder()
                .cvv(cvv)
                .cardholderName(cardHolderName)
                .cardNumber(cardNumber)
                .expirationDate(expirationDate));
        fr.addListener(new PaymentMethodNonceCreatedListener() {
            @Override
            public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                final String nonce = paymentMethodNonce.getNonce();
                Log.e(TAG, "on nonce created");
                // The cast assumes the card flow delivers a CardNonce, which is the type that
                // carries the 3D Secure info read below.
                final CardNonce cNonce = (CardNonce) paymentMethodNonce;
                // region 3D Secure
                // With 3D Secure on, this listener runs twice. The first nonce starts the
                // verification, and the nonce that comes back is checked here.
                if (with3DSecure) {
                    if (!test3D) {
                        // first nonce: launch the 3D Secure verification, which delivers a new nonce
                        test3D = true;
                        final ThreeDSecureRequest threeDSecureRequest = new ThreeDSecureRequest()
                                .nonce(nonce)
                                .amount(amount);
                        ThreeDSecure.performVerification(fr, threeDSecureRequest);
                        Log.d(TAG, "onThreeDsecure launched");
                        return;
                    } else {
                        boolean isPossible = cNonce.getThreeDSecureInfo().isLiabilityShiftPossible();
                        boolean isDone = cNonce.getThreeDSecureInfo().isLiabilityShifted();
                        Log.d(TAG, "ShiftPosible : " + isPossible);
                        Log.d(TAG, "Shifted : " + isDone);
                        // A liability shift that was possible but did not happen counts as a
                        // failed verification. If a shift was not possible, or it did happen, the
                        // flow falls through and the nonce is reported as success.
                        if (isPossible)
                            if (!isDone) {
                                validationErrors.add("Erreur de validation de la 3D secure essayer un autre moyen de paiement");
                                nonceListener.setError(NonceErrors.THREE_SECURE_FAILED, validationErrors);
                                return;
                            }
                    }
                }
                // End region
                nonceListener.setSuccess(nonce);
            }
        });
        fr.addListener(new BraintreeErrorListener() {
            @Override
            public void onError(Exception error) {
                Log.e(TAG, "on BraintreeError: ");
                error.printStackTrace();
                // This list was empty when the listeners were registered, because any validation
                // or initialisation failure had already returned.
                validationErrors.add(error.getMessage());
                nonceListener.setError(NonceErrors.NONCE_CREATION_ERROR, validationErrors);
            }
        });
        // Configuration arrival is only logged.
        fr.addListener(new ConfigurationListener() {
            @Override
            public void onConfigurationFetched(Configuration configuration) {
                Log.e(TAG, "on Config fetched");
            }
        });
        // Resets the pass flag, so the nonce listener treats the next delivered nonce as the first
        // pass.
        test3D = false;
    }


    /**
     * Uses the same fragment setup as the card flow but has no local validation and no 3D Secure
     * step. authorizeAccount starts the PayPal authorisation, and the resulting nonce goes
     * straight to setSuccess.
     */
    public void executePaymentPaypal(final NonceListener nonceListener) {
        final ArrayList<String> errors = new ArrayList<>();
        BraintreeFragment fr;
        try {
            fr = BraintreeFragment.newInstance(nonceListener.getActivity(), nonceListener.getToken());
        } catch (InvalidArgumentException e) {
            errors.add(e.getMessage());
            nonceListener.setError(NonceErrors.TOKEN_INITIALISATION_ERROR, errors);
            return;
        }
        for (BraintreeListener listener : fr.getListeners()) {
            fr.removeListener(listener);
        }
        PayPal.authorizeAccount(fr);
        fr.addListener(new PaymentMethodNonceCreatedListener() {
            @Override
            public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                PayPalAccountNonce nonce = (PayPalAccountNonce) paymentMethodNonce;
                nonceListener.setSuccess(nonce.getNonce());
            }
        });

        fr.addListener(new ConfigurationListener() {
            @Override
            public void onConfigurationFetched(Configuration configuration) {
                Log.e("Paypal config", "oKAY");
            }
        });
        fr.addListener(new BraintreeErrorListener() {
            @Override
            public void onError(Exception error) {
                errors.add(error.getMessage());
                nonceListener.setError(NonceErrors.NONCE_CREATION_ERROR, errors);
            }
        });
    }

    /**
     * Checks whether Google Pay is ready before requesting payment. When it is not ready, only a
     * log line is written and nonceListener receives no callback.
     */
    public void executePaymentGooglePay(final NonceListener nonceListener, final String amount) {
        final ArrayList<String> errors = new ArrayList<>();
        // errorList carries only the initialisation failure, while errors collects later Braintree
        // errors.
        ArrayList<String> errorList = new ArrayList<String>();
        BraintreeFragment fr;
        try {
            fr = BraintreeFragment.newInstance(nonceListener.getActivity(), nonceListener.getToken());
        } catch (InvalidArgumentException e) {
            errorList.add(e.getMessage());
            nonceListener.setError(NonceErrors.TOKEN_INITIALISATION_ERROR, errorList);
            return;
        }

        // Final copy so the anonymous readiness callback can pass the fragment to requestPayment.
        final BraintreeFragment fr2 = fr;
        GooglePayment.isReadyToPay(fr, new BraintreeResponseListener<Boolean>() {
            @Override
            public void onResponse(Boolean isReadyToPay) {
                if (isReadyToPay) {
                    // The device is compatible with Google Pay
                    Log.e(TAG, "device is compatible for google pay");
                    // The currency is fixed to EUR and the price is marked final. amount is passed
                    // through unchanged as the total price string.
                    GooglePaymentRequest request = new GooglePaymentRequest()
                            .transactionInfo(TransactionInfo.newBuilder()
                                    .setTotalPrice(amount)
                                    .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                                    .setCurrencyCode("EUR")
                                    .build());
                    GooglePayment.requestPayment(fr2, request);
                }
                else {
                    // Google Pay is not supported
                    Log.e(TAG, "device not comptaible for google pay");
                }
            }
        });
        // Clears the fragment's listeners before registering the nonce, configuration and error
        // listeners below.
        for (BraintreeListener l : fr.getListeners()) {
            fr.removeListener(l);
        }
        fr.addListener(new PaymentMethodNonceCreatedListener() {
            @Override
            public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                // Any nonce type is accepted here without a cast.
                nonceListener.setSuccess(paymentMethodNonce.getNonce());
            }
        });

        fr.addListener(new ConfigurationListener() {
            @Override
            public void onConfigurationFetched(Configuration configuration) {
                Log.e("Google pay config", "received");
            }
        });
        fr.addListener(new BraintreeErrorListener() {
            @Override
            public void onError(Exception error) {
                errors.add(error.getMessage());
                nonceListener.setError(NonceErrors.NONCE_CREATION_ERROR, errors);
            }
        });
    }
}
