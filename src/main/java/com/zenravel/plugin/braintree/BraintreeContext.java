/*
 * Holds two session strings for the Braintree plugin, the current nonce and the current order id.
 * It exposes them through the plugin variable API under the short names current_nonce and
 * current_order_id. Both start as empty strings, and clearing resets them to empty rather than
 * null.
 */
package com.zenravel.plugin.braintree;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.plugin.context.SimplePluginContext;

public class BraintreeContext extends SimplePluginContext {
    private static final String CURRENT_NONCE_VAR = "current_nonce";
    private static final String CURRENT_ORDER_ID = "current_order_id";

    private String mCurrentOrderId = "";
    private String mCurrentNonce = "";


    @Override
    public Object getValueInVariable(IMobyContext context, String varName) {
        switch (varName) {
            case CURRENT_ORDER_ID:
                return mCurrentOrderId;
            case CURRENT_NONCE_VAR:
                return mCurrentNonce;
            default:
                // Unknown names yield null, while the two known names always yield a string.
                return null;
        }
    }

    @Override
    public void clearValueInVariable(IMobyContext context, String varName) {
        // Unknown names are ignored, and neither field changes.
        switch (varName) {
            case CURRENT_NONCE_VAR:
                mCurrentNonce = "";
                break;
            case CURRENT_ORDER_ID:
                mCurrentOrderId = "";
                break;
        }
    }

    @Override
    public boolean putValueInVariable(IMobyContext context, Object value, String varName) {
        // Only String values are stored. For example, an Integer order id returns false and leaves
        // the field unchanged. An unknown name with a String value also returns false.
        if (value instanceof String)
            switch (varName) {
                case CURRENT_NONCE_VAR:
                    mCurrentNonce = (String) value;
                    return true;
                case CURRENT_ORDER_ID:
                    mCurrentOrderId = (String) value;
                    return true;
            }
        return false;
    }

    @Override
    public void clearAll(IMobyContext context) {
        mCurrentNonce = "";
        mCurrentOrderId = "";
    }
}
