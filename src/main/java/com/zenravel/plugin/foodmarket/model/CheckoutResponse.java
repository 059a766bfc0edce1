/*
 * Gson model for a checkout reply nested as checkout_payment, then paygreen, then data, which
 * holds returned_url and url. The getUrl and getCallbackUrl accessors at each level walk down that
 * chain and return null as soon as a level is absent, so callers only need to check the final
 * string.
 */
package com.zenravel.plugin.foodmarket.model;

import com.google.gson.annotations.SerializedName;

public class CheckoutResponse {

    @SerializedName("checkout_payment")
    CheckoutPayment mCheckoutPayment;

    public String getCallbackUrl() {
        return mCheckoutPayment != null ? mCheckoutPayment.getCallbackUrl() : null;
    }

    public class CheckoutPayment {

        @SerializedName("paygreen")
        PaygrennPayment mPaygrennPayment;

        public String getCallbackUrl() {
            return mPaygrennPayment != null ? mPaygrennPayment.getCallbackUrl() : null;
        }

        public String getUrl() {
            return mPaygrennPayment != null ? mPaygrennPayment.getUrl() : null;
        }
    }

    public String getUrl() {
        return mCheckoutPayment != null ? mCheckoutPayment.getUrl() : null;
    }

    public class PaygrennPayment {
        @SerializedName("data")
        DataPaygrennPayment mData;

        public String getCallbackUrl() {
            return mData != null ? mData.getCallbackUrl() : null;
        }

        public String getUrl() {
            return mData != null ? mData.getUrl() : null;
        }
    }

    public class DataPaygrennPayment {
        /**
         * The JSON key "returned_url" lands here and is what every getCallbackUrl level eventually
         * returns.
         */
        @SerializedName("returned_url")
        String mCallbackUrl;

        /**
         * The payment page address returned by every getUrl level, or null if any enclosing object
         * is missing.
         */
        @SerializedName("url")
        String mUrl;

        public String getUrl() {
            return mUrl;
        }

        public String getCallbackUrl() {
            return mCallbackUrl;
        }
    }

}
