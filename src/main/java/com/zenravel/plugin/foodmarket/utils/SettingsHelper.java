/*
 * Reads a fixed set of thirteen request settings from the mbv_foodmarket custom settings group as
 * strings and returns them in a new map under the same keys. Each call builds a fresh map, so
 * nothing is shared between callers.
 */
package com.zenravel.plugin.foodmarket.utils;

import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.plugin.IPluginSettings;

import java.util.HashMap;
import java.util.Map;

public class SettingsHelper {

    /**
     * Stores the string read for methodKey under that same key, replacing any earlier entry in
     * apiFields.
     */
    private static void addMethod(IPluginSettings settings, Map<String, String> apiFields, String methodKey) throws SettingsException {

        apiFields.put(methodKey, settings.getCustomSettingsString("mbv_foodmarket", methodKey));
    }

    /**
     * A SettingsException on any key stops the loading and propagates, and the partly filled local
     * map is dropped with it.
     */
    public static Map<String, String> getApiMethods(IPluginSettings settings) throws SettingsException {

        Map<String, String> apiFields = new HashMap<>();

        addMethod(settings, apiFields, "cartRequest");
        addMethod(settings, apiFields, "loginRequest");
        addMethod(settings, apiFields, "logoutRequest");
        addMethod(settings, apiFields, "tokenRequest");
        addMethod(settings, apiFields, "addToCartRequest");
        addMethod(settings, apiFields, "updateCartItem");
        addMethod(settings, apiFields, "homeRequest");
        addMethod(settings, apiFields, "braintreeRequest");
        addMethod(settings, apiFields, "paygreenRequest");
        addMethod(settings, apiFields, "checkoutRequest");
        addMethod(settings, apiFields, "transactionRequest");
        addMethod(settings, apiFields, "orderRequest");
        addMethod(settings, apiFields, "restaurantRequest");


        return apiFields;
    }

}
