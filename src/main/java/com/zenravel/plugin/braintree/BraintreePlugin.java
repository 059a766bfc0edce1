package com.zenravel.plugin.braintree;

import com.zenravel.client.android.mobyk.plugin.Plugin;

/**
 * Plugin Braintree.
 * This plugin can be use to manage customer payment via their card credit etc...
 * </br>
 * </br>
 * <b>Variables</b>
 * </br>
 * <ul>
 * <li>#mbv_braintree.current_nonce : last nonce created in the user session
 * </ul>
 */
public class BraintreePlugin extends Plugin {
    /**
     * Variable names are the plugin id followed by the variable, for example
     * "mbv_braintree.current_nonce".
     */
    public static final String PLUGIN_ID = "mbv_braintree";
    public static String CURRENT_NONCE_VAR = PLUGIN_ID + ".current_nonce";
    public static String CURRENT_ORDER_ID_VAR = PLUGIN_ID + ".current_order_id";
    public static String PAYMENT_CONNECTOR_SETTINGS = "executePaymentConnectorUid";

    /**
     * Error codes form a block starting at 1200; 1209 is not assigned here.
     */
    public final static int INTERNAL_ERROR = 1200;
    public final static int BAD_AMOUNT_ERROR = 1201;
    public final static int CAR_NUMBER_ERROR = 1202;
    public final static int HOLDER_NAME_ERROR = 1203;
    public final static int BAD_CVV_ERROR = 1204;
    public final static int BAD_DATE_FORMATED_ERROR = 1205;
    public final static int BAD_ORDER_ID_ERROR = 1206;
    public final static int BAD_TOKEN_ERROR = 1207;
    public final static int GENERATE_NONCE_ERROR = 1208;
    public final static int SETTINGS_NOT_FOUND_ERROR = 1210;


    @Override
    public Class getActivityDelegate() {
        return null;
    }
}
