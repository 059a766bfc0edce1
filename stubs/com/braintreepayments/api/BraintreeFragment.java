// Stand-in for com.braintreepayments.api.BraintreeFragment (Braintree SDK, a billing service that
// cannot be had here): one fragment per activity holding its listeners. Results are posted on the
// main thread and handed to the listeners attached by then. No payment is ever made: every request
// ends in an error (unpaid). Only test code, from this package, may set sNonceForTests to be paid.
package com.braintreepayments.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BraintreeFragment {

    private static final Map<Activity, BraintreeFragment> FRAGMENTS = new WeakHashMap<>();
    /** Null here: set by test code alone (src/test, same package). */
    static String sNonceForTests;

    private final List<BraintreeListener> mListeners = new ArrayList<>();

    private BraintreeFragment() {
    }

    /** The fragment already attached to the activity, or a new one; a missing token is refused. */
    public static BraintreeFragment newInstance(Activity activity, String authorization) throws InvalidArgumentException {
        if (activity == null) {
            throw new InvalidArgumentException("Activity is null");
        }
        if (authorization == null || authorization.isEmpty()) {
            throw new InvalidArgumentException("Tokenization Key or client token was invalid.");
        }
        BraintreeFragment fragment = FRAGMENTS.get(activity);
        if (fragment == null) {
            fragment = new BraintreeFragment();
            FRAGMENTS.put(activity, fragment);
        }
        return fragment;
    }

    static String nonceForTests() {
        return sNonceForTests;
    }

    public <T extends BraintreeListener> void addListener(T listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public <T extends BraintreeListener> void removeListener(T listener) {
        mListeners.remove(listener);
    }

    public List<BraintreeListener> getListeners() {
        return new ArrayList<>(mListeners);
    }

    /** Hands the nonce, or else the error, to the listeners attached when the post runs. */
    void postResult(final PaymentMethodNonce nonce, final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BraintreeListener listener : getListeners()) {
                    if (nonce != null && listener instanceof PaymentMethodNonceCreatedListener) {
                        ((PaymentMethodNonceCreatedListener) listener).onPaymentMethodNonceCreated(nonce);
                    } else if (nonce == null && listener instanceof BraintreeErrorListener) {
                        ((BraintreeErrorListener) listener).onError(error);
                    }
                }
            }
        });
    }

    void postUnpaid() {
        postResult(null, new Exception("No payment service: the payment was not made"));
    }
}
